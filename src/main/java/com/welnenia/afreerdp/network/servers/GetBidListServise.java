/*
 * Retrofit interface: getbid posts a GetBidRequest body to /proof/list and returns a Call that
 * yields a GetBidReponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.GetBidRequest;
import com.welnenia.afreerdp.network.response.GetBidReponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface GetBidListServise {
    @POST("/proof/list")
    Call<GetBidReponse> getbid (@Body GetBidRequest request);

}
