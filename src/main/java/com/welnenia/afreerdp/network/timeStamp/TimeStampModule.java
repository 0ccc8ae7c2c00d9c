/*
 * Sends one timestamp request asynchronously and hands the outcome to an OnTimeStampListener. Each
 * call builds a Retrofit instance for the given access token, creates TimeStampService from it and
 * enqueues the request; any HTTP reply, including a non-2xx one, reaches OnTimeSuccess as the raw
 * Response, while a failed call reaches OnTimeFailure.
 */
package com.welnenia.afreerdp.network.timeStamp;

import com.welnenia.afreerdp.base.bean.TimestampRequest;
import com.welnenia.afreerdp.base.service.TimeStampService;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.response.TimesReponse;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TimeStampModule {

    public void getTimeStamp(TimestampRequest timestampRequest,String acesstoken,OnTimeStampListener listener){

        Retrofit retrofit = RetrofitInstance.getTimeInstance(acesstoken);

        TimeStampService timeStampService = retrofit.create(TimeStampService.class);

        Call<TimesReponse> call = timeStampService.getTimeStampData(timestampRequest);

        // enqueue returns at once and the listener is called later, so callers get nothing back on
        // return and must wait for one of the two callbacks.
        call.enqueue(new Callback<TimesReponse>() {
            @Override
            public void onResponse(Response<TimesReponse> response, Retrofit retrofit) {

                listener.OnTimeSuccess(response);

            }

            @Override
            public void onFailure(Throwable t) {
                listener.OnTimeFailure(t);
            }
        });
    }

    public interface OnTimeStampListener{

        void OnTimeSuccess(Response<TimesReponse> timeStampData);

        void OnTimeFailure(Throwable throwable);

    }

}
