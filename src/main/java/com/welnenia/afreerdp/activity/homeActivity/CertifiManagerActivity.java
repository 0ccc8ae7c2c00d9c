/*
 * Shows a static screen from certifi_layout titled "出证". Its back icon is made visible and closes
 * the activity when tapped.
 */
package com.welnenia.afreerdp.activity.homeActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.afreerdp.R;

/**
 * 出证管理界面
 */

public class CertifiManagerActivity extends Activity {

    private TextView titlename;
    private ImageView back;
    private LinearLayout titie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certifi_layout);
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("出证");
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() returns to whichever screen started this one, and no result is set for
                // it.
                CertifiManagerActivity.this.finish();
            }
        });
    }
}
