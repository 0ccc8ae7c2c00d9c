/*
 * Shows the details of one locally stored evidence file, passed in through the launching Intent's
 * extras, and lets the user play it, upload it or delete it. When the extras carry a symmetric
 * key, the file is first decrypted on a background thread into a plain copy. That copy, or the
 * original path for unencrypted files, is what the play button opens. A successful upload and the
 * delete button both end in deleteSqlite, which removes the database row and the files on disk,
 * then returns to MainActivity.
 */
package com.welnenia.afreerdp.activity.evidenceFragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.UploadFilnSqliteBean;
import com.welnenia.afreerdp.network.response.EvidenceResponse;
import com.welnenia.afreerdp.network.servers.EvidenceService;
import com.welnenia.afreerdp.utils.FileUtils;
import com.welnenia.afreerdp.utils.QEncodeUtil;
import com.welnenia.afreerdp.utils.RetrofitMutiPartTool;
import com.welnenia.afreerdp.utils.SM4NoIvStream;
import com.welnenia.afreerdp.utils.SVProgressHUD;
import com.welnenia.afreerdp.utils.TimeUitl;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Every displayed and uploaded value comes from Intent extras read once in setdata, so the fields
 * below are filled before any button can act on them.
 */
public class ToEnvidenceDetail extends BaseActivity implements
        OnClickListener {
    private TextView filename, timelong, fliesize, creattime, description,
            titlename, tv_edit;
    private FrameLayout titie;
    private ImageView imgage, back;
    private Button btn_upload, btn_delete;
    // 原文件路径
    private String db_uploadFile;
    // 数据类型1：音频，2：视频，3:图形,5:自定义
    private String db_datatype;
    // 标注（0原始证据，1密封证据，2审核证据）
    private String db_flag;
    // 描述信息
    private String db_description;
    // 原文摘要ah(bh(F))
    private String db_digest;
    // 13位原始证据保全地理坐标;
    private String db_location;
    // 原始证据会话号
    private String db_sessionId;
    // 原始证据保全时间毫秒转
    private String db_createTime;
    /**
     * Numeric form of db_createTime produced by TimeUitl.removeSpeciacharacters; this long, not
     * the display string, is sent as the creation time on upload.
     */
    private long evidence_createTime;
    private String db_efdigest;
    private String db_efusersign;
    // 原始证据持续时间
    private String db_duration;
    // 原始证据签名
    private String usersign;
    // 原始证据时间戳
    private String timesign;
    // 原始证据大小
    private String db_filesize;
    // 公钥SN
    private String db_encCertSN;
    // 对称密钥
    private String db_symmetricKey;
    // 解密路径
    private String strUnSecFileName1;
    // 源文件云固定时间
    private String db_fixTime;
    private String db_tssHashData;
    // TSM 校验标示
    private int verifyId;


    /**
     * Holds a player only while audio is playing; it is set to null again whenever the player is
     * released.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Audio play state: "1" while playing and "0" when stopped, so tapping the icon toggles
     * between starting and stopping.
     */
    private String strflag = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.to_envidence_detail);
        // init must run before setdata, because setdata writes into the views that init looks up.
        init();
        setdata();
    }

    /**
     * 初始化
     */
    private void init() {
        imgage = (ImageView) findViewById(R.id.imgage);
        // 播放操作
        imgage.setOnClickListener(this);
        filename = (TextView) findViewById(R.id.filename);
        timelong = (TextView) findViewById(R.id.timelong);
        fliesize = (TextView) findViewById(R.id.fliesize);
        creattime = (TextView) findViewById(R.id.creattime);
        description = (TextView) findViewById(R.id.description);
        // 上传文件
        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFile();
            }
        });
        // 删除操作
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSqlite();
            }
        });
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("文件详情");
        titlename.setTextColor(getResources().getColor(R.color.title));
        tv_edit = (TextView) findViewById(R.id.tv_edit);

        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 设置界面资源值
    private void setdata() {
        // 获取数据库中的值
        db_uploadFile = getIntent().getExtras().getString("uploadFile");
        db_datatype = getIntent().getExtras().getString("datatype");// 数据类型
        db_flag = getIntent().getExtras().getString("flag"); // 文件标示
        db_description = getIntent().getExtras().getString("description");
        db_digest = getIntent().getExtras().getString("digest");
        db_location = getIntent().getExtras().getString("location");
        db_sessionId = getIntent().getExtras().getString("sessionId");
        db_createTime = getIntent().getExtras().getString("createTime");
        db_efdigest = getIntent().getExtras().getString("efdigest");
        db_efusersign = getIntent().getExtras().getString("efusersign");
        // Derived straight after createTime is read, so a missing createTime extra reaches
        // TimeUitl as null.
        evidence_createTime = TimeUitl.removeSpeciacharacters(db_createTime);
        db_duration = getIntent().getExtras().getString("duration");// 持续时间
        usersign = getIntent().getExtras().getString("usersign");
        timesign = getIntent().getExtras().getString("timesign");
        db_filesize = getIntent().getExtras().getString("filesize");
        db_encCertSN = getIntent().getExtras().getString("encCertSN");
        db_symmetricKey = getIntent().getExtras().getString("symmetricKey");
        db_fixTime = getIntent().getExtras().getString("fixTime");
        db_tssHashData = getIntent().getExtras().getString("tssHashData");
        // 数据显示
        if ("3".equals(db_datatype) || "5".equals(db_datatype)) {
            imgage.setImageResource(R.drawable.ic_image_96); // 图片
        } else if ("1".equals(db_datatype)) {
            imgage.setImageResource(R.drawable.ic_audio_96); // 录音
        } else if ("2".equals(db_datatype)) {
            imgage.setImageResource(R.drawable.ic_video_96); // 视频
        }
        timelong.setText("时长：" + db_duration);
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Converts bytes to kilobytes with at most two decimals, e.g. "1536" gives 1.5 and "2048"
        // gives 2; a non-numeric filesize extra throws here and stops onCreate.
        String str_filesize = decimalFormat.format(Double.parseDouble(db_filesize) / 1024);
        fliesize.setText("文件大小：" + str_filesize + "kB");
        creattime.setText("证据固定时间：" + db_createTime);
        // The "无" placeholder is only for display; uploadFile reads the description extra again so
        // that the placeholder is not sent.
        if (db_description == null || "".equals(db_description)) {
            db_description = "无";
        }
        description.setText("描述：" + db_description);
        // Shows only the part after the last slash, e.g. "/x/ev/a.mp4" gives "a.mp4"; a path with
        // no slash is shown whole, since lastIndexOf returns -1.
        filename.setText("文件：" + db_uploadFile.substring(db_uploadFile.lastIndexOf("/") + 1));
        // A non-empty key marks encrypted evidence, which is decrypted in the background;
        // otherwise playback uses the stored file directly.
        if (!(db_symmetricKey == null) && !("".equals(db_symmetricKey))) {
            new Thread(new ThreadSec()).start();
        } else {
            strUnSecFileName1 = db_uploadFile; // 未加密证据直接打开原文件
        }

    }

    /**
     * 解密线程
     */
    private class ThreadSec implements Runnable {
        @Override
        public void run() {
            // Builds the target path in the app's UnSceFile folder and assigns strUnSecFileName1
            // on this thread. It then turns the wrapped key into SM4 key bytes and decrypts
            // db_uploadFile into that path. Failures are only logged.
            byte[] file_sm4key = null;
            // 解密详情
            String evidenceName = db_uploadFile.substring(db_uploadFile.lastIndexOf("/") + 1);
            Log.i("db_datatype", "解密后证据名称：" + evidenceName);
            strUnSecFileName1 = GetUnSecFileName(evidenceName); // 需要解密的名称
            // 解密过程
            String SM4key = GlobalApp.client_ikey.decryptMessage(db_symmetricKey, "0");
            try {
                file_sm4key = QEncodeUtil.base64Decode(SM4key);
                SM4NoIvStream.SM4Decrypt(db_uploadFile, strUnSecFileName1, file_sm4key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件上传
     */
    public void uploadFile() {
        // The progress HUD stays up until one of the two callbacks below dismisses it.
        SVProgressHUD.showWithStatus(ToEnvidenceDetail.this, "正在上传...");
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        // The uid, duration and fixTime strings are parsed as longs, so a missing or non-numeric
        // value throws before any request is made.
        long uid = Long.parseLong(sharePreferenceUtil.getUid()); // 用户编号
        File file1 = new File(db_uploadFile);
        RequestBody fileBody = RetrofitMutiPartTool.toRequestBody(file1);
        // 文件
        params.put("uploadFile\"; filename=\"" + file1.getName(), fileBody);
        long duration = Long.parseLong(db_duration);// 持续时间
        // Parsed as double and then cast to long when sent, which drops any fraction, e.g.
        // "1536.7" becomes 1536.
        double filesize = Double.parseDouble(db_filesize);// 文件大小
        // 获取对应的服务
        Retrofit retrofit = RetrofitInstance.getvInstance();
        EvidenceService update_evidence = retrofit.create(EvidenceService.class);
        // 执行上传操作
        Call<EvidenceResponse> repo = update_evidence.upload(params, uid, db_flag, db_datatype,
                db_digest, getIntent().getExtras().getString("description"),
                evidence_createTime, duration, (long) filesize,
                usersign, timesign, db_encCertSN, db_symmetricKey,
                db_efdigest, db_efusersign, db_location, db_sessionId, Long.parseLong(db_fixTime), db_tssHashData, verifyId);
        // The call runs asynchronously, so this method returns at once while the HUD blocks
        // further input.
        repo.enqueue(new Callback<EvidenceResponse>() {
            @Override
            public void onResponse(Response<EvidenceResponse> response, Retrofit retrofit) {
                SVProgressHUD.dismiss(ToEnvidenceDetail.this);
                // Only HTTP 200 counts as success; the local row and files are then removed,
                // because the evidence now lives on the server.
                if (response.code() == 200) {
                    deleteSqlite();
                } else {
                    Toast.makeText(ToEnvidenceDetail.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                SVProgressHUD.dismiss(ToEnvidenceDetail.this);
                // Network or conversion failures show the throwable's text to the user.
                Toast.makeText(ToEnvidenceDetail.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除操作
     */
    private void deleteSqlite() {
        DbManager db = GlobalApp.dbManager;
        try {
            // Finds the first row whose uploadFile column equals this file's path. Any database
            // exception is logged and the file removal below still runs.
            UploadFilnSqliteBean bean = db.selector(UploadFilnSqliteBean.class).where("uploadFile", "=", db_uploadFile).findFirst();
            db.delete(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 删除解密文件
        if (!(db_symmetricKey == null) && !("".equals(db_symmetricKey))) {
            // A decrypted copy exists only for encrypted evidence, so it is removed only when a
            // key is present.
            FileUtils.deleteFile(strUnSecFileName1);
        }
        // 删除原文件
        FileUtils.deleteFile(db_uploadFile);
        Toast.makeText(ToEnvidenceDetail.this, "删除成功", Toast.LENGTH_SHORT).show();
        // The stored fragment value "2" is saved before MainActivity is started.
        sharePreferenceUtil.setFragment("2");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 设置解密路径地址
     */
    private String GetUnSecFileName(String filename1) {
        // 创建文件解密的文件路径
        String strUnSecFileName_1 = null;
        // The folder sits under the app-specific external files directory; mkdir creates only this
        // last level.
        String dir = getExternalFilesDir(null) + "/UnSceFile/";
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        strUnSecFileName_1 = dir + filename1;
        File file = new File(strUnSecFileName_1);
        // Removing a stale copy ensures the decryption writes a fresh file instead of leaving old
        // content in place.
        if (file.exists()) {
            file.delete();
        }
        return strUnSecFileName_1;
    }

    @Override
    protected void onPause() {
        super.onPause(); // Always call the superclass method first
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases an active player so audio does not keep playing after the screen is gone.
        if (mPlayer != null) {
            stopPlayer();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the activity; auto-repeat events go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgage:
                        // Video opens in an external viewer by its path, while audio plays in
                        // place; image and custom types do nothing on tap.
                        if ("2".equals(db_datatype)) {
                            Uri uri = Uri.parse(strUnSecFileName1);
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            it.setDataAndType(uri, "video/*");
                            startActivity(it);
                        } else if ("1".equals(db_datatype)) {
                            // strflag decides whether this tap stops the current playback or
                            // starts a new player.
                            if (strflag.equals("1")) {
                                stopPlayer();
                            } else {
                                startPlayer(strUnSecFileName1);
                            }
                        }

                break;
            default:
                break;
        }
    }

    //开始播放
    private void startPlayer(String path) {
        // The state and icon switch to playing before preparing, so a tap during playback reaches
        // stopPlayer.
        strflag = "1";
        imgage.setImageResource(R.drawable.ic_audio_pause);
        // A new player is created on each start; stopPlayer releases the old one, so two never run
        // at once from this screen.
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When the track ends on its own, the same stop path resets the icon and state and frees
        // the player.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayer();
            }
        });
    }

    private void stopPlayer() {
        // This method expects mPlayer to be non-null; onDestroy checks that first, while the
        // toggle relies on strflag being "1".
        strflag = "0";
        imgage.setImageResource(R.drawable.ic_audio_play);
        mPlayer.release();
        mPlayer = null;
    }
}
