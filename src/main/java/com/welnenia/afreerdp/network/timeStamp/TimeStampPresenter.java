package com.welnenia.afreerdp.network.timeStamp;

import android.support.annotation.NonNull;

import com.welnenia.afreerdp.base.bean.TimestampRequest;
import com.welnenia.afreerdp.network.response.TimesReponse;

import retrofit.Response;

/**
 * Acts as its own module listener, so each request's outcome comes back through OnTimeSuccess or
 * OnTimeFailure.
 */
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

        // Only the body is passed on. For a non-2xx reply Retrofit leaves the body null, so the
        // view receives null.
        view.showTimeStamp(timeStampData.body());

    }

    @Override
    public void OnTimeFailure(Throwable throwable) {

    }
}
