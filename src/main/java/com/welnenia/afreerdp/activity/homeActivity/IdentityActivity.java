/*
 * Lets the user confirm their identity by SMS, face liveness or fingerprint before a flow picked
 * by the "intent_flag" extra continues. onCreate copies that flag and the extras that go with it
 * into fields, builds the view, and, unless the flag is "anotherway", starts the method saved in
 * preferences on its own; the three buttons start a method by hand. SMS passes the saved extras to
 * PhoneVerification; face starts MainActivity for a result and then uploads the captured image for
 * server checking; fingerprint reports back through setFingerprint. A successful face or
 * fingerprint check goes through startIntent, which forwards a verify id and the extras to the
 * next screen and finishes this one.
 */
package com.welnenia.afreerdp.activity.homeActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.listener.FingerprintListener;
import com.welnenia.afreerdp.liveness.ui.MainActivity;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.response.VerifyPersonFaceReponse;
import com.welnenia.afreerdp.network.servers.VerifyPersonFaceService;
import com.welnenia.afreerdp.notarization.identityAuthentication.widget.InstallationCertificateActivity;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.FileUtils;
import com.welnenia.afreerdp.utils.RetrofitMutiPartTool;
import com.welnenia.afreerdp.utils.SVProgressHUD;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class IdentityActivity extends Activity implements FingerprintListener, View.OnClickListener {

    private FrameLayout titie;
    private TextView titlename;
    private ImageView back;

    /**
     * One button per verification method; each is routed through onClick to the same code onCreate
     * uses for the automatic start.
     */
    private Button btn_sms, btn_identity, btn_fingerprint;

    /**
     * Values copied from the launching intent; which ones get set depends on intent_flag, and the
     * rest stay null but are still forwarded as extras later.
     */
    private String verify_type, time, flag, createTime, fimename, intent_flag, eid, sessionId,timesign,timeSingDigest,description;
    private Context mContext;
    private Bitmap bitmap;

    private SharePreferenceUtil sharePreferenceUtil;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identity);

        mContext = this;

        sharePreferenceUtil = new SharePreferenceUtil(this);

        verify_type = sharePreferenceUtil.getVerifyType();

        // Assumes the intent always carries extras; a launch without any makes getExtras() return
        // null and this line throws.
        intent_flag = getIntent().getExtras().getString("intent_flag");

        // The "home_fragment" flow needs no file data, so only the other flows read extras, and
        // the "web_evidence" flow uses a different set of keys than the recorded-evidence flow.
        if (!"home_fragment".equals(intent_flag)) {
            if ("web_evidence".equals(intent_flag)) {

                eid = getIntent().getExtras().getString("eid");
                sessionId = getIntent().getExtras().getString("sessionId");
                description = getIntent().getExtras().getString("description");
                fimename = getIntent().getExtras().getString("filename");
                timesign = getIntent().getExtras().getString("timesign");
                timeSingDigest= getIntent().getExtras().getString("timeSingDigest");
                Log.i("sessionId", sessionId);

            } else {

                fimename = getIntent().getExtras().getString("filename");
                time = getIntent().getExtras().getString("time");
                flag = getIntent().getExtras().getString("flag");
                createTime = getIntent().getExtras().getString("createTime");
                timesign = getIntent().getExtras().getString("timesign");
                timeSingDigest= getIntent().getExtras().getString("timeSingDigest");
            }
        }
        init();
        // With "anotherway" the screen only shows the buttons, so the user picks a method instead
        // of the saved one starting at once.
        if (!"anotherway".equals(intent_flag)) {
            // verify_type must be non-null here; an unknown value matches no branch and leaves the
            // user on the button screen.
            if (verify_type.equals("sms")) {
                intentActivity();
            } else if (verify_type.equals("face")) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("verify_tag", "1");
                // Request code 1 is what onActivityResult receives for this liveness screen; the
                // same launch is repeated in onClick.
                startActivityForResult(intent, 1);

            } else if (verify_type.equals("finger_print")) {

                // This activity is passed as the FingerprintListener, so the outcome arrives in
                // setFingerprint.
                FileUtils.fingerprint(this, this);

            }
        }


    }

    private void init() {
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
                IdentityActivity.this.finish();
                Constants.activityOut(IdentityActivity.this);
            }
        });
        btn_sms = (Button) findViewById(R.id.btn_sms);
        btn_sms.setOnClickListener(this);
        btn_identity = (Button) findViewById(R.id.btn_identity);
        btn_identity.setOnClickListener(this);
        btn_fingerprint = (Button) findViewById(R.id.btn_fingerprint);
        btn_fingerprint.setOnClickListener(this);


    }

    /**
     * 短信验证启动页面
     */
    private void intentActivity() {
        // Each branch forwards only the extras its flow collected, re-tagging the target with the
        // flag PhoneVerification should see; the recorded-evidence branch sends "evidence" as its
        // flag.
        if ("home_fragment".equals(intent_flag)) {

            Intent intent = new Intent(this, PhoneVerification.class);
            intent.putExtra("intent_flag", "home_fragment");

            startActivity(intent);
        } else if ("web_evidence".equals(intent_flag)) {
            Intent in = new Intent(this, PhoneVerification.class);
            in.putExtra("eid", eid);
            in.putExtra("filename", fimename);
            in.putExtra("sessionId", sessionId);
            in.putExtra("intent_flag", "web_evidence");
            in.putExtra("timesign",timesign);
            in.putExtra("timeSingDigest",timeSingDigest);
            Log.i("fine_name", fimename);
            startActivity(in);
        } else {

            Intent in2 = new Intent(this, PhoneVerification.class);
            in2.putExtra("time", time);
            in2.putExtra("filename", fimename);
            in2.putExtra("createTime", createTime);
            in2.putExtra("flag", flag);
            in2.putExtra("intent_flag", "evidence");
            in2.putExtra("timesign",timesign);
            in2.putExtra("timeSingDigest",timeSingDigest);

            startActivity(in2);
            // Only this branch closes the current screen; after the home and web flows this
            // activity stays on the back stack under PhoneVerification.
            activityFinish();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press is handled, so held-key repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            // Called after finish() so the exit animation replaces the default one, the same steps
            // the title-bar back arrow runs.
            Constants.activityOut(IdentityActivity.this);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102800: liveness detection passed
        if (resultCode == 102800) {
            Log.i("TAG", "检测成功,返回数据...");
            getVerifyPersonFace();
        } else if (requestCode == 0) {
            activityFinish();
        }
    }

    private void getVerifyPersonFace() {
        SVProgressHUD.showWithStatus(this, "正在验证...");
        Map<String, RequestBody> params = new HashMap<>();
        // The liveness screen is expected to have written its capture to this fixed path on
        // external storage before returning.
        String str_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/liveness/image0.jpg";
        File file = new File(str_path);
        RequestBody fileBody = RetrofitMutiPartTool.toRequestBody(file);
        // The map key is written into the multipart Content-Disposition header, so embedding the
        // quoted filename gives a part named biometricFile with file name image.jpg.
        String fileName = "biometricFile\"; filename=\"image.jpg";
        params.put(fileName, fileBody);

        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        VerifyPersonFaceService service = retrofit.create(VerifyPersonFaceService.class);
        // The saved person DID goes with the image so the server checks the face against that
        // person.
        Call<VerifyPersonFaceReponse> rep = service.verify(params, sharePreferenceUtil.getpersonDID());
        rep.enqueue(new Callback<VerifyPersonFaceReponse>() {
            @Override
            public void onResponse(Response<VerifyPersonFaceReponse> response, Retrofit retrofit) {
                SVProgressHUD.dismiss(IdentityActivity.this);
                // The body is null-checked only for logging; on a 200 status the code below reads
                // it without a check.
                if (response.body() != null) {
                    Log.i("VerifyId", "" + response.body().getVerifyId());
                }
                if (response.code() == 200) {

                    // Success needs both HTTP 200 and a retCode of "0"; anything else shows the
                    // same failure message.
                    if ("0".equals(response.body().getRetCode())) {

                        // Saving "face" makes face the method started automatically next time this
                        // screen opens.
                        sharePreferenceUtil.setVerifyType("face");
                        String verifyId = response.body().getVerifyId();
                        startIntent(verifyId);

                    } else {
                        SVProgressHUD.showErrorWithStatus(mContext, "验证失败");
                    }
                } else {
                    SVProgressHUD.showErrorWithStatus(mContext, "验证失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure only hides the progress view, leaving the user on this screen
                // with no message.
                SVProgressHUD.dismiss(IdentityActivity.this);

            }
        });
    }


    /**
     * A failed scan shows an error and returns, so the user can try again or pick another method.
     */
    public void setFingerprint(boolean isSuccess, String msg) {
        if (!isSuccess) {
            SVProgressHUD.showErrorWithStatus(mContext, "验证失败");
            return;
        }
        // Fingerprint checks have no server verify id, so the literal "0" is forwarded in its
        // place.
        startIntent("0");
        sharePreferenceUtil.setVerifyType("finger_print");
    }

    /**
     * verifyId is the id returned by face verification, or "0" for fingerprint, and is forwarded
     * unchanged to whichever screen the flow needs.
     */
    private void startIntent(String verifyId) {


        if ("home_fragment".equals(intent_flag)) {

            // The home flow goes to certificate installation using identity details saved in
            // preferences rather than anything from the intent.
            Intent intent_request = new Intent(this, InstallationCertificateActivity.class);
            intent_request.putExtra("name", sharePreferenceUtil.getRealName());
            intent_request.putExtra("IDNO", sharePreferenceUtil.getCertNo());
            intent_request.putExtra("uid", sharePreferenceUtil.getUid());
            intent_request.putExtra("personDID", sharePreferenceUtil.getpersonDID());
            intent_request.putExtra("mobile", sharePreferenceUtil.getPhonenumber());
            intent_request.putExtra("verifyId", verifyId);
            startActivity(intent_request);
        } else if ("web_evidence".equals(intent_flag)) {

            Intent in = new Intent(this, UploadWitness.class);
            in.putExtra("eid", eid);
            // The web evidence flow always sends flag "5", while the recorded-evidence flow below
            // forwards the flag it received.
            in.putExtra("flag", "5");
            in.putExtra("filename", fimename);
            in.putExtra("sessionId", sessionId);
            in.putExtra("verfiy_type", "1");
            in.putExtra("intent_flag", "web_evidence");
            in.putExtra("timesign",timesign);
            in.putExtra("timeSingDigest",timeSingDigest);
            in.putExtra("verifyId", verifyId);
            startActivity(in);

        } else {
            // The recorded-evidence upload renames keys: time becomes "duration" and createTime
            // becomes "generate_time".
            Intent upload_in = new Intent(this, UploadWitness.class);
            upload_in.putExtra("duration", time);
            upload_in.putExtra("filename", fimename);//文件名
            upload_in.putExtra("generate_time", createTime);
            upload_in.putExtra("flag", flag);
            upload_in.putExtra("verfiy_type", "1");
            upload_in.putExtra("verifyId", verifyId);

            upload_in.putExtra("timesign",timesign);
            upload_in.putExtra("timeSingDigest",timeSingDigest);
            startActivity(upload_in);
        }
        // Every branch ends here, so after a successful face or fingerprint check this screen is
        // always closed.
        activityFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sms:
                intentActivity();
                break;
            case R.id.btn_identity:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("verify_tag", "1");
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_fingerprint:
                FileUtils.fingerprint(this, this);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the screen with the push-left animation; the animation call must follow finish() to
     * apply to this transition.
     */
    private void activityFinish() {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }


}
