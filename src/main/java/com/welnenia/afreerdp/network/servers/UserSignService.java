/*
 * Retrofit interface: userSign posts a UserSignRequest body to /dataFile/userSign and returns a
 * Call that yields a UserSignReponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.UserSignRequest;
import com.welnenia.afreerdp.network.response.UserSignReponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UserSignService {
    @POST("/dataFile/userSign")
    Call<UserSignReponse> userSign (@Body UserSignRequest request);
}
