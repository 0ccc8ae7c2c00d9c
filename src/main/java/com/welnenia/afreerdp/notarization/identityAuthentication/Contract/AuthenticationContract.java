/*
 * Pairs a view that receives the authenticated person with a presenter that sends an
 * authentication request together with an access token; AuthenticationPersenter implements the
 * presenter side.
 */
package com.welnenia.afreerdp.notarization.identityAuthentication.Contract;

import com.welnenia.afreerdp.base.BasePresenter;
import com.welnenia.afreerdp.base.BaseView;
import com.welnenia.afreerdp.base.bean.Authentication;
import com.welnenia.afreerdp.base.bean.AuthenticationPerson;

public interface AuthenticationContract {

    interface View extends BaseView {

        void anthentication(AuthenticationPerson authenticationPerson);

    }

    interface Persenter extends BasePresenter<View> {

        void requestAuthentication(Authentication authentication,String accesstoken);

    }


}
