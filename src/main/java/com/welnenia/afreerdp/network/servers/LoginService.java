/*
 * Retrofit interface: login posts a LoginRequest to /users/login and yields a LoginResponse, the
 * same type RegisterServers returns.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.LoginRequest;
import com.welnenia.afreerdp.network.response.LoginResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface LoginService {
    @POST("/users/login")
    Call<LoginResponse> login(@Body LoginRequest loginRequest);
}
