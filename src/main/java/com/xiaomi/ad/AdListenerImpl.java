/*
 * Wraps the app's AdListener so ad code can call any of the four callbacks without its own null
 * check. Each method tests the listener on every call, so with a null listener the call does
 * nothing and never throws.
 */
package com.xiaomi.ad;

import android.view.View;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

/**
 * Passes each call on to the app's listener, which may be null.
 */
public class AdListenerImpl implements AdListener {
    /**
     * Fixed at construction; the wrapper never replaces it.
     */
    private final AdListener mListener;

    public AdListenerImpl(AdListener listener) {
        mListener = listener;
    }

    @Override
    public void onAdError(AdError adError) {
        if (mListener != null) {
            mListener.onAdError(adError);
        }
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        if (mListener != null) {
            mListener.onAdEvent(adEvent);
        }
    }

    @Override
    public void onAdLoaded() {
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    @Override
    public void onViewCreated(View view) {
        if (mListener != null) {
            mListener.onViewCreated(view);
        }
    }
}
