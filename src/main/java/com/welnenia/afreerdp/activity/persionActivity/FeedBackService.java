/*
 * Retrofit interface for sending user feedback. One call posts up to six multipart part maps, with
 * uid and content sent as URL query parameters. The other posts a request body for feedback that
 * has no attachments.
 */
package com.welnenia.afreerdp.activity.persionActivity;

import com.welnenia.afreerdp.network.request.FeedbackNoFileRequest;
import com.welnenia.afreerdp.network.response.FeedBackResponse;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Query;

public interface FeedBackService {
    String URL_FILE = "/fb/crtFeedback";
    String URL_NOFILE = "/fb/crtFeedbackNoFile";
    /**
     * Each map adds its entries as separate parts; the uid and the text go in the query string,
     * not in the multipart body.
     */
    @Multipart
    @POST(URL_FILE)
    Call<FeedBackResponse> feedBack(@PartMap Map<String, RequestBody> file1, @PartMap Map<String, RequestBody> file2,
                                     @PartMap Map<String, RequestBody> file3,@PartMap Map<String, RequestBody> file4,
                                     @PartMap Map<String, RequestBody> file5,@PartMap Map<String, RequestBody> file6,
                                     @Query(value = "uid") long uid,
                                     @Query(value = "content") String content);
	/**
	 * The request object is turned into the body by whatever converter the calling Retrofit
	 * instance has.
	 */
	@POST(URL_NOFILE)
	Call<FeedBackResponse>feedBackNofile(@Body FeedbackNoFileRequest request);
   

}
