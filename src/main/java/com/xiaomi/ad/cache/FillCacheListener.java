/*
 * Wraps a native-ad request listener so that a successful response is stored in the AdCache under
 * one key before the optional caller-supplied listener is told. Errors are logged and forwarded,
 * and nothing is written to the cache.
 */
package com.xiaomi.ad.cache;

import com.xiaomi.ad.NativeAd.NativeAdInfoRequestListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.internal.common.util.Logger;

import java.util.List;

class FillCacheListener implements NativeAdInfoRequestListener {
    final AdCache adCache;
    /**
     * May be null, and both callbacks check it before forwarding.
     */
    final NativeAdInfoRequestListener listener;
    final String cacheKey;

    FillCacheListener(AdCache adCache, NativeAdInfoRequestListener listener, String cacheKey) {
        this.adCache = adCache;
        this.listener = listener;
        this.cacheKey = cacheKey;
    }

    @Override // com.xiaomi.ad.NativeAd.NativeAdInfoRequestListener
    public void onAdInfoRequestError(AdError adError) {
        Logger.error(AdCache.TAG, "fillCache error " + adError);
        if (this.listener != null) {
            this.listener.onAdInfoRequestError(adError);
        }
    }

    @Override // com.xiaomi.ad.NativeAd.NativeAdInfoRequestListener
    public void onAdInfoRequestFinish(List list) {
        // The list is added, then the cache is marked filled for the key, and only then is the
        // wrapped listener called. Code reacting to the finish can therefore already read the new
        // entries.
        this.adCache.addToCache(list, this.cacheKey);
        this.adCache.onCacheFilled(this.cacheKey);
        if (this.listener != null) {
            this.listener.onAdInfoRequestFinish(list);
        }
    }
}
