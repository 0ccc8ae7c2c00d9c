package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.ModifyPasswordRequest;
import com.welnenia.afreerdp.network.response.ModifyPasswordResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ModiyPasswordService {
    /**
     * Shares ModifyPasswordResponse with ForgotService, so a field change there affects both
     * calls.
     */
    @POST("/users/modifyPassword")
    Call<ModifyPasswordResponse> modify(@Body ModifyPasswordRequest request);
}
