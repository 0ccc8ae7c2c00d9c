/*
 * Opens the system camera in video mode as soon as the screen is created, and again each time the
 * record button is pressed. A successful recording is saved through FileUtils.writeVideo, and the
 * resulting file name is passed to LiveRecordEndActivity. This screen then closes. If the user
 * cancels in the camera, this screen stays open so recording can be retried.
 */
package com.welnenia.afreerdp.activity.homeActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.FileUtils;

/**
 * 现场录像: records a video with the system camera and hands it to LiveRecordEndActivity as
 * flag "2", which reads the duration from the file itself.
 */
public class MovieRecorderActivity extends Activity implements View.OnClickListener {

    /**
     * The request code that onActivityResult checks to recognise the camera's answer.
     */
    private static final int RECORD_VIDEO = 2;

    private FrameLayout titie;

    private TextView titlename;

    private ImageView back;

    private Button btn_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_recorder);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("现场录像");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        btn_record = (Button) findViewById(R.id.btn_record);
        btn_record.setOnClickListener(this);
        startRecord();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                Constants.activityOut(this);
                break;
            case R.id.btn_record:
                startRecord();
                break;
        }
    }

    // 打开系统的录像
    private void startRecord() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 0 asks the camera app for its low-quality video setting, which keeps the file
        // small.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, RECORD_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording or another request code does nothing, and the record button stays
        // available.
        if (requestCode == RECORD_VIDEO && resultCode == RESULT_OK) {
            String fileName = FileUtils.writeVideo(data, this);
            Log.i("TAG", "录像文件:" + fileName);
            Intent intent = new Intent(this, LiveRecordEndActivity.class);
            intent.putExtra("filename", fileName);
            intent.putExtra("time", "");
            intent.putExtra("flag", "2");
            startActivity(intent);
            // Closing here means going back from the end screen does not return to the recorder.
            finish();
            Constants.activityIn(this);
        }
    }
}
