/*
 * Drives phone-number sign-up. The code button validates the number, starts a 60-second countdown
 * and requests an SMS code, and the id of that code is kept in smsId. The register button then
 * sends that id and the typed code to the server for checking. Only when that check returns "0"
 * are the two password fields compared and the password pattern enforced; after that the account
 * is created and the returned id is saved. On success the user chooses between identity
 * verification and the login screen. Every network call runs asynchronously through Retrofit
 * callbacks on the instance from RetrofitInstance.getNoVInstance().
 */
package com.welnenia.afreerdp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.RegisterRequest;
import com.welnenia.afreerdp.network.request.SmsCheckRequest;
import com.welnenia.afreerdp.network.response.LoginResponse;
import com.welnenia.afreerdp.network.response.SmsCheckResponse;
import com.welnenia.afreerdp.network.response.SmsResponse;
import com.welnenia.afreerdp.network.servers.RegisterServers;
import com.welnenia.afreerdp.network.servers.SmsService;
import com.welnenia.afreerdp.network.servers.SmscheckServers;
import com.welnenia.afreerdp.notarization.identityAuthentication.widget.TakingPictureActivity;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.SVProgressHUD;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Converter;
import retrofit.Response;
import retrofit.Retrofit;

public class RegisteredActivity extends Activity implements View.OnClickListener {
	private TextView return1;
    private EditText phone;
    private TextView btn;
    private EditText password;
    private EditText rev_password;
    private Button btn_regist;
    private EditText registe_number;
    /**
     * Id of the last requested SMS code. It stays null until receive_sms gets a body with a null
     * code, and smscheck parses it as a long, so it must hold a number by then.
     */
    private String smsId;
    /**
     * Countdown that locks the code button. It is started in the click handler before the SMS
     * request, so it runs whether or not the request succeeds.
     */
    private TimeCount time;
    private ImageView eyes, rev_eyes;
    private String flag;
    /**
     * Used as the context for the progress HUD calls in register.
     */
    private Context context=this;
    private TextView tv_herf;
	private ImageView image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_registered);
        // 60000 ms total with 1000 ms ticks gives about 60 one-second ticks. The label shows the
        // whole seconds left, so a tick with 59999 ms left reads "59s".
        time = new TimeCount(60000, 1000);
        init();
    }

	/**
	 * Binds the view fields and wires their listeners. onCreate calls it once after the layout is
	 * set, so these fields are assigned before any click can arrive.
	 */
	private void init() {
		phone = (EditText) findViewById(R.id.phone);
        registe_number = (EditText) findViewById(R.id.registe_number);
        btn = (TextView) findViewById(R.id.btn_yanzhengma);
        password = (EditText) findViewById(R.id.password);
        eyes = (ImageView) findViewById(R.id.eyes);
        rev_password = (EditText) findViewById(R.id.rev_password);
        rev_eyes = (ImageView) findViewById(R.id.rev_eyes);
        eyes.setOnClickListener(this);
        rev_eyes.setOnClickListener(this);
        btn_regist = (Button) findViewById(R.id.btn_regist);
		image = (ImageView) findViewById(R.id.image);
		tv_herf = (TextView) findViewById(R.id.tv_herf);
		tv_herf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // Opens the agreement screen with flag "1", which loads the terms page there and
                // sets result 1 when the user leaves; onActivityResult here only forwards to
                // super.
                Intent intent = new Intent(RegisteredActivity.this,UserAgreement.class);
                intent.putExtra("flag","1");
                startActivityForResult(intent,1);
			}
		});



		btn_regist.setOnClickListener(new View.OnClickListener() { //注册按钮,点击事件
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(registe_number.getText().toString())) { //判断文本框内是否为空
                    backDialog("请输入验证码");
                } else {
                    // The code must have been requested first, and smsId is checked here because
                    // smscheck passes it to Long.parseLong, which would throw on null.
                    if ("".equals(smsId) || smsId == null) {
                        backDialog("请获取有效验证码");
                    } else {
                        // The server-side code check comes first; the password checks and
                        // registration only follow from its success callback, through btn_click.
                        smscheck();
                    }
                }
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input and invalid numbers each get their own prompt, and only a number
                // accepted by isPhoneValid starts the countdown and the SMS request.
                if (phone.getText().toString() != null &&
                        !"".equals(phone.getText().toString())) {
                    if (isPhoneValid(phone.getText().toString())) {
                        time.start();
                        getsms();
                    } else {
                        backDialog("请输入有效手机号");
                    }
                } else {
                    backDialog("请输入手机号");
                }
            }
        });
        password.addTextChangedListener(new TextWatcher() {//密码输入事件
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty edit swaps in the open-eye icon; clearing the field leaves the
                // icon as it was.
                if (editable.length() != 0) {
                    flag = "1";
                    eyes.setImageResource(R.drawable.ic_eye_open);
                }
            }
        });
        rev_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    flag = "1";
                    rev_eyes.setImageResource(R.drawable.ic_eye_open);
                }
            }
        });

		return1 = (TextView) findViewById(R.id.return1);
			return1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Starts the login screen without finishing this one, unlike the back key,
					// which finishes through activityFinish.
					Intent intent = new Intent(RegisteredActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			});

	}



    /**
     * Entry point from the code button; it delegates straight to receive_sms.
     */
    private void getsms() {
        receive_sms();
    }

    private void receive_sms() {
        Retrofit retrofit = RetrofitInstance.getNoVInstance();  //请求接口，获取sms验证码
        SmsService smsService = retrofit.create(SmsService.class);
        Call<SmsResponse> repos = smsService.smsverify(phone.getText().toString());
        repos.enqueue(new Callback<SmsResponse>() {
            @Override
            public void onResponse(Response<SmsResponse> response, Retrofit retrofit) {
                // body() is null for non-2xx responses; in that case nothing is shown and smsId
                // keeps its previous value.
                SmsResponse result = response.body();
                if (result != null) {
                    // A null code marks success; any code present means the server refused, and
                    // its message is shown instead.
                    if (result.getCode() == null) {
                        smsId = result.getSmsId();
                    } else {
                        Toast.makeText(RegisteredActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or parse failures show the throwable's text and leave smsId unchanged.
                Toast.makeText(RegisteredActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Creates the account from the phone number and password. It is reached only through
     * btn_click, after the SMS check and the local password checks pass, and both callbacks
     * dismiss the progress HUD shown here.
     */
    private void register() {//注册接口
        SVProgressHUD.showWithStatus(context,"提交...");
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        RegisterServers registerServers = retrofit.create(RegisterServers.class);
        Call<LoginResponse> repos = registerServers.Register(new RegisterRequest(
                phone.getText().toString(), password.getText().toString()));
        repos.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Response<LoginResponse> response, Retrofit retrofit) {
                SVProgressHUD.dismiss(context);
                // For an unsuccessful HTTP status, the error body is parsed with the regular
                // converter as a LoginResponse so its message can be shown. If conversion throws
                // or yields null, the fixed fallback text is used.
                if (response!=null&&!response.isSuccess()&&response.errorBody()!=null){
                    Converter<ResponseBody, LoginResponse> errorConverter =
                            retrofit.responseConverter(LoginResponse.class, new Annotation[0]);
                    LoginResponse error = null;
                    try {
                        error = errorConverter.convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String str_error = error != null ? error.getMessage() : "注册失败";
                    backDialog(str_error);
					Log.i("str_error",str_error);
                }else {
                    // Reached for successful responses; here a null code in the body means the
                    // account was created.
                    final LoginResponse result = response.body();
                    if (result.getCode() == null) {
                        Toast.makeText(RegisteredActivity.this,"注册成功",Toast.LENGTH_SHORT).show();
                        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(RegisteredActivity.this);
                        // Stores the new account id before the dialog appears, so it is saved
                        // whichever button is pressed.
                        sharePreferenceUtil.setUid(result.getId());
                        new AlertDialog.Builder(RegisteredActivity.this)
                                .setTitle("注册成功").setMessage("账号注册成功，为方便你办理业务，请进行实名验证。")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The verification screen receives the new id and the
                                        // phone number as extras.
                                        Intent intent = new Intent(RegisteredActivity.this,TakingPictureActivity.class);
                                        intent.putExtra("uid",result.getId());
                                        intent.putExtra("mobile",phone.getText().toString());
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(RegisteredActivity.this,LoginActivity.class);
                                        startActivity(intent);
                                    }
                                }).show();
                    } else {
                        Toast.makeText(RegisteredActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {
                // A failure only hides the HUD; no message is shown.
                SVProgressHUD.dismiss(context);
            }
        });
    }

    /**
     * Shared prompt for every validation message. The single button has no listener, so pressing
     * it just closes the dialog.
     */
    private void backDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("提示").setMessage(message)
                .setNegativeButton("确定", null).show();
    }

    /**
     * Countdown shown on the verification code button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Keeps the button unclickable on each tick and shows the whole seconds left, so a second
         * tap cannot restart the timer or send another request before onFinish.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            btn.setClickable(false);
            btn.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button once the countdown ends.
            btn.setText("获取验证码");
            btn.setClickable(true);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Local checks run in order: the repeat password is present, both passwords are equal, then
	 * the pattern in ispassword passes. The first failure shows its prompt and register is not
	 * called. An empty main password is caught by the equality test, because the repeat field is
	 * already known to be non-empty.
	 */
	private void btn_click() {
        if (TextUtils.isEmpty(rev_password.getText().toString())) { //判断文本框内是否为空
            backDialog("请输入重复密码");
        } else {
            if (!password.getText().toString().equals(rev_password.getText().toString())) {
                backDialog("密码与重复密码不一致");
            } else if (!ispassword(password.getText().toString())) {
                backDialog("密码必须为8~16位数字和字母组合");
            } else {
                register();
            }
        }
    }

	/**
	 * Sends the stored smsId with the typed code; smsId must parse as a long, or parseLong throws
	 * before any request is queued.
	 */
	private void smscheck() {
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        SmscheckServers  smscheckServers = retrofit.create(SmscheckServers.class);
        Call<SmsCheckResponse>repos=smscheckServers.SmsCheck(new SmsCheckRequest(Long.parseLong(smsId),registe_number.getText().toString()));
        repos.enqueue(new Callback<SmsCheckResponse>() {
            @Override
            public void onResponse(Response<SmsCheckResponse> response, Retrofit retrofit ) {
                SmsCheckResponse smsCheckResponse=response.body();
                // Only HTTP 200 is examined. There, a result code of "0" proceeds to btn_click and
                // any other code shows the server message; other statuses and failures show
                // nothing.
                if(response.code() ==200){
                    if ("0".equals(smsCheckResponse.getResultCode())){
                        btn_click();
                    }else{
                        Toast.makeText(RegisteredActivity.this,smsCheckResponse.getResultMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

	/**
	 * Shared handler, registered in init only on the two eye icons, so any view other than eyes is
	 * treated as rev_eyes.
	 */
	@Override
    public void onClick(View view) {
        // Each eye icon shows or hides the text of its own password field.
        EditText field = view == eyes ? password : rev_password;
        // The current method decides the toggle: a masked field becomes plain through
        // HideReturnsTransformationMethod, and anything else is masked again.
        field.setTransformationMethod(field.getTransformationMethod() instanceof PasswordTransformationMethod
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

	private boolean isPhoneValid(String phone) { //判断手机号
        // Requires exactly 11 digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine more
        // digits. matches() checks the whole string, so any extra character fails.
        Pattern pattern = Pattern.compile("[1][34578]\\d{9}");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    private boolean ispassword(String password) {//判断密码
        // The first lookahead rejects strings with no letter, the second rejects strings with no
        // digit, and .{8,16} bounds the length, with symbols allowed. For example, "abc12345"
        // passes, "abcdefgh" fails for lacking a digit, and "abc1234" fails for having seven
        // characters.
        Pattern pattern=Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$).{8,16}$");
        Matcher matcher=pattern.matcher(password);
        return matcher.matches();
    }

    @Override//点击返回键关闭页面
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK，同时没有重复
        boolean handled;
        // Returning true consumes the back press so super does not also handle it; every other key
        // goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            activityFinish();
            handled=true;
        } else {
            handled=super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void activityFinish() {
        finish();
        Constants.activityOut(this);
    }
}
