/*
 * Retrofit interface: revoke posts a RevokeRequest body to /proof/revoke and yields a
 * RevokeResponse holding the cost strings.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.RevokeRequest;
import com.welnenia.afreerdp.network.response.RevokeResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface RevokeService{
    @POST("/proof/revoke")
    Call<RevokeResponse> revoke (@Body RevokeRequest request);
}
