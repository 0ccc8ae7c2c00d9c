/*
 * Runs the password reset as three chained asynchronous server calls. The code button requests an
 * SMS and keeps the returned smsId. Confirm checks the form locally, then sends smsId with the
 * typed code. Only a result code "0" from that check leads to the reset call, which sends the
 * phone number and the new password. The smsId field links the first step to the second, so
 * confirm refuses to go on until a code request has succeeded. Every failure is shown as a toast
 * and leaves the form as it is for another try.
 */
package com.welnenia.afreerdp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.ForgotRequest;
import com.welnenia.afreerdp.network.request.SmsCheckRequest;
import com.welnenia.afreerdp.network.response.ModifyPasswordResponse;
import com.welnenia.afreerdp.network.response.SmsCheckResponse;
import com.welnenia.afreerdp.network.response.SmsResponse;
import com.welnenia.afreerdp.network.servers.ForgotService;
import com.welnenia.afreerdp.network.servers.SmsService;
import com.welnenia.afreerdp.network.servers.SmscheckServers;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.SVProgressHUD;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 忘记密码: resets the password of a phone number after an SMS code, then goes back to the login
 * screen, which closed itself when it opened this one.
 */
public class Forgotassword extends Activity implements View.OnClickListener {

    private FrameLayout titie;
    private TextView titlename;
    private ImageView back;
    private EditText phone, registe_number, password, rev_password;
    private TextView btn_yanzhengma;
    private Button btn_sure;
    /**
     * Made once in onCreate and restarted on each code request. It locks the code button for 60 s,
     * ticking once per second.
     */
    private TimeCount time;
    /**
     * The id of the code the server sent; the server checks what the user types against it, as
     * ModifyPassword does.
     */
    private String smsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        time = new TimeCount(60000, 1000);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("忘记密码");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        phone = (EditText) findViewById(R.id.phone);
        registe_number = (EditText) findViewById(R.id.registe_number);
        password = (EditText) findViewById(R.id.password);
        rev_password = (EditText) findViewById(R.id.rev_password);
        btn_yanzhengma = (TextView) findViewById(R.id.btn_yanzhengma);
        btn_yanzhengma.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                backLogin();
                break;
            case R.id.btn_yanzhengma:
                // matches() tests the whole input, so a valid number with spaces or a country
                // prefix is rejected.
                if (!isPhoneValid(phone.getText().toString())) {
                    Toast.makeText(this, "请输入有效手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts before the request is sent, so the button stays locked
                    // for 60 s even when the request fails.
                    time.start();
                    getsms();
                }
                break;
            case R.id.btn_sure:
                String pwd = password.getText().toString();
                // smsId is set only by a successful code request. Until then it is null, and
                // confirm stops here without contacting the server.
                if (TextUtils.isEmpty(smsId)) {
                    Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(rev_password.getText().toString())) {
                    Toast.makeText(this, "密码与重复密码不一致", Toast.LENGTH_SHORT).show();
                } else if (!pwd.matches("^(?![^a-zA-Z]+$)(?!\\D+$).{8,16}$")) {
                    Toast.makeText(this, "密码必须为8~16位数字和字母组合", Toast.LENGTH_SHORT).show();
                } else {
                    smscheck(pwd);
                }
                break;
        }
    }

    /**
     * The super call is left out, so the default finish never runs. Back always goes through
     * backLogin, which reopens the login screen.
     */
    @Override
    public void onBackPressed() {
        backLogin();
    }

    /**
     * The login screen is started before this one finishes, so the user is never left without a
     * screen.
     */
    private void backLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        Constants.activityOut(this);
    }

    private void getsms() {
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        Call<SmsResponse> repos = retrofit.create(SmsService.class).smsverify(phone.getText().toString());
        repos.enqueue(new Callback<SmsResponse>() {
            @Override
            public void onResponse(Response<SmsResponse> response, Retrofit retrofit) {
                SmsResponse result = response.body();
                if (result == null) {
                    Toast.makeText(Forgotassword.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                } else if (result.getCode() == null) {
                    smsId = result.getSmsId();
                } else {
                    Toast.makeText(Forgotassword.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(Forgotassword.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void smscheck(final String pwd) {
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        // Long.parseLong needs smsId to be decimal digits. onClick has already ruled out null and
        // empty.
        Call<SmsCheckResponse> repos = retrofit.create(SmscheckServers.class)
                .SmsCheck(new SmsCheckRequest(Long.parseLong(smsId), registe_number.getText().toString()));
        repos.enqueue(new Callback<SmsCheckResponse>() {
            @Override
            public void onResponse(Response<SmsCheckResponse> response, Retrofit retrofit) {
                SmsCheckResponse result = response.body();
                if (result == null) {
                    Toast.makeText(Forgotassword.this, "验证码错误", Toast.LENGTH_SHORT).show();
                } else if ("0".equals(result.getResultCode())) {
                    forgot(pwd);
                } else {
                    Toast.makeText(Forgotassword.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(Forgotassword.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void forgot(String pwd) {
        // The progress HUD stays up until one of the two callbacks below dismisses it.
        SVProgressHUD.showWithStatus(this, "提交...");
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        Call<ModifyPasswordResponse> repos = retrofit.create(ForgotService.class)
                .forgot(new ForgotRequest(phone.getText().toString(), pwd));
        repos.enqueue(new Callback<ModifyPasswordResponse>() {
            @Override
            public void onResponse(Response<ModifyPasswordResponse> response, Retrofit retrofit) {
                // The HUD is dismissed first in both callbacks, so no return path leaves it on
                // screen.
                SVProgressHUD.dismiss(Forgotassword.this);
                ModifyPasswordResponse result = response.body();
                if (result == null) {
                    Toast.makeText(Forgotassword.this, "重置失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i("TAG", "重置密码:" + result.getRetMsg());
                Toast.makeText(Forgotassword.this, result.getRetMsg(), Toast.LENGTH_SHORT).show();
                // The server's message is shown for every result code. Only "0" leaves the screen;
                // any other code keeps the form open so the user can retry.
                if ("0".equals(result.getRetCode())) {
                    backLogin();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                SVProgressHUD.dismiss(Forgotassword.this);
                Toast.makeText(Forgotassword.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 校验手机号
    private boolean isPhoneValid(String mobile) {
        // Accepts 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. A number
        // starting 16, or one with 10 digits, fails.
        return mobile.matches("[1][34578]\\d{9}");
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_yanzhengma.setText("获取验证码");
            btn_yanzhengma.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_yanzhengma.setClickable(false);
            // Integer division truncates: 45300 ms left shows "45s". Clickability is set on every
            // tick, so the button stays locked for the whole countdown.
            btn_yanzhengma.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
