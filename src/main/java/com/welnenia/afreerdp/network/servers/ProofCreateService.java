/*
 * Retrofit interface: proofcreate posts a ProofCreateRequest body to /proof/create and returns a
 * Call that yields a ProofCreateReponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.ProofCreateRequest;
import com.welnenia.afreerdp.network.response.ProofCreateReponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ProofCreateService {
    @POST("/proof/create")
    Call<ProofCreateReponse> proofcreate (@Body ProofCreateRequest request);
}
