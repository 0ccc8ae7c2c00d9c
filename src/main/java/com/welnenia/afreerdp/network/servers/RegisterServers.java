/*
 * Retrofit interface: Register posts a RegisterRequest to /users/register and reads the reply as a
 * LoginResponse, the same type login returns.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.RegisterRequest;
import com.welnenia.afreerdp.network.response.LoginResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface RegisterServers {
    @POST("/users/register")
    Call<LoginResponse> Register(@Body RegisterRequest registerRequest);
}
