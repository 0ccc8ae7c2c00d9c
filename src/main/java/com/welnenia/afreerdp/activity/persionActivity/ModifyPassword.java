/*
 * Resets the user's password in three chained network steps. The code button checks the phone
 * number, starts a 60-second lock and requests an SMS code, keeping the returned smsId. The submit
 * button runs local checks and then calls smscheck, which calls modify only when the server
 * accepts the code. The smsId field links the two steps, so submit is refused until a code request
 * has succeeded. On success the user is sent to LoginActivity, while TimeCount disables and
 * relabels the code button during the lock.
 */
package com.welnenia.afreerdp.activity.persionActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.afreerdp.LoginActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.ModifyPasswordRequest;
import com.welnenia.afreerdp.network.request.SmsCheckRequest;
import com.welnenia.afreerdp.network.response.LoginResponse;
import com.welnenia.afreerdp.network.response.ModifyPasswordResponse;
import com.welnenia.afreerdp.network.response.SmsCheckResponse;
import com.welnenia.afreerdp.network.response.SmsResponse;
import com.welnenia.afreerdp.network.servers.ModiyPasswordService;
import com.welnenia.afreerdp.network.servers.SmsService;
import com.welnenia.afreerdp.network.servers.SmscheckServers;
import com.welnenia.afreerdp.utils.SVProgressHUD;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Converter;
import retrofit.Response;
import retrofit.Retrofit;

public class ModifyPassword extends Activity implements View.OnClickListener {

    private TextView btn;
    private TimeCount time;
    private TextView return1;
    private ImageView img;
    private FrameLayout titie;
    private TextView titlename;
    private ImageView back;
    private ImageView eyes;
    private ImageView rev_eyes;
    /**
     * Both password watchers set this to "1" once their field is non-empty.
     */
    private String flag;
    private EditText password;
    private EditText rev_password;
    private Button btn_regist;
    private EditText phone;
    private EditText registe_number;
    private TextView tv_verifyCode;
    /**
     * This is the server-issued id of the last requested SMS code; it is null until getsms
     * succeeds, and smscheck parses it as a long.
     */
    private String smsId;
    /**
     * The activity itself, used as the context for the progress HUD and for preferences.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mondify_password);
        // The lock is 60 s long with 1 s ticks for the code button; it is created here but only
        // started when a code is requested.
        time = new TimeCount(60000, 1000);
        img = (ImageView) findViewById(R.id.img);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("重置密码");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    private void init() {
        phone = (EditText) findViewById(R.id.phone);
        registe_number = (EditText) findViewById(R.id.registe_number);
        btn = (TextView) findViewById(R.id.btn_yanzhengma);
        password = (EditText) findViewById(R.id.password);
        eyes = (ImageView) findViewById(R.id.eyes);
        rev_password = (EditText) findViewById(R.id.rev_password);
        rev_eyes = (ImageView) findViewById(R.id.rev_eyes);
        btn_regist = (Button) findViewById(R.id.btn_regist);
        tv_verifyCode = (TextView) findViewById(R.id.tv_verifyCode);

        btn_regist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in this order: code present, repeat present, both passwords equal,
                // smsId present, then format. An empty first password is never tested on its own,
                // but it fails the match or the format check.
                if (TextUtils.isEmpty(registe_number.getText().toString())) {
                    Toast.makeText(ModifyPassword.this, "请输入验证码", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(rev_password.getText().toString())) {
                    Toast.makeText(ModifyPassword.this, "请输入重复密码验证码", Toast.LENGTH_SHORT).show();
                } else if (!(password.getText().toString().equals(rev_password.getText().toString()))) {
                    Toast.makeText(ModifyPassword.this, "密码与重复密码不一致", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(smsId)) {
                    // An empty smsId means no code request has succeeded yet, and the user is told
                    // the code is wrong.
                    Toast.makeText(ModifyPassword.this, "验证码错误", Toast.LENGTH_SHORT).show();
                } else if (!(ispassword(password.getText().toString()))) {
                    Toast.makeText(ModifyPassword.this, "密码必须为8~16位数字和字母组合", Toast.LENGTH_SHORT).show();
                } else {
                    // All local checks have passed; the server verification comes next, and the
                    // password is changed only if it succeeds.
                    smscheck();
                }
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (phone != null && !"".equals(phone.getText().toString())) {
                    if (!isPhoneValid(phone.getText().toString())) {
                        Toast.makeText(ModifyPassword.this, "请输入有效手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        // The timer starts before the request, so the button stays locked for 60 s
                        // even when sending the SMS fails.
                        time.start();
                        getsms();
                    }
                } else {
                    Toast.makeText(ModifyPassword.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }

            }
        });
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field leaves the icon unchanged; any text switches it to the open eye,
                // and clearing the field does not switch it back.
                if (s.length() == 0) {

                } else {
                    flag = "1";
                    eyes.setImageResource(R.drawable.ic_eye_open);
                }
            }
        });
        rev_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {

                } else {
                    flag = "1";
                    rev_eyes.setImageResource(R.drawable.ic_eye_open);
                }
            }
        });
        // The link opens ModifyEmail with an empty "email" extra; ModifyEmail's onCreate does not
        // read extras.
        return1 = (TextView) findViewById(R.id.return1);
        return1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyPassword.this, ModifyEmail.class);
                intent.putExtra("email", "");
                startActivity(intent);
            }
        });
    }

    private void getsms() {
        // Each call builds a fresh service proxy from the shared Retrofit instance.
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        SmsService smsService = retrofit.create(SmsService.class);
        Call<SmsResponse> repos = smsService.smsverify(phone
                .getText().toString());
        repos.enqueue(new Callback<SmsResponse>() {

            @Override
            public void onResponse(Response<SmsResponse> response,
                                   Retrofit retrofit) {
                // A null body, as on an HTTP error, is dropped with no message.
                SmsResponse result = response.body();
                if (result != null) {
                    // A null code means success. Any non-null code is shown as an error and leaves
                    // smsId as it was, so an id from an earlier request stays usable.
                    if (result.getCode() == null) {
                        smsId = result.getSmsId();
                    } else {
                        Toast.makeText(ModifyPassword.this, result.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure shows the exception text, and the countdown keeps running.
                Toast.makeText(ModifyPassword.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    // 验证码由服务器校验, 通过后才重置密码
    private void smscheck() {
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        SmscheckServers smscheckServers = retrofit.create(SmscheckServers.class);
        // smsId must be a numeric string, or Long.parseLong throws inside the click handler.
        Call<SmsCheckResponse> repos = smscheckServers.SmsCheck(new SmsCheckRequest(Long.parseLong(smsId),
                registe_number.getText().toString()));
        repos.enqueue(new Callback<SmsCheckResponse>() {

            @Override
            public void onResponse(Response<SmsCheckResponse> response,
                                   Retrofit retrofit) {
                SmsCheckResponse result = response.body();
                if (result != null) {
                    // "0" is the only success value; any other result code shows the server's
                    // message and stops the flow.
                    if ("0".equals(result.getResultCode())) {
                        modify();
                    } else {
                        Toast.makeText(ModifyPassword.this, result.getResultMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(ModifyPassword.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void modify() {
        // The HUD shown here is dismissed first thing in both callbacks, so no outcome leaves it
        // on screen.
        SVProgressHUD.showWithStatus(context, "提交...");
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        ModiyPasswordService modiyPasswordService = retrofit.create(ModiyPasswordService.class);
        // The new password is sent with the uid stored in preferences, not with the phone number
        // typed above; a missing or non-numeric uid makes parseLong throw.
        Call<ModifyPasswordResponse> repos = modiyPasswordService.modify(new ModifyPasswordRequest(password.getText().toString(), Long.parseLong(new SharePreferenceUtil(this).getUid())));
        repos.enqueue(new Callback<ModifyPasswordResponse>() {
            @Override
            public void onResponse(Response<ModifyPasswordResponse> response, Retrofit retrofit) {
                SVProgressHUD.dismiss(context);
                // An error body from a non-success response is decoded as a LoginResponse. If
                // decoding works, a generic failure toast appears; if it throws IOException, only
                // the trace is printed and no toast appears.
                if (response != null && (!response.isSuccess()) && response.errorBody() != null) {
                    Converter<ResponseBody, LoginResponse> errorConverter = retrofit.responseConverter(LoginResponse.class, new Annotation[0]);
                    LoginResponse loginResponse = null;
                    try {
                        loginResponse = errorConverter.convert(response.errorBody());
                        Toast.makeText(ModifyPassword.this, "修改失败", Toast.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    ModifyPasswordResponse result = response.body();
                    // Only HTTP 200 is handled here; any other success code shows nothing.
                    if (response.code() == 200) {
                        // retCode "0" means the password changed, so the server's message is shown
                        // and the login screen opens; this screen is not finished.
                        if (result.getRetCode().equals("0")) {
                            Toast.makeText(ModifyPassword.this, result.getRetMsg(), Toast.LENGTH_SHORT).show();
                            /*修改成功*/
                            Intent intent = new Intent(ModifyPassword.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ModifyPassword.this, result.getRetMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure only removes the HUD and shows no message.
                SVProgressHUD.dismiss(context);
            }
        });


    }

    // 校验密码合法性 8-16位数字和字母组合
    private boolean ispassword(String pwd) {
        // The two lookaheads reject strings made only of non-letters or only of non-digits, and
        // the length must be 8 to 16. For example "abcd1234" passes, "12345678" and "abcdefgh"
        // fail, and "ab12" fails on length; symbols are also allowed, so "ab12!@#$" passes.
        return pwd.matches("^(?![^a-zA-Z]+$)(?!\\D+$).{8,16}$");
    }

    // 校验手机号
    private boolean isPhoneValid(String mobile) {
        // matches() needs the whole string to be 11 digits: 1, then one of 3, 4, 5, 7 or 8, then
        // nine more. For example "13800000000" passes and "12800000000" fails on its second digit.
        return mobile.matches("[1][34578]\\d{9}");
    }

    /**
     * No view in this class registers the activity itself as its listener, so this body stays
     * empty.
     */
    @Override
    public void onClick(View v) {
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // After 60 s the label is restored and the button accepts clicks again.
            btn.setText("获取验证码");
            btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick disables the button and shows the whole seconds left; 59999 ms becomes
            // "59s".
            btn.setClickable(false);
            btn.setText(millisUntilFinished / 1000 + "s");
        }
    }

}
