/*
 * Shows the foreign-related notarization detail screen from foreign_detail. It colors the title
 * bar with titleblue, sets the title text "涉外公证" in the title color, and makes the back icon
 * visible; tapping that icon finishes the activity.
 */
package com.welnenia.afreerdp.activity.homeActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.R;

public class ForeignDetail extends Activity {

    private TextView titlename;
    private ImageView back;
    private FrameLayout titie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foreign_detail);
        titie = (FrameLayout) findViewById(R.id.title);
        // Resources.getColor(int) resolves the color resource without applying any theme.
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("涉外公证");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForeignDetail.this.finish();
            }
        });
    }
}
