/*
 * Pairs a view that receives either the data-file list response or a failure with a presenter that
 * requests that list for a given GetDataFilerRequest.
 */
package com.welnenia.afreerdp.activity.evidenceFragment;

import com.welnenia.afreerdp.base.BasePresenter;
import com.welnenia.afreerdp.base.BaseView;
import com.welnenia.afreerdp.network.request.GetDataFilerRequest;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;

import retrofit.Response;

public interface EvidenceContract {
    interface View extends BaseView {
        void showFail(Throwable e);

        /**
         * It gets the whole Retrofit Response, so the view can look at the status as well as the
         * body.
         */
        void showEvidencefList(Response<GetDataFilerResponse> response);
    }

    interface Evidenceinterface extends BasePresenter<View> {
        void geEvidencefList(GetDataFilerRequest request);
    }
}
