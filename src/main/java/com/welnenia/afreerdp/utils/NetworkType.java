/*
 * Maps the active network to a small code by checking for a connection first, then for Wi-Fi by
 * type, then the mobile generation by subtype.
 */
package com.welnenia.afreerdp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkType {

    /**
     * 当前网络类型: 0 无网络, 1 2G, 2 3G, 3 4G, 4 WIFI
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as none (0).
        if (networkInfo == null || !networkInfo.isConnected()) {
            return 0;
        }
        // Wi-Fi is decided by type alone, so no subtype is read for it.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 3;
            // Any subtype not listed above, including unknown values and the UMTS/HSPA families,
            // yields 2.
            default:
                return 2;
        }
    }
}
