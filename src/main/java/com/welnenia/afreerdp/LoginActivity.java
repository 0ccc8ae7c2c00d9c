/*
 * Runs the login screen: it checks the phone and password fields, posts them with Retrofit, and on
 * success loads the user's profile to decide which screen comes next. The login callback saves the
 * uid and phone number with sharePreferenceUtil before calling getuserinfo, which reads that uid
 * back, so these steps must stay in this order. getuserinfo either opens MainActivity or opens
 * UserAgreement for a result, and onActivityResult calls getuserinfo again when that screen
 * returns with code 3. A masking toggle for the password field shares the flag field with a text
 * watcher on that field, and permissions are requested once in onCreate.
 */
package com.welnenia.afreerdp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.afreerdp.application.CloseActivityClass;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetUserInfoRequest;
import com.welnenia.afreerdp.network.request.LoginRequest;
import com.welnenia.afreerdp.network.response.GetUserInfoReponse;
import com.welnenia.afreerdp.network.response.LoginResponse;
import com.welnenia.afreerdp.network.servers.GetUserInfoService;
import com.welnenia.afreerdp.network.servers.LoginService;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.SVProgressHUD;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Converter;
import retrofit.Response;
import retrofit.Retrofit;


public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_login;
    private TextView btn_forgetpsd;
    private TextView btn_regist;
    private View mProgressView;
    private View mLoginFormView;
    private TextView mProgressTxtView;

    private TextView tv_phone;
    private TextView tv_password;
    private ImageView eyes;
    /**
     * Set when the activity object is built; the Retrofit callbacks pass it to
     * SVProgressHUD.dismiss.
     */
    private Context context = LoginActivity.this;
    public static final String TYPE = "Type";

    /**
     * Holds "1" or "0" and is shared by the eye click listener and the password text watcher. The
     * watcher sets "1" after any edit that leaves text, and a tap while it is "1" shows the
     * password and sets "0".
     */
    private String flag = "0";


    public static final int REQUEST_FOR_RESULT = 0x0b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Adds this activity to the static list held by CloseActivityClass.
        CloseActivityClass.activityList.add(this);
        getpower();
        init();
    }

    /**
     * Does nothing below API 23, where these permissions are not asked for at run time. From API
     * 23 on, it checks all four permissions and, if even one is missing, asks for all four in one
     * request with code REQUEST_PERMISSIONS.
     */
    private void getpower() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            int CAMERA = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CAMERA);

            int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            int MOUNT_UNMOUNT_FILESYSTEMS = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);

            int RECORD_AUDIO = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.RECORD_AUDIO);


            if (CAMERA != PackageManager.PERMISSION_GRANTED || WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED ||
                    MOUNT_UNMOUNT_FILESYSTEMS != PackageManager.PERMISSION_GRANTED
                    || RECORD_AUDIO != PackageManager.PERMISSION_GRANTED
                    ) {

                requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
            }
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult, so it must stay the same as the value
     * passed to requestPermissions in getpower.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Order matters: onRequestPermissionsResult reads the result arrays by position, with CAMERA
     * at index 0 through RECORD_AUDIO at index 3.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.RECORD_AUDIO};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code REQUEST_PERMISSIONS is handled here; any other request code goes to the
        // superclass.
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                if (null != permissions && permissions.length > 0) {
                    if (permissions[0].equals(Manifest.permission.CAMERA)) {
                    }
                    if (permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    }
                    if (permissions[2].equals(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)) {
                    }
                    if (permissions[3].equals(Manifest.permission.RECORD_AUDIO)) {
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void init() {
        tv_phone = ((TextView) findViewById(R.id.phone));
        tv_password = ((TextView) findViewById(R.id.password));
        btn_forgetpsd = ((TextView) findViewById(R.id.btn_forgetpsd));
        btn_forgetpsd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the forgot-password screen, then closes this one.
                startActivity(new Intent(LoginActivity.this, Forgotassword.class));
                LoginActivity.this.finish();
                activityFinish();
            }
        });
        btn_login = ((Button) findViewById(R.id.btn_login));
        btn_regist = ((TextView) findViewById(R.id.btn_regist));
        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.progress);
        mProgressTxtView = (TextView) findViewById(R.id.progressTxt);
        eyes = ((ImageView) findViewById(R.id.eyes));
        // Fills the phone field with the last number saved after a successful login, so a
        // returning user only has to type the password.
        Log.i("phonenumber", sharePreferenceUtil.getPhonenumber());
        tv_phone.setText(sharePreferenceUtil.getPhonenumber());

        // Toggles the password field between plain and masked display
        eyes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trace: typing "abc" sets flag to "1"; a tap shows the text and sets "0"; the
                // next tap masks it again and flag stays "0", so more taps keep it masked until
                // the text changes.
                if ("1".equals(flag)) {
                    tv_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    flag = "0";
                } else if ("0".equals(flag)) {
                    tv_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                login();
            }
        });


        btn_regist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisteredActivity.class);
                startActivity(intent);
                activityFinish();
            }
        });

        tv_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the open-eye icon as soon as the field holds any text; nothing here
                // changes the icon when the field is emptied.
                if (s.length() > 0) {
                    eyes.setImageResource(R.drawable.ic_eye_open);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    flag = "1";
                    eyes.setImageResource(R.drawable.ic_eye_open);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    private void login() {

        // The checks run in order (phone empty, password empty, phone format), so the user only
        // sees a dialog for the first problem found.
        if (null == tv_phone.getText().toString() || "".equals(tv_phone.getText().toString())) {

            backDialog("请输入手机号");

        } else {
            if (null == tv_password.getText().toString() || "".equals(tv_password.getText().toString())) {
                backDialog("请输入密码");
            } else {
                if (!isPhoneValid(tv_phone.getText().toString())) {
                    backDialog("请输入有效手机号");
                } else {
                    // The black mask stays up until one of the two callbacks dismisses it.
                    SVProgressHUD.showWithMaskType(LoginActivity.this, SVProgressHUD.SVProgressHUDMaskType.Black);
                    // Every request made here is built from RetrofitInstance.getNoVInstance.
                    Retrofit retrofit =  RetrofitInstance.getNoVInstance();
                    LoginService loginService = retrofit.create(LoginService.class);
                    Call<LoginResponse> repos = loginService.login(new LoginRequest(tv_phone.getText().toString(), tv_password.getText().toString()));
                    repos.enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Response<LoginResponse> response, Retrofit retrofit) {
                            // The progress mask is dismissed first in both callbacks, so it does
                            // not stay on screen behind a result dialog.
                            SVProgressHUD.dismiss(context);
                            // A non-success reply with an error body is parsed with the same
                            // converter as a normal reply, so the server's message field can be
                            // shown.
                            if (response != null && !response.isSuccess() && response.errorBody() != null) {
                                Converter<ResponseBody, LoginResponse> errorConverter = retrofit.responseConverter(LoginResponse.class, new Annotation[0]);
                                LoginResponse error = null;
                                try {
                                    error = errorConverter.convert(response.errorBody());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Falls back to a fixed message when the error body could not be
                                // converted or produced no object.
                                String str_error = error != null ? error.getMessage() : "登录失败";
                                backDialog(str_error);
                            } else {
                                // Reached on success, or when a failed reply has no error body; in
                                // that second case body() gives null and nothing happens.
                                LoginResponse result = response.body();
                                if (result != null) {
                                    // The uid must be saved before getuserinfo, which parses it
                                    // back from sharePreferenceUtil with Long.parseLong.
                                    sharePreferenceUtil.setUid(result.getId());
                                    sharePreferenceUtil.setphonenumber(tv_phone.getText().toString());
                                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                    getuserinfo();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            SVProgressHUD.dismiss(context);
                            Log.i("LOG", "请求失败提示:" + t.toString());

                            backDialog("网络连接出错~~");

                        }
                    });
                }
            }
        }
    }


    /**
     * Shows a modal dialog whose only button just closes it; the login form stays as it was.
     */
    private void backDialog(String message) {
        new AlertDialog.Builder(LoginActivity.this).setTitle("提示").
                setMessage(message).
                setNegativeButton("确定", null).
                show();
    }

    /**
     * Loads the profile for the saved uid and sends the user to MainActivity, to UserAgreement, or
     * nowhere, depending on which fields the reply holds. Any reply other than HTTP 200 is left
     * unhandled, and so is a failed call.
     */
    private void getuserinfo() {
        Retrofit retrofit =  RetrofitInstance.getNoVInstance();
        GetUserInfoService service = retrofit.create(GetUserInfoService.class);
        // Sends the stored uid as a long along with the fixed code "XHCZ".
        Call<GetUserInfoReponse> rep = service.getuserinfo(new GetUserInfoRequest(Long.parseLong(sharePreferenceUtil.getUid()), "XHCZ"));
        rep.enqueue(new Callback<GetUserInfoReponse>() {
            @Override
            public void onResponse(Response<GetUserInfoReponse> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    GetUserInfoReponse result = response.body();
                    String encryptEvidence = result != null ? result.getEncryptEvidence() : null;
                    Log.i("encryptEvidence", "是否加密:" + encryptEvidence);

                    if (result != null) {


                        // A null role code stores personDID "0" and opens no screen, so the user
                        // stays on the login form.
                        if (result.getRoleCode() == null) {
                            Log.i("isVerify", "请求失败...");
                            sharePreferenceUtil.setpersonDID("0");
                        } else {
                            sharePreferenceUtil.setEncryptEvidence(result.getEncryptEvidence());
                            // A non-empty personDID means the account has passed real-name checks;
                            // its name, cert number and DID are then saved locally.
                            if (!"".equals(response.body().getPersonDID()) && response.body().getPersonDID() != null) {
                                sharePreferenceUtil.setRealName(result.getRealName());
                                sharePreferenceUtil.setCertNo(result.getCertNo());
                                sharePreferenceUtil.setpersonDID(result.getPersonDID());
                                Log.i("isVerify", "已经实名验证过..." + result.getPersonDID());
                                // A null protocol confirmation opens UserAgreement with request
                                // code 3 and passes flag "3", the protocol id and the uid as
                                // extras.
                                if (result.getProtocolConfirm() == null) {
                                    Log.i("isVerify", "未同意协议...");
                                    String protocolID = result.getProtocol().getId();
                                    Intent intent = new Intent(LoginActivity.this, UserAgreement.class);
                                    intent.putExtra("flag", "3");
                                    intent.putExtra("protocolID", protocolID);
                                    intent.putExtra("uid", sharePreferenceUtil.getUid());
                                    startActivityForResult(intent, 3);
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                // An empty or null personDID stores "0" and still opens
                                // MainActivity.
                                Log.i("isVerify", "未通过实名验证过...");
                                sharePreferenceUtil.setpersonDID("0");
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }


    // Reload the user info once the agreement screen reports back
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 3: 3 is the request code getuserinfo uses for UserAgreement, and a
        // result of 3 from that screen fetches the profile again so the protocol check runs once
        // more.
        if (requestCode == 3 && resultCode == 3) {
            getuserinfo();
        }
    }


    private boolean isPhoneValid(String phone) {
        // Needs exactly 11 digits, with 1 first and one of 3, 4, 5, 7 or 8 second. Example:
        // "13912345678" passes, while "12912345678" (second digit 2) and "1391234567" (10 digits)
        // fail.
        return phone.matches("[1][34578]\\d{9}");
    }

    /**
     * Closes this activity, then passes it to Constants.activityIn.
     */
    private void activityFinish() {
        LoginActivity.this.finish();
        Constants.activityIn(LoginActivity.this);
    }
}
