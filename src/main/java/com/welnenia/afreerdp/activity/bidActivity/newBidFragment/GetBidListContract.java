/*
 * Declares the two sides of the application-list screen. The presenter takes a GetBidRequest, and
 * the view receives either the raw Retrofit response or the thrown error. BidItemFragment
 * implements View, and GetBidListPresenter implements BidPresenter.
 */
package com.welnenia.afreerdp.activity.bidActivity.newBidFragment;

import com.welnenia.afreerdp.base.BasePresenter;
import com.welnenia.afreerdp.base.BaseView;
import com.welnenia.afreerdp.network.request.GetBidRequest;
import com.welnenia.afreerdp.network.response.GetBidReponse;

import retrofit.Response;

public interface GetBidListContract {

    interface BidPresenter extends BasePresenter<GetBidListContract.View>{
        void getBidProofList(GetBidRequest request);
    }
    interface View extends  BaseView{
       void showBidProofList(Response<GetBidReponse> response);
        void showFail(Throwable throwable);
    }
}
