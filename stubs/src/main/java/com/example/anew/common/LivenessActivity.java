/*
 * Stand-in for the SenseTime sample's face-liveness camera screen (com.example.anew.common.LivenessActivity),
 * a device that no registry serves. It takes the extras the app sends (extra_difficulty, extra_voice,
 * extra_sequences), shows the actions asked for, and then answers RESULT_OK when the run has placed a face
 * image at <external storage>/face.jpg (see MotionLivenessApi), RESULT_CANCELED otherwise.
 */
package com.example.anew.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.sensetime.library.finance.liveness.MotionLivenessApi;

import java.util.Arrays;

public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] sequences = getIntent().getIntArrayExtra("extra_sequences");
        TextView text = new TextView(this);
        text.setText("请按提示完成动作 " + Arrays.toString(sequences)
                + " 难度 " + getIntent().getIntExtra("extra_difficulty", 0)
                + (getIntent().getBooleanExtra("extra_voice", true) ? " 语音提示" : ""));
        setContentView(text);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    setResult(MotionLivenessApi.getInstance().detect() ? RESULT_OK : RESULT_CANCELED);
                    finish();
                }
            }
        });
    }
}
