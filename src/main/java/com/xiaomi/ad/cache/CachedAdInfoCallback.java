/*
 * Callback that receives either an error or a list of cached ads.
 */
package com.xiaomi.ad.cache;

import com.xiaomi.ad.common.pojo.AdError;

import java.util.List;

public interface CachedAdInfoCallback {
    void onGetCachedAdInfoError(AdError adError);

    void onGetCachedAdInfoReturn(List list);
}
