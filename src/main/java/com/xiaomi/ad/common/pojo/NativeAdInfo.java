package com.xiaomi.ad.common.pojo;

import org.json.JSONObject;

/**
 * One ad as the module sent it: its JSON, handed back to the module to build its view, and its id.
 */
public class NativeAdInfo {
    private final String mJsonValue;
    private final long mId;

    public NativeAdInfo(JSONObject json) {
        mJsonValue = json.toString();
        // An ad without an id, or with one that can't be read as a number, gets 0.
        mId = json.optLong("id");
    }

    public String getJsonValue() {
        return mJsonValue;
    }

    public long getId() {
        return mId;
    }
}
