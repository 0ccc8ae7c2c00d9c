/*
 * Records audio into an MP3 in a hidden .uppFile folder on external storage, showing elapsed time
 * and cycling microphone images while it runs. onCreate fixes the file name and builds the
 * recorder. btn_begin sets flag to "1" and starts the image timer, the once-per-second ticker and
 * the recorder, and endVoice stops all three. btn_end passes the path, the elapsed text and flag
 * "1" to LiveRecordEndActivity. The back paths call endVoice only when flag is "1", since
 * stepTimeHandler and mTicker exist only after recording has begun.
 */
package com.welnenia.afreerdp.activity.homeActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 现场录音界面
 */
public class LiveRecordingActivity extends BaseActivity {

    /**
     * Null until recording begins, then "1".
     */
    private String flag;

    private String FileName = null;

    private FrameLayout titie;

    private TextView titlename;

    private ImageView back;

    private Chronometer timer;

    private TextView time;

    private ImageView img;

    private Button btn_begin, btn_end;

    long startTime = 0;
    private Handler stepTimeHandler;
    private Runnable mTicker;
    private String content;

    /**
     * One Timer serves the whole screen; once endVoice cancels it, it accepts no new tasks.
     */
    final Timer timers = new Timer();

    /**
     * The images shown in turn during recording; the last is the idle picture.
     */
    int[] images = {R.drawable.ic_recorder_1, R.drawable.ic_recorder_2, R.drawable.ic_recorder_3, R.drawable.ic_recorder_4,
            R.drawable.ic_recorder_normal};
    int SIGN = 0x11;
    int num = 0;

    private static final String LOG_TAG = "AudioRecordTest";
    private MP3Recorder mp3Recorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_reading);
        img = (ImageView) this.findViewById(R.id.img);
        titie = (FrameLayout) this.findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("现场录音");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) this.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(flag)) {
                    endVoice();
                }
                finish();
                Constants.activityOut(LiveRecordingActivity.this);
            }
        });
        time = (TextView) this.findViewById(R.id.chronometer);
        // 设置文件存放地址和名字
        Date date = new Date();// 获取当前时间
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMdd");// 进行格式化
        String UserTime = sdformat.format(date);
        // Five random digits make names such as 现场录音_yyyyMMdd_04817.mp3 unlikely to collide within
        // a day.
        String strRand = "";
        for (int i = 0; i < 5; i++) {
            strRand += String.valueOf((int) (Math.random() * 10));
        }

        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.uppFile";
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        FileName = dirPath + "/现场录音_" + UserTime + "_" + strRand + ".mp3";
        mp3Recorder = new MP3Recorder(new File(FileName));
        // 开始录音
        btn_begin = (Button) this.findViewById(R.id.btn_begin);
        btn_begin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = "1";
                addimg();
                time.setText("00:00:00");
                //记录开始时间
                stepTimeHandler = new Handler();
                startTime = System.currentTimeMillis();
                mTicker = new Runnable() {
                    public void run() {
                        content = showTimeCount(System.currentTimeMillis() - startTime);
                        time.setText(content);

                        long now = SystemClock.uptimeMillis();
                        // Schedules the next tick on the next whole second of uptime, for example
                        // now 12345 gives 13000, while the text itself comes from wall-clock time
                        // since startTime.
                        long next = now + (1000 - now % 1000);
                        stepTimeHandler.postAtTime(mTicker, next);
                    }
                };
                mTicker.run();

                // The start button hides and the stop button appears, so begin cannot be pressed
                // twice.
                btn_begin.setVisibility(View.GONE);
                btn_end.setVisibility(View.VISIBLE);
                try {
                    // If start throws, the recording is ended and the screen closes with a message.
                    mp3Recorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    endVoice();
                    Toast.makeText(LiveRecordingActivity.this, "录音失败", Toast.LENGTH_SHORT).show();
                    finish();
                    Constants.activityOut(LiveRecordingActivity.this);
                }
            }
        });

        // 结束录音
        btn_end = (Button) this.findViewById(R.id.btn_end);
        btn_end.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endVoice();

                Log.i("FileName", FileName);

                Intent intent = new Intent(LiveRecordingActivity.this, LiveRecordEndActivity.class);
                // Forwards the displayed hh:mm:ss text as the recording time.
                intent.putExtra("time", time.getText().toString());
                intent.putExtra("filename", FileName);
                intent.putExtra("flag", "1");
                startActivity(intent);
                activityFinish();
            }
        });


    }

    private void endVoice() {
        // Stops the recorder, freezes the last ticker text, removes the pending tick and cancels
        // the image timer.
        mp3Recorder.stop();
        time.setText(content);
        stepTimeHandler.removeCallbacks(mTicker);
        timers.cancel();
    }

    private void addimg() {
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SIGN) {
                    // num walks 0 to 4 over the five images and then wraps to 0.
                    img.setImageResource(images[num++]);
                    if (num >= images.length) {
                        num = 0;
                    }
                }
            }
        };
        // The task runs on the Timer's thread, so it only posts a message; the image is changed on
        // the handler's thread. The first frame comes after 1000 ms, then one every 200 ms.
        timers.schedule(new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = SIGN;
                handler.sendMessage(msg);
            }
        }, 1000, 200);
    }

    public String showTimeCount(long time) {
        //毫秒ms
        String timeCount = "00:00:00";
        // 360000000 ms is 100 hours; the hour field holds only two digits, so longer times show
        // 00:00:00.
        if (time >= 360000000) {
            return timeCount;
        }

        // For 3725000 ms: hour 1, minute 2, second 5, giving "01:02:05".
        long hourc = time / 3600000;
        String hour = "0" + hourc;
        // Prefixing "0" and keeping the last two characters pads each field, so 5 becomes "05" and
        // 12 becomes "12".
        hour = hour.substring(hour.length() - 2, hour.length());

        long minuec = (time - hourc * 3600000) / (60000);
        String minue = "0" + minuec;
        minue = minue.substring(minue.length() - 2, minue.length());

        long secc = (time - hourc * 3600000 - minuec * 60000) / 1000;
        String sec = "0" + secc;
        sec = sec.substring(sec.length() - 2, sec.length());

        timeCount = hour + ":" + minue + ":" + sec;
        return timeCount;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if ("1".equals(flag)) {
                endVoice();
            }
            finish();
            Constants.activityOut(LiveRecordingActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void activityFinish() {
        finish();
        // Leaves with the push-left animation when handing over to the end screen.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
