package com.xiaomi.ad.common.pojo;

/**
 * The kinds of ad the library asks for; value() is the code the ad module knows them by.
 */
public enum AdType {
    /**
     * These codes go into the request JSON and the cache key, so renumbering changes both.
     */
    AD_STANDARD_NEWSFEED(1),
    AD_CUSTOM_NEWSFEED(2);

    private final int mValue;

    AdType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
