/*
 * Retrofit interface: message posts a MsgReadRequest body to /msg/setMsgRead and returns a Call
 * yielding a MsgReadReponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.MsgReadRequest;
import com.welnenia.afreerdp.network.response.MsgReadReponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MsgRead {
    @POST("/msg/setMsgRead")
    Call<MsgReadReponse> message (@Body MsgReadRequest request);
}
