/*
 * Retrofit interface: saveprotocol posts a SaveProtocolConfirmRequest body to
 * /common/saveProtocolConfirm and returns a Call yielding a SaveProtocolConfirmResponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.SaveProtocolConfirmRequest;
import com.welnenia.afreerdp.network.response.SaveProtocolConfirmResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface SaveProtocolConfirm {
    @POST("/common/saveProtocolConfirm")
    Call<SaveProtocolConfirmResponse> saveprotocol (@Body SaveProtocolConfirmRequest request);
}
