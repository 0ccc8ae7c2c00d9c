/*
 * Retrofit interface: getevidence posts a GetEvidenceDetailRequest to /dataFile/evienceDetail.
 * That path must match the server's spelling exactly, and the reply is a
 * GetEvidenceDetailResopnse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.GetEvidenceDetailRequest;
import com.welnenia.afreerdp.network.response.GetEvidenceDetailResopnse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface GetEvidenceDetailService {
    @POST("/dataFile/evienceDetail")
    Call<GetEvidenceDetailResopnse> getevidence (@Body GetEvidenceDetailRequest request);
}
