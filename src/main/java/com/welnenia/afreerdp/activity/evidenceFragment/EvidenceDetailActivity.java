/*
 * Shows the details of one evidence record passed in through the launching Intent's extras and
 * lets the user preview, download, delete or submit it for notarisation. setdata reads the extras
 * once and fills fields that the click handlers share: state, flag, encryptEvidence and filePath
 * decide which actions are offered. A download goes through recocverKMC, which may first restore a
 * certificate before fileDownloadRequest fetches the file. setDownLoad then either opens the file
 * or decrypts it on a worker thread that reports to handler. Pop-up choices come back through
 * getCallback, and cloud deletion goes through deleteFilebyid.
 */
package com.welnenia.afreerdp.activity.evidenceFragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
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
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.dialog.TakePhotoPopWinDialog;
import com.welnenia.afreerdp.listener.DownLoadListener;
import com.welnenia.afreerdp.listener.FingerprintListener;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.DeleteFileRequest;
import com.welnenia.afreerdp.network.response.DeleteFileResponse;
import com.welnenia.afreerdp.network.response.ProofCreateDetail;
import com.welnenia.afreerdp.network.servers.DeleteFileService;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.FileUtils;
import com.welnenia.afreerdp.utils.HttpDownLoadUtil;
import com.welnenia.afreerdp.utils.QEncodeUtil;
import com.welnenia.afreerdp.utils.SM4NoIvStream;
import com.welnenia.afreerdp.utils.SVProgressHUD;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class EvidenceDetailActivity extends BaseActivity implements View.OnClickListener, FingerprintListener, TakePhotoPopWinDialog.ReturnType, DownLoadListener {

    private static ImageView animation_img;
    private FrameLayout frm_circular;

    @ViewInject(R.id.title_id)
    TextView titlename;
    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.select)
    TextView select;
    @ViewInject(R.id.btn_download)
    Button btn_download;
    @ViewInject(R.id.btn_outbid)
    Button btn_outbid;

    @ViewInject(R.id.filename)
    TextView filename;
    @ViewInject(R.id.description)
    TextView description;
    @ViewInject(R.id.fliesize)
    TextView fliesize;
    @ViewInject(R.id.timelong)
    TextView timelong;
    @ViewInject(R.id.creattime)
    TextView creattime;
    @ViewInject(R.id.imgage)
    ImageView imgage;

    /**
     * Record id taken from the extras. Deletion and notarisation parse it with Long.parseLong, so
     * it must be numeric by then.
     */
    private static String id;
    @ViewInject(R.id.title)
    FrameLayout title;
    private String state, flag;
    private String encCertSN;
    private String str_description;
    List<ProofCreateDetail> proofCreateDetails;
    String filePath;
    private String serverlet_path;
    private String unscer_filename;
    private String symmetricKey;
    private String encryptEvidence;
    private String openedFrom;
    /**
     * Whether a local copy exists, according to FileUtils.selectIsDownload. The delete and preview
     * clicks compute it again, because a download or deletion may have happened since setdata.
     */
    boolean FileIsDownload;
    /**
     * Assigned only when the handler receives message 0; messages 1 and 2 call stop on it.
     */
    private static AnimationDrawable animationDrawable;

    /**
     * Output path of the SM4 decryption. The worker thread writes it before posting message 1, and
     * the handler opens that path.
     */
    String strUnSecFileName1 = "";
    /**
     * Tells getCallback which pop-up produced the choice: true for the notarisation-purpose list,
     * false for the delete list.
     */
    private boolean isOutBid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evidence_detail);
        x.view().inject(this);
        // Must run after inject, because setdata uses the injected views.
        setdata();
    }

    private void setdata() {
        proofCreateDetails = new ArrayList<>();
        frm_circular = (FrameLayout) findViewById(R.id.frm_circular);
        animation_img = (ImageView) findViewById(R.id.circular);
        title.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename.setText("文件详情");
        titlename.setTextColor(getResources().getColor(R.color.title));
        select.setVisibility(View.VISIBLE);
        select.setText("删除");
        select.setTextColor(getResources().getColor(R.color.title));
        select.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        btn_outbid.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        imgage.setOnClickListener(this);
        id = getIntent().getExtras().getString("id");
        String filesize = getIntent().getExtras().getString("filesize");
        if (filesize == null) {
            filesize = "0";
        }
        // Integer division to whole kilobytes: 2560 bytes shows as 2kb, and anything under 1024
        // shows as 0kb. A missing size counts as 0 above, but a non-numeric string makes parseLong
        // throw NumberFormatException.
        String str_filesize = (Long.parseLong(filesize) / 1024) + "";
        fliesize.setText("文件大小：" + str_filesize + "kb");
        unscer_filename = getIntent().getExtras().getString("filename");
        serverlet_path = getIntent().getExtras().getString("serverlet_path");
        encryptEvidence = getIntent().getExtras().getString("encryptEvidence");
        symmetricKey = getIntent().getExtras().getString("symmetricKey");
        encCertSN = getIntent().getExtras().getString("encCertSN");
        flag = getIntent().getExtras().getString("flag");
        str_description = getIntent().getExtras().getString("description");
        // A null or empty description is shown as "无".
        str_description = (str_description == null || "".equals(str_description)) ? "无" : str_description;
        description.setText("描述：" + str_description);
        state = getIntent().getExtras().getString("state");
        openedFrom = getIntent().getExtras().getString("tmp");
        // When opened with tmp "bid" the screen is read-only: download, notarise and delete are
        // all hidden.
        if ("bid".equals(openedFrom)) {
            btn_download.setVisibility(View.GONE);
            btn_outbid.setVisibility(View.GONE);
            select.setVisibility(View.GONE);
        }

        filename.setText("文件: " + unscer_filename);
        timelong.setText("时长：" + getIntent().getExtras().getString("timelog"));
        creattime.setText("创建时间：" + getIntent().getExtras().getString("createtime"));
        // If a local copy already exists, the download button is greyed out and made unclickable;
        // getCallback re-enables it after a deletion.
        FileIsDownload = FileUtils.selectIsDownload(state, encryptEvidence, unscer_filename, flag);
        if (FileIsDownload) {
            btn_download.setClickable(false);
            btn_download.setTextColor(getResources().getColor(R.color.lightGlay));
            btn_download.setBackground(getResources().getDrawable(R.drawable.shape_noclick_button));
        }
        filePath = Environment.getExternalStorageDirectory().getPath();
        // encryptEvidence must be present in the extras, since equals is called on it. "0" puts
        // the local copy under SERVELT_DOWNLOAD; any other value puts it under DECFILE. Preview
        // and local deletion both use this path.
        if (encryptEvidence.equals("0")) {
            filePath = Constants.SERVELT_DOWNLOAD + unscer_filename;
        } else {
            filePath = Constants.DECFILE + unscer_filename;
        }
        // Picks the icon from flag: "2" gets the video icon, "3" or "5" the image icon, and any
        // other value keeps the layout's default.
        if ("2".equals(flag)) {
            imgage.setImageResource(R.drawable.ic_video_96);
        } else if ("3".equals(flag) || "5".equals(flag)) {
            imgage.setImageResource(R.drawable.ic_image);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                Constants.activityOut(this);
                break;
            // Four outcomes. State "0" with a local copy opens a pop-up offering both deletions.
            // State "0" without a local copy asks to confirm a cloud delete (action "0"). Any
            // other state with a local copy asks to confirm a local delete (action "1"). Otherwise
            // deletion is refused, because the file is already certified.
            case R.id.select:
                isOutBid = false;
                strItem.clear();
                FileIsDownload = FileUtils.selectIsDownload(state, encryptEvidence, unscer_filename, flag);
                if ("0".equals(state)) {
                    if (FileIsDownload) {
                        String str_tiele = "云端文件删除后将无法找回，请谨慎操作。";
                        strItem.add("删除本地及云端文件");
                        strItem.add("仅删除本地文件");
                        showPopFormBottom(view, str_tiele, "delete");
                    } else {
                        showDialog("云端文件删除后将无法找回，请谨慎操作。", "0");
                    }
                } else {
                    if (FileIsDownload) {
                        showDialog("本地文件删除后将无法找回，请谨慎操作。", "1");
                    } else {
                        SVProgressHUD.showInfoWithStatus(this, "文件已出证,不可删除");
                    }
                }
                break;
            case R.id.imgage:
                FileIsDownload = FileUtils.selectIsDownload(state, encryptEvidence, unscer_filename, flag);
                seleceIsFileDownload();
                break;
            // The four purposes are passed by text, not position, to ChuZhenFrist. Only state "0"
            // may be notarised.
            case R.id.btn_outbid:
                isOutBid = true;
                strOutBidItem.clear();
                strOutBidItem.add("仲裁");
                strOutBidItem.add("诉讼");
                strOutBidItem.add("谈判");
                strOutBidItem.add("其他");
                if ("0".equals(state)) {
                    String str_tiele = "请选择公证用途";
                    showPopFormBottom(view, str_tiele, "outBid");
                } else {
                    SVProgressHUD.showInfoWithStatus(this, "该文件已出证...");
                }

                break;
            case R.id.btn_download:
                recocverKMC();
                break;
        }

    }

    private List<String> strOutBidItem = new ArrayList<>();
    private List<String> strItem = new ArrayList<>();

    /**
     * The flag chooses which list and anchor to use. The clicked view is the anchor button itself,
     * so findViewById returns that same view.
     */
    private void showPopFormBottom(View view, String str_tiele, final String flag) {
        if ("outBid".equals(flag)) {
            TakePhotoPopWinDialog takePhotoPopWin = new TakePhotoPopWinDialog(this, strOutBidItem, str_tiele, this);
            //这里的view为任意视图的对象，用于标识popupwindow生成的位置，主要是为了获得window view
            takePhotoPopWin.showAtLocation((View) view.findViewById(R.id.btn_outbid), Gravity.CENTER, 0, 0);
        } else {
            TakePhotoPopWinDialog takePhotoPopWin = new TakePhotoPopWinDialog(this, strItem, str_tiele, this);
            //这里的view为任意视图的对象，用于标识popupwindow生成的位置，主要是为了获得window view
            takePhotoPopWin.showAtLocation((View) view.findViewById(R.id.select), Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Relies on the caller having just refreshed FileIsDownload. Without a local copy it offers to
     * download first, and the dialog's confirm leads back into recocverKMC.
     */
    private void seleceIsFileDownload() {
        if (FileIsDownload) {
            Log.i("pgx", "本地存在数据");
            playAudio(filePath);
        } else {
            showDialog("证据需要下载到本地才能预览。", "eDetail");
        }

    }

    /**
     * A certificate is needed only for state "0" with a non-empty encCertSN. If client_ikey has no
     * matching certificate, a restore is started with this activity as the listener.
     * setFingerprint with type "dencCert" then continues to fileDownloadRequest on success. In
     * every other case the download starts at once.
     */
    private void recocverKMC() {
        if (!"0".equals(state)) {
            fileDownloadRequest();
        } else {
            if (encCertSN == null || "".equals(encCertSN)) {
                fileDownloadRequest();
            } else {
                String certs[] = GlobalApp.client_ikey.filterCert("", encCertSN, "", 0, 0);
                Log.i("TAG", "证书长度:" + certs.length);
                if (certs.length == 0) {
                    SVProgressHUD.showWithStatus(this, "正在恢复证书...");
                    HttpDownLoadUtil.AccessToken(encCertSN, this, this);
                } else {
                    fileDownloadRequest();
                }

            }
        }
    }

    String dirName;

    /**
     * dirName is reset to SERVELT_DOWNLOAD on each call before the file name is appended, so
     * repeated downloads do not build up nested paths. For example, the name a.mp4 gives
     * SERVELT_DOWNLOAD + "a.mp4".
     */
    private void fileDownloadRequest() {
        String certs[] = clientForAndroid.filterCert("", "", "", 0, 0);
        Log.i("TAG", "证书长度" + certs.length);
        dirName = Constants.SERVELT_DOWNLOAD;
        // The condition matches the decrypt branch in setDownLoad. The decrypted key stored here
        // in unSymmetricKey is what that worker thread later base64-decodes.
        if ("0".equals(state) && encCertSN != null && !"".equals(encCertSN)) {
            String matchingCerts[] = GlobalApp.client_ikey.filterCert("", encCertSN, "", 0, 0);
            Log.i("TAG", "待恢复:" + matchingCerts.length);
            unSymmetricKey = GlobalApp.client_ikey.decryptMessage(symmetricKey, "0");
            Log.i("TAG", "秘钥已解密");
        }
        File file = new File(dirName);
        // mkdir creates only the last directory level; its parent must already exist.
        if (!file.exists()) {//如果文件夹不存在
            file.mkdir();//创建文件夹
        }

        dirName += unscer_filename;
        String url = Constants.APP_HOST + "/dataFile/downLoadPath?path=" + serverlet_path;
        FileUtils.downloadFile(this, url, dirName, this);
    }

    /**
     * The flag parameter hides the field of the same name, so these checks see the dialog action,
     * not the file type. "eDetail" labels the button as a download and starts recocverKMC; "0"
     * deletes in the cloud; "1" deletes the local file at filePath.
     */
    private void showDialog(String str, final String flag) {
        String strConfirm = "eDetail".equals(flag) ? "立即下载" : "确认删除";
        new SweetAlertDialog(this)
                .setTitleText("提示")
                .setContentText(str)
                .setCancelText("取消")
                .setConfirmText(strConfirm)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if ("0".equals(flag)) {
                            deleteFilebyid(Long.parseLong(id));
                        } else if ("1".equals(flag)) {
                            FileUtils.deleteFile(filePath);
                        } else if ("eDetail".equals(flag)) {
                            recocverKMC();
                        }
                        sDialog.cancel();
                    }
                })
                .show();
    }


    /**
     * Type "fingerprint" restarts the download flow. Type "dencCert" reports the certificate
     * restore: on failure it shows an error, and on success it clears the progress and downloads.
     */
    @Override
    public void setFingerprint(boolean fingerprint, String type) {
        if ("fingerprint".equals(type)) {
            recocverKMC();
        } else if ("dencCert".equals(type)) {
            if (!fingerprint) {
                SVProgressHUD.showErrorWithStatus(this, "恢复失败!");
            } else {
                SVProgressHUD.dismiss(this);
                fileDownloadRequest();
            }
        }

    }

    /**
     * Chooses a viewer by flag: "1" plays a recording, "2" plays a video, and "3" or "5" opens a
     * photo. Any other flag does nothing.
     */
    private void playAudio(String str_path) {
        Log.i("TAG", "播放文件路径：" + str_path);
        //录音
        if ("1".equals(flag)) {
            FileUtils.playRecording(str_path);
        } else if ("2".equals(flag)) {//播放视频
            FileUtils.playVideo(this, str_path);
        } else if ("3".equals(flag) || "5".equals(flag)) {
            FileUtils.checkPhoto(this, str_path);
        }
    }


    /**
     * In the notarisation branch, one ProofCreateDetail carrying the id and the still-encrypted
     * symmetricKey is sent to ChuZhenFrist. In the delete branch, position 0 removes both the
     * cloud and local copies and position 1 only the local one. The download button is then
     * enabled again.
     */
    @Override
    public void getCallback(int position, String str_item) {
        if (isOutBid) {
            proofCreateDetails.clear();
            proofCreateDetails.add(new ProofCreateDetail(Long.parseLong(id), symmetricKey));
            Intent intent = new Intent(this, ChuZhenFrist.class);
            intent.putExtra("type", str_item);
            intent.putExtra("encCertSN", encCertSN);
            // An ArrayList copy is passed because the extra must be Serializable, and the field is
            // cleared straight after.
            intent.putExtra("proofCreateDetails", new ArrayList<>(proofCreateDetails));
            startActivity(intent);
            proofCreateDetails.clear();
        } else {
            //删除本地及云端文件 deleteFilebyid
            if (position == 0) {
                deleteFilebyid(Long.parseLong(id));
                FileUtils.deleteFile(filePath);
            } else if (position == 1) {
                FileUtils.deleteFile(filePath);
            }
            btn_download.setClickable(true);
            btn_download.setTextColor(getResources().getColor(R.color.blue_text_color));
            btn_download.setBackground(getResources().getDrawable(R.drawable.shape_button));
        }
    }

    /*
    删除选中的数据
     */
    private void deleteFilebyid(long id) {
        // Asynchronous: this returns at once. An HTTP 200 shows success and closes the screen with
        // a slide animation; any other status shows a failure toast.
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        DeleteFileService deleteFileService = retrofit.create(DeleteFileService.class);
        Call<DeleteFileResponse> repos = deleteFileService.delete(new DeleteFileRequest(id));
        repos.enqueue(new retrofit.Callback<DeleteFileResponse>() {
            @Override
            public void onResponse(Response<DeleteFileResponse> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    Toast.makeText(EvidenceDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    activityFinish();
                } else {
                    Toast.makeText(EvidenceDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press (repeat count 0) is handled. It leaves the screen the same way as
        // the back arrow and returns true so the system does not handle the key too.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            Constants.activityOut(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void activityFinish() {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    private String unSymmetricKey;

    /**
     * Receives the saved file path. Encrypted evidence (same condition as in fileDownloadRequest)
     * is decrypted on a worker thread so the UI thread is not blocked; anything else opens
     * directly. The button is disabled in both cases, even if decryption later fails.
     */
    @Override
    public void setDownLoad(final String downloadPaht) {
        if (encCertSN != null && !"".equals(encCertSN) && "0".equals(state)) {
            new Thread() {
                @Override
                public void run() {
                    // Message 0 shows the progress animation; message 1 stops it and opens the
                    // decrypted file, message 2 stops it and reports a failed decryption. All come
                    // from one thread to one handler, so 0 is always handled first.
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                    try {
                        // The decrypted key text is base64-decoded to raw SM4 key bytes.
                        // GetUnSecFileName derives the output path, which the handler later opens.
                        byte[] bSM4key = QEncodeUtil.base64Decode(unSymmetricKey);
                        strUnSecFileName1 = FileUtils.GetUnSecFileName(unscer_filename);
                        SM4NoIvStream.SM4Decrypt(downloadPaht, strUnSecFileName1, bSM4key);
                        Message message1 = new Message();
                        message1.what = 1;
                        handler.sendMessage(message1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }
            }.start();
        } else {
            Log.i("TAG", "文件下载路径" + downloadPaht);
            playAudio(downloadPaht);
        }
        btn_download.setClickable(false);
        btn_download.setTextColor(getResources().getColor(R.color.lightGlay));
        btn_download.setBackground(getResources().getDrawable(R.drawable.shape_noclick_button));
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may touch views posted from the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                frm_circular.setVisibility(View.VISIBLE);
                animation_img.setImageResource(R.drawable.fixevidence);
                animationDrawable = (AnimationDrawable) animation_img.getDrawable();
                animationDrawable.start();
            } else if (msg.what == 1) {
                animationDrawable.stop();
                frm_circular.setVisibility(View.GONE);
                playAudio(strUnSecFileName1);
            } else if (msg.what == 2) {
                animationDrawable.stop();
                frm_circular.setVisibility(View.GONE);
                Toast.makeText(EvidenceDetailActivity.this, "解密失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

}
