/*
 * Shows the details of one application order and the evidence items attached to it. onCreate first
 * fills the title bar and the applicant fields from the intent extras "number" and "matter" and
 * from sharePreferenceUtil. It then reads the "evidenceid" string list and sends one asynchronous
 * detail request per id. Each successful reply appends an EvidenceDetail to list_data and rebuilds
 * the list adapter, so rows appear in the order the replies arrive. Tapping a row opens
 * EvidenceDetailActivity with that item's fields, and the back arrow and back key both go through
 * activityFinish.
 */
package com.welnenia.afreerdp.activity.bidActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.activity.evidenceFragment.EvidenceDetailActivity;
import com.welnenia.afreerdp.adapter.BidDetailAdapter;
import com.welnenia.afreerdp.listener.ListViewForScrollView;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetEvidenceDetailRequest;
import com.welnenia.afreerdp.network.response.EvidenceDetail;
import com.welnenia.afreerdp.network.response.GetEvidenceDetailResopnse;
import com.welnenia.afreerdp.network.servers.GetEvidenceDetailService;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.TimeUitl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class BidDetailActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.back)
    ImageView back;


    @ViewInject(R.id.title)
    FrameLayout title;

    @ViewInject(R.id.title_id)
    TextView titlename;

    @ViewInject(R.id.Orderno)
    TextView Orderno;

    @ViewInject(R.id.name)
    TextView name;

    @ViewInject(R.id.id_card)
    TextView id_card;

    @ViewInject(R.id.moblie)
    TextView moblie;

    @ViewInject(R.id.envidence_type)
    TextView envidence_type;

    @ViewInject(R.id.envidence_listview)
    ListViewForScrollView envidence_listview;
    /**
     * Replaced by a new adapter after every detail reply rather than kept and notified.
     */
    private BidDetailAdapter bidDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biddetail);
        x.view().inject(this);
        // setdata runs first so the views and the row click listener are ready before any detail
        // reply can fill the list.
        setdata();
        getEvidenceID();

    }

    /**
     * Assigned from the same "evidenceid" extra both in setdata and in getEvidenceID.
     */
    private List<String> evidenceids;
    /**
     * Shared by all detail callbacks; items are kept in reply arrival order, not in the order of
     * the ids.
     */
    private List<EvidenceDetail> list_data = new ArrayList<>();
    private void getEvidenceID() {
        evidenceids = getIntent().getStringArrayListExtra("evidenceid");
        // Each id string must parse as a long, or Long.parseLong throws NumberFormatException
        // before the remaining requests are sent.
        for (int i = 0; i < evidenceids.size(); i++) {
            long evidenceid = Long.parseLong(evidenceids.get(i));
            getEvidenceDetail(evidenceid);
        }

    }

    private void getEvidenceDetail(long evidenceid) {
        // A new service proxy is built for every id, and each request is queued independently, so
        // replies may complete in any order.
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        GetEvidenceDetailService getEvidenceDetailService = retrofit.create(GetEvidenceDetailService.class);
        Call<GetEvidenceDetailResopnse> repos = getEvidenceDetailService.getevidence(new GetEvidenceDetailRequest(evidenceid));
        repos.enqueue(new Callback<GetEvidenceDetailResopnse>() {
            @Override
            public void onResponse(Response<GetEvidenceDetailResopnse> response, Retrofit retrofit) {
                // Only an HTTP 200 reply adds an item; any other code still rebuilds the adapter
                // with the items gathered so far, and onFailure adds nothing.
                if (response.code() == 200) {
                    GetEvidenceDetailResopnse data = response.body();
                    list_data.add(new EvidenceDetail(data.getId(), data.getName(), data.getDatatype(), data.getDescription(),
                            data.getCreateTime(), data.getDuration(), data.getFilesize(), data.getUsStatus(),
                            data.getUsStatusText(), data.getEncCertSN(), data.getLocation(), data.getFilepath(),
                            data.getSymmetricKey(), data.getSecFilepath()));

                }

                // With three ids and three successful replies, this runs three times over the same
                // growing list of 1, 2 and then 3 items.
                bidDetailAdapter = new BidDetailAdapter(BidDetailActivity.this, list_data);
                envidence_listview.setAdapter(bidDetailAdapter);


            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }


    private void setdata() {
        title.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename.setText("申办详情");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        evidenceids = getIntent().getStringArrayListExtra("evidenceid");
        String str_Orderno = getIntent().getExtras().getString("number");
        Orderno.setText("申办单号：" + str_Orderno);
        name.setText("申办人姓名：" + sharePreferenceUtil.getRealName());
        id_card.setText("申办人身份证号：" + sharePreferenceUtil.getCertNo());
        moblie.setText("手机号：" + sharePreferenceUtil.getPhonenumber());
        String matter = getIntent().getExtras().getString("matter");
        envidence_type.setText("公证用途：" + matter);

        envidence_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast relies on the adapter returning EvidenceDetail objects from getItem.
                EvidenceDetail data = (EvidenceDetail) adapterView.getItemAtPosition(i);
                String encryptEvidence = "0";
                String str_encCertSN = data.getEncCertSN();
                String str_seckey = "";
                // An item counts as encrypted only when encCertSN is non-null and non-empty, and
                // only then is its symmetric key forwarded; otherwise encryptEvidence stays "0"
                // and the key stays "".
                if (str_encCertSN != null && !"".equals(str_encCertSN)) {
                    encryptEvidence = "1";
                    str_seckey = data.getSymmetricKey();
                }

                Intent intent = new Intent(BidDetailActivity.this, EvidenceDetailActivity.class);
                intent.putExtra("tmp", "bid");
                intent.putExtra("id", data.getId());
                intent.putExtra("flag", data.getDatatype());
                intent.putExtra("filename", data.getName());
                intent.putExtra("filesize", data.getFilesize());
                intent.putExtra("timelog", data.getDuration());
                // createTime must be a millisecond count in string form; it is formatted into a
                // date-time text before it is handed over.
                intent.putExtra("createtime", TimeUitl.getDateTimeFromMillisecond(Long.parseLong(data.getCreateTime())));
                intent.putExtra("description", data.getDescription());
                intent.putExtra("serverlet_path", data.getFilepath());
                intent.putExtra("encryptEvidence", encryptEvidence);
                intent.putExtra("symmetricKey", str_seckey);
                intent.putExtra("state", data.getState());
                intent.putExtra("encCertSN", str_encCertSN);
                startActivityForResult(intent, 210);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                activityFinish();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 means a held key finishes the screen once, and
        // returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            activityFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shared exit path for the back arrow and the back key, so both close the screen the same way.
     */
    private void activityFinish() {
        finish();
        Constants.activityOut(this);
    }
}
