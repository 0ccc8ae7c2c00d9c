/*
 * Declares the view and presenter pair for the timestamp request: the presenter takes a request
 * plus an access token, and the view receives either the reply or a failure.
 */
package com.welnenia.afreerdp.network.timeStamp;

import com.welnenia.afreerdp.base.BasePresenter;
import com.welnenia.afreerdp.base.BaseView;
import com.welnenia.afreerdp.base.bean.TimestampRequest;
import com.welnenia.afreerdp.network.response.TimesReponse;

public interface TimeStampContract {

    interface View extends BaseView{

        void showTimeStamp(TimesReponse reponse);

        void showFailure(Throwable t);

    }

    interface Presenter extends BasePresenter<View>{

        void getTimeStamp(TimestampRequest timestampRequest,String acesstoken);

    }

}
