/*
 * Builds standard news-feed ad views and fetches batches of cached ad info for a slot, following
 * the same steps as CustomNewsFeedAd but with AdType.AD_STANDARD_NEWSFEED. buildViewAync wraps the
 * caller's listener, resolves ad info for the response through AdCache and renders it with an
 * extra JSON it builds itself. requestAd checks the count and forwards the cache's results to a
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

public class StandardNewsFeedAd{

    public static final String TAG = StandardNewsFeedAd.class.getSimpleName();
    private Context mContext;
    private AdCache mAdCache;



    private static final String KEY_CONTAINER_WIDTH = "containerWidth";

    public StandardNewsFeedAd(Context context) {
        mContext = context;
        mAdCache = AdCache.getInstance(context);
    }


    /**
     * containerWidth reaches the view as the only key of the extra JSON; errors are logged and
     * reach adListener as ERROR_CREATE_VIEW.
     */
    public void buildViewAync(AdInfoResponse response, int containerWidth, AdListener adListener) {
        final NativeAdView view;

        try {
            view = new NativeAdView(mContext, AdType.AD_STANDARD_NEWSFEED);
            final AdListener adListenerImpl = new AdListenerImpl(adListener);
            // Errors empty the view before reaching the caller, events pass through the empty
            // handleEvent first, and onAdLoaded is not forwarded.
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
            // Ad info is resolved only after the listener is set, so callbacks fired during render
            // go through the wrapper.
            NativeAdInfo adInfo = mAdCache.getAdInfo(response);
            Logger.debug(TAG, "response is "+response +", adinfo is " + adInfo);
            JSONObject extra = new JSONObject();
            // For example, a width of 720 gives the extra {"containerWidth":720}.
            extra.put(KEY_CONTAINER_WIDTH, containerWidth);
            view.render(adInfo, extra);
        } catch (Exception e) {
            Logger.error(TAG, "buildView e : ", e);
            new AdListenerImpl(adListener).onAdError(AdError.ERROR_CREATE_VIEW);
            return;
        }


    }

    public void requestAd(final String slotId, int num, final NativeAdNetworkListener listener) {
        try {
            // Counts of 10 or more throw before the cache is queried, for example 10 fails while 9
            // passes. The checked Exception leaves undeclared through sneakyThrow, and the catch
            // rethrows any failure from loadCachedAds the same way.
            if (num >= 10) {
                throw  new Exception("the num of request should not exceed 10!");
            }
            mAdCache.loadCachedAds(slotId, AdType.AD_STANDARD_NEWSFEED, num, new CachedAdInfoCallback() {
                @Override
                public void onGetCachedAdInfoReturn(List ads) {
                    // Both callbacks hand the cache's result straight to the listener, passing the
                    // list as the cache supplied it.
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
        // Erasure makes the cast unchecked at runtime, so the original throwable is thrown as is;
        // the declared RuntimeException is never actually returned.
        throw (T) thrown;
    }

    private void handleEvent(final AdEvent adEvent){
        // Intentionally empty.
    }
}
