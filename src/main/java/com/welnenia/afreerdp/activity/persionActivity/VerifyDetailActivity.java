/*
 * Shows whether the user has passed real-name verification, judged from the stored personDID, and
 * offers a button into TakingPictureActivity when they have not. The back arrow and the first
 * press of the hardware back key both leave through activityFinish.
 */
package com.welnenia.afreerdp.activity.persionActivity;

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
import com.welnenia.afreerdp.notarization.identityAuthentication.widget.TakingPictureActivity;
import com.welnenia.afreerdp.utils.Constants;

public class VerifyDetailActivity extends BaseActivity {

    private ImageView back;
    private TextView titlename;
    private FrameLayout titie;
    private TextView tv_title;
    private ImageView imgae;
    private Button btn_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_detail);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("实名认证");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               activityFinish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        imgae = (ImageView) findViewById(R.id.imgae);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        // Only the exact string "0" counts as not verified. Any other value, including null, for
        // which "0".equals returns false, shows the verified state and hides the button.
        if (!"0".equals(sharePreferenceUtil.getpersonDID())) {
            imgae.setImageResource(R.drawable.ic_idcard_already_certified);
            tv_title.setText("已实名验证");
            btn_sure.setVisibility(View.GONE);
        } else {
            imgae.setImageResource(R.drawable.ic_certificate_not_installed);
            tv_title.setText("未实名验证");
            btn_sure.setVisibility(View.VISIBLE);
        }
        // The listener is set in both cases, but it can only fire while btn_sure is visible, which
        // means the unverified state.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VerifyDetailActivity.this, TakingPictureActivity.class);
                intent.putExtra("uid", sharePreferenceUtil.getUid());
                intent.putExtra("mobile", sharePreferenceUtil.getPhonenumber());
                startActivity(intent);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here. Repeat events from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            activityFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Both exit paths share this method, so they run the same Constants exit step right after
     * finish.
     */
    private void activityFinish() {
        finish();
        Constants.activityOut(this);
    }
}
