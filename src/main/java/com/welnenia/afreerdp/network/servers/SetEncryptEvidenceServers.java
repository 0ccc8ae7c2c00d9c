/*
 * Retrofit interface: setencrypt posts an EncryptEvidenceRequest body to /users/setEncryptEvidence
 * and returns a Call yielding an EncryptEvidenceResponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.EncryptEvidenceRequest;
import com.welnenia.afreerdp.network.response.EncryptEvidenceResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface SetEncryptEvidenceServers {
    @POST("/users/setEncryptEvidence")
    Call<EncryptEvidenceResponse> setencrypt (@Body EncryptEvidenceRequest request);
}
