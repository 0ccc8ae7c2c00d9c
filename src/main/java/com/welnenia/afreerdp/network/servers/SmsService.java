/*
 * Retrofit interface: smsverify posts to /users/smsverify with the mobile as a query parameter and
 * no body.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.response.SmsResponse;

import retrofit.Call;
import retrofit.http.POST;
import retrofit.http.Query;

public interface SmsService {
    @POST("/users/smsverify")
    Call<SmsResponse> smsverify(@Query("mobile") String mobile);
}
