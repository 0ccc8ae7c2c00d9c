package com.welnenia.afreerdp.base.service;

import com.welnenia.afreerdp.base.bean.TimestampRequest;
import retrofit.Call;
import com.welnenia.afreerdp.network.response.TimesReponse;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 *  获取数字戳接口
 */
public interface TimeStampService {

    /**
     * 获取时间戳
     */
    @POST("/openapi/timestamp/stamp")
    Call<TimesReponse> getTimeStampData(@Body TimestampRequest timestampRequest);
}
