/*
 * Lists the user's stored evidence files fetched from the server and sends either one file or a
 * ticked set of files, with a chosen purpose, to the ChuZhenFrist screen. getfilelist fills
 * Datalist, and it runs again on every edit of the search box. The adapter renders the rows and
 * calls click when a row's own button is pressed. The "多选" toggle swaps the adapter to
 * new_Datalist, a filtered copy, where tapping a row adds or removes its id in evidence_ids. Both
 * paths end in showdialog, whose action sheet reports back through onItemClick, which builds the
 * payload from either the single-row fields or the ticked ids.
 */
package com.welnenia.afreerdp.activity.homeActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.activity.evidenceFragment.ChuZhenFrist;
import com.welnenia.afreerdp.adapter.OnlinCardAdapter;
import com.welnenia.afreerdp.dialog.AlertView;
import com.welnenia.afreerdp.dialog.OnDismissListener;
import com.welnenia.afreerdp.dialog.OnItemClickListener;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetDataFilerRequest;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;
import com.welnenia.afreerdp.network.response.ProofCreateDetail;
import com.welnenia.afreerdp.services.GetDataFileList;
import com.welnenia.afreerdp.utils.CustomListView;
import com.welnenia.afreerdp.utils.SVProgressHUD;
import com.welnenia.afreerdp.utils.SearchEditText;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class OnlineCard extends BaseActivity implements OnlinCardAdapter.Callback, OnItemClickListener, OnDismissListener {
    private ImageView back;
    private FrameLayout titie;
    private TextView titlename;
    private String uid;
    private CustomListView listview;
    private OnlinCardAdapter adapter;
    private GetDataFilerResponse getDataFilerResponse;
    private InputMethodManager imm;
    /**
     * Full result list from the server. new_Datalist below is rebuilt from it by
     * screeningImageFile only when multi-select is switched on, so it does not follow later
     * fetches until the mode is toggled again.
     */
    List<GetDataFilerResponse.Data> Datalist = new ArrayList<>();
    List<GetDataFilerResponse.Data> new_Datalist = new ArrayList<>();
    List<ProofCreateDetail> proofCreateDetails;
    private String seach = "";
    private Integer page = 1;
    private SearchEditText search_edittext;
    /**
     * Set by click from the tapped row and sent by onItemClick only in single-row mode.
     */
    private int evidenceId;
    private String symmetricKey;
    private String encCertSN;
    private RelativeLayout rel_message;
    private String[] purposes = {"仲裁", "诉讼", "谈判", "其他"};
    private AlertView mAlertView;
    private Button btn_outenvidence;
    private TextView select;
    private LinearLayout lin_message;
    /**
     * Ids of ticked rows, kept as strings; this same list object is passed to every adapter built
     * here.
     */
    private List<String> evidence_ids = new ArrayList<>();
    /**
     * True means single-row mode, where each row has its own button; false means multi-select,
     * where taps toggle ids in evidence_ids. It is kept in step with delete_flag, which is "1"
     * exactly when ischeck is false.
     */
    boolean ischeck = true;
    private String delete_flag = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlin_card);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both listener arguments are this activity, so this alert's button taps reach onItemClick
        // and its dismissal reaches onDismiss.
        mAlertView = new AlertView("标题", "内容", "取消", new String[]{"确定"},   null, OnlineCard.this, AlertView.Style.Alert, OnlineCard.this).setCancelable(true).setOnDismissListener(this);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        btn_outenvidence = (Button) findViewById(R.id.btn_outenvidence);
        btn_outenvidence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog();
            }
        });
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("出证");
        titlename.setTextColor(getResources().getColor(R.color.title));
        lin_message = (LinearLayout) findViewById(R.id.lin_message);
        rel_message = (RelativeLayout) findViewById(R.id.rel_message);
        proofCreateDetails = new ArrayList<ProofCreateDetail>();
        select = (TextView) findViewById(R.id.select);
        select.setText("多选");
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving multi-select: hides the edit bar and the send button, clears the ticked
                // ids and reattaches an adapter over the full Datalist.
                if (delete_flag.equals("1")) {
                    showMessage("2");
                    btn_outenvidence.setVisibility(View.GONE);
                    ischeck = true;
                    delete_flag = "0";
                    select.setText("多选");
                    evidence_ids.clear();
                    adapter = new OnlinCardAdapter(OnlineCard.this, OnlineCard.this, Datalist, ischeck, evidence_ids);
                    listview.setAdapter(adapter);
                } else if (ischeck) {
                    showMessage("1");
                    select.setText("取消");
                    btn_outenvidence.setVisibility(View.VISIBLE);
                    ischeck = false;
                    delete_flag = "1";
                    screeningImageFile();
                    adapter = new OnlinCardAdapter(OnlineCard.this, OnlineCard.this, new_Datalist, ischeck, evidence_ids);
                    listview.setAdapter(adapter);
                }
            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
        //retrofit数据获取
        getfilelist(seach);
        listview.setAdapter(adapter);
    }

    /**
     * Copies into new_Datalist, in Datalist order, every row whose datatype is "3" and whose state
     * is "0". Clearing first stops rows piling up over repeated toggles. Example: rows (type 3,
     * state 0), (type 1, state 0) and (type 3, state 1) leave only the first.
     */
    private void screeningImageFile() {
        new_Datalist.clear();
        for (int i = 0; i < Datalist.size(); i++) {
            if (Datalist.get(i).getDatatype().equals("3")
                    && "0".equals(Datalist.get(i).getState())
                    ) {
                new_Datalist.add(Datalist.get(i));
            }
        }

    }

    /**
     * type,样式,1:隐藏搜索框并显示编辑栏,2:隐藏编辑栏
     * 
     * @param type
     * 
     */
    public void showMessage(String type) {
        // Any value other than "1" or "2" changes nothing, and "2" does not make the search box
        // visible again.
        if ("1".equals(type)) {
            search_edittext.setVisibility(View.GONE);
            lin_message.setVisibility(View.VISIBLE);
        } else if ("2".equals(type)) {
            lin_message.setVisibility(View.GONE);
        }

    }

    private void init() {

        listview = (CustomListView) findViewById(R.id.listview);

        search_edittext = (SearchEditText) findViewById(R.id.search_edittext);
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 // Every change, including each typed character, stores the text and starts a new
                 // request for that query.
                 seach=s.toString();
                 getfilelist(seach);

            }
        });
        adapter = new OnlinCardAdapter(this, this, Datalist, ischeck, evidence_ids);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a ticked row removes its id and tapping an unticked row adds it. The
                // entry appended to proofCreateDetails is not what gets sent, because onItemClick
                // rebuilds its own list from evidence_ids. encCertSN takes the last tapped row's
                // value whichever way the toggle went.
                GetDataFilerResponse.Data row=(GetDataFilerResponse.Data)parent.getItemAtPosition(position);
               encCertSN = row.getEncCertSN();
               if(evidence_ids.contains(row.getId())){
                   evidence_ids.remove(row.getId());
               }else{
                   evidence_ids.add(row.getId());
                   proofCreateDetails.add(new ProofCreateDetail(Long.parseLong(row.getId()),row.getSymmetricKey()));
               }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * web列表获取
     */
    private void getfilelist(String seach) {
        // The request uses the stored uid, which must parse as a long, and the current search text
        // with page, which stays 1 in this class. The progress mask stays up until either callback
        // dismisses it.
        SVProgressHUD.showWithMaskType(this, SVProgressHUD.SVProgressHUDMaskType.Black);
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this);
        long uids = Long.parseLong(sharePreferenceUtil.getUid());
        Retrofit retrofit = RetrofitInstance.getvInstance();
        GetDataFileList getDataFileList = retrofit.create(GetDataFileList.class);
        Call<GetDataFilerResponse> rep = getDataFileList.getfilelist(new GetDataFilerRequest(seach, page, "", 10, uids, 1));
        rep.enqueue(new retrofit.Callback<GetDataFilerResponse>() {
            @Override
            public void onResponse(Response<GetDataFilerResponse> response, Retrofit retrofit) {
                SVProgressHUD.dismiss(OnlineCard.this);
                if (response.code() == 200) {
                    // An empty first page swaps the list for the rel_message placeholder; an empty
                    // later page only refreshes the list.
                    if (response.body().getData().size() <= 0) {
                        if (page == 1) {
                            rel_message.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        rel_message.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        // The rows in the body are appended to Datalist, and the adapter is
                        // reattached and refreshed.
                        adapter.clear();
                        getDataFilerResponse = response.body();
                        Datalist.addAll(getDataFilerResponse.getData());
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Any non-200 code shows this toast; a transport failure only removes the
                    // progress mask.
                    Toast.makeText(OnlineCard.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                SVProgressHUD.dismiss(OnlineCard.this);
            }
        });
    }

    /**
     * Adapter callback for a row's own button. The view's tag is read as an index into Datalist,
     * and that row supplies the id (parsed as int), the key and the certificate serial kept for
     * onItemClick before the purpose sheet opens.
     */
    @Override
    public void click(View v) {
        int position = (int) v.getTag();
        evidenceId = Integer.parseInt(Datalist.get(position).getId());
        symmetricKey = Datalist.get(position).getSymmetricKey();
        encCertSN = Datalist.get(position).getEncCertSN();
        proofCreateDetails.add(new ProofCreateDetail(evidenceId, symmetricKey));
        Log.i("evidenceId", "证据id:" + evidenceId + "");
        showdialog();

    }

    /**
     * Action sheet of the four purposes. The chosen index selects the "type" passed to the
     * next screen.
     */
    private void showdialog() {
        // Passing this activity as listener routes the chosen index to onItemClick.
        AlertView mAlertViewExt = new AlertView("请选择公证用途", null, "取消", null,
                purposes, OnlineCard.this, AlertView.Style.ActionSheet, OnlineCard.this);
        mAlertViewExt.show();
    }


    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onItemClick(Object o, int position) {
        // -1 is handled as cancel: the alert built in onCreate is dismissed and the field list is
        // cleared.
        if (position == -1) {
            mAlertView.dismiss();
            proofCreateDetails.clear();
        } else {
            // A row's own button sends that one file; multi-select sends the ticked rows shown.
            List<ProofCreateDetail> proofCreateDetails = new ArrayList<>();
            // Single-row mode sends just the one entry captured by click.
            if (ischeck) {
                proofCreateDetails.add(new ProofCreateDetail(evidenceId, symmetricKey));
            }
            // In multi-select, keeps the rows of new_Datalist whose id is ticked, in list order.
            // With rows 5, 7 and 9 and ticks 9 then 5, the payload holds 5 then 9. In single mode
            // the !ischeck test stops the loop before its first pass.
            for (int i = 0; !ischeck && i < new_Datalist.size(); i++) {
                if (evidence_ids.contains(new_Datalist.get(i).getId())) {
                    proofCreateDetails.add(new ProofCreateDetail(Long.parseLong(new_Datalist.get(i).getId()), new_Datalist.get(i).getSymmetricKey()));
                }
            }
            Intent intent = new Intent(this, ChuZhenFrist.class);
            intent.putExtra("encCertSN", encCertSN);
            // The label at the chosen index is sent as type, so index 1 sends the second label.
            intent.putExtra("type", purposes[position]);
            // The cast compiles because ArrayList implements Serializable.
            intent.putExtra("proofCreateDetails", (Serializable) proofCreateDetails);
            startActivity(intent);
        }

    }

    //	返回键关闭弹窗
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the alert from onCreate is checked, not the sheet from showdialog. While that alert
        // is showing, the first Back press closes it and returns false without calling super, so
        // the activity stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mAlertView != null && mAlertView.isShowing()) {
                mAlertView.dismiss();
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

}
