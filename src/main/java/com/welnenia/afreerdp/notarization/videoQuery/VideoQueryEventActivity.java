/*
 * Shows the current user's pending video inquiry tasks and opens the notice screen for the one
 * tapped. onCreate sets the layout, starts the request, and sets up the title bar with a back
 * button that closes the screen. The request asks for the first page of ten tasks with status 0
 * for the stored user id. A non-empty reply fills the list through a VideoAskAdapter, and an empty
 * one shows the message panel instead. Row clicks come back through the adapter's Callback, and
 * click looks up that row's notary id and task number in the kept response.
 */
package com.welnenia.afreerdp.notarization.videoQuery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.activity.homeActivity.VideoNoticeActivity;
import com.welnenia.afreerdp.adapter.VideoAskAdapter;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.VideoAskRequest;
import com.welnenia.afreerdp.network.response.VideoAskResponse;
import com.welnenia.afreerdp.network.servers.VideoAskService;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 视频询问事件列表
 */
public class VideoQueryEventActivity extends Activity implements VideoAskAdapter.Callback {

    private TextView titlename;
    private FrameLayout titie;
    private ImageView back;
    private VideoAskAdapter videoAskAdapter;
    private long uid;
    private List<VideoAskResponse.Data> listData = new ArrayList<>();
    private long page = 1;
    private long size = 10;
    private long taskStatus = 0;
    private VideoAskResponse videoData;
    private ListView listview;
    private String notaryId;
    private VideoAskResponse videoAskResponse;
    private RelativeLayout rel_message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.videoquery_list_layout);
        listview = (ListView) findViewById(R.id.listview);
        rel_message = (RelativeLayout) findViewById(R.id.rel_message);

        getVideoAsk();

        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("视频询问");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //视频询问待办事件请求
    private void getVideoAsk() {
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this);
        // The stored uid must be a decimal number; otherwise parseLong throws and the screen fails
        // during onCreate.
        uid = Long.parseLong(sharePreferenceUtil.getUid());
        Retrofit retrofit = RetrofitInstance.getvInstance();
        VideoAskService videoAskService = retrofit.create(VideoAskService.class);
        Call<VideoAskResponse> rep = videoAskService.video(new VideoAskRequest(page, size, taskStatus, uid));
        // enqueue returns at once and the reply arrives later in the callback, so the title setup
        // after the call in onCreate does not wait for the network.
        rep.enqueue(new Callback<VideoAskResponse>() {
            @Override
            public void onResponse(Response<VideoAskResponse> response, Retrofit retrofit) {
                // Other status codes and a null data list leave both views as the layout declares
                // them.
                if (response.code() == 200) {
                    if (response.body().getData() != null) {
                        if (response.body().getData().size() > 0) {
                            videoAskResponse = response.body();
                            listview.setVisibility(View.VISIBLE);
                            // listData starts empty and this request runs once, so list positions
                            // match the indices of videoAskResponse's data that click uses.
                            listData.addAll(response.body().getData());
                            // Passing the activity as Callback routes row clicks to click.
                            videoAskAdapter = new VideoAskAdapter(VideoQueryEventActivity.this, listData, VideoQueryEventActivity.this);
                            listview.setAdapter(videoAskAdapter);
                            rel_message.setVisibility(View.GONE);
                        } else {
                            listview.setVisibility(View.GONE);
                            rel_message.setVisibility(View.VISIBLE);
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
    public void click(View v) {
        // The view's tag must hold an Integer row index. The cast unboxes it and throws on a null
        // tag or any other type.
        int position = (int) v.getTag();
        notaryId = videoAskResponse.getData().get(position).getNotaryId();
        String taskno = videoAskResponse.getData().get(position).getTaskno();
        Intent i = new Intent(getApplicationContext(), VideoNoticeActivity.class);
        // VideoNoticeActivity receives the mode flag video_query plus the selected task's notary
        // id and task number.
        i.putExtra("flag", "video_query");
        i.putExtra("notaryId", notaryId);
        i.putExtra("taskno", taskno);
        startActivity(i);
    }
}
