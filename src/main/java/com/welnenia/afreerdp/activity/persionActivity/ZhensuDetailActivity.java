/*
 * Certificate-management screen. It treats an entry named after the stored uid in the app's files
 * directory as an installed certificate, and shows either the install button or the delete button
 * from that check. Install opens InstallationCertificateActivity with the user's saved details and
 * finishes this screen, so the check runs again only when the screen is opened anew. Delete
 * removes the entry through FileUtils.deleteFolder and switches the views to the not-installed
 * state. The back arrow and the back key both leave through activityFinish.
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
import com.welnenia.afreerdp.notarization.identityAuthentication.widget.InstallationCertificateActivity;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.FileUtils;

import java.io.File;

public class ZhensuDetailActivity extends BaseActivity {

    private ImageView back;
    private TextView titlename;
    private FrameLayout titie;
    private TextView tv_title;
    private ImageView imgae;
    private Button btn_sure;
    private Button btn_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhengsu_email);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("证书管理");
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
        btn_delete = (Button) findViewById(R.id.btn_delete);
        //携带uid
        String path = getApplication().getFilesDir().getAbsolutePath();
        // The path is the files directory joined with the uid. For example, uid 42 gives
        // <filesDir>/42. It is final so the delete listener can use the same path.
        final File file = new File(path + "/" + sharePreferenceUtil.getUid());
        // exists() is true for a file or a folder at that path; the check runs once, when the
        // screen is created.
        if (file.exists()) {
            imgae.setImageResource(R.drawable.ic_certificate_already_installed);
            tv_title.setText("已安装数字证书");
            btn_sure.setVisibility(View.GONE);
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            imgae.setImageResource(R.drawable.ic_certificate_not_installed);
            tv_title.setText("未安装数字证书");
            btn_sure.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.GONE);
        }
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhensuDetailActivity.this, InstallationCertificateActivity.class);
                // All five extras are read from preferences at tap time, not when the screen was
                // created.
                intent.putExtra("name", sharePreferenceUtil.getRealName());
                intent.putExtra("IDNO", sharePreferenceUtil.getCertNo());
                intent.putExtra("uid", sharePreferenceUtil.getUid());
                intent.putExtra("personDID", sharePreferenceUtil.getpersonDID());
                intent.putExtra("mobile", sharePreferenceUtil.getPhonenumber());
                startActivity(intent);
                // This screen finishes right after starting the installer, and the Constants enter
                // step runs after both calls.
                finish();
                Constants.activityIn(ZhensuDetailActivity.this);
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplication().fileList();
                FileUtils.deleteFolder(file);
                // The views switch to not-installed without checking the path again.
                imgae.setImageResource(R.drawable.ic_certificate_not_installed);
                tv_title.setText("未安装数字证书");
                btn_sure.setVisibility(View.VISIBLE);
                btn_delete.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here. Repeats go to the default handling, as on the
        // verification screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            activityFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void activityFinish() {
        finish();
        Constants.activityOut(this);
    }
}
