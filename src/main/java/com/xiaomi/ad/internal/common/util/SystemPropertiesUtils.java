/*
 * get looks up the hidden method again on every call and returns def when any step fails, such as
 * the class being absent or the call throwing.
 */
package com.xiaomi.ad.internal.common.util;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties, a hidden API, by reflection.
 */
public class SystemPropertiesUtils {
    private static final String TAG = "SystemPropertiesUtils";

    public static String get(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            Logger.error(TAG, "get " + key, e);
            return def;
        }
    }
}
