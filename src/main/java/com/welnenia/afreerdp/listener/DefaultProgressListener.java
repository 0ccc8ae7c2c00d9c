/*
 * Turns byte counts into a 0 to 100 percentage and posts it as a Message on the given Handler,
 * tagged with this listener's id, so the handler's thread sees every progress step.
 */
package com.welnenia.afreerdp.listener;

import android.os.Handler;
import android.os.Message;

/**
 * 把上传进度发给页面的 Handler: arg1 是 id, what 是百分比 (0~100)。
 */
public class DefaultProgressListener implements ProgressListener {

    private Handler mHandler;
    private int mId;

    public DefaultProgressListener(Handler mHandler, int mId) {
        this.mHandler = mHandler;
        this.mId = mId;
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes, boolean done) {
        Message msg = mHandler.obtainMessage();
        msg.arg1 = mId;
        // A total of 0 or less reports 100. Otherwise, 4096 of 8192 bytes gives 4096*100/8192 =
        // 50; multiplying before dividing keeps long precision.
        msg.what = totalBytes > 0 ? (int) (currentBytes * 100 / totalBytes) : 100;
        mHandler.sendMessage(msg);
    }
}
