/*
 * Connects the authentication screen to AuthenticationModule: requestAuthentication forwards the
 * request and access token to the module with this presenter as listener, and the module's success
 * result is passed on to the attached view. attachView and detachView swap the view reference that
 * onSuccess checks, so a result that arrives while no view is attached is dropped.
 */
package com.welnenia.afreerdp.notarization.identityAuthentication.persenter;

import android.support.annotation.NonNull;

import com.welnenia.afreerdp.base.bean.Authentication;
import com.welnenia.afreerdp.base.bean.AuthenticationPerson;
import com.welnenia.afreerdp.notarization.identityAuthentication.Contract.AuthenticationContract;
import com.welnenia.afreerdp.notarization.identityAuthentication.module.AuthenticationModule;

public class AuthenticationPersenter implements AuthenticationContract.Persenter,
AuthenticationModule.OnAuthenticationListener{

    private AuthenticationModule module;
    private AuthenticationContract.View view;




    public AuthenticationPersenter(AuthenticationContract.View view) {
        this.view = view;
        module = new AuthenticationModule();
    }

    @Override
    public void requestAuthentication(Authentication authentication, String accesstoken) {
        module.anthentication(authentication,accesstoken,this);
    }

    @Override
    public void attachView(@NonNull AuthenticationContract.View view) {

        this.view = view;

    }

    @Override
    public void detachView() {

        // After this, a late onSuccess is dropped.
        view = null;

    }

    @Override
    public void onSuccess(AuthenticationPerson authenticationPerson) {
        // The check is needed because the module answers later, possibly after detachView has
        // already run.
        if (view != null) {
            view.anthentication(authenticationPerson);
        }
    }

    @Override
    public void onFailure(Throwable e) {

    }
}
