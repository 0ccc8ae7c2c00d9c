/*
 * Sends a user's identity details in one multipart POST to /users/addIdentityInfo. Three part maps
 * build the body, while uid, name, mobile, gender, birthday, certAddress, certType and certNo go
 * as query parameters. The reply is a UserInfoReponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.response.UserInfoReponse;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Query;

public interface UploadUserInfoService {
    /**
     * Entries from all three maps become parts of the one body, each named by its key. The
     * primitive uid is always sent, while a null String or a null certType is left out of the
     * query.
     */
    @Multipart
    @POST("/users/addIdentityInfo")
    Call<UserInfoReponse> upload(@PartMap Map<String, RequestBody> params,
                                 @PartMap Map<String, RequestBody> files,
                                 @PartMap Map<String, RequestBody> filesANS,
                                 @Query("uid") long userId,
                                 @Query("name") String userName,
                                 @Query("mobile") String userMobile,
                                 @Query("gender")String usergender,
                                 @Query("birthday") String userBrith,
                                 @Query("certAddress") String certAddress,
                                 @Query("certType") Integer certType,
                                 @Query("certNo") String certNo);
}
