package com.welnenia.afreerdp.notarization.videoQuery;

import android.support.annotation.NonNull;

import com.welnenia.afreerdp.base.bean.BidBatterResult;

/**
 * 视频询问列表 业务指令处理类
 */

public class VideoQueryListPersenter implements VideoQueryListContract.Presenter, VideoQueryModule.OnVideoQueryListener {

    private VideoQueryListContract.View videoView;
    private VideoQueryModule module;

    /**
     * This view receives results until detachView clears it.
     */
    public VideoQueryListPersenter(VideoQueryListContract.View videoView) {
        this.videoView = videoView;
        this.module = new VideoQueryModule();
    }

    @Override
    public void getVideoQueryData(String bidBatterCode, int type) {
        module.loadResult(bidBatterCode, type, this);
    }

    @Override
    public void onRefresh() {
        // A refresh always reloads with the fixed arguments "1" and 20.
        module.loadResult("1", 20, this);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void attachView(@NonNull VideoQueryListContract.View view) {
        this.videoView = view;
    }

    @Override
    public void detachView() {
        this.videoView = null;
    }

    /**
     * Forwards the result to the current view, so detachView must not have run before this
     * arrives.
     */
    @Override
    public void onSuccess(BidBatterResult bidBatterResult) {
        videoView.showVideoQueryList(bidBatterResult);

    }

    @Override
    public void onFailure(Throwable e) {

    }
}
