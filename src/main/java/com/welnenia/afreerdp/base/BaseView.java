package com.welnenia.afreerdp.base;

//V层 UI界面   M层(mvp里没有具体的Model层)可以很多东西  像retrofit的返回类  本地数据缓存 工作线程等
public interface BaseView {

}
