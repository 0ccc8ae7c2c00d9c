/*
 * Links a video query list view to a VideoQueryModule that loads the data. getVideoQueryData
 * stores the code and type and asks the module to load with this presenter as listener. onRefresh
 * reuses the stored values, so it should follow getVideoQueryData. Loaded results reach the view
 * through onSuccess.
 */
package com.welnenia.afreerdp.notarization.videoQuery;

import android.support.annotation.NonNull;

import com.welnenia.afreerdp.base.bean.BidBatterResult;

/**
 * 视频询问列表 业务指令处理类
 */

public class VideoQueryListPersenter implements VideoQueryListContract.Presenter, VideoQueryModule.OnVideoQueryListener {

    private VideoQueryListContract.View videoView;
    private VideoQueryModule module;
    private String bidBatterCode;
    private int type;

    public VideoQueryListPersenter(VideoQueryListContract.View videoView) {
        this.videoView = videoView;
        this.module = new VideoQueryModule();
    }

    @Override
    public void getVideoQueryData(String bidBatterCode, int type) {
        this.bidBatterCode = bidBatterCode;
        this.type = type;
        // The module reports back through this object's onSuccess or onFailure.
        module.loadResult(bidBatterCode, type, this);
    }

    @Override
    public void onRefresh() {
        // A refresh reloads the code and type of the last getVideoQueryData.
        module.loadResult(bidBatterCode, type, this);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void attachView(@NonNull VideoQueryListContract.View view) {
        // Replaces the view given to the constructor, so results go to the most recently attached
        // view.
        this.videoView = view;
    }

    @Override
    public void detachView() {
        this.videoView = null;
    }

    /**
     * Forwards the result to the current view; after detachView it is dropped.
     */
    @Override
    public void onSuccess(BidBatterResult bidBatterResult) {
        if (videoView != null) {
            videoView.showVideoQueryList(bidBatterResult);
        }

    }

    @Override
    public void onFailure(Throwable e) {

    }
}
