/*
 * Lists one tab's applications, filtered by a type string, with pull-to-refresh and paging at ten
 * items per request. Each row can be opened, paid for or withdrawn. List requests go through
 * GetBidListPresenter, which calls back showBidProofList or showFail; datas is the one list the
 * adapter shows, and page is the next page number to request. onRefresh restarts at page 1, and
 * the scroll listener requests the next page when the last row is reached while the footer is
 * shown. Withdrawing asks for confirmation, sends the revoke request directly with Retrofit, then
 * reloads the list and opens RevokeDetailActivity with the returned costs.
 */
package com.welnenia.afreerdp.activity.bidActivity.newBidFragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welnenia.afreerdp.BaseFragment;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.activity.bidActivity.BidDetailActivity;
import com.welnenia.afreerdp.activity.bidActivity.PayDetailActivity;
import com.welnenia.afreerdp.activity.bidActivity.RevokeDetailActivity;
import com.welnenia.afreerdp.adapter.BidAdapter;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetBidRequest;
import com.welnenia.afreerdp.network.request.RevokeRequest;
import com.welnenia.afreerdp.network.response.GetBidReponse;
import com.welnenia.afreerdp.network.response.RevokeResponse;
import com.welnenia.afreerdp.network.servers.RevokeService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class BidItemFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, GetBidListContract.View, BidAdapter.Callback {

    private RecyclerView mrecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set from the "type" argument and sent as the type of every list request.
     */
    private String mType = "";
    private BidAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * Parsed from the stored uid string in onCreate; a non-numeric value throws
     * NumberFormatException.
     */
    long uid;
    /**
     * The next page to request: set to 1 by onRefresh and incremented only after a full page of
     * ten arrives.
     */
    int page;

    /**
     * The type goes into the fragment arguments rather than a field, so onCreate can read it back
     * when the fragment is recreated.
     */
    public static BidItemFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        BidItemFragment fragment = new BidItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getString("type");
        presenter = new GetBidListPresenter(this);
        uid = Long.parseLong(sharePreferenceUtil.getUid());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_biditemfragment, container, false);
        mrecyclerView = (RecyclerView) v.findViewById(R.id.recycle_v);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_r_ly);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        mrecyclerView.setHasFixedSize(true);
        adapter = new BidAdapter(getActivity(), this);
        manager = new LinearLayoutManager(getActivity());
        mrecyclerView.setLayoutManager(manager);
        mrecyclerView.setAdapter(adapter);
        mrecyclerView.addOnScrollListener(mOnScrollListener);
        // The first load starts whenever the view is created, and only after the adapter exists,
        // because onRefresh may call notifyDataSetChanged on it.
        onRefresh();
        return v;
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        private int lastVsisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Recorded on every scroll so the idle-state check can tell whether the last row is on
            // screen.
            lastVsisibleItem = manager.findLastVisibleItemPosition();

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Load the next page once the list settles on its last item
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVsisibleItem + 1 == adapter.getItemCount()
                    ) {
                // The footer is turned off once a short page arrives, so after the last page,
                // scrolling to the bottom sends no further requests.
                if (adapter.isFooter()) {
                    request = new GetBidRequest(page, mType, 10L, uid);
                    presenter.getBidProofList(request);
                }


            }
        }
    };
    /**
     * Created on the first successful response and reused after that, so it stays null until then.
     */
    List<GetBidReponse.Data> datas;
    GetBidListPresenter presenter;
    GetBidRequest request;

    @Override
    public void onRefresh() {

        page = 1;
        // Clearing instead of replacing keeps the same list object that the adapter already holds.
        if (datas != null) {
            datas.clear();
            adapter.notifyDataSetChanged();
        }
        // The page size of 10 must match the threshold of 10 in showBidProofList that decides
        // whether more pages exist.
        request = new GetBidRequest(page, mType, 10L, uid);
        presenter.getBidProofList(request);

    }

    @Override
    public void showBidProofList(Response<GetBidReponse> response) {
        // A non-200 reply stops the spinner and shows a toast, leaving datas and page unchanged.
        if (response.code() != 200) {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(mrecyclerView.getContext(), "请求失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.isShowFooter(true);
        if (datas == null) {
            datas = new ArrayList<>();
        }
        boolean ismore;
        // A full page means more may exist. For 23 items: page 1 brings 10 and page becomes 2,
        // page 2 brings 10 and page becomes 3, and page 3 brings 3, which hides the footer and
        // sets no-more. For exactly 20 items, a third request returns 0 items, and only then does
        // paging stop.
        if (response.body().getData().size() < 10) {
            ismore = false;
        } else {
            ismore = true;
        }
        if (ismore) {
            // On page 1 the list is handed to the adapter with setData; later pages append to that
            // same list and only notify.
            if (page == 1) {
                datas.addAll(response.body().getData());
                adapter.setData(datas);
            } else {
                datas.addAll(response.body().getData());
                adapter.isShowFooter(true);
                adapter.setNomore(false);
                adapter.notifyDataSetChanged();
            }
            page++;
        } else {
            adapter.isShowFooter(false);
            adapter.setNomore(true);
            if (page == 1) {
                datas.addAll(response.body().getData());
                adapter.setData(datas);
            } else {
                datas.addAll(response.body().getData());
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

        }

        // Reached on every 200 reply, so the refresh spinner always stops.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showFail(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(mrecyclerView.getContext(), "请求失败!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void click(View v) {
        // The clicked view's tag must hold the row position as an Integer, which is unboxed here
        // and used to index datas.
        int position = (int) v.getTag();
        String eid = datas.get(position).getId();
        String resultCode = datas.get(position).getResultCode();
        String revokeStatus = datas.get(position).getRevokeStatus();

        // Inside a row, the back id is the withdraw trigger, while rel_layout and datail both open
        // the detail screen.
        switch (v.getId()) {
            case R.id.back:
                showdialog(eid, resultCode, revokeStatus);
                break;
            case R.id.rel_layout:
                intoDetail(position);
                break;
            case R.id.datail:
                intoDetail(position);
                break;
            case R.id.pay:
                Intent intent = new Intent(getActivity(), PayDetailActivity.class);
                startActivity(intent);
                break;
        }

    }

    private void intoDetail(int position) {
        List<String> evidenceids = datas.get(position).getEvidenceIds();
        Intent intent = new Intent(getActivity(), BidDetailActivity.class);
        intent.putExtra("number", datas.get(position).getOrderno());
        // The cast succeeds only if getEvidenceIds returns an ArrayList; any other List type
        // throws ClassCastException.
        intent.putStringArrayListExtra("evidenceid", (ArrayList<String>) evidenceids);
        intent.putExtra("matter", datas.get(position).getMatter());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    private void showdialog(String eid, String resultCode, String revokeStatus) {
        String message = "";
        // A resultCode of "0" or "1" gets a plain confirmation. Any other value, including null,
        // gets the notice about the withdrawal fee instead.
        if ("0".equals(resultCode) || "1".equals(resultCode)) {
            message = "是否确定撤回?";
        } else {
            message = "根据《浙江省公证服务收费标准》，对已受理的公证事项（已审查的），申请人要求撤回的，按照该公证事项收费标准的50%收取公证费。";
        }
        new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确认撤回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reback(eid);
                    }
                })
                .setNegativeButton("取消", null)
                .show();

    }


    private void reback(String eid) {
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        RevokeService revokeService = retrofit.create(RevokeService.class);
        // eid must parse as a long, or Long.valueOf throws before any request is sent.
        Call<RevokeResponse> repos = revokeService.revoke(new RevokeRequest(Long.valueOf(eid)));
        repos.enqueue(new Callback<RevokeResponse>() {
            @Override
            public void onResponse(Response<RevokeResponse> response, Retrofit retrofit) {
                // The screen may have been left while the reply was on its way.
                if (getActivity() == null) {
                    return;
                }
                if (response.code() == 200) {
                    Toast.makeText(getActivity(), "撤回成功", Toast.LENGTH_SHORT).show();
                    // The list is reloaded from page 1 before the refund screen opens, so the
                    // withdrawn entry shows its new state on return.
                    onRefresh();
                    Intent intent = new Intent(getActivity(), RevokeDetailActivity.class);
                    intent.putExtra("copyCost", response.body().getCopyCost());
                    intent.putExtra("copyNum", response.body().getCopyNum());
                    intent.putExtra("notarialCost", response.body().getNotarialCost());
                    intent.putExtra("totalCost", response.body().getTotalCost());
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "撤回失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
