package com.xiaomi.ad.common.api;

import com.xiaomi.ad.common.pojo.AdType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the ad module is asked for: a slot, a kind of ad and how many ads.
 */
public class AdRequest {
    private final String mSlotId;
    private final AdType mAdType;
    private final int mCount;

    public AdRequest(String slotId, AdType adType, int count) {
        mSlotId = slotId;
        mAdType = adType;
        mCount = count;
    }

    /**
     * Slot "feed-news", AD_STANDARD_NEWSFEED and count 2 give
     * {"slotId":"feed-news","adType":1,"count":2}. A null slotId leaves that key out, as
     * JSONObject.put removes a name given null.
     */
    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("slotId", mSlotId);
        json.put("adType", mAdType.value());
        json.put("count", mCount);
        return json.toString();
    }
}
