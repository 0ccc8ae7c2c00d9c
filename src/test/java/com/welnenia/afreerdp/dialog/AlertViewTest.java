/*
 * Checks which position AlertView reports to its OnItemClickListener for each button, in Alert and
 * ActionSheet styles. click shows a dialog on the activity, clicks the button whose text it is
 * given, and then checks that the dialog has closed and its view has gone. Each reported position
 * is appended to the shared clicked list, so the test checks all clicks in their order at the end.
 */
package com.welnenia.afreerdp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertViewTest {

    /**
     * Filled by every click call in turn and never cleared, so its order is the order of the
     * calls.
     */
    private final List<Integer> clicked = new ArrayList<>();

    private void click(Activity activity, AlertView.Style style, String button) {
        AlertView alertView = new AlertView("提示", "内容", "取消", new String[]{"确定"}, new String[]{"仲裁", "诉讼"},
                activity, style, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object object, int position) {
                        clicked.add(position);
                    }
                });
        alertView.show();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, so each label must
        // not occur inside another; the first match is the one clicked.
        found.get(0).performClick();
        // A button click closes the dialog, and its view leaves the screen after the animation.
        assertFalse(alertView.isShowing());
        // Advances the paused main looper's clock by one second so the dismissal animation's
        // callbacks run before the child count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A bare Activity has an empty content view, so zero children means the dialog's view was
        // removed, and the next click starts from the same empty state.
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void cancelIsMinusOneAndTheOtherButtonsCountFromZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        click(activity, AlertView.Style.Alert, "取消");
        click(activity, AlertView.Style.Alert, "确定");
        click(activity, AlertView.Style.ActionSheet, "诉讼");
        click(activity, AlertView.Style.ActionSheet, "取消");
        // Cancel reports -1 in both styles; in ActionSheet style the second label of the last
        // array reports 2, so positions there run on from the single-button array.
        assertEquals("[-1, 0, 2, -1]", clicked.toString());
    }
}
