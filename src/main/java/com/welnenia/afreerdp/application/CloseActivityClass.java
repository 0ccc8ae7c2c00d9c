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
     * Finishes every listed screen and empties the list. The process keeps running, so a screen
     * started just before this call (the login screen) still opens.
     */
    public static void exitClient(Context context) {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
