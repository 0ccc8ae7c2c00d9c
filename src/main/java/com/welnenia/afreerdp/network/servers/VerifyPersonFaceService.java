/*
 * Posts parts from one map as multipart to /users/verifyPersonFace with personDID as a query
 * parameter, which is left out when null. The reply is a VerifyPersonFaceReponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.response.VerifyPersonFaceReponse;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Query;

public interface VerifyPersonFaceService {
    @Multipart
    @POST("/users/verifyPersonFace")
    Call<VerifyPersonFaceReponse> verify(@PartMap Map<String, RequestBody> params,
                                         @Query("personDID") String personDID);

}
