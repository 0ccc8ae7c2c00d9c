/*
 * Retrofit interface: forgot posts a ForgotRequest to /users/setPassword, and the reply uses the
 * same ModifyPasswordResponse type as modify.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.ForgotRequest;
import com.welnenia.afreerdp.network.response.ModifyPasswordResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ForgotService {
    @POST("/users/setPassword")
    Call<ModifyPasswordResponse> forgot (@Body ForgotRequest request);
}
