/*
 * Runs one ad request off the calling thread. connect hands an AdTask to the shared thread pool,
 * and the task reports back through handleAdResponse or handleAdError. These turn the result into
 * either an error code or a JSON string for the ConnectionListener.
 */
package com.xiaomi.ad.internal.connection;

import android.content.Context;

import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.api.AdResponse;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.internal.common.util.Logger;
import com.xiaomi.ad.internal.common.util.ThreadPools;

public class AdConnection {
    private static final String TAG = "Connection";
    private ConnectionListener listener;
    AdRequest mAdRequest;
    Context mContext;
    /**
     * Built once per connection and bound to this instance, so each connect call reruns the same
     * request.
     */
    private Runnable task = new AdTask(this);

    public AdConnection(Context context, AdRequest adRequest, ConnectionListener listener) {
        this.mAdRequest = adRequest;
        this.listener = listener;
        this.mContext = context;
    }

    void handleAdError(AdError adError) {
        if (this.listener != null) {
            this.listener.onAdError(adError);
        }
    }

    void handleAdResponse(AdResponse adResponse) {
        Logger.error(TAG, "handleAdResponse ");
        // A missing response maps to ERROR_UNKNOWN. A response without data uses its own status
        // code, even when that status would otherwise count as success.
        if (adResponse == null || adResponse.mData == null) {
            if (adResponse != null) {
                handleAdError(AdError.valueOf(adResponse.mStatus));
            } else {
                handleAdError(AdError.ERROR_UNKNOWN);
            }
        } else if (!adResponse.isSuccessful()) {
            handleAdError(AdError.valueOf(adResponse.mStatus));
        } else {
            // Only a successful response with data reaches the listener as JSON text.
            onAdInfo(adResponse.mData.toJson().toString());
        }
    }

    private void onAdInfo(String json) {
        if (this.listener != null) {
            this.listener.onAdInfo(json);
        }
    }

    public void connect() {
        // Returns at once; the listener is called later on a pool thread, not on the caller's
        // thread.
        ThreadPools.executor.execute(this.task);
    }
}
