/*
 * Fetches a file by GET from a URL supplied on each call.
 */
package com.welnenia.afreerdp.network.servers;

import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Streaming;
import retrofit.http.Url;

public interface DownLoadPathServers {
    /**
     * Streaming leaves the body unbuffered, so large files are read from the ResponseBody stream,
     * which must be closed.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
