/*
 * Caches ads under the key slotId#typeValue, so slot "feed-news" with AD_STANDARD_NEWSFEED becomes
 * "feed-news#1". loadCachedAds answers at once when the key's fill time is under an hour old and
 * it holds at least num ads. Otherwise it drops an expired entry and starts an AdConnection. The
 * connection's JSON array is parsed into NativeAdInfos and handed to a FillCacheListener that
 * wraps a CachedAdInfoListener. Both maps are read and written only while holding this instance's
 * lock.
 */
package com.xiaomi.ad.cache;

import android.content.Context;

import com.xiaomi.ad.AdInfoResponse;
import com.xiaomi.ad.common.SdkConfig;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;
import com.xiaomi.ad.internal.common.util.CommonUtils;
import com.xiaomi.ad.internal.common.util.ContextUtils;
import com.xiaomi.ad.internal.common.util.Logger;
import com.xiaomi.ad.internal.common.util.TimeUtils;
import com.xiaomi.ad.internal.connection.AdConnection;
import com.xiaomi.ad.internal.connection.ConnectionListener;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the ads fetched for each slot and type for an hour, and fetches more when a request asks
 * for more than it holds.
 */
public class AdCache {
    public static final String TAG = "AdCache";
    private static AdCache sInstance;
    private final Context mContext;
    private final Map<String, List<NativeAdInfo>> mAds = new HashMap<>();
    /**
     * Time of the last completed fill for each key; a key without a time is never served from
     * mAds.
     */
    private final Map<String, Long> mFillTimes = new HashMap<>();

    private AdCache(Context context) {
        mContext = context;
    }

    /**
     * Only the first call stores its app context, both here and in SdkConfig; contexts passed
     * later are ignored.
     */
    public static synchronized AdCache getInstance(Context context) {
        if (sInstance == null) {
            Context appContext = ContextUtils.getAppContext(context);
            SdkConfig.setContext(appContext);
            sInstance = new AdCache(appContext);
        }
        return sInstance;
    }

    public void loadCachedAds(String slotId, AdType adType, int num, CachedAdInfoCallback callback) {
        final String key = slotId + "#" + adType.value();
        // The lock covers only the cache check; the fetch below starts without it.
        synchronized (this) {
            Long fillTime = mFillTimes.get(key);
            // isTimeExpired also counts a fill time more than an hour in the future as expired, as
            // CommonUtilsTest shows.
            if (fillTime != null && CommonUtils.isTimeExpired(fillTime, TimeUtils.MILLIS_PER_HOUR)) {
                mAds.remove(key);
                mFillTimes.remove(key);
            } else if (fillTime != null && mAds.get(key).size() >= num) {
                callback.onGetCachedAdInfoReturn(getCachedAds(key, num));
                return;
            }
        }
        final FillCacheListener fillListener = new FillCacheListener(this,
                new CachedAdInfoListener(this, callback, key, num), key);
        new AdConnection(mContext, new AdRequest(slotId, adType, num), new ConnectionListener() {
            @Override
            public void onAdError(AdError adError) {
                fillListener.onAdInfoRequestError(adError);
            }

            @Override
            public void onAdInfo(String json) {
                List<NativeAdInfo> ads = new ArrayList<>();
                try {
                    // A reply that is not an array of objects throws here and becomes
                    // ERROR_UNKNOWN, and no partial list is passed on.
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        ads.add(new NativeAdInfo(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "onAdInfo", e);
                    fillListener.onAdInfoRequestError(AdError.ERROR_UNKNOWN);
                    return;
                }
                // Reached only after the whole array has parsed; an empty array gives an empty
                // list.
                fillListener.onAdInfoRequestFinish(ads);
            }
        }).connect();
    }

    /**
     * Wraps at most count ads from the front of the key's list: with 5 cached and count 2, the
     * first two come back. An unknown key gives an empty list.
     */
    public synchronized List getCachedAds(String key, int count) {
        List<AdInfoResponse> responses = new ArrayList<>();
        List<NativeAdInfo> ads = mAds.get(key);
        if (ads != null) {
            for (int i = 0; i < ads.size() && i < count; i++) {
                responses.add(new AdInfoResponse(ads.get(i)));
            }
        }
        return responses;
    }

    /**
     * Appends to what the key already holds, so repeated fills build up and duplicate ads stay.
     */
    public synchronized void addToCache(List list, String key) {
        List<NativeAdInfo> ads = mAds.get(key);
        if (ads == null) {
            ads = new ArrayList<>();
            mAds.put(key, ads);
        }
        ads.addAll(list);
    }

    /**
     * The hour is measured from this stamp, not from addToCache.
     */
    public synchronized void onCacheFilled(String key) {
        mFillTimes.put(key, System.currentTimeMillis());
    }

    public NativeAdInfo getAdInfo(AdInfoResponse response) {
        return response == null ? null : response.getAdInfo();
    }
}
