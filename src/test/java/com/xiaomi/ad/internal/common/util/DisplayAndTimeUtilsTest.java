/*
 * Checks the screen-size, child-index and time-formatting helpers under Robolectric. Each test
 * builds its own activity or views and compares each helper's answer with what the platform itself
 * reports, so the tests hold for whatever display the emulated device has.
 */
package com.xiaomi.ad.internal.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DisplayAndTimeUtilsTest {

    @Test
    public void screenSizeIsTheDefaultDisplays() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        DisplayMetrics metrics = new DisplayMetrics();
        // The expected size comes from the default display's metrics rather than from fixed
        // numbers, so the helpers must read that same source.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        assertEquals(metrics.widthPixels, DisplayUtils.getScreenWidth(activity));
        assertEquals(metrics.heightPixels, DisplayUtils.getScreenHeight(activity));
    }

    @Test
    public void indexOfChildIsTheChildCountForAStranger() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        LinearLayout parent = new LinearLayout(activity);
        View second = new View(activity);
        parent.addView(new View(activity));
        parent.addView(second);
        parent.addView(new View(activity));
        assertEquals(1, DisplayUtils.indexOfChild(second, parent));
        // A view that was never added gets the child count, 3 here, rather than -1.
        assertEquals(3, DisplayUtils.indexOfChild(new View(activity), parent));
    }

    @Test
    public void timesAreFormattedInTheDefaultZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The zone is forced to UTC so the fixed epoch values format the same on any machine.
            // The finally block restores the old default so later tests keep their own zone.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("1970-01-01 00:00:00", TimeUtils.formatTime(0));
            assertEquals("2026-12-11 16:30:05", TimeUtils.formatTime(1797006605000L));
            // The current-time string is parsed back with the same pattern and must be within five
            // seconds of the clock. That margin allows for the string's whole-second precision and
            // a slow run.
            long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(TimeUtils.getCurrentTimeString()).getTime();
            assertTrue(Math.abs(System.currentTimeMillis() - shown) < 5000);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
