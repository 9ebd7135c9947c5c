/*
 * Body of an AdConnection's request, run on a pool thread. It fetches the shared AdServerLoader,
 * asks it for an ad, and passes the response or an error back to the connection.
 */
package com.xiaomi.ad.internal.connection;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.internal.common.util.Logger;

class AdTask implements Runnable {
    final AdConnection connection;

    AdTask(AdConnection adConnection) {
        this.connection = adConnection;
    }

    @Override
    public void run() {
        try {
            Logger.error("Connection", "onAdTask");
            AdServerLoader loader = AdServerLoader.getInstance(this.connection.mContext);
            if (loader != null) {
                // A null result from getAd is passed on, and handleAdResponse turns it into
                // ERROR_UNKNOWN.
                this.connection.handleAdResponse(loader.getAd(this.connection.mAdRequest));
            } else {
                this.connection.handleAdError(AdError.ERROR_SDK_NOT_READY);
            }
        } catch (Exception e) {
            Logger.error("Connection", "AdTask error", e);
            e.printStackTrace();
            this.connection.handleAdError(AdError.ERROR_UNKNOWN);
        }
    }
}
