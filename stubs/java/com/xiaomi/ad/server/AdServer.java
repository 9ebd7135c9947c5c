/*
 * Stand-in for the separately loaded ad module's server: an ad service is not rebuilt here. It
 * answers ad requests from the small inventory in stubs/resources/adserver/inventory.json.
 */
package com.xiaomi.ad.server;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AdServer {
    private static final int STATUS_SUCCESS = 0;
    // The status the library reads as "no ad" (AdError.ERROR_NO_AD).
    private static final int STATUS_NO_AD = 2;
    private static AdServer sInstance;
    private final JSONObject mInventory;

    private AdServer() throws IOException, JSONException {
        try (InputStream in = AdServer.class.getClassLoader().getResourceAsStream("adserver/inventory.json")) {
            mInventory = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static synchronized AdServer getInstance(Context context) throws IOException, JSONException {
        if (sInstance == null) {
            sInstance = new AdServer();
        }
        return sInstance;
    }

    /**
     * Answers up to the request's count of its slot's ads, each tagged with the requested type.
     */
    public String getAd(String requestJson) throws JSONException {
        JSONObject request = new JSONObject(requestJson);
        JSONArray slotAds = mInventory.optJSONArray(request.getString("slotId"));
        int adType = request.getInt("adType");
        int count = request.getInt("count");
        JSONObject reply = new JSONObject();
        if (slotAds == null) {
            return reply.put("status", STATUS_NO_AD).toString();
        }
        JSONArray ads = new JSONArray();
        for (int i = 0; i < slotAds.length() && i < count; i++) {
            ads.put(new JSONObject(slotAds.getJSONObject(i).toString()).put("adType", adType));
        }
        return reply.put("status", STATUS_SUCCESS).put("ads", ads).toString();
    }
}
