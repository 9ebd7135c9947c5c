/*
 * Hears how a connection ended: an AdError, or the reply's raw JSON text.
 */
package com.xiaomi.ad.internal.connection;

import com.xiaomi.ad.common.pojo.AdError;

public interface ConnectionListener {
    void onAdError(AdError adError);

    void onAdInfo(String json);
}
