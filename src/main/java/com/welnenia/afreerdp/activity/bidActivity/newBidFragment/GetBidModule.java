/*
 * Sends a bid-list query to the server and hands the outcome to a listener the caller supplies.
 * getBidProofList creates a GetBidListServise proxy on the shared Retrofit instance and enqueues
 * the call so it runs off the calling thread, then forwards the reply or the error through
 * OnBidProofListener.
 */
package com.welnenia.afreerdp.activity.bidActivity.newBidFragment;

import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetBidRequest;
import com.welnenia.afreerdp.network.response.GetBidReponse;
import com.welnenia.afreerdp.network.servers.GetBidListServise;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetBidModule {

    public void getBidProofList(GetBidRequest request, final OnBidProofListener listener) {

        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        GetBidListServise service = retrofit.create(GetBidListServise.class);
        Call<GetBidReponse> call = service.getbid(request);
        call.enqueue(new Callback<GetBidReponse>() {
            @Override
            public void onResponse(Response<GetBidReponse> response, Retrofit retrofit) {
                // This runs for any HTTP reply, not only a successful one, so OnSuccess
                // implementations must check the status code and body themselves.
                listener.OnSuccess(response);
            }

            @Override
            public void onFailure(Throwable t) {
                listener.OnFailure(t);
            }
        });
    }


    public interface OnBidProofListener {

        void OnSuccess(Response<GetBidReponse> response);

        void OnFailure(Throwable t);

    }

}
