/*
 * Fetches the evidence file list through a Retrofit service from RetrofitInstance.getNoVInstance
 * and passes the result to the caller's OnEvidenceListener. The call is queued, so getEvidenceList
 * returns before any result arrives.
 */
package com.welnenia.afreerdp.activity.evidenceFragment;

import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetDataFilerRequest;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;
import com.welnenia.afreerdp.services.GetDataFileList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EvidenceMoudle {
    public EvidenceMoudle() {
    }


    public void getEvidenceList(GetDataFilerRequest request, final OnEvidenceListener listener) {
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        GetDataFileList service = retrofit.create(GetDataFileList.class);
        service.getfilelist(request).enqueue(new Callback<GetDataFilerResponse>() {
            @Override
            public void onResponse(Response<GetDataFilerResponse> response, Retrofit retrofit) {
                // Any HTTP response, whatever its status code, goes to OnSuccess; only failures to
                // complete the call reach OnFailure.
                listener.OnSuccess(response);
            }

            @Override
            public void onFailure(Throwable t) {
                listener.OnFailure(t);
            }
        });
    }

    public interface OnEvidenceListener {
        void OnSuccess(Response<GetDataFilerResponse> response);

        void OnFailure(Throwable t);
    }
}
