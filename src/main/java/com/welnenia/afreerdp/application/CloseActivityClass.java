package com.welnenia.afreerdp.application;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens add themselves to activityList; exitClient finishes them all when the user logs out.
 */
public class CloseActivityClass {
    public static List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Finishes every listed screen and empties the list, and closes the application's notification
     * socket, so that MainActivity opens one for the account that logs in next. The process keeps
     * running, so a screen started just before this call (the login screen) still opens.
     */
    public static void exitClient(Context context) {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
        GlobalApp globalApp = (GlobalApp) context.getApplicationContext();
        if (globalApp.webSocketConnection != null) {
            globalApp.webSocketConnection.disconnect();
            globalApp.webSocketConnection = null;
        }
    }
}
