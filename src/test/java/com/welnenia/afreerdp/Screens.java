package com.welnenia.afreerdp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.RegisterRequest;
import com.welnenia.afreerdp.network.servers.RegisterServers;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: waiting for the app's network callbacks on the main looper, the
 * next screen a screen starts, and a user registered on the stand-in server and logged in.
 */
public class Screens {

    /** Lets the main looper run until the condition holds (ten seconds at most); returns it. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The next activity the screen starts, waiting for it; null if none comes. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Registers the phone with the password on the stand-in server; returns the new uid. */
    public static String register(String mobile, String password) throws Exception {
        return RetrofitInstance.getNoVInstance().create(RegisterServers.class)
                .Register(new RegisterRequest(mobile, password)).execute().body().getId();
    }

    /** A new user, logged in as LoginActivity leaves it: uid and phone kept in preferences. */
    public static String loggedIn(String mobile) throws Exception {
        String uid = register(mobile, "abc12345");
        SharePreferenceUtil preferences = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        preferences.setUid(uid);
        preferences.setphonenumber(mobile);
        return uid;
    }
}
