/*
 * Installs a digital certificate for a user whose details arrive as Intent extras, then opens
 * MainActivity. onCreate starts a 20-second TimeCount and asks AccessTokenPersenter for a token.
 * getToken builds the IkeyUtils client with that token, and getCallback handles the client's
 * "true"/"false" results, retrying by requesting a new token. The times counter, the timer and the
 * static animation are shared by getCallback, TimeCount.onFinish and requestiKey, and both of the
 * latter two paths can end in backDialog, whose buttons clear the user's folder and then either
 * open the home screen or start over.
 */
package com.welnenia.afreerdp.notarization.identityAuthentication.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.base.bean.AccessToken;
import com.welnenia.afreerdp.ikey.IkeyUtils;
import com.welnenia.afreerdp.notarization.verify.AccessTokenContract;
import com.welnenia.afreerdp.notarization.verify.AccessTokenPersenter;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.FileUtils;

import java.io.File;

public class InstallationCertificateActivity extends BaseActivity implements AccessTokenContract.View, IkeyUtils.ReturnType {

    String name; //证件名

    String token;

    String uid;

    String personDID;

    String mobile;

    String IDNO;

    /**
     * One IkeyUtils is kept for the activity's life, and getToken asks it for a new client each
     * time a token arrives.
     */
    final IkeyUtils iKeyUtil = new IkeyUtils();

    /**
     * Static, so it is shared across instances. It is assigned only where the install animation is
     * started, so it is null on a first screen in non-authentication mode; it is stopped, when set,
     * in getCallback and in the timer's onFinish.
     */
    private static AnimationDrawable animationDrawable;

    // 数字证书安装正在进行
    RelativeLayout install_inpress;

    LinearLayout install_finish;

    //安装动画帧数
    ImageView animation_img;

    /**
     * 数字证书安装倒计时20s
     */
    private TimeCount timer;

    private boolean isAnthentication;//判断是认证还是下载证书

    /**
     * Replaced by a fresh presenter on every getTokenRequest call.
     */
    AccessTokenPersenter persenter;

    /**
     * Counts install attempts. It starts at 1, again on each 重新安装, and goes up on each "false"
     * callback. Retries happen while it is 3 or less, and the failure dialog appears when it reaches 4.
     */
    int times = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_layout);
        ButterKnife.bind(this);
        //是否认证
        isAnthentication = getIntent().getBooleanExtra("isAnthentication", true);
        //数字证书倒计时开始
        start_timer();
        install_inpress = (RelativeLayout) findViewById(R.id.install_inpress);
        install_finish = (LinearLayout) findViewById(R.id.install_finish);
        animation_img = (ImageView) findViewById(R.id.animation_img);
        // getExtras() is used without a check, so the starting Intent must carry extras; a missing
        // key only gives null.
        name = getIntent().getExtras().getString("name");
        IDNO = getIntent().getExtras().getString("IDNO");
        uid = getIntent().getExtras().getString("uid");
        mobile = getIntent().getExtras().getString("mobile");
        personDID = getIntent().getExtras().getString("personDID");
        //请求第一次token
        getTokenRequest();
        if (isAnthentication) {
            install_inpress.setVisibility(View.VISIBLE);
            install_finish.setVisibility(View.GONE);
            animation_img.setImageResource(R.drawable.install_animation);
            animationDrawable = (AnimationDrawable) animation_img.getDrawable();
            animationDrawable.start();
            // The click listener is set only in this branch, so in the other mode install_finish
            // has no handler from this class.
            install_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installSuccess();
                }
            });
        } else {
            install_finish.setVisibility(View.VISIBLE);
            install_inpress.setVisibility(View.GONE);
        }

    }

    //点击重新安装
    private void requestiKey() {
        // Resetting the counter gives a restarted install three more automatic retries through
        // getCallback.
        times = 1;
        install_finish.setVisibility(View.GONE);
        install_inpress.setVisibility(View.VISIBLE);
        animation_img.setImageResource(R.drawable.install_animation);
        animationDrawable = (AnimationDrawable) animation_img.getDrawable();
        animationDrawable.start();
        persenter = new AccessTokenPersenter(this);
        //点击后重新倒计时
        start_timer();
        getTokenRequest();
    }

    private void start_timer() {
        // 40 * 500 ms is 20,000 ms, the 20 seconds in the field comment; the 1,000 ms ticks do
        // nothing because onTick is empty.
        timer = new TimeCount(40 * 500, 1000);
        timer.start();
    }

    //安装证书获取token
    private void getTokenRequest() {
        persenter = new AccessTokenPersenter(this);
        // Uses the client-credentials grant with the app's fixed client id and secret; the result
        // arrives in getToken.
        persenter.requestToken("client_credentials", Constants.CLIENTID, Constants.CLIENTSECRET);
    }

    /*
     * timer定时器
     */

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // A non-empty token means getToken has already built clientForAndroid; with no token,
            // the busy dialog is shown at once.
            if (token != null && !"".equals(token)) {
                String[] certs = clientForAndroid.filterCert("", "", "", 0, 0);
                Log.i("TAG", "安装界面" + certs.length);
                // Fewer than two entries while times is 3 or less leads to the busy dialog. Once
                // times has passed 3, getCallback has already shown its own dialog at 4, so this
                // path shows nothing more and the screen stays as getCallback left it.
                if (certs.length < 2 && times <= 3) {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    backDialog("网络繁忙，请稍后重试!", "确定");
                    timer.cancel();
                } else {
                    timer.cancel();
                }
            } else {
                backDialog("网络繁忙，请稍后重试!", "确定");
                timer.cancel();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) { //计时过程显示

        }

    }

    @Override
    public void getToken(AccessToken accessToken) {
        // The null check runs first, and TextUtils.isEmpty then also rejects an empty string.
        if (accessToken.getAccess_token() != null && !TextUtils.isEmpty(accessToken.getAccess_token())) {
            token = accessToken.getAccess_token();
            Log.v("TAG", "首次安装token");
            // Passing this activity as the ReturnType sends install results to getCallback; the
            // client is also stored in GlobalApp.client_ikey for use elsewhere.
            clientForAndroid = iKeyUtil.getIntance(false, accessToken.getAccess_token(), personDID, "PC", mobile,
                    IDNO, InstallationCertificateActivity.this, mobile, "test@qq.com", "test", "test", 256, "SM2", uid,this);
             GlobalApp.client_ikey = clientForAndroid;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose a button. Both buttons first delete
     * the user's folder through installFail; the negative button then opens MainActivity, and the
     * positive one restarts through requestiKey.
     */
    private void backDialog(String message, String cancelText) {
        new AlertDialog.Builder(InstallationCertificateActivity.this)
                .setTitle("提示").setMessage(message)
                .setNegativeButton(cancelText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                installFail();
                                installSuccess();
                            }
                        })
                .setPositiveButton("重新安装",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                installFail();
                                requestiKey();
                            }
                        }).setCancelable(false).show();
    }

    @Override
    public void getCallback(String message) {
        // Only "true" and "false" are handled; any other message changes nothing.
        if ("true".equals(message)) {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            install_finish.setVisibility(View.VISIBLE);
            install_inpress.setVisibility(View.GONE);
        } else if ("false".equals(message)) {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            install_finish.setVisibility(View.GONE);
            install_inpress.setVisibility(View.VISIBLE);
            // Example: the first "false" takes times from 1 to 2 and requests a new token, the
            // third makes it 4 and shows the failure dialog, and any later "false" (5 or more)
            // does neither.
            times++;
            if (times <= 3) {
                getTokenRequest();
            } else if (times == 4) {
                backDialog("数字证书安装失败，请重新安装！", "取消");
            }
        }
    }

    private void installSuccess() {
        // The mobile number is saved before leaving; finish() removes this screen so Back does not
        // return to it.
        sharePreferenceUtil.setphonenumber(mobile);
        //跳转首页
        Intent intent = new Intent(InstallationCertificateActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void installFail() {
        // The folder is the app's files directory joined with the stored uid, for example
        // <filesDir>/<uid>; FileUtils.deleteFolder runs on it twice, and the fileList results are
        // not used.
        String path = getApplication().getFilesDir().getAbsolutePath();
        File file = new File(path + "/" + sharePreferenceUtil.getUid());
        getApplication().fileList();
        FileUtils.deleteFolder(file);
        getApplication().fileList();
        FileUtils.deleteFolder(file);
    }
}
