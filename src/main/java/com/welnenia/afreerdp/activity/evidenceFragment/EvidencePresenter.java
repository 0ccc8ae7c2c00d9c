package com.welnenia.afreerdp.activity.evidenceFragment;

import android.support.annotation.NonNull;

import com.welnenia.afreerdp.network.request.GetDataFilerRequest;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;

import retrofit.Response;

/**
 * Passes list requests to EvidenceMoudle and forwards results to the attached view. Results go to
 * whichever view is attached when the response arrives, and none once the view is detached.
 */
public class EvidencePresenter implements EvidenceContract.Evidenceinterface, EvidenceMoudle.OnEvidenceListener {
    private EvidenceMoudle module;
    private EvidenceContract.View view;

    public EvidencePresenter(EvidenceContract.View view) {
        this.view = view;
        module = new EvidenceMoudle();
    }


    @Override
    public void geEvidencefList(GetDataFilerRequest request) {
        module.getEvidenceList(request, this);
    }

    @Override
    public void attachView(@NonNull EvidenceContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Callbacks arriving after this are dropped.
        this.view = null;
    }

    @Override
    public void OnSuccess(Response<GetDataFilerResponse> response) {
        if (view != null) {
            view.showEvidencefList(response);
        }
    }

    @Override
    public void OnFailure(Throwable t) {
        if (view != null) {
            view.showFail(t);
        }
    }
}
