/*
 * Retrofit interface: SmsCheck posts a SmsCheckRequest body to /users/smscheck and returns a Call
 * that yields a SmsCheckResponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.SmsCheckRequest;
import com.welnenia.afreerdp.network.response.SmsCheckResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface SmscheckServers {
    @POST("/users/smscheck")
    Call<SmsCheckResponse> SmsCheck(@Body SmsCheckRequest smsCheckRequest);
}
