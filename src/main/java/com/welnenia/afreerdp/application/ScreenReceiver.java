package com.welnenia.afreerdp.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by GlobalApp for screen on and off. While the screen is off the disconnect timer
 * runs, so open remote sessions are closed after GlobalSettings' timeout; turning the screen on
 * cancels it.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            GlobalApp.cancelDisconnectTimer();
            GlobalApp.startDisconnectTimer();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            GlobalApp.cancelDisconnectTimer();
        }
    }
}
