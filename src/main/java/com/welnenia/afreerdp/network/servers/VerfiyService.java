/*
 * Posts a multipart request to /identity/liveness_selfie_verification. Text parts and file parts
 * come from two separate maps, api_id and api_secret travel in the query string, and the reply is
 * a VerfiyResponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.response.VerfiyResponse;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Query;

public interface VerfiyService
{
    @Multipart
    @POST("/identity/liveness_selfie_verification")
    Call<VerfiyResponse> verfiy(@PartMap Map<String, RequestBody> stringmap, @PartMap Map<String, RequestBody> filemap, @Query("api_id") String api_id, @Query("api_secret") String api_secret);
}
