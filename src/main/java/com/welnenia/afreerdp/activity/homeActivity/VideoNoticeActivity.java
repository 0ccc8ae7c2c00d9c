/*
 * Shows a call screen that loops a ringtone from the app's assets and closes itself after a
 * 60-second countdown, on hang-up, on answer or when paused. With flag "video_query" it hides the
 * answer button and asks the application object to connect using the stored user id, the notary id
 * and the task number. Otherwise it keeps the "room" extra so that answering can open
 * VideoQueryActivity with it. Every exit path stops the player and cancels the timer, and hang-up
 * and timeout also set globalApp.web_isfrist_flag back to "0".
 */
package com.welnenia.afreerdp.activity.homeActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.notarization.videoQuery.VideoQueryActivity;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import java.io.IOException;

public class VideoNoticeActivity extends Activity {
	private MediaPlayer player = null;
	private AssetManager assetManager;
	private ImageView answer;
	private ImageView hang_up;
	private TextView tv;
	private TextView tv_type;
	GlobalApp globalApp;
	private String flag;
	private TimeCount time;
	private String taskno;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		// The countdown is 60000 ms long with 1000 ms ticks; onTick is empty, so only onFinish
		// matters, and it ends the screen after one minute.
		time = new TimeCount(60000,1000);
		time.start();
		
		answer = (ImageView) findViewById(R.id.answer);
		hang_up = (ImageView) findViewById(R.id.hang_up);
		tv = (TextView) findViewById(R.id.tv);
		tv_type = (TextView) findViewById(R.id.tv1);
		
		// The launching intent must carry extras, or getExtras() returns null here; "flag" chooses
		// between the two modes below.
		flag = getIntent().getExtras().getString("flag");
		globalApp = (GlobalApp) getApplication();
		
		
		
		// This must run before the completion listener is attached, because playRing is what
		// assigns player.
		playRing();
		//播放完成后 继续播放
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// The player restarts after the first completion and then switches to looping, so
				// later plays repeat without coming back here.
				player.start();
				player.setLooping(true);// 循环播放
			}
		});
		

		
		if("video_query".equals(flag)){
			
			
			
			answer.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			tv_type.setText("正在连接...");
			

			String notaryId = getIntent().getExtras().getString("notaryId");
			// This local hides the taskno field, so in this branch the field keeps its initial
			// null; the answer button that reads it is hidden here.
			String taskno = getIntent().getExtras().getString("taskno");

			SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this);
			// The stored uid is kept as a string; a null or non-numeric value makes Long.parseLong
			// throw.
			long uid = Long.parseLong(sharePreferenceUtil.getUid());
			Log.i("czId","用户呼时用户id:"+uid);
			globalApp.web(uid,notaryId,taskno);
			
		}else{
			// Only this branch fills the field that the answer button passes on as "room".
			this.taskno = getIntent().getExtras().getString("room");
		}
		
		
		answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), VideoQueryActivity.class);
				i.putExtra("room", taskno);
				startActivity(i);
				player.stop();
				time.cancel();
				finish();
			}
		});
		
		hang_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				player.stop();
				time.cancel();
				// Hang-up resets the shared flag in the same way a timeout does.
				globalApp.web_isfrist_flag = "0";
				finish();
			}
		});

	}

	private MediaPlayer playRing() {
		try {
			player = new MediaPlayer();
			assetManager = this.getAssets();
			AssetFileDescriptor fileDescriptor = assetManager.openFd("QQ_5994441.aac");
			// The offset and length limit the player to this asset's own slice of the packaged
			// file.
			player.setDataSource(fileDescriptor.getFileDescriptor(),fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			fileDescriptor.close();
			player.prepare();
			player.start();
		} catch (IOException e) {
			// On IOException the trace is only printed, and the created but unprepared player is
			// still returned.
			e.printStackTrace();
		}
		return player;
	}

	@Override
	protected void onPause() {
		super.onPause();
		player.stop();
		time.cancel();
		// Leaving the screen for any reason ends the notice; it is not resumed later.
		finish();
		Log.i("onPause","Message_onPause");
	}
	//重写CountDownTimer类，实现计时功能
		class TimeCount extends CountDownTimer {

			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}

			@Override
			public void onFinish() {// 计时完毕时触发
				// A timeout is handled like a hang-up: stop the ring, reset the shared flag and
				// close.
				time.cancel();
				player.stop();
				globalApp.web_isfrist_flag = "0";
				finish();
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		}

}
