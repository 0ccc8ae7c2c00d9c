/*
 * Retrofit service: getfilelist POSTs the request object as the body to /dataFile/list and returns
 * a Call yielding GetDataFilerResponse.
 */
package com.welnenia.afreerdp.services;

import com.welnenia.afreerdp.network.request.GetDataFilerRequest;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface GetDataFileList {
    @POST("/dataFile/list")
    Call<GetDataFilerResponse> getfilelist(@Body GetDataFilerRequest body);
}
