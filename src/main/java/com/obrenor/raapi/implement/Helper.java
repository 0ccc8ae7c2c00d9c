package com.obrenor.raapi.implement;

import android.content.Context;

public class Helper {

    /** The application's label, which IkeyUtils gives to setLicense. */
    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
