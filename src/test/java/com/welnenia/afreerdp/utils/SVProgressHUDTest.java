/*
 * Checks how long SVProgressHUD stays in the activity's content view. An error status adds one
 * child and removes it by itself within 2 s, while a progress status is still there after 5 s and
 * goes within 1 s of dismiss. idleFor advances the paused main looper's clock and runs the delayed
 * tasks that fall due.
 */
package com.welnenia.afreerdp.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SVProgressHUDTest {

    @Test
    public void statusMessagesCloseThemselvesAndProgressWaitsForDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The HUD attaches to android.R.id.content, so that view's child count shows whether it is
        // showing.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);

        SVProgressHUD.showErrorWithStatus(activity, "上传失败");
        assertEquals(1, content.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, content.getChildCount());

        SVProgressHUD.showWithStatus(activity, "正在上传...");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, content.getChildCount());
        SVProgressHUD.dismiss(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, content.getChildCount());
    }
}
