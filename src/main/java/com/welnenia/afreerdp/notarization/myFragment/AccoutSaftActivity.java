/*
 * Shows the account-and-security screen and keeps its switches in step with the values stored
 * through sharePreferenceUtil. onResume calls setdata each time the screen comes back, and setdata
 * fills in the verify-type label, the masked phone number, the certificate state and the
 * encrypt-evidence switch. All clicks go through onClick. Detail rows open another activity and
 * close this one through activityFinish. The verify-type row opens a TakePhotoPopWinDialog, which
 * reports the user's choice back through getCallback. The encrypt-evidence switch writes the
 * preference first and then reports the new value to the server with Retrofit, undoing the change
 * if the server does not accept it.
 */
package com.welnenia.afreerdp.notarization.myFragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.activity.persionActivity.ModifyEmail;
import com.welnenia.afreerdp.activity.persionActivity.ModifyPassword;
import com.welnenia.afreerdp.activity.persionActivity.ModifyPhone;
import com.welnenia.afreerdp.activity.persionActivity.VerifyDetailActivity;
import com.welnenia.afreerdp.activity.persionActivity.ZhensuDetailActivity;
import com.welnenia.afreerdp.dialog.TakePhotoPopWinDialog;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.EncryptEvidenceRequest;
import com.welnenia.afreerdp.network.response.EncryptEvidenceResponse;
import com.welnenia.afreerdp.network.servers.SetEncryptEvidenceServers;
import com.welnenia.afreerdp.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 账户与安全
 */
public class AccoutSaftActivity extends BaseActivity implements View.OnClickListener,TakePhotoPopWinDialog.ReturnType{


    @BindView(R.id.rel1)
    RelativeLayout authentication_details;
    @BindView(R.id.phone_details)
    LinearLayout phone_details;
    @BindView(R.id.email_details)
    LinearLayout email_details;
    @BindView(R.id.modify_password_details)
    LinearLayout modify_password_details;
    @BindView(R.id.certificate_details)
    LinearLayout certificate_details;
    @BindView(R.id.rel_modifypassword)
    RelativeLayout rel_modifypassword;
    @BindView(R.id.phone_num)
    TextView phone_num;
    @BindView(R.id.Rel_email)
    RelativeLayout Rel_email;
    @BindView(R.id.email_num)
    TextView email_num;
    @BindView(R.id.touchID)
    TextView touchID;
    @BindView(R.id.img_switch)
    ImageView img_switch;

    private ImageView img;
    private FrameLayout titie;
    private TextView titlename;
    private ImageView back;
    private RelativeLayout shuzhizhengshu;
    private RelativeLayout rel_modifyphone;
    private RelativeLayout rel_modify_type;
    private ImageView authentication_result_pic;
    private TextView tv_shuzhi;
    private TextView modify_type;
    /**
     * Order matters: getCallback maps index 0 to verify type "sms" and index 1 to "face".
     */
    private List<String> strItem = new ArrayList<>();


    /**
     * 邮箱号码
     * */
    private String email_address;
    private long ISencryptEvidence;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accout_saft_layout);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Looks up the views that are not bound by annotation and registers this activity as the click
     * listener for each row. It loads no data; setdata does that.
     */
    private void init() {
        img = (ImageView) findViewById(R.id.img);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("账户与安全");
        titlename.setTextColor(getResources().getColor(R.color.title));

        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        authentication_details.setOnClickListener(this);
        phone_details.setOnClickListener(this);
        certificate_details.setOnClickListener(this);
        rel_modifypassword.setOnClickListener(this);
        touchID.setOnClickListener(this);
        Rel_email.setOnClickListener(this);
        rel_modifyphone = (RelativeLayout) findViewById(R.id.rel_modifyphone);
        rel_modifyphone.setOnClickListener(this);
        rel_modify_type = (RelativeLayout) findViewById(R.id.rel_modify_type);
        rel_modify_type.setOnClickListener(this);
        shuzhizhengshu = (RelativeLayout) findViewById(R.id.shuzhizhengshu);
        shuzhizhengshu.setOnClickListener(this);
        img_switch = (ImageView) findViewById(R.id.img_switch);
        img_switch.setOnClickListener(this);
        authentication_result_pic = (ImageView) findViewById(R.id.authentication_result_pic);
        tv_shuzhi = (TextView) findViewById(R.id.tv_shuzhi);
        modify_type = (TextView) findViewById(R.id.modify_type);


    }

    private void setdata() {
        // setdata runs on every resume and after a failed server update, so the list is cleared
        // first to keep it at exactly two entries in the order getCallback expects.
        strItem.clear();
        strItem.add("短信验证");
        strItem.add("人脸识别");
        // A stored value other than "sms" or "face" leaves the label showing whatever text it had
        // before.
        String str_modify_type = sharePreferenceUtil.getVerifyType();
        if("sms".equals(str_modify_type)){
            modify_type.setText("短信验证");
        }else if("face".equals(str_modify_type)){
            modify_type.setText("人脸识别");
        }
        // Masks the middle four digits of a 3+4+4 digit run, for example "12345678901" becomes
        // "123****8901". Any string with no such run is shown unchanged.
        String phone  = sharePreferenceUtil.getPhonenumber().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        phone_num.setText(phone);
        String str_email = "user@mail.example";
        email_address = str_email;
        str_email.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
        String path = getApplication().getFilesDir().getAbsolutePath();
        // The certificate state depends only on whether a file named after the uid exists in the
        // app's private files directory.
        File file = new File(path + "/" +sharePreferenceUtil.getUid());
        // An empty personDID makes the certificate row unclickable and leaves both status views
        // untouched. "0" skips the verified image but still shows the installed or not-installed
        // text.
        if(!"".equals(sharePreferenceUtil.getpersonDID())){
            if(!"0".equals(sharePreferenceUtil.getpersonDID())){
                authentication_result_pic.setImageResource(R.drawable.tag_verified);
            }
            if(file.exists()){
                tv_shuzhi.setText("已安装");
            }else{
                tv_shuzhi.setText("未安装");
            }
        }else
            shuzhizhengshu.setClickable(false);
        final String encryptEvidence = sharePreferenceUtil.getEncryptEvidence();
        // Any stored value other than "0" or "1" leaves both the image and ISencryptEvidence
        // unchanged. On a new instance, ISencryptEvidence is then the long default 0.
        if("0".equals(encryptEvidence)){
            img_switch.setImageResource(R.drawable.swich_off);
            ISencryptEvidence = 0;
        }else if ("1".equals(encryptEvidence)){
            img_switch.setImageResource(R.drawable.swich_on);
            ISencryptEvidence = 1;
        }
    }


    @Override
    public void onClick(View view) {
        // Every branch that opens another activity also finishes this one through activityFinish,
        // which pairs finish with Constants.activityIn. Only the back arrow pairs finish with
        // Constants.activityOut instead.
        switch (view.getId()) {
            case R.id.rel1:{
                Intent intent = new Intent(this, VerifyDetailActivity.class);
                intent.putExtra("uid",sharePreferenceUtil.getUid());
                intent.putExtra("mobile",sharePreferenceUtil.getPhonenumber());
                startActivity(intent);
                activityFinish();
                break;
            }

            case R.id.rel_modifyphone:{
                Intent intent = new Intent(this, ModifyPhone.class);
                startActivity(intent);
                activityFinish();
                break;
            }
            case R.id.Rel_email:{
                Intent intent = new Intent(this, ModifyEmail.class);
                intent.putExtra("email","");
                startActivity(intent);
                activityFinish();
                break;
            }
            case R.id.rel_modifypassword:{
                Intent intent = new Intent(this, ModifyPassword.class);
                startActivity(intent);
                activityFinish();
                break;
            }

            case R.id.shuzhizhengshu:{
                Intent intent = new Intent(this, ZhensuDetailActivity.class);
                startActivity(intent);
                activityFinish();
                break;
            }
            case R.id.rel_modify_type:
                showPopFormBottom(view);
                break;
            case R.id.touchID:{
                setTouchID();
                break;
            }
            case R.id.img_switch:{
                switchButton();
                break;
            }

            case R.id.back:
                finish();
                Constants.activityOut(this);
                break;


            default:
                break;
        }
    }
    public void showPopFormBottom(View view) {
        // Passes strItem as the choices and this activity as the ReturnType, so the selected row
        // comes back through getCallback. The dialog is centred on the rel_modify_type view.
        TakePhotoPopWinDialog takePhotoPopWin = new TakePhotoPopWinDialog(
                AccoutSaftActivity.this, strItem,"选择方式", AccoutSaftActivity.this);
        takePhotoPopWin.showAtLocation((View) findViewById(R.id.rel_modify_type), Gravity.CENTER, 0, 0);
    }

    @Override
    public void getCallback(int position,String str_item) {
        // A position other than 0 or 1 still updates the label but leaves the stored verify type
        // as it was.
        if(position == 0) {
            sharePreferenceUtil.setVerifyType("sms");
        }else if(position == 1) {
            sharePreferenceUtil.setVerifyType("face");
        }
        modify_type.setText(str_item);
    }



    /**
     * An empty stored TouchID means off. Each call flips it between "" and "1".
     */
    private void setTouchID() {
        String   touchid  = sharePreferenceUtil.getTouchID();
        if("".equals(touchid)){
            sharePreferenceUtil.setTouchID("1");
            Drawable drawable = getResources().getDrawable(R.drawable.swich_on);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            touchID.setCompoundDrawables(drawable, null, null, null);
        }else{
            sharePreferenceUtil.setTouchID("");
            Drawable drawable = getResources().getDrawable(R.drawable.swich_off);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            touchID.setCompoundDrawables(drawable, null, null, null);
        }

    }

    /**
     * The local flag, preference and image flip before the request is sent, and flip back if the
     * server does not take it. If ISencryptEvidence holds neither 0 nor 1, nothing flips but the
     * value is still sent.
     */
    private void switchButton() {
        //切换开关
         if(ISencryptEvidence == 1){
             sharePreferenceUtil.setEncryptEvidence("0");
            img_switch.setImageResource(R.drawable.swich_off);
            ISencryptEvidence = 0;
        }else if(ISencryptEvidence == 0){
             sharePreferenceUtil.setEncryptEvidence("1");
            img_switch.setImageResource(R.drawable.swich_on);
            ISencryptEvidence = 1;
        }
         //进行设置更改,修改开关的值，传给服务器，进行存证设置的修改
        setEncryptEvidence(ISencryptEvidence);

    }

    private void setEncryptEvidence(long ISencryptEvidence) {
        // The request carries the new switch value and the uid parsed as a long. If the uid is not
        // numeric, Long.parseLong throws before anything is enqueued. The call runs
        // asynchronously, so switchButton returns before the result arrives.
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        final  SetEncryptEvidenceServers service = retrofit.create(SetEncryptEvidenceServers.class);
        final Call<EncryptEvidenceResponse> rep = service.setencrypt(new EncryptEvidenceRequest(ISencryptEvidence,Long.parseLong(sharePreferenceUtil.getUid())));
        rep.enqueue(new Callback<EncryptEvidenceResponse>() {
            @Override
            public void onResponse(Response<EncryptEvidenceResponse> response, Retrofit retrofit) {
                // Only HTTP 200 with retCode "0" keeps the switch; every other response, like a
                // failure, turns the preference and the image back.
                if(response.code() == 200){
                    if ("0".equals(response.body().getRetCode())) {
                        Log.i("ISsuccess","保存成功!");
                        return;
                    }
                }
                onFailure(null);

            }

            @Override
            public void onFailure(Throwable t) {
                // ISencryptEvidence here is the method parameter, which hides the field, so it
                // holds the value that was sent. For example, if 1 was sent, the preference is set
                // back to "0". setdata then rereads it, which resets the image and the field to
                // off.
                sharePreferenceUtil.setEncryptEvidence(ISencryptEvidence == 1 ? "0" : "1");
                setdata();
                Toast.makeText(AccoutSaftActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
            }
    });

    }

    @Override
    protected void onResume() {
        // Rereads every stored value, so changes made on the screens opened from here show up when
        // the user returns.
        super.onResume();
        setdata();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event is consumed and routed through activityFinish. Repeats from a
        // held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            activityFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 结束当前activity
     */
    private void activityFinish() {
        // Unlike the back arrow in onClick, this path ends with Constants.activityIn rather than
        // activityOut.
        finish();
        Constants.activityIn(this);
    }
}
