/*
 * Pairs a presenter that requests a certificate from an enrollment request and token with a view
 * that receives the resulting Cert.
 */
package com.welnenia.afreerdp.ikey;

import com.welnenia.afreerdp.base.BasePresenter;
import com.welnenia.afreerdp.base.BaseView;

public interface CertContract {

    interface Presenter extends BasePresenter<View> {
        void getCert(EnrollRequest enrollRequest, String token);
    }

    interface View extends BaseView {
        void showCert(Cert cert);
    }
}
