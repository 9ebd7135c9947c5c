/*
 * Checks a popup container over a real activity window. It covers setting content, which replaces
 * the previous child, showing at a location and as a drop-down, and a listener that hears each
 * show and each dismissal. Each show or hide is followed by idling the main looper, so any posted
 * work has run before isShowing is checked.
 */
package com.xiaomi.ad.internal.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupContainerTest {

    @Test
    public void popupShowsOverAnActivityAndTellsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        PopupContainer popup = new PopupContainer(activity);
        // This first content is replaced: after the second call there is one child, and it is the
        // new view.
        popup.setContentView(new TextView(activity));
        TextView content = new TextView(activity);
        popup.setContentView(content);
        assertEquals(1, popup.getChildCount());
        assertSame(popup, content.getParent());

        final List<String> heard = new ArrayList<>();
        popup.setListener(new PopupContainer.PopupListener() {
            @Override
            public void onDismiss(PopupContainer popupContainer) {
                heard.add("dismiss");
            }

            @Override
            public void onShow(PopupContainer popupContainer) {
                heard.add("show");
            }
        });

        // The activity's decor view anchors both the centered and the drop-down popup.
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());
        // dismiss, and cancel further down, both end the popup and both notify onDismiss.
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());

        popup.showAsDropDown(anchor, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());
        popup.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        // Two full cycles give show, dismiss, show, dismiss, in order.
        assertEquals(Arrays.asList("show", "dismiss", "show", "dismiss"), heard);
    }
}
