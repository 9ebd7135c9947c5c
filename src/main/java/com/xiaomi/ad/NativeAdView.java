/*
 * Shows one ad inside this frame. render has the AdServerLoader build the ad's view from its JSON
 * at the screen's width, puts it in place of any earlier child, registers this view for AdEvents
 * and tells the listener. onEvent then passes on matching events until the view leaves the window,
 * when it unregisters.
 */
package com.xiaomi.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;
import com.xiaomi.ad.internal.common.util.DisplayUtils;
import com.xiaomi.ad.internal.connection.AdServerLoader;

import org.json.JSONObject;

/**
 * Holds the view that the ad module builds for one ad, and passes that ad's events on.
 */
public class NativeAdView extends FrameLayout {
    private final AdType mAdType;
    /**
     * Must be set before render, because each path through render calls it without a null check.
     */
    private AdListener mAdListener;
    /**
     * Stays null until a render succeeds, so onEvent passes nothing on before that.
     */
    private NativeAdInfo mAdInfo;

    public NativeAdView(Context context, AdType adType) {
        super(context);
        mAdType = adType;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void render(NativeAdInfo adInfo, JSONObject extra) {
        AdServerLoader loader = AdServerLoader.getInstance(getContext());
        View adView = adInfo == null ? null : loader.createAdView(mAdType, adInfo.getJsonValue(), extra,
                DisplayUtils.getScreenWidth(getContext()));
        // A null adInfo also ends here and is reported as ERROR_CREATE_VIEW, with the current
        // child left in place.
        if (adView == null) {
            mAdListener.onAdError(AdError.ERROR_CREATE_VIEW);
            return;
        }
        // Set only once a view exists, so a failed render keeps the earlier ad's id for event
        // matching.
        mAdInfo = adInfo;
        removeAllViews();
        addView(adView);
        // Registered after the view is added, so events are matched against the new mAdInfo.
        loader.registerEvent(this, AdEvent.class);
        mAdListener.onViewCreated(this);
        mAdListener.onAdLoaded();
    }

    /**
     * Called by the module's event bus for every ad's events; only this view's ad's go on.
     */
    public void onEvent(AdEvent adEvent) {
        // Ids are compared as longs; an ad whose JSON had no id gets 0 from optLong.
        if (mAdInfo != null && adEvent.getAdId() == mAdInfo.getId()) {
            mAdListener.onAdEvent(adEvent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdServerLoader.getInstance(getContext()).unregisterEvent(this);
    }
}
