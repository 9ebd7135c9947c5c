/*
 * Reports uncaught exceptions through AnalyticsManager and then passes each one on, to the handler
 * given at construction or else to the global default. On the main thread only traces mentioning
 * com.xiaomi.ad are reported, so crashes in other code are not recorded but still reach the next
 * handler.
 */
package com.xiaomi.ad.internal.common.util.crash;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.ad.common.SdkConfig;
import com.xiaomi.ad.internal.common.AnalyticsManager;
import com.xiaomi.ad.internal.common.util.ThreadChecker;

public class AdUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AdUncaughtExceptionHandler";
    private static final String EVENT_UNCATCH_EXCEPTION = "UncatchException";
    private Thread.UncaughtExceptionHandler previousHandler;
    private static final String PACKAGE_NAME = "com.xiaomi.ad";

    /**
     * With no previous handler, chaining goes to whatever
     * Thread.getDefaultUncaughtExceptionHandler returns at crash time.
     */
    public AdUncaughtExceptionHandler() {
    }

    public AdUncaughtExceptionHandler(Thread.UncaughtExceptionHandler previousHandler) {
        super();
        this.previousHandler = previousHandler;
    }



    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ThreadChecker.isMainThread(thread)) {
            String trace = Log.getStackTraceString(ex);
            // Substring match on the whole trace text, so any frame or message naming a class
            // under com.xiaomi.ad qualifies.
            if (!TextUtils.isEmpty(trace) && trace.contains(PACKAGE_NAME)) {
                AnalyticsManager.getInstance().trackException(SdkConfig.getContext(), TAG, EVENT_UNCATCH_EXCEPTION, ex);
            }
        } else {
            // Off the main thread every exception is reported.
            AnalyticsManager.getInstance().trackException(SdkConfig.getContext(), TAG, EVENT_UNCATCH_EXCEPTION, ex);
        }

        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);

        } else {
            // Falls back to the global default handler, unless that is this handler itself.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            // The identity check stops the handler calling itself endlessly when it is installed
            // as the default.
            if (handler != null && handler != this) {
                handler.uncaughtException(thread, ex);
            }
        }
    }
}
