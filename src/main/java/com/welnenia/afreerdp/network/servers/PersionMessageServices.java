/*
 * Retrofit interface: message posts a PersionMessageRequest body to /msg/getMsgList, and running
 * the Call yields a PersionMessageReponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.PersionMessageRequest;
import com.welnenia.afreerdp.network.response.PersionMessageReponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PersionMessageServices {
    @POST("/msg/getMsgList")
    Call<PersionMessageReponse> message (@Body PersionMessageRequest request);
}
