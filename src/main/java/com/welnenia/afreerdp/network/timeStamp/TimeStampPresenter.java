/*
 * Drives the timestamp request for a TimeStampContract.View: getTimeStamp passes the request and
 * token to a TimeStampModule it creates, naming itself as listener, and the two listener callbacks
 * turn the outcome into showTimeStamp or showFailure on the view. The view set in the constructor
 * or in attachView is the one those later callbacks use.
 */
package com.welnenia.afreerdp.network.timeStamp;

import android.support.annotation.NonNull;

import com.welnenia.afreerdp.base.bean.TimestampRequest;
import com.welnenia.afreerdp.network.response.TimesReponse;

import retrofit.Response;

public class TimeStampPresenter implements TimeStampContract.Presenter ,
        TimeStampModule.OnTimeStampListener{

    private TimeStampContract.View view;
    private TimeStampModule module;

    public TimeStampPresenter(TimeStampContract.View view) {
        this.view = view;
        module = new TimeStampModule();
    }

    @Override
    public void getTimeStamp(TimestampRequest timestampRequest, String acesstoken) {
        module.getTimeStamp(timestampRequest,acesstoken,this);
    }

    @Override
    public void attachView(@NonNull TimeStampContract.View view) {

        this.view = view;

    }

    @Override
    public void detachView() {

        view = null;

    }

    @Override
    public void OnTimeSuccess(Response<TimesReponse> timeStampData) {

        // A reply after detachView goes nowhere. A non-2xx reply has no body; it is reported as a
        // failure.
        if (view == null) {
            return;
        }
        if (timeStampData.isSuccess()) {
            view.showTimeStamp(timeStampData.body());
        } else {
            // For example, a 401 reply reaches the view as an IllegalStateException reading "time
            // stamp refused: 401".
            view.showFailure(new IllegalStateException("time stamp refused: " + timeStampData.code()));
        }

    }

    @Override
    public void OnTimeFailure(Throwable throwable) {

        if (view != null) {
            view.showFailure(throwable);
        }
    }
}
