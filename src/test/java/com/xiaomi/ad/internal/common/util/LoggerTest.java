/*
 * Checks the logging wrapper's level filter, its tag prefix and its splitting of long messages,
 * reading each written entry back from Robolectric's captured log. The log level is static state
 * shared across tests, so tearDown resets it to 2, the level the first test expects to find at its
 * start.
 */
package com.xiaomi.ad.internal.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @After
    public void tearDown() {
        Logger.setLogLevel(2);
    }

    /**
     * Collects the priority of each captured entry for the tag, in the order the entries were
     * written.
     */
    private static List<Integer> levels(String tag) {
        List<Integer> levels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            levels.add(item.type);
        }
        return levels;
    }

    @Test
    public void infoIsTheDefaultLevelAndTagsArePrefixed() {
        Logger.error("T", "e");
        Logger.warn("T", "w", new RuntimeException());
        Logger.info("T", "i");
        Logger.debug("T", "d");
        Logger.verbose("T", "v");
        // At the starting level only error, warn and info pass. Each is written under the tag with
        // an AD- prefix, and nothing is written under the bare tag.
        assertEquals(Arrays.asList(Log.ERROR, Log.WARN, Log.INFO), levels("AD-T"));
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());

        // setDebugOn lowers the threshold so debug and verbose entries pass, including the
        // overload that takes a null throwable.
        Logger.setDebugOn();
        Logger.debug("D", "d");
        Logger.verbose("D", "v", null);
        assertEquals(Arrays.asList(Log.DEBUG, Log.VERBOSE), levels("AD-D"));

        // At level 0 warn and info are dropped, including the overload with a null throwable, and
        // only error still passes.
        Logger.setLogLevel(0);
        Logger.warn("E", "w");
        Logger.info("E", "i", null);
        Logger.error("E", "e", null);
        assertEquals(Arrays.asList(Log.ERROR), levels("AD-E"));
    }

    @Test
    public void longMessagesAreCutIntoPiecesOf4000() {
        char[] text = new char[9000];
        Arrays.fill(text, 'x');
        Logger.info("L", new String(text));
        Logger.info("M", new String(text, 0, 8000));
        Logger.info("N", "");
        List<Integer> lengths = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AD-L")) {
            lengths.add(item.msg.length());
        }
        // 9000 characters split into pieces of 4000, 4000 and 1000. Exactly 8000 gives two pieces
        // with no empty third, and an empty message writes nothing.
        assertEquals(Arrays.asList(4000, 4000, 1000), lengths);
        assertEquals(2, ShadowLog.getLogsForTag("AD-M").size());
        assertTrue(ShadowLog.getLogsForTag("AD-N").isEmpty());
    }
}
