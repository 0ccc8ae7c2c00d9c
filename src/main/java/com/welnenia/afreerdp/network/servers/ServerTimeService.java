/*
 * Retrofit interface: getServerTime sends a GET with no body to /common/serverTime and yields a
 * ServerTimeReponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.response.ServerTimeReponse;

import retrofit.Call;
import retrofit.http.GET;

public interface ServerTimeService {
    @GET("/common/serverTime")
    Call<ServerTimeReponse> getServerTime();
}
