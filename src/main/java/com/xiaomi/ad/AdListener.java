package com.xiaomi.ad;

import android.view.View;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

/**
 * What the app hears of an ad's view: its errors, its events, its load and the view itself.
 */
public interface AdListener {
    void onAdError(AdError adError);

    void onAdEvent(AdEvent adEvent);

    void onAdLoaded();

    /**
     * Receives the holder view, not the inner view the module built. It comes before onAdLoaded.
     */
    void onViewCreated(View view);
}
