/*
 * Defines a token request contract: the presenter's requestToken takes grant type, client id and
 * client secret, and the view receives the resulting AccessToken through getToken.
 */
package com.welnenia.afreerdp.notarization.verify;

import com.welnenia.afreerdp.base.BasePresenter;
import com.welnenia.afreerdp.base.BaseView;
import com.welnenia.afreerdp.base.bean.AccessToken;

public interface AccessTokenContract  {
    interface View extends BaseView {
        /**
         * 得到token返回值
         */
        void getToken(AccessToken data);
    }
    interface Perserter extends BasePresenter<View> {
        /**
         * 获取token信息
         * @param grant_type
         * @param client_id
         * @param client_secret
         */
        void requestToken(String grant_type, String client_id, String client_secret);
    }
}
