/*
 * Retrofit interface: delete posts a DeleteFileRequest body to /dataFile/delete and returns a Call
 * that yields a DeleteFileResponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.DeleteFileRequest;
import com.welnenia.afreerdp.network.response.DeleteFileResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DeleteFileService {
    @POST("/dataFile/delete")
    Call<DeleteFileResponse> delete (@Body DeleteFileRequest request);

}
