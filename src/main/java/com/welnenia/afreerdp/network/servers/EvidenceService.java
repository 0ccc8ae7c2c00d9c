/*
 * Uploads an evidence file and its metadata in one multipart POST to /dataFile. The file content
 * goes in parts built from the map, while the ids, digests, signatures, times, sizes, symmetric
 * key, location, session id and verifyId travel as URL query parameters. The reply is an
 * EvidenceResponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.response.EvidenceResponse;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Query;

public interface EvidenceService {
    /**
     * Each map entry becomes one part named by its key, so the keys must carry the part names the
     * server expects. The primitive long parameters are always sent, 0 included, while a null
     * String or a null verifyId Integer is left out of the query.
     */
    @Multipart
    @POST("/dataFile")
    Call<EvidenceResponse> upload(@PartMap Map<String, RequestBody> map,
                                  @Query("uid") long uid,
                                  @Query("flag") String flag,
                                  @Query("datatype") String datatype,
                                  @Query("digest") String digest,
                                  @Query("description") String description,
                                  @Query("createTime") long createTime,
                                  @Query("duration") long duration,
                                  @Query("filesize") long filesize,
                                  @Query("usersign") String usersign,
                                  @Query("timesign") String timesign,
                                  @Query("encCertSN") String encCertSN,
                                  @Query("symmetricKey") String symmetricKey,
                                  @Query("efdigest") String efdigest,
                                  @Query("efusersign") String efusersign,
                                  @Query("location") String location,
                                  @Query("sessionId") String sessionId,
                                  @Query("fixTime") long fixTime,
                                  @Query("tssHashData") String tssHashData,
                                  @Query("verifyId") Integer verifyId);
}
