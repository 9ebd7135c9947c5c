/*
 * Logs an exception and, when the analytics-URL property is non-empty, posts it there. The post
 * carries the event, the tag, the package name when a context is given, the stack trace, a
 * signature over those fields and a timestamp. The HTTP post runs on the shared pool, so the
 * caller returns before the network is used.
 */
package com.xiaomi.ad.internal.common;

import android.content.Context;

import com.xiaomi.ad.internal.common.util.CommonUtils;
import com.xiaomi.ad.internal.common.util.Logger;
import com.xiaomi.ad.internal.common.util.NetworkUtils;
import com.xiaomi.ad.internal.common.util.SignatureUtils;
import com.xiaomi.ad.internal.common.util.SystemPropertiesUtils;
import com.xiaomi.ad.internal.common.util.ThreadPools;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports events to the analytics server named by a system property; with none set, events are
 * only logged.
 */
public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";
    private static final String KEY_ANALYTICS_URL = "sys.miui.ad.analytics.url";
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void trackException(Context context, String tag, String event, Throwable throwable) {
        Logger.error(tag, event, throwable);
        // SystemPropertiesUtils returns the "" default both when the property is unset and when
        // the read fails.
        final String url = SystemPropertiesUtils.get(KEY_ANALYTICS_URL, "");
        if (url.isEmpty()) {
            return;
        }
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("event", event));
        params.add(new BasicNameValuePair("tag", tag));
        if (context != null) {
            params.add(new BasicNameValuePair("packageName", context.getPackageName()));
        }
        params.add(new BasicNameValuePair("stackTrace", CommonUtils.getStackTraceString(throwable)));
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature is computed before timestamp is added to the list, so timestamp goes to
        // signParams as a separate argument; swapping these two adds would change what is signed.
        params.add(new BasicNameValuePair("sign", SignatureUtils.signParams(params, timestamp)));
        params.add(new BasicNameValuePair("timestamp", timestamp));
        // The post's result is only logged at debug level; nothing is retried or reported back to
        // the caller.
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "trackException posted: " + NetworkUtils.httpPost(params, url));
            }
        });
    }
}
