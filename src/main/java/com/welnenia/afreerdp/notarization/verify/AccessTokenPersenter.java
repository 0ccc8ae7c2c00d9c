/*
 * Hands token requests to an AccessTokenModule it creates, and listens to that module's callbacks.
 * A successful AccessToken is forwarded to whichever view is attached at that moment. The view
 * given to the constructor is attached from the start; attachView replaces it and detachView
 * clears it.
 */
package com.welnenia.afreerdp.notarization.verify;

import android.support.annotation.NonNull;

import com.welnenia.afreerdp.base.bean.AccessToken;

public class AccessTokenPersenter implements AccessTokenModule.OnAccessTokenListener, AccessTokenContract.Perserter {

    private AccessTokenContract.View view;
    private AccessTokenModule module;


    public AccessTokenPersenter(AccessTokenContract.View view) {
        this.view = view;
        module=new AccessTokenModule();

    }

    @Override
    public void requestToken(String grant_type, String client_id, String client_secret) {

        // Passes itself as the listener, so the module's result comes back through onSuccess or
        // onFailure below.
        module.accessToken(grant_type,client_id,client_secret,this);

    }

    @Override
    public void attachView(@NonNull AccessTokenContract.View view) {
        this.view=view;
    }

    @Override
    public void detachView() {
        this.view=null;
    }

    /**
     * A result arriving after detachView has no view and is dropped.
     */
    @Override
    public void onSuccess(AccessToken accessToken) {
        if (view != null) {
            view.getToken(accessToken);
        }
    }

    @Override
    public void onFailure(Throwable e) {

    }

}
