/*
 * Retrofit interface: getfilelist posts a NewEvidenceRequest body to /dataFile/list and returns a
 * Call that yields a GetDataFilerResponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.NewEvidenceRequest;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface NewEvidenceService {
    @POST("/dataFile/list")
    Call<GetDataFilerResponse> getfilelist (@Body NewEvidenceRequest request);
}
