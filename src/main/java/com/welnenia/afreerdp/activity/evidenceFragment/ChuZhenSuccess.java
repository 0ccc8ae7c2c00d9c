/*
 * Ends the flow by showing the order number passed in the "orderno" extra and offering two exits.
 * The confirm button stores "3" through SharePreferenceUtil.setFragment and opens MainActivity,
 * while re_back and the back controls only close this screen. Unlike the earlier steps it extends
 * plain Activity, so it creates its own SharePreferenceUtil instead of using an inherited one.
 */
package com.welnenia.afreerdp.activity.evidenceFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChuZhenSuccess extends Activity{

    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.title_id)
    TextView titlename;
    @ViewInject(R.id.title)
    FrameLayout title;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;
    @ViewInject(R.id.re_back)
    Button re_back;

    @ViewInject(R.id.tv_orderno)
    TextView tv_orderno;
    String orderno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success);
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
                Constants.activityOut(ChuZhenSuccess.this);
            }
        });

        // The order number comes from the proof-creation reply handled in ChuZhenSecond, and
        // getExtras() must be non-null.
        orderno=getIntent().getExtras().getString("orderno");
        tv_orderno.setText("申办单号："+orderno);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is stored before MainActivity starts, so the preference is already set
                // when that activity launches.
                SharePreferenceUtil preferenceUtil=new SharePreferenceUtil(ChuZhenSuccess.this);
                preferenceUtil.setFragment("3");
                Intent intent = new Intent(ChuZhenSuccess.this, MainActivity.class);
                startActivity(intent);
                // Finishing keeps this screen off the back stack behind MainActivity.
                activityFinish();

            }
        });
        re_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen closes here. The earlier steps already finished themselves, so
                // the user lands on whatever opened the flow.
                activityFinish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval;
        // Only the first back event is handled; held-key repeats and other keys fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            Constants.activityOut(ChuZhenSuccess.this);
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
