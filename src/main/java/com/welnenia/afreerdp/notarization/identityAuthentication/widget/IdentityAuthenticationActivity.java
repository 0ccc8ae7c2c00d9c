/*
 * Collects a user's name and ID card number for real-name verification and forwards them to the
 * photo step. onCreate reads uid and mobile from the launching intent and at once opens
 * IDCardActivity on the card's front; onActivityResult decodes the returned image and
 * getResultIDCard writes the recognized name and number into the two fields. The next button
 * validates the fields, using isIdCard, before starting TakingPictureActivity with name, number,
 * uid and mobile, and the back arrow stores uid and mobile in preferences and opens MainActivity.
 */
package com.welnenia.afreerdp.notarization.identityAuthentication.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.utils.SVProgressHUD;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardActivity;
import com.sensetime.idcard.IDCardRecognizer;

public class IdentityAuthenticationActivity extends Activity implements View.OnClickListener{
    /**
     * Set by ButterKnife.bind in onCreate through IdentityAuthenticationActivity_ViewBinding,
     * which assigns these fields directly, so they are null before that call and cannot be
     * private.
     */
    @BindView(R.id.name_edt)
    EditText name_edt;
    @BindView(R.id.ID_edt)
    EditText IDNO_edt;
    @BindView(R.id.next_btn)
    Button next_btn;
    private ImageView back;
    private TextView titlename;
    private FrameLayout titie;
    /**
     * name and IDNO are re-read from the form on each next press; uid and mobile come from the
     * launching intent and are passed on unchanged.
     */
    String name,IDNO,uid,mobile;
    /**
     * only_name_id and doubleSide are both set false in onCreate, so onActivityResult reads a
     * single rectifiedImage and getResultIDCard fills the fields without cropping.
     */
    private boolean only_name_id = false;
    private boolean doubleSide = false ;
    private int EXAMPLE_REQUEST_CODE = 1 ;
    private int scanRectOffset;
    private IDCard idcard;

    private Bitmap imageFront = null;

    // 背面图像
    private Bitmap imageBack = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identity_authentication_layout);
        ButterKnife.bind(this);
        // getExtras() must be non-null; an intent started without any extras throws here.
        uid = getIntent().getExtras().getString("uid");
        mobile = getIntent().getExtras().getString("mobile");
        init();

        // 设置扫描框偏移量
        scanRectOffset = 0 ;

        // 身份证扫描界面
        Intent scanIntent = new Intent(IdentityAuthenticationActivity.this , IDCardActivity.class);

        doubleSide = false;
        scanIntent.putExtra("com.sensetime.card.backDrawable", R.drawable.scan_back);

        scanIntent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.FRONT);
        scanIntent.putExtra("com.sensetime.idcard.face", true);
        scanIntent.putExtra("com.sensetime.card.scanTips", "请将身份证正面放入扫描框内");


        only_name_id = false ;
        scanIntent.putExtra("com.sensetime.card.orientation", 1);
        // Asks the scanner for the rectified picture bytes that onActivityResult later decodes
        // from the rectifiedImage extra.
        scanIntent.putExtra("com.sensetime.card.rectifiedImage", true);
        scanIntent.putExtra("com.sensetime.card.scanRectOffset", scanRectOffset);

        // The scanner opens as soon as the screen is created, before anything is typed, so a
        // successful scan prefills the form.
        startActivityForResult(scanIntent, EXAMPLE_REQUEST_CODE);
    }

    private void init(){
        titie = (FrameLayout)findViewById(R.id.title) ;
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("实名验证");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView)findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(IdentityAuthenticationActivity.this);
                sharePreferenceUtil.setUid(uid);
                sharePreferenceUtil.setphonenumber(mobile);
                Intent intent = new Intent(IdentityAuthenticationActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.next_btn:
                // Checks run in order, empty name, empty number, then the isIdCard pattern, and
                // the first failure shows its message and stops; trim() makes an all-space entry
                // count as empty.
                name = name_edt.getText().toString().trim();
                IDNO = IDNO_edt.getText().toString().trim();
                if (TextUtils.isEmpty(name)){
                    Toast.makeText(this,"请填写姓名",Toast.LENGTH_SHORT).show();
                    return;
                }if (TextUtils.isEmpty(IDNO)){
                    Toast.makeText(this,"请填写身份证号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isIdCard(IDNO)){
                    SVProgressHUD.showInfoWithStatus(this,"请填写有效身份证号");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("name",name);
                intent.putExtra("IDNO",IDNO);
                intent.putExtra("uid",uid);
                intent.putExtra("mobile",mobile);
                intent.setClass(this,TakingPictureActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the scanner's resultCode: RESULT_CANCELED (0) is a user cancel, 1 carries a
        // recognition result, 2 to 4 report camera permission, API account and package-name
        // failures, and any other code is shown as unknown.
        switch (resultCode) {
            case RESULT_CANCELED:
                Toast.makeText(IdentityAuthenticationActivity.this,"扫描被取消",Toast.LENGTH_SHORT).show();
                break;

            case 1:{
                // Clearing first keeps a side missing from this result from being taken over from
                // an earlier scan.
                imageFront = null ;
                imageBack = null ;
                byte[] imageBytesFront = null ;
                byte[] imageBytesBack = null ;

                // An exception while reading the extras is caught, leaving the values not yet read
                // null; a null idcard then ends in the error toast below.
                try{
                    idcard = data.getParcelableExtra("com.sensetime.card.scanResult");

                    if(doubleSide){
                        imageBytesFront = data.getByteArrayExtra("com.sensetime.card.rectifiedImageFront");
                        imageBytesBack = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                    }else{
                        // With one side scanned, the single rectifiedImage extra goes into the
                        // front or back slot according to the side the scanner recognized.
                        if(idcard.getSide() == IDCard.Side.FRONT){
                            imageBytesFront = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                        }else if (idcard.getSide() == IDCard.Side.BACK){
                            imageBytesBack = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                        }
                    }
                }catch(Exception e){
                }

                if(imageBytesFront != null){
                    imageFront = BitmapFactory.decodeByteArray(imageBytesFront, 0, imageBytesFront.length);
                }

                if(imageBytesBack != null){
                    imageBack = BitmapFactory.decodeByteArray(imageBytesBack, 0, imageBytesBack.length);
                }

                if(idcard == null){
                    Toast.makeText(IdentityAuthenticationActivity.this, "身份证识别结果出现异常", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The side passed matches the slot the image was decoded into, so getResultIDCard
                // picks that same bitmap.
                if (doubleSide){
                    getResultIDCard(idcard,doubleSide,IDCard.Side.FRONT,imageFront,imageBack);
                }else{
                    if(idcard.getSide() == IDCard.Side.FRONT){
                        getResultIDCard(idcard,false,IDCard.Side.FRONT,imageFront,imageBack);
                    }else if(idcard.getSide() == IDCard.Side.BACK){
                        getResultIDCard(idcard,false,IDCard.Side.BACK,imageFront,imageBack);
                    }
                }
                break;
            }

            case 2:
                Toast.makeText(IdentityAuthenticationActivity.this, "相机授权失败，请在设置中打开相机权限", Toast.LENGTH_SHORT).show();
                break;

            case 3:
                Toast.makeText(IdentityAuthenticationActivity.this, "API账户验证错误：请检查网络以及您的API ID和API Secret信息", Toast.LENGTH_SHORT).show();
                break;

            case 4:
                Toast.makeText(IdentityAuthenticationActivity.this, "绑定包名错误",Toast.LENGTH_SHORT).show();
                break;

            default:
                Toast.makeText(IdentityAuthenticationActivity.this, "未知结果", Toast.LENGTH_SHORT).show();
                break;

        }
    }
    /**
     * Chooses the bitmap for the given side; a front result writes the recognized name and number
     * into the form for the user to check before pressing next, while a back result only shows the
     * error toast and leaves the form as it is.
     */
    public void getResultIDCard(IDCard idCard, boolean isDouble, IDCard.Side side, Bitmap front, Bitmap back){
        Bitmap picRes = null ;
        if(side == IDCard.Side.FRONT){
            picRes = front;
        }else if(side == IDCard.Side.BACK){
            picRes = back;
        }
        if(idcard == null){
            Toast.makeText(IdentityAuthenticationActivity.this, "身份证识别结果出现异常", Toast.LENGTH_SHORT).show();
        }else {

           if(side == IDCard.Side.FRONT){
                if(only_name_id){
                    Rect imgNameRect = idcard.getImgName();
                    Rect imgNumRect = idcard.getImgID();
                    // A crop runs only if the rectangle exists and its right and bottom edges lie
                    // inside the picture: a name box from left 20 to right 120 on a 640-pixel-wide
                    // image passes and gives a 100-pixel-wide crop.
                    if(imgNameRect != null && imgNameRect.right < picRes.getWidth() && imgNameRect.bottom < picRes.getHeight()){
                        Bitmap imgName = Bitmap.createBitmap(picRes, imgNameRect.left, imgNameRect.top, imgNameRect.right - imgNameRect.left, imgNameRect.bottom - imgNameRect.top);
                    }

                    if(imgNumRect != null && imgNumRect.right < picRes.getWidth() && imgNumRect.bottom < picRes.getHeight()){
                        Bitmap imgNum = Bitmap.createBitmap(picRes, imgNumRect.left, imgNumRect.top, imgNumRect.right - imgNumRect.left, imgNumRect.bottom - imgNumRect.top);
                    }
                    name_edt.setText(idcard.getStrName());
                    IDNO_edt.setText(idcard.getStrID());
                }else{
                    name_edt.setText(idcard.getStrName());
                    IDNO_edt.setText(idcard.getStrID());
                }
            }else{
               Toast.makeText(IdentityAuthenticationActivity.this, "身份证识别结果出现异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 验证身份证号码的合法性
    private boolean isIdCard(String idCard) {
        // Accepts 18 characters: a digit 1-9, five digits, a four-digit year starting 1-9, a month
        // of 0 plus a digit or 10-12, a two-digit day up to 31, three digits and a final digit or
        // uppercase X. For example 123456199001011234 passes, while the same number ending in a
        // lowercase x or with month 13 fails.
        String regex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$";
        return idCard.matches(regex);
    }

}
