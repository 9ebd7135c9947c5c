package com.xiaomi.ad.common.pojo;

/**
 * Something that happened to a shown ad, such as a click, and the id of that ad.
 */
public class AdEvent {
    public static final int TYPE_CLICK = 1;

    private final int mType;
    /**
     * NativeAdView compares this with NativeAdInfo.getId() to pass the event to its own view.
     */
    private final long mAdId;

    public AdEvent(int type, long adId) {
        mType = type;
        mAdId = adId;
    }

    public int getType() {
        return mType;
    }

    public long getAdId() {
        return mAdId;
    }
}
