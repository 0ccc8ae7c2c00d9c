package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.response.WebDataDigestResopnse;

import retrofit.Call;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Every argument goes into the URL query string, not the body. Retrofit drops a parameter whose
 * String argument is null, and long values are sent as decimal text.
 */
public interface WebDataDigestServers {

    /**
     * 数据存证 结果
     * @param uId 用户uid
     * @param dataType 数据类别
     * @param fixTime 固定时间戳
     * @param digest 摘要
     * @param usersign 用户签名
     * @param sessionId 会话id
     * @param description 描述
     * @param location 位置
     * @param verifyId 验证id
     */
    @POST("/dataDigest")
    Call<WebDataDigestResopnse> digest(@Query("uid") long uId, @Query("datatype") String dataType,
                                       @Query("fixTime") long fixTime,@Query("digest") String digest,
                                       @Query("usersign") String usersign,@Query("sessionId") String sessionId,
                                       @Query("description") String description,@Query("location") String location,
                                       @Query("verifyId") long verifyId);

}
