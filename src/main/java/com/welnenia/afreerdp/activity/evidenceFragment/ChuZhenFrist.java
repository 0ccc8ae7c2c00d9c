/*
 * Opens the evidence-notarization flow by showing the purpose received in the intent and the
 * applicant's name, ID number and phone from sharePreferenceUtil. On confirm it passes everything
 * on to ChuZhenSecond. The intent must carry the extras "type", "encCertSN" and
 * "proofCreateDetails"; the last two are not shown here and are only relayed onward. The back
 * arrow and the back key close the screen through Constants.activityOut, while confirming closes
 * it with a slide animation.
 */
package com.welnenia.afreerdp.activity.evidenceFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.network.response.ProofCreateDetail;
import com.welnenia.afreerdp.utils.Constants;

import java.io.Serializable;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChuZhenFrist extends BaseActivity{

    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.title_id)
    TextView titlename;
    @ViewInject(R.id.title)
    FrameLayout title;
    @ViewInject(R.id.envidence_type)
    TextView envidence_type;

    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.id_card)
    TextView id_card;
    @ViewInject(R.id.moblie)
    TextView moblie;

    @ViewInject(R.id.btn_sure)
    Button btn_sure;

    private String type;
    private String encCertSN;
    /**
     * These evidence entries come from the incoming intent and are passed on unchanged;
     * ChuZhenSecond decrypts their keys.
     */
    List<ProofCreateDetail> proofCreateDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frist);
        x.view().inject(this);
        setdata();
    }

    private void setdata() {
        title.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename.setText("保全证据公证");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Constants.activityOut(ChuZhenFrist.this);
            }
        });

        // getExtras() returns null for an intent without extras, so this screen must be started
        // with them present.
        type = getIntent().getExtras().getString("type");
        envidence_type.setText("公证用途：" + type);
        name.setText("申办人姓名："+ sharePreferenceUtil.getRealName());
        id_card.setText("申办人身份证号："+ sharePreferenceUtil.getCertNo());
        moblie.setText("手机号："+ sharePreferenceUtil.getPhonenumber());

        encCertSN = getIntent().getExtras().getString("encCertSN");
        proofCreateDetails = (List<ProofCreateDetail>) getIntent().getSerializableExtra("proofCreateDetails");

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen receives fixed matter, department, language and use-state
                // strings, with the purpose set to the type shown here.
                Intent intent = new Intent(ChuZhenFrist.this, ChuZhenSecond.class);
                intent.putExtra("matter","保全证据出证");
                intent.putExtra("dept","浙江省杭州市西湖公证处");
                intent.putExtra("language","中文");
                intent.putExtra("useState","中国");
                intent.putExtra("purpose",type);
                intent.putExtra("encCertSN",encCertSN);
                // The list is cast to Serializable so it can travel as an intent extra, and
                // ChuZhenSecond casts it back to a List.
                intent.putExtra("proofCreateDetails", (Serializable) proofCreateDetails);
                startActivity(intent);
                // Finishing here takes this step off the back stack, so backing out of
                // ChuZhenSecond does not return to it.
                activityFinish();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval;
        // Only the first back event is handled here; repeat events from a held key and all other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            Constants.activityOut(ChuZhenFrist.this);
            retval = true;
        } else {
            retval = super.onKeyDown(keyCode, event);
        }
        return retval;
    }

    private void activityFinish(){
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
