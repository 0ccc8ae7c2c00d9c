/*
 * Declares a Retrofit call that posts a VideoAskRequest as the request body to
 * /proof/getVideoTasks and yields a VideoAskResponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.VideoAskRequest;
import com.welnenia.afreerdp.network.response.VideoAskResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface VideoAskService {
    @POST("/proof/getVideoTasks")
    Call<VideoAskResponse> video(@Body VideoAskRequest videoAskRequest);
}
