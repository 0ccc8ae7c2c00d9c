/*
 * Reports whether the active network is a connected mobile-carrier network.
 */
package com.welnenia.afreerdp.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiver {

    /**
     * 当前网络是否为运营商网络(3G)
     */
    public static boolean isConnectedTo3G(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives false. Wi-Fi or any other non-mobile type also gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
