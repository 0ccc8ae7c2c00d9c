/*
 * Collects both sides of an identity card through scanner activities, shows the recognised name
 * and number in editable fields, and saves each side as a JPEG. Clicking a card image sets
 * type_select and opens the matching scanner. onActivityResult decodes the returned image and
 * passes it to getResultIDCard, which fills front_file or back_file. The next button continues
 * only when both paths are set. A later result code of 102800 runs addIdentityInfo, which starts a
 * 30-second TimeCount and uploads both sides plus a face image. On success it stores the returned
 * person identifier in shared preferences.
 */
package com.welnenia.afreerdp.notarization.identityAuthentication.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.listener.BRInteraction;
import com.welnenia.afreerdp.liveness.ui.MainActivity;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.response.LoginResponse;
import com.welnenia.afreerdp.network.response.UserInfoReponse;
import com.welnenia.afreerdp.network.servers.UploadUserInfoService;
import com.welnenia.afreerdp.utils.RetrofitMutiPartTool;
import com.welnenia.afreerdp.utils.SVProgressHUD;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardRecognizer;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Converter;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 身份识别
 *
 */
public class TakingPictureActivity extends Activity implements View.OnClickListener, BRInteraction  {

    /**
     * The fields marked with BindView are filled by the generated binding class when
     * ButterKnife.bind runs in onCreate, so they are null before that call.
     */
    @BindView(R.id.click_front_img)
    ImageView click_front_img;
    @BindView(R.id.click_back_img)
    ImageView click_back_img;
    @BindView(R.id.ID_front)
    ImageView ID_front;
    @BindView(R.id.ID_back)
    ImageView ID_back;
    @BindView(R.id.main)
    LinearLayout linearLayout;
    @BindView(R.id.show_front_context)
    TextView show_front_context;
    @BindView(R.id.show_back_context)
    TextView show_back_context;
    @BindView(R.id.next_btn)
    Button next_btn;
    /**
     * These three views are looked up with findViewById in initData, not through ButterKnife.
     */
    private LinearLayout lin_message;
    private EditText ed_idno,ed_name;
    /**
     * Holds the latest scan result; each scan returning result code 1 overwrites it, and
     * getResultIDCard reads this field.
     */
    private IDCard idcard;
    String uid;
    String mobile;
    private String IDNO;
    private String name;

    /**
     * Passed unchanged to both scanners as the rectifiedImage extra.
     */
    private static final boolean CARD_IMAGE_RECTIFIED = true;
    private TimeCount time;
    /**
     * Set to 0 in onCreate and passed as-is to both scanners.
     */
    private int scanRectOffset;

    /**
     * 1 selects the front scanner and 2 selects the back scanner; openCamera does nothing for any
     * other value.
     */
    private int type_select;

    private Bitmap imageFront = null;
    private Bitmap imageBack = null;
    /**
     * openCamera sets this to false before each scan; only when it is true would onActivityResult
     * read both images from a single result.
     */
    private boolean doubleSide = false;
    /**
     * frontDir and backDir point to the same MyDownLoad folder under getFilesDir(); the two sides
     * differ only by file name, front.jpg and back.jpg.
     */
    private File frontDir;
    private File backDir;
    /**
     * An empty string means that side has not been saved yet; the next button checks both paths.
     */
    String back_file = "";
    String front_file = "";
    /**
     * addIdentityInfo sets this to false, and any server response sets it to true;
     * TimeCount.onFinish reads it to decide whether to report failure.
     */
    boolean isSuccess;

    private boolean only_name_id = false;
    /**
     * Request code used for both scanners; the next button also passes a literal 1, while the
     * failure result page uses 2.
     */
    private int EXAMPLE_REQUEST_CODE = 1;

    /**
     * Person identifier returned by a successful upload; it stays empty until then, and TimeCount
     * checks it.
     */
    String str_personDID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taking_pictures_layout);
        // Must run before setOnClick, because setOnClick uses the bound views.
        ButterKnife.bind(this);
        frontDir = new File(getFilesDir(), "MyDownLoad");
        backDir = new File(getFilesDir(), "MyDownLoad");
        // 30-second timer with one-second ticks; it is only created here and is started later by
        // addIdentityInfo.
        time = new TimeCount(30000, 1000);//构造CountDownTimer对象
        initData();

        scanRectOffset = 0;
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; uid is later parsed with Long.parseLong, so it must hold a numeric string.
        uid = getIntent().getExtras().getString("uid");
        mobile= getIntent().getExtras().getString("mobile");
        setOnClick();
    }


    private void initData() {
        lin_message = (LinearLayout) findViewById(R.id.lin_message);
        ed_idno = (EditText) findViewById(R.id.ed_idno);
        ed_name = (EditText) findViewById(R.id.ed_name);
    }

    private void setOnClick(){
        ID_front.setOnClickListener(this);
        ID_back.setOnClickListener(this);
        next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // Both sides must have been saved; otherwise a toast asks for both scans and the
                // screen stays.
                if ("".equals(front_file) || "".equals(back_file)) {
                    Toast.makeText(this, "请先扫描身份证正反面", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Opens MainActivity with real_name_verify set to "0" under request code 1; its
                // result comes back through onActivityResult.
                Intent intent = new Intent(TakingPictureActivity.this, MainActivity.class);
                intent.putExtra("real_name_verify", "0");
                startActivityForResult(intent, 1);
                break;
            case R.id.ID_front:
                type_select = 1;
                openCamera();
                break;
            case R.id.ID_back:
                type_select = 2;
                openCamera();
                break;
        }
    }

    /**
     * 打开相机
     */
    private void openCamera(){
        if (type_select == 1) {
            // Registers this activity as a static listener so the scanner can call setType back,
            // for example with "1" on a recognition timeout.
            MyIDCardActivity.setBRInteractionListener(TakingPictureActivity.this);
            doubleSide = false;
            Intent intent = new Intent(TakingPictureActivity.this, MyIDCardActivity.class);
            intent.putExtra("com.sensetime.card.backDrawable", R.drawable.scan_back);
            // The front scan uses FRONT mode with the face flag on; the back branch uses BACK mode
            // and omits the face flag.
            intent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.FRONT);
            intent.putExtra("com.sensetime.idcard.face", true);
            intent.putExtra("com.sensetime.card.scanTips", "请将身份证正面放入扫描框内");
            intent.putExtra("flag", "front");
            only_name_id = false;
            intent.putExtra("com.sensetime.card.orientation", 1);
            intent.putExtra("com.sensetime.card.rectifiedImage", CARD_IMAGE_RECTIFIED);
            intent.putExtra("com.sensetime.card.scanRectOffset", scanRectOffset);
            startActivityForResult(intent, EXAMPLE_REQUEST_CODE);
        } else if (type_select == 2) {
            MyIDBackCardActivity.setBRInteractionListener(TakingPictureActivity.this);
            doubleSide = false;
            Intent intent = new Intent(TakingPictureActivity.this, MyIDBackCardActivity.class);
            intent.putExtra("com.sensetime.card.backDrawable", R.drawable.scan_back);
            intent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.BACK);
            intent.putExtra("com.sensetime.card.scanTips", "请将身份证反面放入扫描框内");
            intent.putExtra("flag", "back");
            only_name_id = false;
            intent.putExtra("com.sensetime.card.orientation", 1);
            intent.putExtra("com.sensetime.card.rectifiedImage", CARD_IMAGE_RECTIFIED);
            intent.putExtra("com.sensetime.card.scanRectOffset", scanRectOffset);
            startActivityForResult(intent, EXAMPLE_REQUEST_CODE);
        }

    }

    boolean ocrReturn = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 102800 is checked before the request code, so any activity returning it
        // starts the upload. Results for request code 2, from the failure result page, are
        // ignored. Every other result is handled as a scanner result.
        if (resultCode == 102800) {
            addIdentityInfo();
        }else if(requestCode == 2) {

        } else {
            ocrReturn = true;
            switch (resultCode) {
                case RESULT_CANCELED:
                    Toast.makeText(this, "扫描被取消", Toast.LENGTH_SHORT).show();
                    break;
                // Result code 1 is a finished scan. Both bitmaps are cleared, and the image extra
                // is chosen by doubleSide or by the side the card reports.
                case 1: {
                    imageFront = null;
                    imageBack = null;
                    byte[] imageBytesFront = null;
                    byte[] imageBytesBack = null;
                    // Any exception while reading the extras is swallowed and leaves the byte
                    // arrays null. If data itself is null, the first call throws, and idcard keeps
                    // whatever the previous scan stored.
                    try {
                        idcard = data.getParcelableExtra("com.sensetime.card.scanResult");

                        if (doubleSide) {
                            imageBytesFront = data.getByteArrayExtra("com.sensetime.card.rectifiedImageFront");
                            imageBytesBack = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                        } else {
                            if (idcard.getSide() == IDCard.Side.FRONT) {
                                imageBytesFront = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                            } else if (idcard.getSide() == IDCard.Side.BACK) {
                                imageBytesBack = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                            }
                        }
                    } catch (Exception e) {
                    }


                    if (imageBytesFront != null) {
                        imageFront = BitmapFactory.decodeByteArray(imageBytesFront, 0, imageBytesFront.length);
                    }
                    if (imageBytesBack != null) {
                        imageBack = BitmapFactory.decodeByteArray(imageBytesBack, 0, imageBytesBack.length);
                    }
                    if (idcard == null) {
                        Toast.makeText(TakingPictureActivity.this, "身份证识别结果出现异常", Toast.LENGTH_SHORT).show();
                    } else {

                        if (doubleSide) {
                            getResultIDCard(idcard, doubleSide, IDCard.Side.FRONT, imageFront, imageBack);
                        } else {
                            if (idcard.getSide() == IDCard.Side.FRONT) {
                                getResultIDCard(idcard, false, IDCard.Side.FRONT, imageFront, imageBack);
                            } else if (idcard.getSide() == IDCard.Side.BACK) {
                                // Keeps only the text after the last '-'. For example,
                                // "20100101-20300101" becomes "20300101", which dateFormat
                                // compares with today. Without a '-', lastIndexOf returns -1, so
                                // the whole string is used. An expired card only shows a dialog;
                                // the back image is still saved below.
                                String StrValidity=idcard.getStrValidity();
                                StrValidity=StrValidity.substring(StrValidity.lastIndexOf("-")+1);
                                Log.i("TGA","身份证有效期："+StrValidity);
                                dateFormat(StrValidity);
                                getResultIDCard(idcard, false, IDCard.Side.BACK, imageFront, imageBack);
                            }
                        }
                    }

                    break;
                }
                // Codes 2, 3 and 4 show toasts for denied camera permission, an API account check
                // error and a package-name binding error; any other code shows an unknown-result
                // toast.
                case 2:
                    Toast.makeText(this, "相机授权失败，请在设置中打开相机权限", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(this, "API账户验证错误：请检查网络以及您的API ID和API Secret信息", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(this, "绑定包名错误", Toast.LENGTH_SHORT).show();
                    break;


                default:
                    Toast.makeText(this, "未知结果", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        // Runs on every branch, after the result has been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Formats the current time as yyyyMMdd and parses it back, which drops the time of day. A card
     * whose validity date is today therefore counts as valid, and only a strictly earlier date
     * shows the expiry dialog. A parse failure only prints the stack trace.
     */
    private void dateFormat(String StrValidity)
    {
        Date date = new Date();
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMdd");//定义格式，不显示毫秒
        String UserTime=sdformat.format(date);
        DateFormat df = new SimpleDateFormat("yyyyMMdd");//更改此处的格式，改为相对应的需要的格式
        try {
            Date dt1= df.parse(UserTime);
            Date dt2=df.parse(StrValidity);
            if(dt1.getTime() > dt2.getTime()){
                backDialog("抱歉，身份证过期无法使用。");
            }
            else if(dt1.getTime() < dt2.getTime()){
                Log.i("TGA","身份证没有过期：");
            }
            else{
                Log.i("TGA","身份证没有过期：");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * @param idCard 识别结果
     * @param isDoubleSide 是否为双面模式
     * @param side 当前为正面还是反面
     * @param front 正面照片
     * @param back 反面照片
     */
    public void getResultIDCard(IDCard idCard, boolean isDoubleSide, IDCard.Side side, Bitmap front, Bitmap back) {
        // Reads the idcard field that onActivityResult set just before this call, rather than the
        // idCard parameter.
        if (idcard == null) {
            Toast.makeText(this, "身份证识别结果出现异常", Toast.LENGTH_SHORT).show();
        } else {
            // For the front side, shows the message panel with the recognised name and number (the
            // user can edit these before upload) and hides the prompt. It then writes the image at
            // JPEG quality 100 to front.jpg, replacing any earlier file. The path is recorded
            // before the write, so front_file is set even if the write throws an IOException.
            if (side == IDCard.Side.FRONT) {
                Bitmap bitmap = front;
                lin_message.setVisibility(View.VISIBLE);
                ed_name.setText(idcard.getStrName());
                ed_idno.setText(idcard.getStrID());
                click_front_img.setVisibility(View.GONE);
                show_front_context.setVisibility(View.GONE);
                if(!frontDir.exists()){
                    frontDir.mkdirs();
                }
                java.io.BufferedOutputStream bos = null;
                try {
                    front_file = new File(frontDir, "front" + ".jpg").getAbsolutePath();
                    bos = new BufferedOutputStream(new FileOutputStream(front_file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ID_front.setImageBitmap(bitmap);
            } else if (side == IDCard.Side.BACK) {
                Bitmap bitmap = back;
                click_back_img.setVisibility(View.GONE);
                show_back_context.setVisibility(View.GONE);

                if(!backDir.exists()){
                    backDir.mkdirs();
                }
                java.io.BufferedOutputStream bos2 = null;
                try {
                    back_file = new File(backDir, "back" + ".jpg").getAbsolutePath();
                    bos2 = new BufferedOutputStream(new FileOutputStream(back_file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos2);
                    bos2.flush();
                    bos2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ID_back.setImageBitmap(bitmap);
            } else {
                Toast.makeText(this, "身份证识别结果出现异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 身份证信息校验
     */
    private void addIdentityInfo(){
        // The timer starts before the request. If no response arrives and no person identifier is
        // set within 30 seconds, onFinish shows a failure message.
        time.start();//开始计时
        isSuccess = false;
        SVProgressHUD.showWithStatus(TakingPictureActivity.this,"正在验证...");
        Map<String, RequestBody> params = new HashMap<>();
        Map<String, RequestBody> params2 = new HashMap<>();
        Map<String, RequestBody> params3 = new HashMap<>();

        // Each map key carries the multipart file name inside the part name. For example, this key
        // produces name="uploadFile1"; filename="front_pic.jpg" in the part header.
        RequestBody fileBody = RetrofitMutiPartTool.toRequestBody(new File(front_file));
        params.put("uploadFile1\"; filename=\"front_pic.jpg", fileBody);

        RequestBody fileBody2 = RetrofitMutiPartTool.toRequestBody(new File(back_file));
        params2.put("uploadFile2\"; filename=\"back_pic.jpg", fileBody2);

        // The face image is read from liveness/image0.jpg on external storage, so that file must
        // exist when the upload runs.
        String str_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/liveness/image0.jpg";
        RequestBody fileBody3 = RetrofitMutiPartTool.toRequestBody(new File(str_path));
        params3.put("uploadBiometric\"; filename=\"image.jpg", fileBody3);

        UploadUserInfoService service = RetrofitInstance.getNoVInstance().create(UploadUserInfoService.class);

        // uid goes through Long.parseLong and throws on non-numeric text. Name and number come
        // from the edit fields, so the user's edits replace the recognised values.
        Call<UserInfoReponse> rep = service.upload(params,params2,params3,
                Long.parseLong(uid),
                ed_name.getText().toString(),
                mobile,
                "",
                "",
                "",
                1,
                ed_idno.getText().toString()
                );
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so views are updated directly.
        rep.enqueue(new Callback<UserInfoReponse>() {
            @Override
            public void onResponse(Response<UserInfoReponse> response, Retrofit retrofit) {
                SVProgressHUD.dismiss(TakingPictureActivity.this);
                // Any response, including an error status, sets this flag, which stops the timer's
                // onFinish from showing a failure.
                isSuccess = true;
                Log.i("response", "返回值:"+response.code());

                // A non-2xx response converts the error body to LoginResponse for its message,
                // using a default failure text if conversion fails. It then opens the result page
                // with type "false" under request code 2, and onActivityResult ignores that page's
                // result.
                if (response!=null && !response.isSuccess()) {// code为非2开头的时候response.body()才返回为null
                    if (response.errorBody() != null) {
                        Converter<ResponseBody, LoginResponse> errorConverter = retrofit.responseConverter(LoginResponse.class, new Annotation[0]);
                        LoginResponse error = null;
                        try {
                            error = errorConverter.convert(response.errorBody());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String str_message = error != null ? error.getMessage() : "认证失败";

                        Intent intent = new Intent(TakingPictureActivity.this, AuthenticationResultActivity.class);
                        intent.putExtra("type", "false");
                        intent.putExtra("verifyMessage", str_message);
                        startActivityForResult(intent, 2);

                        Log.i("verifyMessage",str_message);
                    }
                } else {

                UserInfoReponse userinfo = response.body();
                // A 2xx status other than 200 does nothing more, because the progress HUD has
                // already been dismissed.
                if (response.code() == 200) {
                    str_personDID = userinfo.getPersonDID();

                    String name = ed_name.getText().toString();
                    String IDNO = ed_idno.getText().toString();
                    Log.i("str_personDID", "用户标识 "+str_personDID);
                    if("".equals(str_personDID)){
                        SVProgressHUD.showErrorWithStatus(TakingPictureActivity.this, "认证失败");
                    } else {
                        // On success, cancels the timer, stores the identifier, name and number,
                        // and opens the result page with every value; this launch does not wait
                        // for a result.
                        time.cancel();

                        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(TakingPictureActivity.this);
                        sharePreferenceUtil.setpersonDID(str_personDID);
                        sharePreferenceUtil.setRealName(name);
                        sharePreferenceUtil.setCertNo(IDNO);
                        SVProgressHUD.showSuccessWithStatus(TakingPictureActivity.this, "认证成功");
                        Intent intent = new Intent(TakingPictureActivity.this, AuthenticationResultActivity.class);
                        intent.putExtra("type", "success");
                        intent.putExtra("name", name);
                        intent.putExtra("IDNO", IDNO);
                        intent.putExtra("uid", uid);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("personDID", str_personDID);
                        startActivity(intent);
                        Log.i("verify", "成功"+str_personDID);
                    }
                }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    @Override
    public void setType(String type) {
        if ("1".equals(type)){
            backDialog("身份证识别超时，请重试。");
        }
    }

    /**
     * Shows a dialog with an empty title and a single button that just dismisses it.
     */
    private void backDialog(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(msg)
                .setNegativeButton("确定", null).show();
    }

    /**
     * Inner class, so onFinish reads the activity's isSuccess and str_personDID fields directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // Reports failure only when no response has arrived and no identifier has been stored.
            if(!isSuccess && "".equals(str_personDID))
            {
                SVProgressHUD.showErrorWithStatus(TakingPictureActivity.this,"认证失败");
                time.cancel();
            }
        }
        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
