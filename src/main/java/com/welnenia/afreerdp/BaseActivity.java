package com.welnenia.afreerdp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obrenor.raapi.implement.ClientForAndroid;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

/**
 * Base of the app's screens. It gives each screen the stored preferences and the certificate
 * client, and a check for a network connection.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Made in onCreate, because a field initializer would run before the activity has a Context.
     */
    protected SharePreferenceUtil sharePreferenceUtil;
    /**
     * Starts as the client kept in GlobalApp; a screen that makes a new client assigns it here and
     * to GlobalApp.client_ikey.
     */
    protected ClientForAndroid clientForAndroid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharePreferenceUtil = new SharePreferenceUtil(this);
        clientForAndroid = GlobalApp.client_ikey;
    }

    /**
     * 检查网络: true when a network connection is up.
     */
    protected boolean inspectNet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
