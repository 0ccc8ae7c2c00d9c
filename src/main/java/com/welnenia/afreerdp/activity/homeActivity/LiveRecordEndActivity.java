/*
 * Shows one piece of captured or downloaded evidence so the user can preview it, then asks a
 * timestamp service to stamp the file's SHA-1 digest before the file goes on to IdentityActivity.
 * The "flag" extra picks the branch: JudgeeVidenceType sets up the preview, click opens it, and
 * startInten forwards the file, digest and stamp. For flag 5, onRefresh asks the presenter for the
 * session's evidence list, and showEvidencefList downloads the first entry. setDownLoad then
 * requests the token, so getToken hashes the downloaded file. filename, picFile and strflag are
 * shared by these steps, and strflag "1" means mPlayer holds a live player.
 */
package com.welnenia.afreerdp.activity.homeActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.activity.evidenceFragment.EvidenceContract;
import com.welnenia.afreerdp.activity.evidenceFragment.EvidencePresenter;
import com.welnenia.afreerdp.base.bean.AccessToken;
import com.welnenia.afreerdp.listener.DownLoadListener;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetDataFilerRequest;
import com.welnenia.afreerdp.network.request.TimesRequest;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;
import com.welnenia.afreerdp.network.response.TimesReponse;
import com.welnenia.afreerdp.network.servers.TimesServices;
import com.welnenia.afreerdp.notarization.verify.AccessTokenContract;
import com.welnenia.afreerdp.notarization.verify.AccessTokenPersenter;
import com.welnenia.afreerdp.presentation.WebPreview;
import com.welnenia.afreerdp.presentation.WebPreviewMul;
import com.welnenia.afreerdp.utils.CameraActivity;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.FileUtils;
import com.welnenia.afreerdp.utils.JavaToByte;
import com.welnenia.afreerdp.utils.SHA1Digest;
import com.welnenia.afreerdp.utils.SVProgressHUD;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 查看详情页面
 */
public class LiveRecordEndActivity extends BaseActivity implements View.OnClickListener, EvidenceContract.View, DownLoadListener, AccessTokenContract.View {

    /**
     * strflag is "1" while mPlayer plays audio and "0" otherwise; every stopPlayer call is guarded
     * by it, because stopPlayer releases mPlayer. tmp_ename is the server file name from its first
     * dot, such as ".zip".
     */
    private String filename, tmp_ename, time, flag, strflag = "0", sessionId, eid, createTime, description , ename;

    private FrameLayout frm_play, titie;

    private TextView titlename;

    private long uId;

    private ImageView photo, back, playing_img;

    private Button btn_return, btn_sure;

    private MediaPlayer mPlayer = null;

    EvidencePresenter presenter;

    GetDataFilerRequest request;

    private GetDataFilerResponse getDataFilerResponse;

    private Bitmap bitmap;

    /**
     * Base folder for unzipped web pictures; flags 3 and 5 append the zip's base name and a slash,
     * so page.zip unpacks into /webPicture/page/.
     */
    private String picFile = Environment.getExternalStorageDirectory() + "/webPicture/";

    // 判断系统返回键
    private boolean showtype = true;

    private AccessTokenPersenter accessTokenPersenter;

    /**
     * timesign holds the stamped data from the timestamp reply and timeSingDigest the file's SHA-1
     * digest; both stay null if the user submits before Times has answered.
     */
    private String timesign, timeSingDigest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_reading_end);
        init();
        // The progress message stays up until Times, getToken or showFail replaces it with a
        // success or error status.
        SVProgressHUD.showWithStatus(LiveRecordEndActivity.this, "签发时间戳...");
        presenter = new EvidencePresenter(this);
        accessTokenPersenter = new AccessTokenPersenter(this);
        // Starts the timestamp flow: the token arrives in getToken, which hashes the file and
        // calls Times. Web evidence (flag 5) starts it in setDownLoad, once its file is here.
        if (!"5".equals(flag)) {
            accessTokenPersenter.requestToken("client_credentials", Constants.CLIENTID, Constants.CLIENTSECRET);
        }
        // setdata runs after the presenter is created, because the flag 5 branch calls onRefresh,
        // which uses it.
        setdata();
    }

    /**
     * 初始化方法
     */
    private void init() {
        // The caller must supply the flag extra, since JudgeeVidenceType calls equals on it;
        // filename is the evidence path, and for flag 5 it is replaced once the download finishes.
        filename = this.getIntent().getExtras().getString("filename");
        Log.i("TAG", "文件路径:" + filename);
        time = this.getIntent().getExtras().getString("time");
        flag = this.getIntent().getExtras().getString("flag");
        titie = (FrameLayout) this.findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("文件详情");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) this.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        frm_play = (FrameLayout) this.findViewById(R.id.frm_play);
        playing_img = (ImageView) this.findViewById(R.id.playing_img);
        btn_return = (Button) this.findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);
        photo = (ImageView) this.findViewById(R.id.photo);
        photo.setOnClickListener(this);
        btn_sure = (Button) this.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
    }

    private void setdata() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        // createTime records when this screen opened and is forwarded as the evidence's creation
        // time.
        createTime = df.format(new Date());// new Date()为获取当前系统时间

        JudgeeVidenceType();
    }

    // 判断证据类型
    private void JudgeeVidenceType() {
        if (flag.equals("3")) {// 网页存证
            // Takes the zip's base name, for example "page" from /x/page.zip, to name its unzip
            // folder.
            String sub_filename = filename.substring(filename.lastIndexOf("/") + 1, filename.lastIndexOf("."));
            picFile = picFile + sub_filename + "/";
            // Unzips first, so getFristPhoto can find an image in the folder.
            FileUtils.Unzip(filename, picFile);
            setVisibilityPhoto();
            btn_return.setText("重拍");
            photo.setImageBitmap(FileUtils.getFristPhoto(picFile));
        } else if (flag.equals("1")) {// 录音

        } else if (flag.equals("2")) {// 录像
            setVisibilityPhoto();
            btn_return.setText("重录");
            photo.setImageBitmap(FileUtils.getVideoThumbnail(filename));
            playing_img.setVisibility(View.VISIBLE);
            // Replaces the incoming time text with the video's measured length.
            getVideo();
        } else if (flag.equals("5")) {// 网页存证查看详情
            setVisibilityPhoto();
            btn_return.setVisibility(View.GONE);
            sessionId = this.getIntent().getExtras().getString("sessionId");

            // The stored uid is parsed as a long for the list request; onRefresh then starts the
            // download chain.
            uId = Long.parseLong(sharePreferenceUtil.getUid());

            onRefresh();
        } else if ("7".equals(flag) || "6".equals(flag)) { // 插图拍照

        } else if ("8".equals(flag)) {//拍照

        }
    }

    // 进入下一步界面
    private void startInten() {
        if ("5".equals(flag)) {// 网页存证原文件
            Intent intent = new Intent(this, IdentityActivity.class);
            intent.putExtra("eid", eid);
            intent.putExtra("filename", filename);
            intent.putExtra("createTime", createTime);
            intent.putExtra("sessionId", sessionId);
            intent.putExtra("description", description);
            intent.putExtra("intent_flag", "web_evidence");
            intent.putExtra("timesign", timesign);
            intent.putExtra("timeSingDigest", timeSingDigest);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, IdentityActivity.class);
            // Audio evidence forwards "0" as its time rather than the recorder's elapsed text.
            if ("1".equals(flag)) {
                time = "0";
            }
            intent.putExtra("time", time);
            intent.putExtra("filename", filename);
            intent.putExtra("createTime", createTime);
            intent.putExtra("flag", flag);
            intent.putExtra("intent_flag", "evidence");
            intent.putExtra("timesign", timesign);
            intent.putExtra("timeSingDigest", timeSingDigest);
            startActivity(intent);
        }
        // Finishing here keeps this screen out of the back stack once the evidence goes to the
        // next step; a recording still playing is stopped first.
        if (strflag.equals("1")) {
            stopPlayer();
        }
        finish();
        Constants.activityIn(LiveRecordEndActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: // 返回键
                showtype = true;
                showDialogConfirm();
                break;
            case R.id.btn_sure: // 提交按钮
                startInten();
                break;
            case R.id.photo: // 播放、查看文件按钮
                click();
                break;
            case R.id.btn_return: // 重拍按钮
                // Only video and audio close this screen when retaking; the web branch opens the
                // camera and leaves this screen in place.
                if ("3".equals(flag)) { // 网页存证
                    Intent intent = new Intent(this, CameraActivity.class); // 调用相机进行拍照
                    startActivity(intent);
                } else if ("2".equals(flag)) { // 录像存证
                    Intent intent = new Intent(this, MovieRecorderActivity.class);  // 返回录像页面继续录像
                    startActivity(intent);
                    activityFinish();
                } else if ("1".equals(flag)) { // 录音存证
                    Intent intent = new Intent(this, LiveRecordingActivity.class);  // 返回录音页面继续录音
                    startActivity(intent);
                    activityFinish();
                }
                break;
        }
    }

    // 播放、查看文件点击事件
    private void click() {
        if (flag.equals("3")) {// 网页存证查看详情

            Intent intentm = new Intent(this, WebPreviewMul.class);
            intentm.putExtra("picPath", picFile);
            startActivity(intentm);

        } else if (flag.equals("2")) {// 录像存证播放
            Uri uri = Uri.parse(filename);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            startActivity(intent);
        } else if ("1".equals(flag)) {// 录音播放
            // The same button toggles playback, and strflag decides the direction.
            if (strflag.equals("1")) {
                stopPlayer();
            } else {
                startPlayer();
            }
        } else if (flag.equals("5")) {
            // A non-zip download is a single screenshot opened by path; a zip has been unpacked
            // into picFile and is shown as a folder of pictures.
            if (!".zip".equals(tmp_ename)) {
                Intent intents = new Intent(this, WebPreview.class);
                intents.putExtra("filename", filename);
                startActivity(intents);
            } else {
                Intent intentm = new Intent(this, WebPreviewMul.class);
                intentm.putExtra("picPath", picFile);
                startActivity(intentm);
            }
        }
    }

    // 显示文件图标
    private void setVisibilityPhoto() {
        photo.setVisibility(View.VISIBLE);
        photo.setImageResource(R.drawable.ic_file);
        playing_img.setVisibility(View.GONE);
    }

    // 录像时长
    private void getVideo() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The duration metadata is in milliseconds as a string and is parsed by the next lines.
        mmr.setDataSource(filename);
        String duration = mmr
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long ms = Long.parseLong(duration);
        // Minutes and seconds of the length: 83000 gives "01:23", an hour and a half "90:00".
        time = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
        Log.i("duration", "时长" + time + "毫秒数");
    }

    // 网页存证拍照
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera result and 2 is the video result.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // 从相机返回的数据
            filename = FileUtils.writeBitmap(data);
            // Decodes the file just written from the camera result so it can be shown.
            Bitmap bmp = BitmapFactory.decodeFile(filename);
            photo.setVisibility(View.VISIBLE);
            photo.setImageBitmap(bmp);
        }

        // The written video's path replaces filename.
        if (requestCode == 2 && resultCode == RESULT_OK) { // 返回视频文件
            // 调用视频录制结束方法
            filename = FileUtils.writeVideo(data, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 开始播放录音
    private void startPlayer() {
        // strflag is set before prepare, so if prepare throws, mPlayer still exists and a later
        // stopPlayer can release it.
        strflag = "1";
        photo.setImageResource(R.drawable.ic_audio_pause);

        mPlayer = new MediaPlayer();

        try {
            mPlayer.setDataSource(filename);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When playback ends, stopPlayer restores the play icon and releases the player.
        mPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayer();
            }
        });
    }

    // 停止播放录音
    private void stopPlayer() {
        strflag = "0";
        photo.setImageResource(R.drawable.ic_audio_play);

        // After release, mPlayer is null, so a second stopPlayer would fail; callers avoid this by
        // checking strflag.
        mPlayer.release();
        mPlayer = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the hardware back key asks for confirmation instead of leaving;
        // repeated key events fall through.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showtype = false;
            showDialogConfirm();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialogConfirm() {
        SweetAlertDialog dialog = new SweetAlertDialog(this).setTitleText("提示")
                .setContentText("退出后该存证将无法保存,确定退出?").setCancelText("取消")
                .setConfirmText("确定").showCancelButton(true);
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // Confirming deletes the evidence file from disk before closing; cancelling only
                // closes the dialog.
                FileUtils.deleteFile(filename);
                if (strflag.equals("1")) {
                    stopPlayer();
                }
                LiveRecordEndActivity.this.finish();
                Constants.activityOut(LiveRecordEndActivity.this);
                sDialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 请求下载证据文件
     */
    public void onRefresh() {
        // Asks for the evidence list of this session and user; the reply comes back in
        // showEvidencefList, or in showFail on error.
        request = new GetDataFilerRequest("", 1L, sessionId, 10L, uId, 0L);
        presenter.geEvidencefList(request);
    }

    @Override
    public void showEvidencefList(Response<GetDataFilerResponse> response) {
        getDataFilerResponse = response.body();
        // With an empty list, nothing is downloaded and no timestamp is requested.
        if (getDataFilerResponse.getData().size() > 0) {
            eid = getDataFilerResponse.getData().get(0).getId();
            ename = getDataFilerResponse.getData().get(0).getName();
            description = getDataFilerResponse.getData().get(0).getDescription();
            // "page.zip" gives ".zip"; a name with several dots, such as "a.b.zip", gives ".b.zip"
            // and so takes the screenshot path.
            tmp_ename = ename.substring(ename.indexOf("."));
            Log.i("tmp_ename", tmp_ename);

            if (".zip".equals(tmp_ename)) {
                photo.setImageResource(R.drawable.ic_file);
            }
            getFile(eid, ename);
        }
    }

    @Override
    public void showFail(Throwable throwable) {
        SVProgressHUD.showErrorWithStatus(LiveRecordEndActivity.this, "下载失败!");
    }

    /**
     * 通过id和name下载文件
     *
     * @param eid
     */
    private void getFile(String eid, String t_ename) {
        // The download URL carries only the evidence id; the target folder is created one level
        // deep if missing.
        String url = Constants.APP_HOST + "/dataFile/downLoad?id=" + eid;
        String dirName = Environment.getExternalStorageDirectory().getPath() + "/seltezo/";
        File file = new File(dirName);
        if (!file.exists()) {
            file.mkdir();
        }
        // getName drops any path in the server's name, so the download always lands directly in
        // /seltezo/.
        dirName = dirName + new File(t_ename).getName();
        // This activity is the listener, so the local path comes back through setDownLoad.
        FileUtils.downloadFile(this, url, dirName, this);
    }

    @Override
    public void setDownLoad(String downloadPaht) {
        // The downloaded path must replace filename before the token arrives, because getToken
        // reads filename.
        this.filename = downloadPaht;
        accessTokenPersenter.requestToken("client_credentials", Constants.CLIENTID, Constants.CLIENTSECRET);
        if (!".zip".equals(tmp_ename)) {// 网页截图
            bitmap = BitmapFactory.decodeFile(filename);
            photo.setImageBitmap(bitmap);
        } else {// 网页存证
            Log.i("filename", "网页存证:" + filename);
            // Same folder naming as flag 3: /seltezo/page.zip unpacks into picFile plus "page/".
            String sub_filename = filename.substring(filename.lastIndexOf("/") + 1, filename.lastIndexOf("."));
            Log.i("sub_filename", sub_filename);
            picFile = picFile + sub_filename + "/";
            Log.i("file_path", picFile);
            FileUtils.Unzip(filename, picFile);
            photo.setImageBitmap(FileUtils.getFristPhoto(picFile));
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private void activityFinish() {
        // Stops any playback before finishing, then applies the exit animation.
        if (strflag.equals("1")) {
            stopPlayer();
        }
        finish();
        Constants.activityOut(LiveRecordEndActivity.this);
    }

    @Override
    public void getToken(AccessToken accessToken) {
        // The access token authorises the timestamp call in Times.
        String timeToken = accessToken.getAccess_token();

        // If the file cannot be read, no timestamp is asked for.
        byte[] bytes = new byte[0];
        try {
            // The whole file is read into memory to be hashed.
            bytes = JavaToByte.toByteArray3(filename);
        } catch (IOException e) {
            e.printStackTrace();
            SVProgressHUD.showErrorWithStatus(LiveRecordEndActivity.this, "读取文件失败");
            return;
        }

        SHA1Digest sha1Digest = new SHA1Digest();
        // The digest string is kept in a field as well as sent, because startInten forwards it.
        timeSingDigest = sha1Digest.getDigestResult(bytes);
        Log.v("TAG", "文件摘要:" + timeSingDigest);

        Times(timeSingDigest, timeToken);
    }

    /**
     * 时间戳
     *
     * @param digest
     * @param token
     */
    private void Times(String digest, String token) {
        // The Retrofit instance is built with the token, and the request carries the stored person
        // id, the algorithm name "SHA1" and the digest.
        Retrofit retrofit = RetrofitInstance.getTimeInstance(token);
        String str_personID = sharePreferenceUtil.getpersonDID();
        Log.v("TAG", "进入获取时间戳方法");
        TimesServices timeService = retrofit.create(TimesServices.class);

        Call<TimesReponse> repos = timeService.times(new TimesRequest(str_personID, "SHA1", digest));

        repos.enqueue(new Callback<TimesReponse>() {
            @Override
            public void onResponse(Response<TimesReponse> response, Retrofit retrofit) {
                TimesReponse result = response.body();
                // A null body or a null stamp both show "签发失败" and leave timesign unusable for the
                // next step.
                if (result != null) {
                    timesign = result.getStampedData();
                    if (timesign != null) {
                        SVProgressHUD.showSuccessWithStatus(LiveRecordEndActivity.this, "签发成功");
                        Log.i("TAG", "获取时间戳：" + timesign);
                    } else {
                        Log.i("TAG", "获取时间戳失败...");
                        SVProgressHUD.showErrorWithStatus(LiveRecordEndActivity.this, "签发失败");
                    }
                } else {
                    Log.i("TAG", "获取时间戳请求失败...");
                    SVProgressHUD.showErrorWithStatus(LiveRecordEndActivity.this, "签发失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On a network failure, the progress HUD is removed and the exception text is
                // shown in a toast.
                SVProgressHUD.dismiss(LiveRecordEndActivity.this);
                Toast.makeText(LiveRecordEndActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
