/*
 * Passes each list request from the view to a GetBidModule created once per presenter, registering
 * itself as the module's listener. The module's success or failure then reaches the view's
 * showBidProofList or showFail.
 */
package com.welnenia.afreerdp.activity.bidActivity.newBidFragment;

import android.support.annotation.NonNull;

import com.welnenia.afreerdp.network.request.GetBidRequest;
import com.welnenia.afreerdp.network.response.GetBidReponse;

import retrofit.Response;

public class GetBidListPresenter implements GetBidListContract.BidPresenter, GetBidModule.OnBidProofListener {
    private GetBidListContract.View view;
    private GetBidModule module;

    /**
     * The view is set here, so requests work without a separate attachView call.
     */
    public GetBidListPresenter(GetBidListContract.View view) {
        this.view = view;
        module = new GetBidModule();
    }

    @Override
    public void getBidProofList(GetBidRequest request) {
        // No per-request state is kept, so overlapping requests, such as a refresh and a page
        // load, are delivered in whatever order they complete.
        module.getBidProofList(request, this);
    }

    @Override
    public void attachView(@NonNull GetBidListContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Results go to whichever view is attached when they arrive, and none once it is detached.
     */
    @Override
    public void OnSuccess(Response<GetBidReponse> response) {
        if (view != null) {
            view.showBidProofList(response);
        }
    }

    @Override
    public void OnFailure(Throwable throwable) {
        if (view != null) {
            view.showFail(throwable);
        }

    }
}
