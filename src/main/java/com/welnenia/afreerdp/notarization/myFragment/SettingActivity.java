/*
 * Shows the settings screen: the current cache size, an on/off switch stored as the preference
 * flag, a clear-cache row and a log-out button. onCreate adds the activity to
 * CloseActivityClass.activityList, then init wires the listeners and setdata loads the values. The
 * clear-cache and log-out actions each go through a confirmation AlertDialog before doing
 * anything. The back arrow and the hardware BACK key both close the screen through activityFinish.
 */
package com.welnenia.afreerdp.notarization.myFragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.LoginActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.application.CloseActivityClass;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.DataCleanManager;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img;
    private FrameLayout titie;
    private TextView titlename;
    private RelativeLayout crash_data;
    private ImageView back;
    private ImageView img_switch;
    private TextView filesize;
    private String cache_size;
    /**
     * Mirrors the stored flag as "0" or "1". Once setdata has run it holds one of those two
     * values, and onClick toggles it without rereading the preference.
     */
    private String flag;

    Button next_btn;//退出当前账号
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        CloseActivityClass.activityList.add(this);
        init();
        setdata();
    }

    private void setdata(){
        try {
            // If computing the size throws, the exception is only printed and cache_size keeps its
            // previous value, which on the first call is null.
            cache_size = DataCleanManager.getTotalCacheSize(getApplicationContext());
            Log.i("filesize","缓存文件大小："+cache_size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        filesize.setText(cache_size);
        // Anything stored other than "1", including an empty value, counts as off.
        if (!"1".equals(sharePreferenceUtil.getflag())) {
            img_switch.setImageResource(R.drawable.swich_off);
            flag = "0";
        } else {
            img_switch.setImageResource(R.drawable.swich_on);
            flag = "1";
        }

    }

    private void init() {
        filesize = (TextView) findViewById(R.id.filesize);
        img = (ImageView) findViewById(R.id.img);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("设置");
        titlename.setTextColor(getResources().getColor(R.color.title));
        crash_data = (RelativeLayout) findViewById(R.id.crash_data);
        crash_data.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        img_switch = (ImageView) findViewById(R.id.img_switch);
        img_switch.setOnClickListener(this);
        next_btn = (Button) findViewById(R.id.next_btn);
        next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_switch:
                // Preference, image and field are all updated together, so the next click sees the
                // new state without calling setdata again.
                if ("0".equals(flag)) {
                    sharePreferenceUtil.setflag("1");
                    img_switch.setImageResource(R.drawable.swich_on);
                    flag = "1";
                } else {
                    sharePreferenceUtil.setflag("0");
                    img_switch.setImageResource(R.drawable.swich_off);
                    flag = "0";
                }
                break;
            case R.id.back:
                activityFinish();
                break;
            case R.id.next_btn:
                exitApp();
                break;
            case R.id.crash_data:
                backDialog("确定清除缓存?");
                break;

            default:
                break;
        }
    }


    private void exitApp(){
        // The confirm action is on the negative button. The positive button has no listener and
        // just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("提示").setMessage("确定退出当前账号?")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        // Opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, then hands this
                        // activity to CloseActivityClass.exitClient.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        CloseActivityClass.exitClient(SettingActivity.this);
                    }
                }).setPositiveButton("取消", null).show();
    }
    private void clear_cache(){
        try {
            // The toast reports the size read before clearing. The size is then computed again for
            // the label. If clearing throws, the label keeps the old size.
            Toast.makeText(this, "已清除"+cache_size+"的缓存", Toast.LENGTH_SHORT).show();
            DataCleanManager.clearAllCache(getApplicationContext());
            cache_size = DataCleanManager.getTotalCacheSize(getApplicationContext());
            filesize.setText(cache_size);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void backDialog(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("提示").setMessage(msg)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clear_cache();
                    }
                }).setPositiveButton("取消", null).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event is consumed and sent through activityFinish. Repeats from a
        // held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            activityFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void activityFinish() {
        // Pairs finish with Constants.activityOut, the same pairing AccoutSaftActivity uses for
        // its back arrow.
        finish();
        Constants.activityOut(this);
    }
}
