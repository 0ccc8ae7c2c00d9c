/*
 * Lists the logged-in user's locally stored evidence records, read from the xUtils database table
 * of UploadFilnSqliteBean rows, and lets the user open, upload or delete them. Loading is lazy:
 * onCreateView marks the views prepared, setUserVisibleHint marks the fragment visible and fetches
 * the database manager, and readSqlite runs only once both have happened. A tap either opens the
 * detail screen or, after selectButton switches to selection mode, toggles the row in shared
 * selection lists that deleteDialog consumes; cancel returns to normal mode. Deleting or
 * successfully uploading a record removes both its database row and its file on disk.
 */
package com.welnenia.afreerdp.activity.evidenceFragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.afreerdp.BaseFragment;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.adapter.ToSaveAdapter;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.EvidenceUploadBeen;
import com.welnenia.afreerdp.network.request.UploadFilnSqliteBean;
import com.welnenia.afreerdp.network.response.EvidenceBeen;
import com.welnenia.afreerdp.network.response.EvidenceResponse;
import com.welnenia.afreerdp.network.servers.EvidenceService;
import com.welnenia.afreerdp.utils.RetrofitMutiPartTool;
import com.welnenia.afreerdp.utils.SVProgressHUD;
import com.welnenia.afreerdp.utils.TimeUitl;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ToSavedFragment extends BaseFragment implements ToSaveAdapter.Callback {

    private ListView tosave_listview;
    private RelativeLayout rel_message;
    private TextView tv;
    /**
     * Set by readSqlite: true when at least one of the user's rows is listed, false when the table
     * has rows but none are listed; being static, it is shared by every instance of the fragment.
     */
    public static boolean is_data = false;
    /**
     * Rows shown by the adapter; its indices are the positions that the tap, long-press and upload
     * callbacks use.
     */
    private List<EvidenceBeen> list = new ArrayList<>();
    /**
     * Records picked in selection mode; deleteDialog deletes each one.
     */
    private List<EvidenceBeen> list_delete = new ArrayList<>();
    /**
     * Upload descriptors built for each newly selected row, each carrying the row's list position;
     * multiple_upload shows a prompt when it is empty.
     */
    private List<EvidenceUploadBeen> list_upload = new ArrayList<>();
    private ToSaveAdapter toSaveAdapter;
    private DbManager db;
    /**
     * "0" is normal mode, where a tap opens the detail screen; "1" is selection mode, where a tap
     * toggles the row.
     */
    private String selectFlag = "0";
    /**
     * Upload paths of the rows listed by the last readSqlite call; cleared on entry and refilled
     * after the rows are built.
     */
    ArrayList<String> tmp_list = new ArrayList<>();
    /**
     * True in normal mode; the adapter gets it at construction and again through setBoolean
     * whenever the mode changes.
     */
    boolean ischeck = true;
    /**
     * Upload paths of the selected rows. The same list object is passed to every new adapter, so
     * the adapter sees selection changes without being rebuilt, and deleteDialog checks this list
     * for an empty selection.
     */
    List<String> listfilename = new ArrayList<>();
    List<Integer> positions = new ArrayList<>();
    private UploadFilnSqliteBean bean;

    /**
     * 判断ToSave视图是否加载
     */
    private boolean isPrepared;
    /**
     * Set while the fragment is visible to the user; together with isPrepared it gates lazyLoad.
     */
    private boolean isVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_tosaved_envidence, container, false);
        initView(v);
        //用于标识是否加载过了
        isPrepared = true;
        // If the visibility hint has already arrived, this call loads the rows; otherwise
        // setUserVisibleHint loads them later.
        lazyLoad();
        return v;
    }

    private void initView(View v) {
        tosave_listview = (ListView) v.findViewById(R.id.tosave_listview);
        rel_message = (RelativeLayout) v.findViewById(R.id.rel_message);
        tv = (TextView) v.findViewById(R.id.tv);
        tosave_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                EvidenceBeen data = (EvidenceBeen) parent.getItemAtPosition(position);
                //删除开关没有开启，点击进入详情页面，
                if ("0".equals(selectFlag)) {
                    // In normal mode every stored field of the record is passed to the detail
                    // screen as an extra.
                    Intent intent = new Intent(getActivity(), ToEnvidenceDetail.class);
                    intent.putExtra("uploadFile", data.getUploadFile());
                    intent.putExtra("flag", data.getFlag());
                    intent.putExtra("datatype", data.getDatatype());
                    intent.putExtra("description", data.getDescription());
                    intent.putExtra("createTime", data.getCreateTime());
                    intent.putExtra("duration", data.getDuration());
                    intent.putExtra("usersign", data.getUsersign());
                    intent.putExtra("timesign", data.getTimesign());
                    intent.putExtra("filesize", data.getFilesize());
                    intent.putExtra("createTime", data.getCreateTime());
                    intent.putExtra("encCertSN", data.getEncCertSN());
                    intent.putExtra("symmetricKey", data.getSymmetricKey());
                    intent.putExtra("efdigest", data.getEfdigest());
                    intent.putExtra("efusersign", data.getEfusersign());
                    intent.putExtra("digest", data.getDigest());
                    intent.putExtra("fixTime", data.getFixTime());
                    intent.putExtra("location", data.getLocation());
                    intent.putExtra("sessionId", data.getSessionId());
                    intent.putExtra("tssHashData", data.getTssHashData());
                    startActivity(intent);
                } else {
                    //当被选中的data已经在集合中时，删除该data
                    //如果集合中不存在data，把该data添加到集合中
                    if (listfilename.contains(data.getUploadFile())) {
                        // Tapping an already selected row deselects it by path and drops the same
                        // record from list_delete.
                        listfilename.remove(data.getUploadFile());
                        list_delete.remove(data);
                    } else {//把data添加到集合中
                        // A new selection records the path, the row position, the record for
                        // deletion and an upload descriptor that carries the same fields plus the
                        // position.
                        listfilename.add(data.getUploadFile());
                        positions.add(position);
                        list_delete.add(data);
                        list_upload.add(new EvidenceUploadBeen(data.getUploadFile(), data.getUid(), data.getFlag(), data.getDatatype(), data.getDescription(), data.getCreateTime(), data.getDuration(), data.getUsersign(), data.getTimesign(), data.getFilesize(), position));
                    }
                    toSaveAdapter.notifyDataSetChanged();//更新适配器
                }

            }
        });
        tosave_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // A long press asks for confirmation and returns true, so the press is consumed
                // and no tap follows; the position is captured as final for the dialog callback.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("证据删除后将无法还原，请谨慎操作!");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion uses the position from the long press: the row leaves the
                        // in-memory list first, then its file and its database row are deleted; a
                        // database failure is only logged, so the row stays gone from view either
                        // way.
                        String delete_fele = list.get(position).getUploadFile();
                        list.remove(position);
                        File file1 = new File(delete_fele);
                        file1.delete();
                        try {
                            UploadFilnSqliteBean bean = db.selector(UploadFilnSqliteBean.class).where("uploadFile", "=", delete_fele).findFirst();
                            db.delete(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        toSaveAdapter.notifyDataSetChanged();
                        // Setting the adapter again after the notify makes the list view redraw
                        // from the changed rows.
                        tosave_listview.setAdapter(toSaveAdapter);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
                return true;
            }
        });
    }

    /**
     * Rebuilds list from each stored row whose uid equals the logged-in user's uid, then shows
     * either the list or the empty message. It needs db, which setUserVisibleHint sets before
     * lazyLoad can reach this. A DbException is only logged, and list stays as cleared on entry.
     */
    private void readSqlite() {
        list.clear();
        tmp_list.clear();
        /**
         * 读取本地数据库
         */
        try {
            List<UploadFilnSqliteBean> bean = db.findAll(UploadFilnSqliteBean.class);
            if (bean != null && bean.size() > 0) {
                for (int i = 0; i < bean.size(); i++) {
                    String uid = bean.get(i).getUid();
                    if (uid.equals(sharePreferenceUtil.getUid())) {
                        String uploadFile = bean.get(i).getUploadFile();
                        String flag = bean.get(i).getFlag();
                        String datatype = bean.get(i).getDatatype();
                        String digest = bean.get(i).getDigest();
                        String description = bean.get(i).getDescription();
                        String createTime = bean.get(i).getCreateTime();
                        String duration = bean.get(i).getDuration();
                        String filesize = bean.get(i).getFilesize();
                        String usersign = bean.get(i).getUsersign();
                        String timesign = bean.get(i).getTimesign();
                        String encCertSN = bean.get(i).getEncCertSN();
                        String symmetricKey = bean.get(i).getSymmetricKey();
                        String location = bean.get(i).getLocation();
                        String sessionId = bean.get(i).getSessionId();
                        String fixTime = bean.get(i).getFixTime();
                        String tssHashData = bean.get(i).getTssHashData();
                        String verifyId = bean.get(i).getVerifyId();
                        String efusersign = bean.get(i).getEfusersign();
                        String efdigest = bean.get(i).getEfdigest();

                        if (tmp_list.contains(uploadFile)) {
                            Log.i("TGA", "数据库已存证");
                        } else {
                            list.add(new EvidenceBeen(uploadFile, uid, flag, datatype, digest, description, createTime, duration, filesize, usersign, timesign, encCertSN, symmetricKey, location, sessionId, fixTime, tssHashData, verifyId, efdigest, efusersign));
                        }
                    }

                }
                // When the table has rows but none belong to this user, the empty message replaces
                // the list; when the table has no rows at all, this block is skipped and the views
                // and is_data keep their previous state.
                if (list.size() <= 0) {
                    tosave_listview.setVisibility(View.GONE);
                    rel_message.setVisibility(View.VISIBLE);
                    is_data = false;
                } else {
                    is_data = true;
                    tosave_listview.setVisibility(View.VISIBLE);
                    rel_message.setVisibility(View.GONE);
                    // A new adapter is made on each load, sharing listfilename and the current
                    // mode flag, so an open selection survives the reload.
                    toSaveAdapter = new ToSaveAdapter(getContext(), list, this, ischeck, listfilename);
                    tosave_listview.setAdapter(toSaveAdapter);
                    toSaveAdapter.notifyDataSetChanged();
                }
                for (int i = 0; i < list.size(); i++) {

                    tmp_list.add(list.get(i).getUploadFile());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters selection mode and does nothing when already in it; it needs toSaveAdapter, which
     * exists only after readSqlite has listed at least one row.
     */
    public void selectButton() {
        if (ischeck) {
            ischeck = false;
            selectFlag = "1";
            toSaveAdapter.setBoolean(ischeck);
            toSaveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns to normal mode and passes the new flag to the adapter through setBoolean.
     */
    public void cancel() {
        ischeck = true;
        selectFlag = "0";
        // Leaving selection mode clears the selected paths and rows, so no row stays marked or
        // queued for deletion.
        listfilename.clear();
        list_delete.clear();
        toSaveAdapter.setBoolean(ischeck);
        toSaveAdapter.notifyDataSetChanged();
    }

    //批量删除
    public void deleteDialog() {
        // The confirmation appears first and the empty-selection check runs only after the user
        // confirms, so with nothing selected the user sees the dialog and then a toast.
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("证据删除后将无法还原，是否删除")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listfilename.size() <= 0) {
                            Toast.makeText(getActivity(), "请选择要删除的文件", Toast.LENGTH_SHORT).show();
                        } else {
                            // Each selected record's database row and file are deleted, and
                            // readSqlite rebuilds the list from the database after each one. For
                            // example, with two records selected the table is read twice, and the
                            // second read no longer includes either record.
                            for (int i = 0; i < list_delete.size(); i++) {
                                String delete_fele = list_delete.get(i).getUploadFile();
                                Log.i("listfilename", "删除：" + delete_fele);
                                File file1 = new File(delete_fele);
                                try {
                                    bean = db.selector(UploadFilnSqliteBean.class).where("uploadFile", "=", delete_fele).findFirst();
                                    db.delete(bean);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                file1.delete();
                                readSqlite();
                                toSaveAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void click(View v) {
        // The tapped view's tag must hold the row's position in list as an Integer.
        int position = (int) v.getTag();
        uploadFile(list.get(position), position);
    }

    public void multiple_upload() {
        if (list_upload.size() <= 0) {
            SVProgressHUD.showInfoWithStatus(getActivity(), "请选择上传文件!");
        } else {
            for (int i = 0; i < list_upload.size(); i++) {
            }
        }
    }

    /**
     * 文件上传
     */
    public void uploadFile(final EvidenceBeen evidenceBeen, final int position) {
        // The progress indicator is shown before any parsing and is dismissed in onResponse.
        SVProgressHUD.showWithStatus(getActivity(), "正在上传...");
        Map<String, RequestBody> params = new HashMap<>();
        String time = evidenceBeen.getDuration();
        final String strfilename = evidenceBeen.getUploadFile();
        // uid, duration, fixTime and verifyId must be decimal integers and filesize a decimal
        // number; otherwise parsing throws NumberFormatException before any request is sent.
        final long uid = Long.parseLong(evidenceBeen.getUid());
        final File file1 = new File(strfilename);
        RequestBody fileBody = RetrofitMutiPartTool.toRequestBody(file1);
        // The part name carries the file name into the multipart Content-Disposition header: for a
        // file named ev1.mp4 the key is uploadFile"; filename="ev1.mp4, which produces
        // name="uploadFile"; filename="ev1.mp4".
        params.put("uploadFile\"; filename=\"" + file1.getName(), fileBody);
        long timelong = Long.parseLong(time);
        // The size is parsed as a double and truncated by the cast to long in the call below; for
        // example "2048.9" is sent as 2048.
        double filesize = Double.parseDouble(evidenceBeen.getFilesize());
        long creatTime = TimeUitl.removeSpeciacharacters(evidenceBeen.getCreateTime());
        long timeSign_creat = Long.parseLong(evidenceBeen.getFixTime());
        int verifyId = Integer.parseInt(evidenceBeen.getVerifyId());
        String tssHashData = evidenceBeen.getTssHashData();
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        EvidenceService evidenceService = retrofit.create(EvidenceService.class);
        Call<EvidenceResponse> repo = evidenceService.upload(params, uid, evidenceBeen.getFlag(), evidenceBeen.getDatatype(), evidenceBeen.getDigest(), evidenceBeen.getDescription(), creatTime, timelong, (long) filesize, evidenceBeen.getUsersign(), evidenceBeen.getTimesign(), evidenceBeen.getEncCertSN(), evidenceBeen.getSymmetricKey(), evidenceBeen.getEfdigest(), evidenceBeen.getEfusersign(), evidenceBeen.getLocation(), evidenceBeen.getSessionId(), timeSign_creat, tssHashData, verifyId);
        // The request runs asynchronously; the callbacks use the final record, path and file
        // captured above.
        repo.enqueue(new Callback<EvidenceResponse>() {
            @Override
            public void onResponse(Response<EvidenceResponse> response, Retrofit retrofit) {
                SVProgressHUD.dismiss(getActivity());
                // Only status 200 counts as success; any other status, including other 2xx codes,
                // shows the failure toast and keeps the record, its database row and its file.
                if (response.code() == 200) {
                    try {
                        bean = db.selector(UploadFilnSqliteBean.class).where("uploadFile", "=", strfilename).findFirst();
                        db.delete(bean);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    file1.delete();//删除存证文件
                    // The uploaded row itself is removed, wherever it now sits in list.
                    list.remove(evidenceBeen);
                    toSaveAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // A network or conversion failure leaves the record, its row and its file
                // untouched and replaces the progress indicator with a status message.
                SVProgressHUD.showSuccessWithStatus(getActivity(), "上传失败");
            }
        });
    }

    //判断是否可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, db is taken again from the application-wide
        // manager and the rows are reloaded. The hint can arrive before onCreateView, in which
        // case lazyLoad returns early.
        if (getUserVisibleHint()) {
            isVisible = true;
            db = GlobalApp.dbManager;
            lazyLoad();
        } else if (isVisible) {
            isVisible = false;
        }
    }

    private void lazyLoad() {
        // Both flags are needed: isPrepared means the views exist, and isVisible means db has been
        // set.
        if (!isPrepared || !isVisible) {
            return;
        }
        //填充各控件的数据
        readSqlite();
    }

}
