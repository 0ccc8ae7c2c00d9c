/*
 * Defines the two sides of the video query list: the presenter loads results for a code and type
 * and offers refresh and load-more, and the view displays the BidBatterResult it is handed.
 */
package com.welnenia.afreerdp.notarization.videoQuery;

import com.welnenia.afreerdp.base.BasePresenter;
import com.welnenia.afreerdp.base.BaseView;
import com.welnenia.afreerdp.base.bean.BidBatterResult;

/**
 * 视频询问列表契约类
 */
public interface VideoQueryListContract {
    interface Presenter extends BasePresenter<View> {
        void getVideoQueryData(String bidBatterCode, int type);

        void onRefresh();

        void onLoadMore();
    }

    interface View extends BaseView {
        void showVideoQueryList(BidBatterResult result);
    }
}
