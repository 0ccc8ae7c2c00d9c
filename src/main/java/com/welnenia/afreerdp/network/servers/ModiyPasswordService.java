package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.ModifyPasswordRequest;
import com.welnenia.afreerdp.network.response.ModifyPasswordResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ModiyPasswordService {
    /**
     * Shares ModifyPasswordResponse with ForgotService, so a field change there affects both
     * calls.
     */
    @POST("/users/modifyPassword")
    Call<ModifyPasswordResponse> modify(@Body ModifyPasswordRequest request);

    /**
     * Changes the account's mobile to a number verified by SMS; uid and mobile go as query
     * parameters. The reply is read like modify's.
     */
    @POST("/users/modifyMobile")
    Call<ModifyPasswordResponse> modifyMobile(@Query("uid") long uid, @Query("mobile") String mobile);
}
