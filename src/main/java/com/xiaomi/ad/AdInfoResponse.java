package com.xiaomi.ad;

import com.xiaomi.ad.common.pojo.NativeAdInfo;

/**
 * One ad as the app holds it, from a request's list until it hands the ad back to build its view.
 */
public class AdInfoResponse {
    /**
     * Null when built with null; nothing here checks it, so getAdInfo then returns null.
     */
    private final NativeAdInfo mAdInfo;

    public AdInfoResponse(NativeAdInfo adInfo) {
        mAdInfo = adInfo;
    }

    public NativeAdInfo getAdInfo() {
        return mAdInfo;
    }
}
