package com.xiaomi.ad.common.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad module's reply: a status, 0 for success, and the ads it holds, if any.
 */
public class AdResponse {
    private static final int STATUS_SUCCESS = 0;

    public int mStatus;
    public Ads mData;

    public AdResponse(JSONObject json) {
        // A reply without a status counts as failed, since -1 isn't 0.
        mStatus = json.optInt("status", -1);
        JSONArray ads = json.optJSONArray("ads");
        // Null when there is no "ads" array, even on success. A present but empty array still
        // gives Ads.
        mData = ads == null ? null : new Ads(ads);
    }

    public boolean isSuccessful() {
        return mStatus == STATUS_SUCCESS;
    }

    public static class Ads {
        private final JSONArray mAds;

        Ads(JSONArray ads) {
            mAds = ads;
        }

        public JSONArray toJson() {
            return mAds;
        }
    }
}
