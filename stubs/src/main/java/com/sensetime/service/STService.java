/*
 * Stand-in for the SenseTime licence activation service (com.sensetime.service.STService), which no registry
 * serves. Activation asks the maker's licence server, which cannot be reached from here, so the stand-in
 * always refuses it: it only logs. Nothing in the app reads the outcome.
 */
package com.sensetime.service;

import android.content.Context;
import android.util.Log;

public class STService {
    private static STService instance;

    private STService() {
    }

    public static synchronized STService getInstance(Context context) {
        if (instance == null) {
            instance = new STService();
        }
        return instance;
    }

    public void activateInBackground(String appId, String appSecret) {
        Log.w("STService", "no licence server here; " + appId + " not activated");
    }
}
