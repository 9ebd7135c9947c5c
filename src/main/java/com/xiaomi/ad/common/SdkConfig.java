package com.xiaomi.ad.common;

import android.content.Context;

/**
 * The application context, kept when the library is first used; null before that.
 */
public class SdkConfig {
    /**
     * volatile, so a context set on one thread is seen on others without locking.
     */
    private static volatile Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}
