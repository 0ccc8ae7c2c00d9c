/*
 * Shows the signed-in user's saved evidence as a paged, pull-to-refresh list and runs batch
 * actions on rows the user picks. Pages arrive from EvidencePresenter into datas. selectButton
 * picks a mode ("0" issue proof, "1" download, "2" delete), after which row taps toggle ids in
 * listid and, in step, entries in proofCreateDetails or multipleFileDowloadBeenlist. The bottom
 * button then opens a usage chooser, runs an identity check before downloading, or confirms
 * deletion. Downloads pass through recocverKMC, which may first restore a missing certificate,
 * then fileDownloadRequest, and setDownLoad decrypts each finished file with the queued item's
 * key.
 */
package com.welnenia.afreerdp.activity.evidenceFragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.welnenia.afreerdp.BaseFragment;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.activity.homeActivity.IdentityActivity;
import com.welnenia.afreerdp.activity.homeActivity.PhoneVerification;
import com.welnenia.afreerdp.adapter.EvidenceAdapter;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.dialog.TakePhotoPopWinDialog;
import com.welnenia.afreerdp.listener.DownLoadListener;
import com.welnenia.afreerdp.listener.FingerprintListener;
import com.welnenia.afreerdp.liveness.ui.MainActivity;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.DeleteFileRequest;
import com.welnenia.afreerdp.network.request.DownloadInSqliteBean;
import com.welnenia.afreerdp.network.request.GetDataFilerRequest;
import com.welnenia.afreerdp.network.request.MultipleFileDowloadBean;
import com.welnenia.afreerdp.network.response.DeleteFileResponse;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;
import com.welnenia.afreerdp.network.response.ProofCreateDetail;
import com.welnenia.afreerdp.network.response.VerifyPersonFaceReponse;
import com.welnenia.afreerdp.network.servers.DeleteFileService;
import com.welnenia.afreerdp.network.servers.VerifyPersonFaceService;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.FileUtils;
import com.welnenia.afreerdp.utils.HttpDownLoadUtil;
import com.welnenia.afreerdp.utils.QEncodeUtil;
import com.welnenia.afreerdp.utils.RetrofitMutiPartTool;
import com.welnenia.afreerdp.utils.SM4NoIvStream;
import com.welnenia.afreerdp.utils.SVProgressHUD;
import com.welnenia.afreerdp.utils.TimeUitl;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * <p>已保存证据
 */
public class SavedEvidenceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, EvidenceContract.View,
        EvidenceAdapter.SavedCallback, FingerprintListener, TakePhotoPopWinDialog.ReturnType, View.OnClickListener, DownLoadListener {

    private RecyclerView mrecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EvidenceAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * True means browse mode, where a row tap opens its detail page; false means selection mode,
     * where taps toggle the row. selectButton sets it false and selectButtonCancel sets it back to
     * true.
     */
    boolean ischeck = true;//选择
    /**
     * Ids of the picked rows, shared by reference with the adapter so it can mark them. In mode
     * "0" its order matches proofCreateDetails index for index.
     */
    List<String> listid = new ArrayList<>();
    private FrameLayout frm_circular;
    /**
     * Static, so each onCreateView overwrites it and setDownLoad animates the view from the latest
     * created layout.
     */
    private static ImageView animation_img;
    private static AnimationDrawable animationDrawable;
    private LinearLayout lin_btn;
    private Button btn_tv;
    /**
     * Every row loaded so far, with later pages appended. It stays null until the first successful
     * response, which is why onRefresh and selectButtonCancel meet it null on a first run.
     */
    List<GetDataFilerResponse.Data> datas;
    /**
     * Built by selectButton("0") from rows whose datatype is "3" and state is "0". While
     * multipleType is "0", row positions from the adapter index into this list, not into datas.
     */
    List<GetDataFilerResponse.Data> multipledatas;//可出证的数据
    private boolean isPrepared;//标志布局是否已经初始化完成
    String searchText;
    /**
     * "0", "1" or "2" while selecting, "" after selectButtonCancel, and null before selectButton
     * is first called.
     */
    String multipleType;
    /**
     * Details of the most recently tapped row, filled by getCallback(View). encryptEvidence
     * becomes "1" when that row has a non-empty encCertSN, and "0" otherwise.
     */
    String serverlet_path, fileName, encCertSN, str_seckey, encryptEvidence;
    EvidencePresenter presenter;
    /**
     * Next page number to request. It is reset to 1 by a refresh and advanced only when a full
     * page of 10 rows arrives.
     */
    int page;
    long uid;
    /**
     * Kept in the same order as listid, so the index of an id in listid also locates its proof
     * entry.
     */
    List<ProofCreateDetail> proofCreateDetails;
    /**
     * Set to "outBid" when the chooser is opened for proof issuing; getCallback(int, String) only
     * starts the proof flow when it holds that value.
     */
    private String TakePhotoPopWinTyep;
    private List<String> strOutBidItem = new ArrayList<String>();//出证用途
    GetDataFilerRequest request;
    /**
     * Written by both fileDownloadRequest and setDownLoad, so it always holds the key from the
     * most recent decryption.
     */
    String unSymmetricKey;//解密后的密钥
    private DownloadInSqliteBean download_file;
    /**
     * 下载文件所需解密参数
     */
    private String downLoad_serverlt_path, downLoad_filename, downLoad_seckey, downLoad_encCertsn;
    ArrayList<String> tmp_list = new ArrayList<>();

    /**
     * 保存批量文件下载所需参数
     */
    List<MultipleFileDowloadBean> multipleFileDowloadBeenlist;

    /**
     * 最后一个可见条目的位置
     */
    private int lastVsisibleItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new EvidencePresenter(this);
        uid = Long.parseLong(sharePreferenceUtil.getUid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.saved_envidence, container, false);
        mrecyclerView = (RecyclerView) v.findViewById(R.id.recycle_v);//获取对象
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_r_ly);//设置刷新
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        mrecyclerView.setHasFixedSize(true);
        // The adapter gets listid and tmp_list by reference, so changes made here appear once
        // notifyDataSetChanged is called.
        adapter = new EvidenceAdapter(getActivity(), ischeck, listid,tmp_list, this);
        manager = new LinearLayoutManager(getActivity());
        mrecyclerView.setLayoutManager(manager);
        mrecyclerView.setAdapter(adapter);
        mrecyclerView.addOnScrollListener(mOnScrollListener);
        frm_circular = (FrameLayout) v.findViewById(R.id.frm_circular);//动画
        animation_img = (ImageView) v.findViewById(R.id.circular);//动画图片
        lin_btn = (LinearLayout) v.findViewById(R.id.lin_btn);
        btn_tv = (Button) v.findViewById(R.id.btn_tv);
        btn_tv.setOnClickListener(this);
        // The flag is set just before lazyLoad so that its guard passes and the first page is
        // requested.
        isPrepared = true;
        lazyLoad();
        proofCreateDetails = new ArrayList<>();
        multipleFileDowloadBeenlist = new ArrayList<>();
        return v;
    }

    /**
     * 懒加载
     */
    private void lazyLoad() {
        // Nothing is loaded before the layout exists.
        if (!isPrepared) {
            Log.v("TAG", "结束界面");
        } else {
            // Every load starts from page 1 with an empty search text.
            uid = Long.parseLong(sharePreferenceUtil.getUid());
            searchText = "";
            page = 1;
            onRefresh();
            Log.v("TAG", "开始界面");
        }
    }

    @Override
    public void onRefresh() {
       page = 1;
        // datas is still null before the first response, so there is nothing to clear on the very
        // first refresh.
        if(datas != null) {
            datas.clear();//刷新数据
            adapter.notifyDataSetChanged();
        }
        request = new GetDataFilerRequest(searchText, page, "", 10, uid, 1);
        presenter.geEvidencefList(request);
    }

    @Override
    public void showEvidencefList(Response<GetDataFilerResponse> response) {
        // A non-200 reply leaves datas unchanged and only stops the spinner.
        if (response.code() != 200) {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(mrecyclerView.getContext(), "请求失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.isShowFooter(true);
        if (datas == null) {
            datas = new ArrayList<>();
        }
        boolean ismore = response.body().getData().size() >= 10;
        if (ismore) {
            // On page 1 the adapter is handed the datas list itself, so later pages only need
            // notifyDataSetChanged to show the appended rows.
            if (page == 1) {
                datas.addAll(response.body().getData());//第一次加载数据
                adapter.setData(datas);
            } else {
                datas.addAll(response.body().getData());
                adapter.isShowFooter(true);//显示底部
                adapter.setNomore(false);
                adapter.notifyDataSetChanged();
            }
            page++;
        } else {
            adapter.isShowFooter(false);//隐藏底部
            adapter.setNomore(true);
            if (page == 1) {
                datas.addAll(response.body().getData());
                adapter.setData(datas);
            } else {
                datas.addAll(response.body().getData());
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);  // 隐藏刷新
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showFail(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(mrecyclerView.getContext(), "请求失败!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getCallback(View view) {
        final int position = (int) view.getTag();
        if ("0".equals(multipleType)) {
            encCertSN = multipledatas.get(position).getEncCertSN();
            fileName = multipledatas.get(position).getName();
            // Encrypted rows, those with a non-empty serial, use the secure file path and their
            // symmetric key; plain rows use the ordinary path.
            if (encCertSN != null && !"".equals(encCertSN)) {
                encryptEvidence = "1";//加密证据
                serverlet_path = multipledatas.get(position).getSecFilepath();
                str_seckey = multipledatas.get(position).getSymmetricKey();
            } else {
                serverlet_path = multipledatas.get(position).getFilepath();//非加密证据
                encryptEvidence = "0";
            }
        } else {
            encCertSN = datas.get(position).getEncCertSN();
            fileName = datas.get(position).getName();
            if (encCertSN != null && !"".equals(encCertSN)) {
                encryptEvidence = "1";//加密证据
                serverlet_path = datas.get(position).getSecFilepath();
                str_seckey = datas.get(position).getSymmetricKey();
            } else {
                serverlet_path = datas.get(position).getFilepath();//非加密证据
                encryptEvidence = "0";
            }
        }
        switch (view.getId()) {
            case R.id.rel_evidence:
                // In browse mode the tap opens the detail page; in selection mode it toggles the
                // row.
                if (ischeck) {
                    intentDetail(datas.get(position));
                } else {
                    if ("0".equals(multipleType)) {
                        onitemclick(multipledatas.get(position));
                    } else {
                        onitemclick(datas.get(position));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选中或取消选中条目
     *
     * @param data
     */
    private void onitemclick(GetDataFilerResponse.Data data) {
        // In delete mode, a row whose state is anything other than "0" cannot be picked.
        if ("2".equals(multipleType) && !"0".equals(data.getState())) {
            SVProgressHUD.showInfoWithStatus(getActivity(), "文件已出证，不可删除");
        } else {
            if (listid.contains(data.getId())) {
                //出证信息与listid按相同顺序添加
                int index = listid.indexOf(data.getId());
                listid.remove(data.getId());
                if ("0".equals(multipleType)) {
                    proofCreateDetails.remove(index);
                } else if ("1".equals(multipleType)) {
                    for (int i = 0; i < multipleFileDowloadBeenlist.size(); i++) {
                        if (multipleFileDowloadBeenlist.get(i).getId().equals(data.getId())) {
                            multipleFileDowloadBeenlist.remove(i);
                        }
                    }
                }
            } else {
                listid.add(data.getId());
                String serveltPath;
                // A download uses the secure path for an encrypted row and the ordinary path for a
                // plain one.
                if (data.getEncCertSN() != null && !"".equals(data.getEncCertSN())) {
                    serveltPath = data.getSecFilepath();
                } else {
                    serveltPath = data.getFilepath();
                }
                if ("0".equals(multipleType)) {
                    // The id must be numeric, since Long.parseLong throws on anything else.
                    proofCreateDetails.add(new ProofCreateDetail(Long.parseLong(data.getId()), data.getSymmetricKey()));
                } else if ("1".equals(multipleType)) {
                    multipleFileDowloadBeenlist.add(new MultipleFileDowloadBean(data.getId(), serveltPath, data.getName(), data.getSymmetricKey(), data.getEncCertSN()));
                }
            }
            updateButon();
            adapter.notifyDataSetChanged();
        }
    }

    private void updateButon() {
        // Appends the pick count to the mode's label; for example, 3 picks in download mode give
        // "下载 (3)".
        String strLength = " " + "(" + listid.size() + ")";
        if ("0".equals(multipleType)) {
            btn_tv.setText("出证" + strLength);
        } else if ("1".equals(multipleType)) {
            btn_tv.setText("下载" + strLength);
        } else if ("2".equals(multipleType)) {
            btn_tv.setText("删除" + strLength);
        }
    }

    /**
     * 验证方法
     */
    private void authenticate() {
        // Picks the check from the stored verify type. SMS opens PhoneVerification with request
        // code 2, and its result code 2 starts the download in onActivityResult. Face opens the
        // liveness activity with request code 1, and a result code of 102800 leads to the server
        // face check. Fingerprint reports back through setFingerprint with type "fingerprint". Any
        // other value opens IdentityActivity without waiting for a result, so no download follows.
        String verify_type = sharePreferenceUtil.getVerifyType();
        if (verify_type.equals("sms")) {//短信验证
            Intent intent = new Intent(getActivity(), PhoneVerification.class);
            intent.putExtra("intent_flag", "saved");
            startActivityForResult(intent, 2);
            pushLeftTransition();
        } else if (verify_type.equals("face")) {//人脸验证
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("verify_tag", "saved");
            startActivityForResult(intent, 1);
            pushLeftTransition();
        } else if (verify_type.equals("finger_print")) {//指纹验证
            FileUtils.fingerprint(getActivity(), this);
        } else {
            Intent intent = new Intent(getActivity(), IdentityActivity.class);
            intent.putExtra("intent_flag", "intent_flag");
            startActivity(intent);
            pushLeftTransition();
        }
    }

    /**
     * 出证用途
     */
    private void showPopFormBottom(View view, String str_tiele, String flag) {
        // This fragment is passed as the chooser's callback, so the picked usage comes back
        // through getCallback(int, String). The popup is centered on btn_tv, found within the
        // given view.
        TakePhotoPopWinDialog takePhotoPopWin = new TakePhotoPopWinDialog(getActivity(), strOutBidItem, str_tiele, this);
        takePhotoPopWin.showAtLocation((View) view.findViewById(R.id.btn_tv), Gravity.CENTER, 0, 0);
    }

    /**
     * 详情展示页面
     */
    private void intentDetail(GetDataFilerResponse.Data data) {
        // Picks the file path the detail page will use. Plain evidence always uses the ordinary
        // path. Encrypted evidence uses the secure path while its state is "0" and the ordinary
        // path once the state has changed. encryptEvidence and str_seckey come from the same tap
        // in getCallback(View).
        String str_file_download = "";
        if ("0".equals(encryptEvidence)) {
            str_file_download = data.getFilepath();
        } else if ("1".equals(encryptEvidence)) {
            if (!"0".equals(data.getState())) {
                str_file_download = data.getFilepath();
            } else {
                str_file_download = data.getSecFilepath();
            }
        }
        Intent intent = new Intent(getActivity(), EvidenceDetailActivity.class);
        intent.putExtra("tmp", "evdience");
        intent.putExtra("id", data.getId());
        intent.putExtra("flag", data.getDatatype());//数据类型
        intent.putExtra("filename", data.getName());
        intent.putExtra("filesize", data.getFilesize());
        intent.putExtra("timelog", data.getDuration());
        // createTime is parsed as a millisecond timestamp before being formatted.
        intent.putExtra("createtime", TimeUitl.getDateTimeFromMillisecond(Long.parseLong(data.getCreateTime())));
        intent.putExtra("description", data.getDescription());
        intent.putExtra("serverlet_path", str_file_download);
        intent.putExtra("encryptEvidence", encryptEvidence);
        intent.putExtra("symmetricKey", str_seckey);
        intent.putExtra("state", data.getState());
        intent.putExtra("encCertSN", encCertSN);
        startActivityForResult(intent, 210);
        pushLeftTransition();
    }

    @Override
    public void getCallback(int position, String str_item) {
        if ("outBid".equals(TakePhotoPopWinTyep)) {
            // The serial of an encrypted pick, whichever row was tapped last.
            for (GetDataFilerResponse.Data data : multipledatas) {
                if (listid.contains(data.getId()) && data.getEncCertSN() != null && !"".equals(data.getEncCertSN())) {
                    encCertSN = data.getEncCertSN();
                }
            }
            Intent intent = new Intent(getActivity(), ChuZhenFrist.class);
            intent.putExtra("type", str_item);
            intent.putExtra("encCertSN", encCertSN);
            intent.putExtra("proofCreateDetails", new ArrayList<>(proofCreateDetails));
            startActivity(intent);
            pushLeftTransition();
            proofCreateDetails.clear();
        }
        com.welnenia.afreerdp.MainActivity.setliner("0");
        selectButtonCancel();
        EnvidenceFragment.setSelect("0");
    }

    protected void showDialog(String str, final String flag) {
        // On confirm, a delete request is sent for each picked id, and onRefresh runs right away
        // without waiting for the enqueued replies. Cancel only closes the dialog.
        new SweetAlertDialog(getActivity())
                .setTitleText("警告")
                .setContentText("证据删除后将无法还原，请谨慎操作!")
                .setCancelText("取消")
                .setConfirmText("确认删除")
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
                        for (int i = 0; i < listid.size(); i++) {
                            deleteFile(Long.parseLong(listid.get(i)));
                        }
                        sDialog.cancel();
                        onRefresh();//刷新
                    }
                }).show();
    }

    /**
     * 选择下方按钮
     */
    public void selectButton(String flag) {
        // Shows the button bar and records the mode. The list changes only when coming from browse
        // mode. Mode "0" swaps in the issuable subset and turns off refresh and the footer, so
        // paging cannot append to the wrong list. Modes "1" and "2" keep the full list. Example:
        // rows with type/state 3/0, 3/1 and 2/0 leave only the first row in mode "0".
        lin_btn.setVisibility(View.VISIBLE);
        multipleType = flag;
        if (ischeck) {
            if ("0".equals(flag)) {
                btn_tv.setText("出证");
                multipledatas = new ArrayList<GetDataFilerResponse.Data>();
                for (int i = 0; i < datas.size(); i++) {
                    String strDataType = datas.get(i).getDatatype();
                    String strState = datas.get(i).getState();
                    if ("3".equals(strDataType) && "0".equals(strState)) {//只显示类型为3且状态为0的数据
                        multipledatas.add(datas.get(i));
                    }
                }
                adapter.setData(multipledatas);
                adapter.isShowFooter(false);
                adapter.setNomore(true);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
            } else if ("1".equals(flag)) {
                btn_tv.setText("下载");
            } else if ("2".equals(flag)) {
                btn_tv.setText("删除");
            }
            ischeck = false;
            adapter.setBoolean(ischeck);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消选中
     */
    public void selectButtonCancel() {
        // Puts the full list back, hides the bar and clears every selection list and the mode.
        // This is the single way back to browse mode, and it re-enables pull-to-refresh.
        if (multipledatas != null && multipledatas.size() > 0) {
            multipledatas.clear();
        }
        adapter.setData(datas);
        lin_btn.setVisibility(View.GONE);
        ischeck = true;
        listid.clear();
        proofCreateDetails.clear();
        multipleFileDowloadBeenlist.clear();
        multipleType = "";
        adapter.setBoolean(ischeck);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setEnabled(true);
    }

    /**
     * 删除文件的网络请求
     */
    private void deleteFile(final long id) {
        // Sends one delete request. On a 200 reply the id is removed from listid; "" + id turns
        // the long back into the string form listid stores. Any other reply shows a toast, and a
        // transport failure shows nothing.
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        DeleteFileService deleteFileService = retrofit.create(DeleteFileService.class);
        Call<DeleteFileResponse> repos = deleteFileService.delete(new DeleteFileRequest(id));
        repos.enqueue(new Callback<DeleteFileResponse>() {
            @Override
            public void onResponse(Response<DeleteFileResponse> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    listid.remove("" + id);
                } else {
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The 102800 result is checked before the request code, so it triggers the face check
        // whichever activity returned it.
        if(resultCode == 102800) {
            getVerifyPersonFace();
        } else if(2 == requestCode && 2 == resultCode) {
            cycleDownload();//证据下载
        }
    }

    /**
     * 人脸验证
     */
    private void getVerifyPersonFace() {
        // Uploads the liveness capture from external storage along with the stored person
        // identifier. A retCode of "0" starts the batch download; any other reply, or a non-200
        // status, shows a failure.
        SVProgressHUD.showWithStatus(getActivity(), "正在验证...");
        Map<String, RequestBody> params = new HashMap<>();
        String str_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/liveness/image0.jpg";
        File file = new File(str_path);
        RequestBody fileBody = RetrofitMutiPartTool.toRequestBody(file);
        // The map key carries the part name plus a filename, so the multipart part is named
        // biometricFile and sent as image.jpg.
        params.put("biometricFile\"; filename=\"image.jpg", fileBody);
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        VerifyPersonFaceService service = retrofit.create(VerifyPersonFaceService.class);
        Call<VerifyPersonFaceReponse> rep = service.verify(params, sharePreferenceUtil.getpersonDID());
        rep.enqueue(new Callback<VerifyPersonFaceReponse>() {
            @Override
            public void onResponse(Response<VerifyPersonFaceReponse> response, Retrofit retrofit) {
                SVProgressHUD.dismiss(getActivity());
                if (response.code() == 200) {
                    if ("0".equals(response.body().getRetCode())) {
                        cycleDownload();//下载证据
                    } else {
                        SVProgressHUD.showErrorWithStatus(getActivity(), "验证失败");
                    }
                } else {
                    SVProgressHUD.showErrorWithStatus(getActivity(), "验证失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                SVProgressHUD.dismiss(getActivity());
            }
        });
    }

    /**
     * 循环批量文件下载
     */
    private void cycleDownload() {
        // Each item's parameters are copied into fields before recocverKMC is called.
        for (int i = 0; i < multipleFileDowloadBeenlist.size(); i++) {
            // The fields are overwritten on each pass, so after the loop they hold the last queued
            // item.
            downLoad_serverlt_path = multipleFileDowloadBeenlist.get(i).getServerlt_path();
            downLoad_filename = multipleFileDowloadBeenlist.get(i).getFilename();
            downLoad_seckey = multipleFileDowloadBeenlist.get(i).getSeckey();
            downLoad_encCertsn = multipleFileDowloadBeenlist.get(i).getEncCertsn();
            recocverKMC(downLoad_serverlt_path, downLoad_filename, downLoad_seckey, downLoad_encCertsn);
        }
    }

    /**
     * 本地无加密证书时先恢复证书，再下载文件
     */
    private void recocverKMC(String serverlet_path, String fileName, String seckey, String encCertsn) {
        // An encrypted item whose serial has no certificate in the local key store is not
        // downloaded here. A recovery is started instead, and it reports back to setFingerprint
        // with type "dencCert", whose loop does the download. Plain items, and items whose
        // certificate is present, are downloaded at once. Recovery is started once for each
        // encrypted item that lacks a certificate.
        if (encCertsn != null && !"".equals(encCertsn)) {
            String[] certs = GlobalApp.client_ikey.filterCert("", encCertsn, "", 0, 0);
            Log.i("TAG", "证书长度:" + certs.length);
            if (certs.length == 0) {
                SVProgressHUD.showWithStatus(getActivity(), "正在解密...");
                HttpDownLoadUtil.AccessToken(encCertsn, getActivity(), this);
            } else {
                fileDownloadRequest(serverlet_path, fileName, seckey, encCertsn);
            }
        } else {
            fileDownloadRequest(serverlet_path, fileName, seckey, encCertsn);
        }
    }

    /**
     * 指纹认证及证书恢复的回调
     */
    @Override
    public void setFingerprint(boolean fingerprint, String type) {
        // Handles two callers. "fingerprint" comes from the check started in authenticate and
        // begins the batch. "dencCert" comes from certificate recovery: on failure it shows an
        // error, and on success it downloads the encrypted queued items.
        if ("fingerprint".equals(type)) {
            cycleDownload();//循环批量下载
        } else if ("dencCert".equals(type)) {
            if (!fingerprint) {
                SVProgressHUD.showErrorWithStatus(getActivity(), "恢复失败!");
            } else {
                SVProgressHUD.dismiss(getActivity());
                // Every encrypted item of the batch is downloaded now that its certificate is back;
                // cycleDownload has moved on past the ones that waited for it.
                for (MultipleFileDowloadBean item : multipleFileDowloadBeenlist) {
                    if (item.getEncCertsn() != null && !"".equals(item.getEncCertsn())) {
                        fileDownloadRequest(item.getServerlt_path(), item.getFilename(), item.getSeckey(), item.getEncCertsn());
                    }
                }
            }
        }
    }

    /**
     * 文件下载请求
     *
     */
    private void fileDownloadRequest(String serverlet_path, String fileName, String seckey, String encCertsn) {
        // The full certificate list is fetched only so its size can be logged.
        String[] certs = GlobalApp.client_ikey.filterCert("", "", "", 0, 0);
        Log.i("TAG", "证书长度" + certs.length);
        String dirName = Constants.SERVELT_DOWNLOAD;//定义一个文件路径
        // For encrypted items, the stored key is decrypted with the client key into
        // unSymmetricKey, which setDownLoad later uses on the file.
        if (encCertsn != null && !"".equals(encCertsn)) {
            String[] matchingCerts = GlobalApp.client_ikey.filterCert("", encCertsn, "", 0, 0);
            Log.i("TAG", "待恢复:" + matchingCerts.length);
            unSymmetricKey = GlobalApp.client_ikey.decryptMessage(seckey, "0");//非对称解密
        }
        File file = new File(dirName);
        if (!file.exists()) {
            // mkdir creates only the last directory level.
            file.mkdir();
        }
        // setDownLoad finds the queued item by comparing the finished path against this same
        // folder-plus-name string.
        dirName = dirName + fileName;
        // A name that resolves outside the download folder is skipped and only logged; for
        // example, "../x" resolves to the folder's parent and fails the check.
        if (!isInsideFolder(file, new File(dirName))) {
            Log.i("TAG", "文件名无效:" + fileName);
            return;
        }
        // The server path goes into the query string exactly as stored; the finished file is
        // reported to setDownLoad.
        String url = Constants.APP_HOST + "/dataFile/downLoadPath?path=" + serverlet_path;
        FileUtils.downloadFile(getActivity(), url, dirName, this);
    }

    /**
     * 判断文件是否位于指定目录之下
     */
    private static boolean isInsideFolder(File folder, File target) {
        // Canonical paths resolve ".." and links before the prefix test. The trailing separator
        // keeps a sibling folder such as "/dl2/x" from passing for the base "/dl". An IOException
        // counts as outside.
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The bottom button acts on the current mode: "0" fills four usage choices and opens the
        // chooser, "1" runs the identity check that precedes any download, and "2" asks for
        // confirmation before deleting.
        switch (v.getId()) {
            case R.id.btn_tv:
                if ("0".equals(multipleType)) {
                    TakePhotoPopWinTyep = "outBid";
                    String str_tiele = "请选择公证用途";
                    // The list is cleared first so repeated taps do not add the choices again.
                    strOutBidItem.clear();
                    strOutBidItem.add("仲裁");
                    strOutBidItem.add("诉讼");
                    strOutBidItem.add("谈判");
                    strOutBidItem.add("其他");
                    showPopFormBottom(v, str_tiele, "0");
                } else if ("1".equals(multipleType)) {
                    authenticate();//证据下载
                } else if ("2".equals(multipleType)) {
                    showDialog("", "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setDownLoad(String downloadPaht) {
        // The queued item of this file gives the serial number, name and key to decrypt with.
        for (MultipleFileDowloadBean item : multipleFileDowloadBeenlist) {
            if (downloadPaht.equals(Constants.SERVELT_DOWNLOAD + item.getFilename())) {
                encCertSN = item.getEncCertsn();
                fileName = item.getFilename();
                unSymmetricKey = GlobalApp.client_ikey.decryptMessage(item.getSeckey(), "0");
            }
        }
        if (encCertSN != null && !"".equals(encCertSN)) {
            frm_circular.setVisibility(View.VISIBLE);
            animation_img.setImageResource(R.drawable.fixevidence);
            animationDrawable = (AnimationDrawable) animation_img.getDrawable();
            animationDrawable.start();//播放动画
            try {
                // The decrypted key is Base64 text and is decoded to the raw SM4 key bytes.
                byte[] bSM4key = QEncodeUtil.base64Decode(unSymmetricKey);
                String strUnSecFileName1 = FileUtils.GetUnSecFileName(fileName);
                SM4NoIvStream.SM4Decrypt(downloadPaht, strUnSecFileName1, bSM4key);//SM4解密
            } catch (Exception e) {
                e.printStackTrace();
            }
            animationDrawable.stop();//停止动画
            frm_circular.setVisibility(View.GONE);
        }
    }

    /**
     * 动画跳转
     */
    private void pushLeftTransition() {
        // Applies the slide-in animation to the activity just started.
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Records the last visible position while the list moves. When scrolling stops on the
     * adapter's last position and the footer is shown, it requests the current page. Example: 10
     * rows plus a footer give 11 items; last visible position 10 matches, so page 2 is loaded.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVsisibleItem = manager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // isFooter is false once the last page arrived or while in issuing mode, which stops
            // further loads.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVsisibleItem + 1 == adapter.getItemCount() && adapter.isFooter()){
                //加载更多
                request = new GetDataFilerRequest(searchText, page, "", 10, uid, 1);
                presenter.geEvidencefList(request);
            }
        }
    };
}
