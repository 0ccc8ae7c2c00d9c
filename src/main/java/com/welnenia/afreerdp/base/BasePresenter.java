package com.welnenia.afreerdp.base;

import android.support.annotation.NonNull;

//为了便于理解，这里使用最简单的模式 MVP 即可
//P层 需要引入 V层和M层 P层主要完成两者交互的完成
public interface BasePresenter<T extends BaseView> {

    /**
     * The view passed to attachView must not be null; pair each attach with a detachView.
     */
    void attachView(@NonNull T view);

    void detachView();

}
