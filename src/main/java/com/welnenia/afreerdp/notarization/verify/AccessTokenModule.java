/*
 * Requests an access token with the given grant type and client credentials and hands the result
 * to a listener. A successful reply with a body goes to onSuccess. A non-success status, a null
 * body or a transport error goes to onFailure, so one listener method runs for each call.
 */
package com.welnenia.afreerdp.notarization.verify;

import com.welnenia.afreerdp.base.bean.AccessToken;
import com.welnenia.afreerdp.base.service.AccessTokenService;
import com.welnenia.afreerdp.network.RetrofitInstance;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 获取开放接口的令牌 (client_credentials), 结果交给 OnAccessTokenListener。
 */
public class AccessTokenModule {

    public void accessToken(String grant_type, String client_id, String client_secret, final OnAccessTokenListener listener) {
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        AccessTokenService service = retrofit.create(AccessTokenService.class);
        Call<AccessToken> call = service.getAccessToken(grant_type, client_id, client_secret);
        call.enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(Response<AccessToken> response, Retrofit retrofit) {
                // A refused client gets no body; it is reported as a failure.
                if (response.isSuccess() && response.body() != null) {
                    listener.onSuccess(response.body());
                } else {
                    // Puts the HTTP status into the message, for example "token refused: 401", so
                    // callers can tell a refusal from a network error; a network error arrives as
                    // the original Throwable.
                    listener.onFailure(new IllegalStateException("token refused: " + response.code()));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                listener.onFailure(t);
            }
        });
    }

    public interface OnAccessTokenListener {

        void onSuccess(AccessToken accessToken);

        void onFailure(Throwable e);

    }
}
