package com.xiaomi.ad.internal.common.util;

import android.os.Build;

/**
 * The kind of system build the device runs. An alpha build names its device with an "_alpha"
 * suffix (ro.product.mod_device); a development build has a plain dotted incremental version such
 * as "7.1.12"; any other build of type "user" is stable. The ad status switch is honoured on
 * development and stable builds.
 */
public class SdkState {
    private static final String DEVELOPMENT_VERSION = "\\d+\\.\\d+\\.\\d+";

    public static boolean isAlphaBuild() {
        return SystemPropertiesUtils.get("ro.product.mod_device", "").endsWith("_alpha");
    }

    public static boolean isDevelopmentBuild() {
        // An alpha build is never development, even with a dotted version.
        return !isAlphaBuild() && Build.VERSION.INCREMENTAL != null
                && Build.VERSION.INCREMENTAL.matches(DEVELOPMENT_VERSION);
    }

    public static boolean isStableBuild() {
        // A user build with a dotted version counts as development, not stable.
        return !isAlphaBuild() && !isDevelopmentBuild() && "user".equals(Build.TYPE);
    }

    public static boolean isStatusControlSupported() {
        return isDevelopmentBuild() || isStableBuild();
    }
}
