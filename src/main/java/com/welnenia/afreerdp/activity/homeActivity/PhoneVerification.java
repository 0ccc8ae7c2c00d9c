/*
 * Confirms the user with an SMS code sent to the stored phone number, then forwards to the next
 * screen chosen by the "intent_flag" extra. onCreate reads the extras that this flag calls for.
 * getsms requests a code and stores its smsId, and the next button runs smscheck, which needs that
 * smsId. On a "0" result, startIntent opens the certificate, upload or result path and closes this
 * screen. TimeCount locks the request button for 60 seconds after each tap.
 */
package com.welnenia.afreerdp.activity.homeActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.activity.evidenceFragment.SavedEvidenceFragment;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.SmsCheckRequest;
import com.welnenia.afreerdp.network.response.SmsCheckResponse;
import com.welnenia.afreerdp.network.response.SmsResponse;
import com.welnenia.afreerdp.network.servers.SmsService;
import com.welnenia.afreerdp.network.servers.SmscheckServers;
import com.welnenia.afreerdp.notarization.identityAuthentication.widget.InstallationCertificateActivity;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class PhoneVerification extends BaseActivity {
    private EditText number;
    private TextView btn_yanzhengma;
    private Button btn_next;
    private TimeCount times;
    private String smsId;
    private ImageView back;
    private FrameLayout titie;
    private TextView titlename;
    private String time;
    private String fimename;
    private String createTime;
    private String timesign;
    private String timeSingDigest;
    private TextView text;
    private String intent_flag;
    private String eid;
    private String sessionId;
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_verification);
        // 60000 ms in total, ticking every 1000 ms, so the button counts down 60 seconds.
        times = new TimeCount(60000, 1000);
        // getExtras() must not be null, so callers must pass extras. "home_fragment" reads nothing
        // more; "web_evidence" reads the session fields; any other value reads the recorded
        // capture fields, including time, flag and createTime.
        intent_flag= getIntent().getExtras().getString("intent_flag");
            if(! "home_fragment".equals(intent_flag)) {
                if ("web_evidence".equals(intent_flag)) {
                    eid = getIntent().getExtras().getString("eid");
                    sessionId = getIntent().getExtras().getString("sessionId");
                    fimename = getIntent().getExtras().getString("filename");
                    timesign=getIntent().getExtras().getString("timesign");
                    timeSingDigest=getIntent().getExtras().getString("timeSingDigest");
                }else {
                time = getIntent().getExtras().getString("time");
                flag= getIntent().getExtras().getString("flag");
                fimename = getIntent().getExtras().getString("filename");
                createTime = getIntent().getExtras().getString("createTime");
                timesign=getIntent().getExtras().getString("timesign");
                timeSingDigest=getIntent().getExtras().getString("timeSingDigest");
                }
            }
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("身份验证");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Constants.activityOut(PhoneVerification.this);
            }
        });
        init();
    }

    private void init() {
        number = (EditText) findViewById(R.id.number);
        btn_yanzhengma = (TextView) findViewById(R.id.btn_yanzhengma);
        btn_yanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the request and runs even if getsms fails, so a
                // retry has to wait for the timer.
                times.start();
                getsms();

            }
        });
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty code first, then missing smsId. "".equals accepts
                // null, so a null smsId still reaches the null test. The keyboard is toggled on
                // every tap, whatever the checks find.
                if(TextUtils.isEmpty(number.getText().toString())){
                    Toast.makeText(PhoneVerification.this,"请填写验证码",Toast.LENGTH_SHORT).show();
                }else if("".equals(smsId)||smsId == null){
                    Toast.makeText(PhoneVerification.this,"请获取有效验证码",Toast.LENGTH_SHORT).show();
                }else{
                    smscheck();
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
        text=(TextView)findViewById(R.id.text);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to IdentityActivity with intent_flag "anotherway", forwarding the
                // capture fields. In the "web_evidence" and "home_fragment" flows, time, flag and
                // createTime were never read, so nulls are forwarded.
                Intent intent = new Intent(PhoneVerification.this, IdentityActivity.class);
                intent.putExtra("time",time);
                intent.putExtra("filename",fimename);
                intent.putExtra("createTime",createTime);
                intent.putExtra("flag",flag);
                intent.putExtra("intent_flag","anotherway");
                intent.putExtra("timesign",timesign);
                intent.putExtra("timeSingDigest",timeSingDigest);
                startActivity(intent);
                activityFinish();
            }
        });

    }

    /***
     * 验证码校验接口
     */
    private void smscheck() {
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        SmscheckServers smscheckServers = retrofit.create(SmscheckServers.class);
        // smsId must parse as a long; btn_next calls this only once smsId is non-empty.
        Call<SmsCheckResponse> repos = smscheckServers.SmsCheck(new SmsCheckRequest(Long.parseLong(smsId),number.getText().toString()));
        repos.enqueue(new retrofit.Callback<SmsCheckResponse>() {
            @Override
            public void onResponse(Response<SmsCheckResponse> response, Retrofit retrofit) {
               // The body is read before the code check. A non-200 code and a transport failure
               // both show nothing to the user.
               SmsCheckResponse smsCheckResponse=response.body();
                if(response.code() == 200){
                    // Only result code "0" passes, and it records "sms" as the verification type
                    // before navigating; any other code shows the server's message.
                    if("0".equals(smsCheckResponse.getResultCode())){
                        sharePreferenceUtil.setVerifyType("sms");
                        startIntent();
                    }else{
                        Toast.makeText(PhoneVerification.this,smsCheckResponse.getResultMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void startIntent(){
        // Each branch picks a destination from intent_flag, and all of them then close this screen
        // through activityFinish. "web_evidence" sends the fixed flag "5" and duration "0" with
        // the session fields. The default branch sends the captured duration and generation time
        // with intent_flag "evidence".
        if ("home_fragment".equals(intent_flag)) {

            Intent intent = new Intent(PhoneVerification.this, InstallationCertificateActivity.class);
            intent.putExtra("name",sharePreferenceUtil.getRealName());
            intent.putExtra("IDNO",sharePreferenceUtil.getCertNo());
            intent.putExtra("uid",sharePreferenceUtil.getUid());
            intent.putExtra("personDID",sharePreferenceUtil.getpersonDID());
            intent.putExtra("mobile",sharePreferenceUtil.getPhonenumber());
            startActivity(intent);
        }else if("web_evidence".equals(intent_flag)){
            Intent intent = new Intent(PhoneVerification.this, UploadWitness.class);
            intent.putExtra("eid",eid);
            intent.putExtra("flag","5");
            intent.putExtra("filename",fimename);
            intent.putExtra("sessionId",sessionId);
            intent.putExtra("duration","0");
            intent.putExtra("verfiy_type","0");
            intent.putExtra("intent_flag", "web_evidence");
            intent.putExtra("timesign",timesign);
            intent.putExtra("timeSingDigest",timeSingDigest);
            Log.i("fine_name",fimename);
            startActivity(intent);
        }else if("saved".equals(intent_flag)){
            // For "saved", no screen is started: result code 2 and this intent go back to the
            // caller that started this screen for a result.
            Intent intent = new Intent(PhoneVerification.this, SavedEvidenceFragment.class);
            setResult(2,intent);
        }else {
            Intent intent = new Intent(PhoneVerification.this, UploadWitness.class);
            intent.putExtra("duration", time);
            intent.putExtra("filename", fimename);
            intent.putExtra("generate_time", createTime);
            intent.putExtra("flag", flag);
            intent.putExtra("verfiy_type", "0");
            intent.putExtra("intent_flag", "evidence");
            intent.putExtra("timesign", timesign);
            intent.putExtra("timeSingDigest", timeSingDigest);
            startActivity(intent);
        }
        activityFinish();
    }
    /**
     * 获取验证码
     */
    private void getsms(){
        // The phone number comes from preferences, not from this screen; number holds only the
        // typed code.
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this);
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        SmsService smsService = retrofit.create(SmsService.class);
        Call<SmsResponse> repos = smsService.smsverify(sharePreferenceUtil.getPhonenumber());
        repos.enqueue(new retrofit.Callback<SmsResponse>() {
            @Override
            public void onResponse(Response<SmsResponse> response, Retrofit retrofit) {
                SmsResponse result = response.body();
                // A null body shows a generic failure. A body with a null code counts as success
                // and stores smsId. Any other code shows the server's message and leaves smsId
                // unchanged.
                if (result != null) {
                    if(result.getCode() == null){
                        smsId = result.getSmsId();
                    }else{
                        Toast.makeText(PhoneVerification.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(PhoneVerification.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure shows the throwable's text.
                Toast.makeText(PhoneVerification.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * An inner class, so its callbacks can reach btn_yanzhengma; the one instance made in onCreate
     * is reused for every tap.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_yanzhengma.setText("获取验证码");
            btn_yanzhengma.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates, so 59500 ms left shows "59s". The button stays
            // unclickable from the first tick until onFinish.
            btn_yanzhengma.setClickable(false);
            btn_yanzhengma.setText(millisUntilFinished / 1000 + "s");
        }
    }

    //	返回键关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first Back event (repeat count 0) by returning true; repeats from a
        // held key go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            Constants.activityOut(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /***
     * 页面关闭动画
     */
    private void activityFinish() {
        finish();
        // overridePendingTransition is called right after finish, so these animations apply to
        // this screen's exit.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
