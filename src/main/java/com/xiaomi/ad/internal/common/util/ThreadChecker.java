/*
 * Tells whether the given thread is the one that runs Android's main looper.
 */
package com.xiaomi.ad.internal.common.util;

import android.os.Looper;

public class ThreadChecker {
    public static boolean isMainThread(Thread thread) {
        return Looper.getMainLooper().getThread() == thread;
    }
}
