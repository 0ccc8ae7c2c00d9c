/*
 * Shows a paged list of notices for the stored user id, loaded over Retrofit, with pull-down to
 * reload from page 1 and pull-up to load the next page. init wires the title bar, back button,
 * item taps and both refresh listeners. setdata queues a request for the current page, and its
 * callback merges the reply into notices and switches between the list and rel_message. The page
 * field is shared by the refresh handlers, onResume and the callback. The callback reads page when
 * the reply arrives, not when the request was sent. Tapping a notice opens
 * NoticeMessageDetailActivity with that notice's fields as extras.
 */
package com.welnenia.afreerdp.activity.persionActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.adapter.NoticeAdapter;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.PersionMessageRequest;
import com.welnenia.afreerdp.network.response.PersionMessageReponse;
import com.welnenia.afreerdp.network.servers.PersionMessageServices;
import com.welnenia.afreerdp.utils.PullToRefreshView;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class NoticeListMessageActivity extends Activity{
    /**
     * Created on the first reply that leaves notices non-empty and built over the notices list;
     * later replies only call notifyDataSetChanged on it.
     */
    NoticeAdapter adapter;
    private ListView listview;
    /**
     * Page number sent to the server. It starts at 1, is reset to 1 by a header refresh and on
     * resume, is raised by 1 on each footer refresh, and is never capped.
     */
    private long page = 1;
    /**
     * The notices shown: page 1 replaces them, each further page is added after them.
     */
    private List<PersionMessageReponse.Data> notices = new ArrayList<>();
    private String resultCode = "";
    private ImageView back;
    PullToRefreshView mPullToRefreshView;
    private FrameLayout titie;
    private TextView titlename;
    private ImageView img;
    private RelativeLayout rel_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.persion_message);
        init();
    }
    private void init(){
        rel_message = (RelativeLayout) findViewById(R.id.rel_message);
        img = (ImageView) findViewById(R.id.img);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("通知");
        titlename.setTextColor(getResources().getColor(R.color.title));
        listview = (ListView) findViewById(R.id.listview);
        back = (ImageView)findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at the tapped position. The four extra keys must
                // match the keys NoticeMessageDetailActivity reads back.
                PersionMessageReponse.Data notice = (PersionMessageReponse.Data) parent.getItemAtPosition(position);
                Intent intent = new Intent(NoticeListMessageActivity.this, NoticeMessageDetailActivity.class);
                intent.putExtra("title", notice.getTitle());
                intent.putExtra("creatTime", notice.getCreateTime());
                intent.putExtra("content", notice.getContent());
                intent.putExtra("msgid", notice.getId());
                startActivity(intent);
            }
        });
        //下拉刷新
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // The reload starts 1000 ms after the pull. onHeaderRefreshComplete runs right
                // after the request is queued, so the header closes before the reply arrives.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        setdata();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }
                }, 1000);
            }
        });
        mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                mPullToRefreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The page is raised before the request. For example, after page 1 and one
                        // pull-up, page 2 is requested and appended. A pull-up that brings back
                        // nothing still leaves page raised, so the next pull-up asks for page 3.
                        page++;
                        setdata();
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                }, 1000);
            }
        });
    }
    /**
     * Asks for the current page with size 10. While no notice is loaded, the list is hidden and
     * rel_message shows.
     */
    private void setdata(){
        SharePreferenceUtil shar = new SharePreferenceUtil(this);
        String uid=shar.getUid();
        Log.i("uid",uid);
        // The stored uid must parse as a decimal long; any other string throws here, before any
        // request is queued.
        long uids=Long.parseLong(uid);
        Retrofit retrofit=RetrofitInstance.getNoVInstance();
        PersionMessageServices message=retrofit.create(PersionMessageServices.class);
        // The page value is copied into the request now, but the callback compares the field again
        // when the reply comes in.
        Call<PersionMessageReponse> rep=message.message(new PersionMessageRequest(page,10,0,uids));
        rep.enqueue(new Callback<PersionMessageReponse>() {
            @Override
            public void onResponse(Response<PersionMessageReponse> response, Retrofit retrofit) {
                // Only an HTTP 200 reply with a body changes the list. Other codes and network
                // failures leave the shown notices as they were.
                if (response.code() == 200) {
                    PersionMessageReponse result=response.body();
                    if (result!=null){
                        // Page 1 replaces the list, so a pull-down or a resume drops every page
                        // loaded before it.
                        if (page == 1) {
                            notices.clear();
                        }
                        notices.addAll(result.getData());
                        // The check counts the whole list, not this reply. If page 1 comes back
                        // empty, rel_message shows. If page 2 comes back empty while 10 notices
                        // are loaded, the list stays visible.
                        if (notices.size() <= 0) {
                            listview.setVisibility(View.GONE);
                            rel_message.setVisibility(View.VISIBLE);
                        } else {
                            listview.setVisibility(View.VISIBLE);
                            rel_message.setVisibility(View.GONE);
                            if (adapter == null) {
                                adapter = new NoticeAdapter(NoticeListMessageActivity.this, notices);
                                listview.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: the first start after onCreate and each return from the detail
        // screen, which reloads from page 1.
        page = 1;
        setdata();
    }
}
