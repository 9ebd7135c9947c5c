/*
 * Connects a native-ad request to a cached-ad callback. An error is passed straight to the
 * callback. On success the returned list is only logged, and the callback instead gets what
 * adCache.getCachedAds returns for the stored key and count.
 */
package com.xiaomi.ad.cache;

import com.xiaomi.ad.NativeAd.NativeAdInfoRequestListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.internal.common.util.Logger;

import java.util.List;

class CachedAdInfoListener implements NativeAdInfoRequestListener {
    final AdCache adCache;
    final CachedAdInfoCallback callback;
    final String cacheKey;
    final int count;

    CachedAdInfoListener(AdCache adCache, CachedAdInfoCallback callback, String cacheKey, int count) {
        this.adCache = adCache;
        this.callback = callback;
        this.cacheKey = cacheKey;
        this.count = count;
    }

    @Override // com.xiaomi.ad.NativeAd.NativeAdInfoRequestListener
    public void onAdInfoRequestError(AdError adError) {
        this.callback.onGetCachedAdInfoError(adError);
    }

    @Override // com.xiaomi.ad.NativeAd.NativeAdInfoRequestListener
    public void onAdInfoRequestFinish(List list) {
        Logger.error(AdCache.TAG, "cache receive list's length is " + list);
        // The request's own list is not forwarded, so the result is whatever the cache holds under
        // cacheKey at this moment.
        this.callback.onGetCachedAdInfoReturn(this.adCache.getCachedAds(this.cacheKey, this.count));
    }
}
