/*
 * Takes an evidence file handed over by the previous screen, signs its SM3 digest with the client
 * key, optionally SM4-encrypts the file and wraps the key, stores the result in the local database
 * and then lets the user upload it. onCreate reads the extras, starts an animation and launches a
 * worker thread that reports progress to `handler` with message codes 3 to 7, and finally 2. On
 * code 2, `handler` saves the record and, when a time signature exists, fetches the server time
 * into it. The worker writes the shared fields (hashresult, usersign, strSecFileName, sm4key_enc,
 * efdigest); saveDataFile and the upload methods read them later on the UI thread. An upload sends
 * either the whole file or, for unencrypted type "5" evidence, only its digest; success removes
 * the database row and the local file.
 */
package com.welnenia.afreerdp.activity.homeActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.listener.DefaultProgressListener;
import com.welnenia.afreerdp.listener.UploadFileView;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.UploadFileRequestBody;
import com.welnenia.afreerdp.network.request.UploadFilnSqliteBean;
import com.welnenia.afreerdp.network.response.EvidenceResponse;
import com.welnenia.afreerdp.network.response.ServerTimeReponse;
import com.welnenia.afreerdp.network.response.WebDataDigestResopnse;
import com.welnenia.afreerdp.network.servers.EvidenceService;
import com.welnenia.afreerdp.network.servers.ServerTimeService;
import com.welnenia.afreerdp.network.servers.WebDataDigestServers;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.FileSizeUtil;
import com.welnenia.afreerdp.utils.FileUtils;
import com.welnenia.afreerdp.utils.NetworkType;
import com.welnenia.afreerdp.utils.QEncodeUtil;
import com.welnenia.afreerdp.utils.SM4NoIvStream;
import com.welnenia.afreerdp.utils.SVProgressHUD;
import com.welnenia.afreerdp.utils.TimeUitl;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Activity for one piece of evidence; it also handles clicks for the back icon, the note button
 * and the upload button.
 */
public class UploadWitness extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title)
    FrameLayout title;
    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.title_id)
    TextView titlename;
    @ViewInject(R.id.filename)
    TextView filename;
    @ViewInject(R.id.fliesize)
    TextView fliesize;
    @ViewInject(R.id.creattime)
    TextView creattime;
    @ViewInject(R.id.text_btn)
    TextView text_btn;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;
    @ViewInject(R.id.description)
    TextView description;
    @ViewInject(R.id.rel_show_view)
    RelativeLayout rel_show_view;
    @ViewInject(R.id.img_caly)
    ImageView animation_img;

    @ViewInject(R.id.evidence_Fixed)
    TextView evidence_Fixed;

    @ViewInject(R.id.image_upload)
    UploadFileView uploadImageView;
    @ViewInject(R.id.imagePic)
    ImageView imagePic;
    /**
     * Record created by saveDataFile, updated in place by getServerTime, and replaced by the
     * database lookup in uploadSuccess.
     */
    private UploadFilnSqliteBean bean;


    /**
     * Taken from GlobalApp in setdata; it must be set before code 2 reaches `handler`, because
     * saveDataFile writes through it.
     */
    DbManager db;
    //声明变量存储信息
    String str_filename, str_description, generate_time, envideceType, duration, sessionId = "", strSecFileName;
    /**
     * encryptEvidence comes from preferences: "0" keeps the file plain and "1" encrypts it.
     * saveDataFile derives isOriginal ("1"/"2") and uploadFilePath from it.
     */
    String encryptEvidence, uploadFilePath, isOriginal, hashresult = "", usersign = "", timesign, timeSingDigest;
    String encCertSN, efdigest, efusersign, sm4key_enc, intentIsWeb;
    /**
     * longcreattime holds generate_time with separators stripped and stays 0 for web evidence.
     * fix_time stays 0 until the server time arrives. tmp_filesize is the byte count truncated to
     * a long.
     */
    long longcreattime, fix_time, tmp_filesize;
    double str_fliesize;
    /**
     * Remains 0 unless the extras carry verfiy_type "1".
     */
    int verifyId;
    /**
     * Static, so it is shared across instances. addimg sets it, and `handler` stops it on codes 2
     * and 7.
     */
    private static AnimationDrawable animationDrawable;
    /**
     * Set to "1" when enc_handler receives message 0; in this activity it is only written to the
     * log.
     */
    private static String enc_handle;

    //    文件加密完成的标识
    public static Handler enc_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored if the current thread is marked interrupted.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        enc_handle = "1";
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The order matters. Views must be injected before setdata touches them. getIntentObj must run
     * before getUsersgin, because the worker reads str_filename and encryptEvidence. addimg must
     * run before the worker, because `handler` stops animationDrawable.
     */
    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_witness);
        x.view().inject(this);
//        初始化数据
        setdata();
//        获取页面传递的数据
        getIntentObj();
//        开启证据固定动画
        addimg();
//        数字证书的使用过程，固定的代码
        getUsersgin();
    }

    //    页面及字体的基本样式
    private void setdata() {
        // The shared database manager is used by saveDataFile, getServerTime and uploadSuccess.
        db = GlobalApp.dbManager;
        title.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename.setText("上传证据");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        text_btn.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    //    获取页面传递的值
    private void getIntentObj() {
//之前页面的标识,标识证据来源
        intentIsWeb = getIntent().getExtras().getString("intent_flag");
//        证据的类别
        envideceType = getIntent().getExtras().getString("flag");
//文件名称
        str_filename = getIntent().getExtras().getString("filename");
//多媒体证据时长
        duration = getIntent().getExtras().getString("duration");
//        证据生成时间
        generate_time = getIntent().getExtras().getString("generate_time");
//        时间签名
        timesign = getIntent().getExtras().getString("timesign");
//        时间签名的摘要
        timeSingDigest = getIntent().getExtras().getString("timeSingDigest");
//        是否需要对证据加密
        encryptEvidence = sharePreferenceUtil.getEncryptEvidence();
//文件的原始大小
        str_fliesize = FileSizeUtil.getFileOrFilesSize(str_filename, 1);
        //转化为long类型的字节数
        tmp_filesize = (long) str_fliesize;
//        证据的大小
        String str_size = "" + tmp_filesize / 1024;
        // Shows whole kilobytes through integer division. For example, 5,000,000 bytes / 1024
        // displays as 4882KB.
        String strfilesize = "文件大小 ：" + str_size + "KB";
        fliesize.setText(strfilesize);
//        证据的名称
        String sub_filename = str_filename.substring(str_filename.lastIndexOf("/") + 1);
        // Displays the text after the last '/'. With no slash, lastIndexOf gives -1 and the whole
        // path is shown.
        filename.setText("文件：" + sub_filename);
//        证据的认证ID
        String verfiy_type = getIntent().getExtras().getString("verfiy_type");
        // verifyId is parsed only in this case, and a non-numeric value would throw
        // NumberFormatException.
        if ("1".equals(verfiy_type)) {
//            认证ID
            verifyId = Integer.parseInt(getIntent().getExtras().getString("verifyId"));
        }
//证据的来源app和web
        if ("web_evidence".equals(intentIsWeb)) {
            // Web evidence keeps the sessionId from the extras and a duration of "0", and leaves
            // longcreattime at 0.
            sessionId = getIntent().getExtras().getString("sessionId");
            duration = "0";
            imagePic.setImageResource(R.drawable.ic_image_96);
        } else {
//            证据生成的时间
            longcreattime = TimeUitl.removeSpeciacharacters(generate_time);
//            设置证据的图标，3:拍照,2:录像,1:录音
            if ("3".equals(envideceType)) {
                // Photos have no length, so "0" is stored and later parsed by uploadfile.
                duration = "0";
                imagePic.setImageResource(R.drawable.ic_image_96);
            } else if ("2".equals(envideceType)) {
                imagePic.setImageResource(R.drawable.ic_video_96);
                // The colons are removed so that uploadfile can parse the duration as a long. For
                // example, "01:23" becomes "0123", which parses to 123.
                duration = duration.replace(":", "");
            } else if ("1".equals(envideceType)) {
                imagePic.setImageResource(R.drawable.ic_audio_96);
                // Same conversion as for video. A duration missing from the extras would throw
                // here.
                duration = duration.replace(":", "");
            }
        }

    }

    //启动线程进行证据的签名和加密
    private void getUsersgin() {

        // Signing and encryption run off the UI thread. Their results reach the screen only
        // through `handler` messages.
        ThreadTest threadTest = new ThreadTest();
        new Thread(threadTest).start();
    }

    /**
     * The worker posts 3 (signing), 4 (signed), 5 (encrypting), then 6 (done) or 7 (failed) to
     * `handler`. Code 2 starts the save step.
     */
    private class ThreadTest implements Runnable {

        @Override
        public void run() {
            // Code 3 is sent first, so the status text reads "signing" while the key operations
            // run.
            Message message3 = new Message();
            message3.what = 3;
            handler.sendMessage(message3);

            // The filtered certificate list is only used to log its length.
            String certs[] = GlobalApp.client_ikey.filterCert("", "", "", 0, 0);
//            签名证书
            String signCert = "1";
            // The same id "1" later serves as the certificate for verifyMessage and for signing
            // the ciphertext digest.
            Log.i("TAG", "签名证书:" + signCert);
//            加密证书
            if ("0".equals(encryptEvidence)) {
//                如果不进行加密传输则加密序列号为空
                encCertSN = "";
            } else {
//               证书序列号
                encCertSN = GlobalApp.client_ikey.getCertSerialNumber("0");
            }
            Log.i("TAG", "加密证书序列号:" + encCertSN);
//            证书的数量
            Log.i("TAG", "Upload_证书长度" + certs.length);
//            hash运算，获取证据的摘要
            hashresult = GlobalApp.client_ikey.sm3hash(str_filename);
            Log.i("TAG", "sm3摘要：" + hashresult);
            // Signing and encryption happen only when a digest exists. With an empty or null
            // digest, the worker skips straight to the delayed code 2, so the record is saved
            // without a signature.
            if (!"".equals(hashresult) && hashresult != null) {
                // Selects the certificate used to wrap the SM4 key. The decrypt check below uses
                // the same id "0".
                String encCert = "0";
                usersign = GlobalApp.client_ikey.signMessage(hashresult, "1", "SM3", 1);
                Log.i("TAG", "签名：" + usersign);
//                去除签名中的回车空格
                Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                Matcher m = p.matcher(usersign);
                usersign = m.replaceAll("");

                // A non-zero result is only logged; the flow continues with the signature
                // unchanged.
                int ret = GlobalApp.client_ikey.verifyMessage(hashresult, usersign, signCert, "SM3", 1);
                if (ret != 0) {
                    Log.d("TAG", "verifyMessage error:" + GlobalApp.client_ikey.getLastErrInfo());
                }
                // Code 4 is sent only when signing produced a non-empty value.
                if (!"".equals(usersign) && usersign != null) {
                    Message message4 = new Message();
                    message4.what = 4;
                    handler.sendMessage(message4);
                }
                // On the plain path, code 2 is posted at once and the method returns, so the
                // delayed code 2 at the end is never scheduled. sm4key_enc, efdigest and
                // efusersign stay null.
                if ("0".equals(encryptEvidence)) {
//                    不进行加密
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                    return;
                } else {
//                    正在加密
                    Message message5 = new Message();
                    message5.what = 5;
                    handler.sendMessage(message5);
//                    获取密钥
                    byte[] file_sm4key = GlobalApp.client_ikey.getSM4Key();

//                    加密之前的名字
                    String sub_filename = str_filename.substring(str_filename.lastIndexOf("/") + 1);
//                    文件保存路径
                    strSecFileName = getSecFileName(sub_filename);

                    try {
                        // The ciphertext is written to strSecFileName. On any exception, code 7 is
                        // posted and the worker returns, so no code 2 follows and no record is
                        // saved.
                        SM4NoIvStream.SM4Encrypt(str_filename, strSecFileName, file_sm4key);
                    } catch (Exception e) {
                        e.printStackTrace();
//                        加密证据失败
                        Message message7 = new Message();
                        message7.what = 7;
                        handler.sendMessage(message7);
                        return;
                    }

//                    对密钥进行Base64编码
                    String sm4key = QEncodeUtil.base64Encode(file_sm4key);

                    Log.i("TAG", "加密密钥已生成");

                    // The ciphertext is digested and signed separately from the original, so both
                    // digests end up in the record and the upload.
                    efdigest = GlobalApp.client_ikey.sm3hash(strSecFileName);
                    Log.i("TAG", "密文摘要:" + efdigest);
                    efusersign = GlobalApp.client_ikey.signMessage(efdigest, signCert, "SM3", 1);
                    Log.i("TAG", "密文签名:" + efusersign);

                    // The base64 SM4 key is wrapped with certificate "0"; only this wrapped form
                    // is stored and sent.
                    sm4key_enc = GlobalApp.client_ikey.encryptMessage(sm4key, encCert);

                    Log.i("TAG", "对对称秘钥进场非对称加密：" + sm4key_enc);
//   解密
                    String SM4key = GlobalApp.client_ikey.decryptMessage(sm4key_enc, "0");
                    // Round-trip check: it unwraps the key and logs success only when it matches.
                    // A mismatch does not stop the flow.
                    if (sm4key.equals(SM4key)) {
                        Log.i("TAG", "秘钥恢复成功");
                    }

                    // The base64 key is non-empty whenever the key bytes were encoded, so code 6
                    // normally follows code 5.
                    if (!"".equals(sm4key)) {
//                    加密证据完成
                        Message message6 = new Message();
                        message6.what = 6;
                        handler.sendMessage(message6);
                    }
                }


            }
            Log.i("TAG", "时间戳摘要完成：" + timeSingDigest);
            Log.i("TAG", "时间戳成功：" + timesign);
            Log.i("TAG", "签名摘要完成：" + hashresult);
            Log.i("TAG", "签名完成：" + usersign);
            Log.i("TAG", "加密密钥完成: " + sm4key_enc);
            Log.i("TAG", "文件加密后标识: " + enc_handle);

            // A separate thread posts code 2 about three seconds later, so the worker itself does
            // not sleep. This code 2 is reached on the encrypted path and when the digest is
            // empty.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }


    //加密文件存储路径
    private String getSecFileName(String filename) {
        // The ciphertext goes under external storage in MySecUpLoad/. mkdir creates only that last
        // directory.
        String path = Environment.getExternalStorageDirectory().getPath() + "/MySecUpLoad/";
        File secDir = new File(path);
        if (!secDir.exists()) {
            secDir.mkdir();
        }
        String strFile = path + filename;
        File secFile = new File(strFile);
        // Any existing file of the same name is deleted first. Two originals with the same base
        // name therefore map to the same cipher path.
        if (secFile.exists()) {
            secFile.delete();
        }
        return strFile;
    }

    /**
     * Created as an instance field while the activity is constructed, so it handles messages on
     * the main thread where views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Code 2 stops the animation. Unencrypted type "5" evidence is saved without
                    // asking for server time; every other case goes through isHaveTimeSign.
                    animationDrawable.stop();
                    if ("5".equals(envideceType)) {
                        if ("0".equals(encryptEvidence)) {
                            saveDataFile();
                            rel_show_view.setVisibility(View.GONE);
                        } else {
                            isHaveTimeSign();
                        }
                    } else {
                        isHaveTimeSign();
                    }

                    break;
                case 3:
                    evidence_Fixed.setText("正在对证据签名...");
                    break;
                case 4:
                    evidence_Fixed.setText("签名证据成功");
                    break;
                case 5:
                    evidence_Fixed.setText("正在加密证据...");
                    break;
                case 6:
                    evidence_Fixed.setText("加密证据完成");
                    break;
                case 7:
                    // On a failed encryption the upload button is hidden and nothing is written to
                    // the database.
                    animationDrawable.stop();
                    evidence_Fixed.setText("加密证据失败");
                    btn_sure.setVisibility(View.GONE);
                    break;

                default:

            }
        }
    };

    /**
     * Both branches save the record. Only when a time signature exists is the server time fetched,
     * after saveDataFile so that `bean` already exists for the callback to update.
     */
    private void isHaveTimeSign() {
        if (!"".equals(timesign) && timesign != null) {
            //数据保存数据库
            saveDataFile();

            getServerTime();
            rel_show_view.setVisibility(View.GONE);
        } else {
            //没有时间戳的证据同样保存, 以便上传
            saveDataFile();
            rel_show_view.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the getNoVInstance client. A failure is ignored and leaves fix_time at 0, and an upload
     * clicked before the response arrives sends 0 as well.
     */
    private void getServerTime() {
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        ServerTimeService service = retrofit.create(ServerTimeService.class);

        //获取服务器时间
        Call<ServerTimeReponse> rep = service.getServerTime();

        rep.enqueue(new Callback<ServerTimeReponse>() {

            @Override
            public void onResponse(Response<ServerTimeReponse> response, Retrofit retrofit) {

                if (response.code() == 200) {

                    // The server time is used as the evidence fix time for both the stored row and
                    // the screen.
                    fix_time = response.body().getTime();
//                    本地记录已先保存, 补上证据的固定时间
                    bean.setFixTime(fix_time + "");
                    try {
                        // saveOrUpdate on the bean already saved updates that row in place rather
                        // than adding a new one.
                        db.saveOrUpdate(bean);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    String show_fix_time = TimeUitl.getDateTimeFromMillisecond(fix_time);
                    String strcarettime = "证据固定时间:" + show_fix_time;
                   creattime.setText(strcarettime);


                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    //实现加密动画对话框和开启动画
    private void addimg() {
        // The overlay is shown and the frame animation started. The cast requires
        // R.drawable.fixevidence to be an animation-list drawable.
        rel_show_view.setVisibility(View.VISIBLE);
        animation_img.setImageResource(R.drawable.fixevidence);
        animationDrawable = (AnimationDrawable) animation_img.getDrawable();
        animationDrawable.start();
    }

    /**
     * Builds the row from the current field values. encryptEvidence "0" records the original path
     * with flag "1", and "1" records the cipher path with flag "2". Any other value leaves
     * isOriginal and uploadFilePath as they were.
     */
    private void saveDataFile() {

        if ("0".equals(encryptEvidence)) {
            isOriginal = "1";
            uploadFilePath = str_filename;
        } else if ("1".equals(encryptEvidence)) {
            isOriginal = "2";
            uploadFilePath = strSecFileName;
        }

//       本地存储证据的信息
        //创建bean对象
        bean = new UploadFilnSqliteBean();
//        文件路径
        bean.setUploadFile(uploadFilePath);
//        用户ID
        bean.setUid(sharePreferenceUtil.getUid());
//        原始文件为1，加密文件为2；
        bean.setFlag(isOriginal);
//        证据分类为拍照为3，录相为2，录音为1
        bean.setDatatype(envideceType);
//        摘要
        bean.setDigest(hashresult);
//        文字注释和名称注释
        bean.setDescription(str_description);
//        创建时间
        bean.setCreateTime(generate_time);
//        时长
        bean.setDuration(duration);
//        文件大小
        bean.setFilesize(tmp_filesize + "");
//        用户签名

        bean.setUsersign(usersign);
//        时间戳
        bean.setTimesign(timesign);
//        加密证书序列号
        bean.setEncCertSN(encCertSN);
//      非对称加密的证据对称密钥
        bean.setSymmetricKey(sm4key_enc);
//        密文摘要和密文签名
        bean.setEfdigest(efdigest);
        // For unencrypted evidence these are null, because the worker never sets them. encCertSN
        // is "" in that case.
        bean.setEfusersign(efusersign);
//        定位
        bean.setLocation(sharePreferenceUtil.getLocation());
//        web证据的sessionid
        bean.setSessionId(sessionId);
//        证据的固定时间
        bean.setFixTime(fix_time + "");
//        时间戳的摘要
        bean.setTssHashData(timeSingDigest);
//        证据的认证id
        bean.setVerifyId(verifyId + "");

//数据保存本地数据库
        try {
            // A database failure is only printed; the flow continues and the user can still
            // upload.
            db.saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * "Continue" turns this same dialog into a notice that the evidence stays in the pending list.
     * "Cancel" returns to MainActivity and closes this screen.
     */
    protected void showDialog(String str, String flag) {
        new SweetAlertDialog(this)

                .setTitleText("提示")
                .setContentText(str)
                .setCancelText("继续存证")
                .setConfirmText("取消存证")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        // The open dialog is reused: only its texts and confirm handler change,
                        // and the cancel listener is not replaced.
                        sDialog.setTitleText("提示")
                                .setContentText("您可在“待存证文件”中继续上传存证。")
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {//点击确定
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();

                                    }
                                });


                    }
                })
                //确定按钮点击事件
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Leaves for the main screen. Any row already saved by saveDataFile stays
                        // in the database.
                        Intent intent = new Intent(UploadWitness.this, MainActivity.class);
                        startActivity(intent);
                        activityFinish();


                    }
                })
                .show();

    }

    @Override
    public void onClick(View view) {
        // The back icon asks for confirmation, the upload button starts the network check, and the
        // note button opens a text prompt.
        switch (view.getId()) {
            case R.id.back:

                showDialog("退出后该存证将无法保存。", "提示");
                break;

            case R.id.btn_sure:
//上传证据点击事件
                uploadClick();

                break;
            case R.id.text_btn:
//输入备注点击事件
                final EditText inputServer = new EditText(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请输入备注").setView(inputServer).setNegativeButton(
                        "取消", null);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // str_description is null until a note is confirmed. A row saved
                                // earlier keeps the old value; a later note reaches only the
                                // upload request.
                                str_description = inputServer.getText().toString();
                                description.setText("备注：" + str_description);

                            }
                        });
                builder.show();
                break;

        }
    }

    /**
     * Network type 4 uploads straight away and 0 only shows a toast. Any other type first asks
     * whether to continue on the carrier network.
     */
    private void uploadClick() {
        NetworkType.getNetWorkType(this);
        if (NetworkType.getNetWorkType(UploadWitness.this) == 4) {

            // Unencrypted type "5" evidence sends only its digest; everything else uploads the
            // file.
            if ("5".equals(envideceType) && "0".equals(encryptEvidence)) {
                uploadUnSec();
            } else {
                uploadfile();
            }
        } else if (NetworkType.getNetWorkType(UploadWitness.this) == 0) {
            Toast.makeText(UploadWitness.this, "当前网络不可用...", Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(UploadWitness.this).setTitle("提示").
                    setMessage("你现在用的是运营商网络,继续上传可能产生超额流量费。").
                    setPositiveButton("继续上传", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //  继续执行流量逻辑

                            if ("5".equals(envideceType)) {
                                // The same choice as on the direct path, written as nested checks.
                                if ("0".equals(encryptEvidence)) {
                                    uploadUnSec();

                                } else {
                                    uploadfile();

                                }
                            } else {
                                uploadfile();

                            }

                        }
                    }).
                    setNegativeButton("稍后上传", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
//                            点击稍后上传，关闭当前页面
                            activityFinish();
                        }
                    }).show();

        }
    }

    /**
     * Receives progress from DefaultProgressListener. arg1 1 carries the percentage in `what`, and
     * arg1 2 signals failure and restores the button. For example, what 37 shows "37/100", and 100
     * replaces the text with "上传成功".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    Log.i("TGA", "正在上传...");
                    // A percentage of 0 changes nothing, so the progress view appears only once
                    // bytes have been sent.
                    if (msg.what > 0) {
                        btn_sure.setVisibility(View.GONE);
                        uploadImageView.setVisibility(View.VISIBLE);
                        uploadImageView.updatePercent(msg.what);
                        uploadImageView.setText(msg.what + "/" + 100);
                        if (msg.what == 100){
                            uploadImageView.setText("上传成功");
                        }

                        Log.i("uploadImageView", "上传进度" + msg.what);
                    }
                    break;
                case 2:
                    Log.i("TGA", "上传失败...");
                    btn_sure.setVisibility(View.VISIBLE);
                    uploadImageView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Sends the file at uploadFilePath as a multipart part, together with every signing and
     * encryption field. It depends on saveDataFile having set uploadFilePath and isOriginal.
     */
    private void uploadfile() {//上传文件

        //拼转需要的参数名
        Map<String, RequestBody> params = new HashMap<>();
        // The uid in preferences must be numeric, or parseLong throws before any request is made.
        long uid = Long.parseLong(sharePreferenceUtil.getUid());
          long timelong = 0;
        // 判断上传文件中是否携带时间戳
        if ("5".equals(envideceType)) {
//            如果没有时间戳清空时间戳
            timesign = "";
        } else {
            // Any type other than "5" needs a numeric duration, for example "0123" gives 123. A
            // value that is not a number throws.
            timelong = Long.parseLong(duration);
        }
//             进度条
        SVProgressHUD.showWithStatus(this,"正在上传...");
        //     创建文件
        File file = new File(uploadFilePath);
        //    将文件转换成RequestBody 并设置进度监听
        UploadFileRequestBody fileBody = new UploadFileRequestBody(file,
                new DefaultProgressListener(mHandler, 1));
        //拼接证据名称
        //    添加到请求参数中例如：pic"; filename="aa.jpg
        params.put("uploadFile\"; filename=\"" + file.getName(), fileBody);
        // The part name embeds the filename, so the server sees the cipher file's name for
        // encrypted evidence.
        Log.i("TGA", file.getName());

        //使用RetrofitInstance类创建retrofit对象

        Retrofit retrofit = RetrofitInstance.getvInstance();
        //创建service对象
        final EvidenceService evidenceService = retrofit.create(EvidenceService.class);
        //使用service中的方法上传
        final Call<EvidenceResponse> repo = evidenceService.upload(params, uid, isOriginal, envideceType, hashresult, str_description, longcreattime, timelong, tmp_filesize, usersign, timesign,
                encCertSN, sm4key_enc, efdigest, efusersign, sharePreferenceUtil.getLocation(), sessionId, fix_time, timeSingDigest, verifyId);
        //开始上传，接收服务器返回的响应
        repo.enqueue(new Callback<EvidenceResponse>() {
            // Called on the main thread by Retrofit's enqueue, so the views can be changed
            // directly.
            @Override
            public void onResponse(Response<EvidenceResponse> response, Retrofit retrofit) {
                // The progress dialog is closed before either outcome is shown.
                SVProgressHUD.dismiss(UploadWitness.this);
                if (response.code() == 200) {

                    // Only HTTP 200 counts as success; any other code falls through to the retry
                    // state.
                    uploadSuccess();
                } else {

                    SVProgressHUD.showErrorWithStatus(UploadWitness.this,"上传失败");

                    // The upload button comes back and the progress view is hidden, so the user
                    // can try again.
                    btn_sure.setVisibility(View.VISIBLE);
                    uploadImageView.setVisibility(View.GONE);

                }

            }

            @Override
            public void onFailure(Throwable t) {
                // A network-level failure shows the same error state as a non-200 reply.
                Log.i("TGA", t.toString());
                SVProgressHUD.showErrorWithStatus(UploadWitness.this,"上传失败");//否则显示上传失败
                btn_sure.setVisibility(View.VISIBLE);
                uploadImageView.setVisibility(View.GONE);

            }
        });
    }

    //    上传未加密证据的摘要数据
    private void uploadUnSec() {
        // Sends no file, only the digest, the signature, fix_time and metadata, with the type
        // fixed to "5". No progress dialog is shown, and a network failure is ignored.
        long uid = Long.parseLong(sharePreferenceUtil.getUid());
        Retrofit retrofit = RetrofitInstance.getvInstance();
        final WebDataDigestServers service = retrofit.create(WebDataDigestServers.class);
        final Call<WebDataDigestResopnse> rep = service.digest(uid, "5", fix_time, hashresult, usersign, sessionId, str_description, sharePreferenceUtil.getLocation(), verifyId);
        rep.enqueue(new Callback<WebDataDigestResopnse>() {

            @Override
            public void onResponse(Response<WebDataDigestResopnse> response, Retrofit retrofit) {
                // Success is handled exactly as after a full file upload.
                if (response.code() == 200) {
                    uploadSuccess();
                } else {
                    SVProgressHUD.showErrorWithStatus(UploadWitness.this,"上传失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

    }

    //        判断是否上传成功
    private void uploadSuccess() {
        //            上传成功删除本地数据库存储数据
        try {
            // The row is found by the stored upload path, so it must match the path saveDataFile
            // recorded.
            bean = db.selector(UploadFilnSqliteBean.class).
                    where("uploadFile", "=", uploadFilePath).findFirst();
            db.delete(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The file that was uploaded is deleted: the cipher copy when encrypted, otherwise the
        // original.
        if ("1".equals(encryptEvidence)) {
            FileUtils.deleteFile(strSecFileName);
        } else {
            FileUtils.deleteFile(str_filename);
        }

        // Pressing OK stores fragment "2" in preferences and opens MainActivity, then closes this
        // screen.
        new android.app.AlertDialog.Builder(UploadWitness.this)
                .setTitle("上传成功")
                .setMessage("证据已加密存储在示例机构,出证时请使用您的数字证书解密。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //证据列表的标识，已上传的证据列表
                        sharePreferenceUtil.setFragment("2");
                        // A new MainActivity is started rather than returning through the back
                        // stack.
                        Intent intent = new Intent(UploadWitness.this, MainActivity.class);
                        startActivity(intent);
                        activityFinish();

                    }
                })
                .show();
    }

    //   关闭当前页面，添加动画
    private void activityFinish() {
        // Closes the screen, then plays the transition from Constants.activityIn.
        finish();
        Constants.activityIn(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back-key press closes the screen directly with the activityOut transition,
        // without the confirmation the back icon shows. Repeated key events go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            Constants.activityOut(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
