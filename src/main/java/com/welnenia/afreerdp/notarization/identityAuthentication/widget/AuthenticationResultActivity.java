/*
 * Shows the outcome of an identity check from the extras it was started with. A type extra equal
 * to "false" switches the screen to the refusal look with the verifyMessage extra and turns the
 * main button into a retry that returns result code 2 and closes the screen; any other type,
 * including none, keeps the success look and makes the button open InstallationCertificateActivity
 * with the name, IDNO, uid, personDID and mobile extras. The link text opens UserAgreement for a
 * result in either case.
 */
package com.welnenia.afreerdp.notarization.identityAuthentication.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.UserAgreement;

public class AuthenticationResultActivity extends AppCompatActivity{

    /**
     * Read once in onCreate and compared as "false".equals(type), so a missing extra selects the
     * success branch instead of throwing.
     */
    private String type;
    private ImageView img;
    private TextView tv_herf,tv_success,tv_content;
    private RelativeLayout rel;
    private Button btn_installCRS;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_finish_layout);
        // getExtras() must be non-null; an intent started without any extras throws here.
        type = getIntent().getExtras().getString("type");
        initViews();
    }

    private void initViews() {
        img = (ImageView) findViewById(R.id.img);
        tv_herf= (TextView) findViewById(R.id.tv_herf);
        tv_success = (TextView) findViewById(R.id.tv_success);
        tv_content = (TextView) findViewById(R.id.tv_content);
        rel = (RelativeLayout) findViewById(R.id.rel);
        btn_installCRS = (Button) findViewById(R.id.btn_installCRS);
        tv_herf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuthenticationResultActivity.this,UserAgreement.class);
                // The agreement screen is started with flag "2" and request code 2.
                intent.putExtra("flag","2");
                startActivityForResult(intent,2);
            }
        });

        if ("false".equals(type)){
            btn_installCRS.setText("重新上传");
            img.setImageResource(R.drawable.ic_refuse);
            tv_success.setVisibility(View.GONE);
            rel.setVisibility(View.GONE);
            String str_message = getIntent().getExtras().getString("verifyMessage");
            tv_content.setText(str_message);
            btn_installCRS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AuthenticationResultActivity.this,TakingPictureActivity.class);
                    // Hands result code 2 and this intent back to whichever activity started this
                    // one for a result; setResult does not start TakingPictureActivity itself.
                    setResult(2,intent);
                    finish();
                }
            });
        }else {
            btn_installCRS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AuthenticationResultActivity.this,InstallationCertificateActivity.class);
                    // Each value is read from this activity's own extras at click time and copied
                    // under the same key.
                    intent.putExtra("name",getIntent().getExtras().getString("name"));
                    intent.putExtra("IDNO",getIntent().getExtras().getString("IDNO"));
                    intent.putExtra("uid",getIntent().getExtras().getString("uid"));
                    intent.putExtra("personDID",getIntent().getExtras().getString("personDID"));
                    intent.putExtra("mobile",getIntent().getExtras().getString("mobile"));
                    startActivity(intent);
                }
            });
        }

    }

}
