/*
 * Checks CommonUtils under Robolectric: hashing, the hour-expiry check, typed array conversion,
 * stack-trace text, and the debug and ad-status switches read through shadowed system properties
 * and build fields.
 */
package com.xiaomi.ad.internal.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void md5IsUppercaseHexAndNullHashesAsEmpty() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CommonUtils.md5("abc".getBytes()));
        // The two null cases differ: md5OfString(null) yields a full 32-character hash, while
        // md5(null) yields an empty string.
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", CommonUtils.md5OfString(null));
        assertEquals("", CommonUtils.md5(null));
    }

    @Test
    public void timeExpiresEitherWay() {
        long now = System.currentTimeMillis();
        long hour = TimeUtils.MILLIS_PER_HOUR;
        assertFalse(CommonUtils.isTimeExpired(now - TimeUtils.MILLIS_PER_MINUTE, hour));
        assertTrue(CommonUtils.isTimeExpired(now - 2 * hour, hour));
        // Expiry works in both directions: a time two hours ahead also counts as expired, while
        // one minute back does not.
        assertTrue(CommonUtils.isTimeExpired(now + 2 * hour, hour));
    }

    @Test
    public void toArrayTypesTheArrayAndGivesNullForNothing() {
        Object[] array = CommonUtils.toArray(Arrays.asList("a", "b"), String.class);
        // The returned array's runtime type is String[], not Object[].
        assertTrue(array instanceof String[]);
        assertArrayEquals(new String[]{"a", "b"}, array);
        // An empty list gives null, not an empty array.
        assertNull(CommonUtils.toArray(new ArrayList(), String.class));
        assertNull(CommonUtils.toArray(null, String.class));
        try {
            // The raw List cast lets an Integer reach a String[] store, which fails at runtime
            // with ArrayStoreException.
            CommonUtils.toArray((List) Arrays.asList(1), String.class);
            fail();
        } catch (ArrayStoreException expected) {
        }
    }

    @Test
    public void stackTraceString() {
        assertEquals("", CommonUtils.getStackTraceString(null));
        assertTrue(CommonUtils.getStackTraceString(new IllegalStateException("bad"))
                .startsWith("java.lang.IllegalStateException: bad"));
    }

    @Test
    public void switchesFromSystemProperties() {
        // With no property set, debug is off.
        assertFalse(CommonUtils.isDebugEnabled());
        ShadowSystemProperties.override("sys.miui.ad.debug", "true");
        assertTrue(CommonUtils.isDebugEnabled());

        // "7.1.12" matches the dotted development pattern, so SdkState honours the status switch
        // from here on.
        ShadowBuild.setVersionIncremental("7.1.12");
        assertFalse(CommonUtils.isAdDisabled());
        ShadowSystemProperties.override("sys.miui.ad.status", "disable");
        assertTrue(CommonUtils.isAdDisabled());
        // An alpha build doesn't honour the switch.
        ShadowSystemProperties.override("ro.product.mod_device", "cepheus_alpha");
        assertFalse(CommonUtils.isAdDisabled());
    }
}
