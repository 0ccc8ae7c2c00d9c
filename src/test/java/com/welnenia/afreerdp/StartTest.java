package com.welnenia.afreerdp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.network.NotaryTestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app comes up as the host starts it: the application, then the launcher's login form;
 * logging in with an account made on the stand-in server reaches the main screen and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NotaryTestServer.start();
    }

    /** What a screen shows: the texts and hints of its text views, in order. */
    private static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return sb.toString();
        }
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            return "[" + (text.getText().length() > 0 ? text.getText() : text.getHint()) + "] ";
        }
        return "";
    }

    @Test
    public void loginFromTheLauncherReachesTheMainScreen() throws Exception {
        Screens.register("13700000001", "abc12345");
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApp);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The launcher first asks for its runtime permissions; taken off here, or nextStarted (most recent first) may return it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(login).getNextStartedActivity().getAction());
        System.out.println("登录界面: " + texts(login.findViewById(R.id.login_form)));
        ((EditText) login.findViewById(R.id.phone)).setText("13700000001");
        ((EditText) login.findViewById(R.id.password)).setText("abc12345");
        login.findViewById(R.id.btn_login).performClick();
        Intent next = Screens.nextStarted(login);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.img_btn4));
        main.findViewById(R.id.img_btn4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13700000001", ((TextView) main.findViewById(R.id.user_phone)).getText().toString());
    }
}
