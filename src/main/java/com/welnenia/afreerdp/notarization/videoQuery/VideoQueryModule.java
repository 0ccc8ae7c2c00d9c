/*
 * Loads one page of results for a code through RxJava and passes the unwrapped payload to a
 * listener. Errors go to onFailure and completion is ignored.
 */
package com.welnenia.afreerdp.notarization.videoQuery;

import com.welnenia.afreerdp.base.bean.BidBatterResult;
import com.welnenia.afreerdp.base.bean.HttpResult;
import com.welnenia.afreerdp.base.service.VideoQueryService;
import com.welnenia.afreerdp.network.RetrofitInstance;

import retrofit.Retrofit;
import rx.Subscriber;

/**
 * 视频询问列表, 拆开 HttpResult 后把 BidBatterResult 交给 OnVideoQueryListener。
 */
public class VideoQueryModule {

    public void loadResult(String code, int pageIndex, final OnVideoQueryListener listener) {
        // Unlike the token and authentication calls, this client is built without any token
        // argument.
        Retrofit retrofit = RetrofitInstance.getvInstance();
        VideoQueryService service = retrofit.create(VideoQueryService.class);
        service.loadVideoQueryEvent(code, pageIndex).subscribe(new Subscriber<HttpResult<BidBatterResult>>() {
            @Override
            public void onNext(HttpResult<BidBatterResult> result) {
                // Only getData() is forwarded and the rest of the wrapper is dropped; a null
                // payload reaches onSuccess as null.
                listener.onSuccess(result.getData());
            }

            @Override
            public void onError(Throwable e) {
                listener.onFailure(e);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public interface OnVideoQueryListener {

        void onSuccess(BidBatterResult bidBatterResult);

        void onFailure(Throwable e);

    }
}
