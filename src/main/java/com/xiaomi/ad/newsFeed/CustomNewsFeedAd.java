/*
 * Builds custom news-feed ad views and fetches batches of cached ad info for a slot. buildViewAync
 * creates a NativeAdView, wraps the caller's listener in AdListenerImpl, looks up the ad info for
 * the response in the AdCache and renders it with the caller's extra JSON. requestAd asks the same
 * cache for up to nine ads of type AD_CUSTOM_NEWSFEED and forwards the outcome to a
 * NativeAdNetworkListener.
 */
package com.xiaomi.ad.newsFeed;

import android.content.Context;
import android.view.View;

import com.xiaomi.ad.AdInfoResponse;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.AdListenerImpl;
import com.xiaomi.ad.NativeAdNetworkListener;
import com.xiaomi.ad.NativeAdView;
import com.xiaomi.ad.cache.AdCache;
import com.xiaomi.ad.cache.CachedAdInfoCallback;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;
import com.xiaomi.ad.internal.common.util.Logger;

import org.json.JSONObject;

import java.util.List;

public class CustomNewsFeedAd {

    public static final String TAG = CustomNewsFeedAd.class.getSimpleName();
    private Context mContext;
    private AdCache mAdCache;


    public CustomNewsFeedAd(Context context) {
        mContext = context;
        // The cache is fetched once here and used by both buildViewAync and requestAd.
        mAdCache = AdCache.getInstance(context);
    }


    /**
     * Errors during setup or rendering are logged and reach adListener as ERROR_CREATE_VIEW.
     */
    public void buildViewAync(AdInfoResponse response, JSONObject extra, AdListener adListener) {
        final NativeAdView view;
        try {
            view = new NativeAdView(mContext, AdType.AD_CUSTOM_NEWSFEED);
            final AdListener adListenerImpl = new AdListenerImpl(adListener);
            // Intermediary listener: errors empty the half-built view before reaching the caller,
            // events pass through handleEvent first, and onAdLoaded is not forwarded.
            view.setAdListener(new AdListener() {

                @Override
                public void onAdError(final AdError adError) {
                    Logger.warn(TAG, "UI error found ! onAdInfoRequestError : " + adError);
                    view.removeAllViews();
                    adListenerImpl.onAdError(adError);
                }

                @Override
                public void onAdEvent(final AdEvent adEvent) {
                    handleEvent(adEvent);
                    adListenerImpl.onAdEvent(adEvent);
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onViewCreated(View v) {
                    adListenerImpl.onViewCreated(v);
                }

            });
            // The listener is installed before render, so callbacks raised while rendering already
            // go through it.
            NativeAdInfo adInfo = mAdCache.getAdInfo(response);
            Logger.debug(TAG, "response is "+response +", adinfo is " + adInfo);
            view.render(adInfo, extra);
        } catch (Exception e) {
            Logger.error(TAG, "buildView e : ", e);
            new AdListenerImpl(adListener).onAdError(AdError.ERROR_CREATE_VIEW);
            return;
        }

    }

    public void requestAd(final String slotId, int num, final NativeAdNetworkListener listener) {
        try {
            // A num of 10 or more is rejected before the cache is touched, for example 10 fails
            // while 9 passes; the checked Exception escapes undeclared through sneakyThrow.
            if (num >= 10) {
                throw  new Exception("the num of request should not exceed 10!");
            }
            mAdCache.loadCachedAds(slotId, AdType.AD_CUSTOM_NEWSFEED, num, new CachedAdInfoCallback() {
                @Override
                public void onGetCachedAdInfoReturn(List ads) {
                    listener.onNativeInfoSuccess(ads);
                }

                @Override
                public void onGetCachedAdInfoError(AdError e) {
                    listener.onNativeInfoFail(e);
                }
            });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    private void handleEvent(final AdEvent adEvent){
        // Intentionally empty.
    }
}
