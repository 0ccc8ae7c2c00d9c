package com.welnenia.afreerdp.ikey;

import com.welnenia.afreerdp.BasePresenter;

public interface CertContract {

    /**
     * Presenter for certificate requests; getCert takes the enrollment data and an access token.
     */
    interface Presenter extends BasePresenter<View> {
        void getCert(EnrollRequest enrollRequest, String token);
    }

    interface View{
        void showCert(Cert cert);
    }
}
