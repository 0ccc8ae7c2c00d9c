/*
 * Retrofit interface: getuserinfo posts a GetUserInfoRequest body to /users/getUserInfo and yields
 * a GetUserInfoReponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.GetUserInfoRequest;
import com.welnenia.afreerdp.network.response.GetUserInfoReponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface GetUserInfoService {
    @POST("/users/getUserInfo")
    Call<GetUserInfoReponse> getuserinfo (@Body GetUserInfoRequest request);
}
