/*
 * Sends one authentication request through a Retrofit client built with the given access token and
 * relays the outcome to a listener. Each emitted result goes to onSuccess and any error to
 * onFailure. The request runs when subscribe is called inside anthentication, and the listener is
 * the only way a result gets back to the caller.
 */
package com.welnenia.afreerdp.notarization.identityAuthentication.module;

import com.welnenia.afreerdp.base.bean.Authentication;
import com.welnenia.afreerdp.base.bean.AuthenticationPerson;
import com.welnenia.afreerdp.base.service.AuthenticationPersonalService;
import com.welnenia.afreerdp.network.RetrofitInstance;

import retrofit.Retrofit;
import rx.Subscriber;

/**
 * 个人实名认证, 带着令牌调用开放接口, 结果交给 OnAuthenticationListener。
 */
public class AuthenticationModule {

    public void anthentication(Authentication authentication, String accesstoken, final OnAuthenticationListener listener) {
        // The token is handed over when the client is built, so each call builds a client for its
        // own token.
        Retrofit retrofit = RetrofitInstance.getTimeInstance(accesstoken);
        AuthenticationPersonalService service = retrofit.create(AuthenticationPersonalService.class);
        service.authentication(authentication).subscribe(new Subscriber<AuthenticationPerson>() {
            @Override
            public void onNext(AuthenticationPerson authenticationPerson) {
                listener.onSuccess(authenticationPerson);
            }

            @Override
            public void onError(Throwable e) {
                listener.onFailure(e);
            }

            // Completion is ignored, so a stream that completes without emitting any item reaches
            // neither listener method.
            @Override
            public void onCompleted() {
            }
        });
    }

    public interface OnAuthenticationListener {

        void onSuccess(AuthenticationPerson authenticationPerson);

        void onFailure(Throwable e);

    }
}
