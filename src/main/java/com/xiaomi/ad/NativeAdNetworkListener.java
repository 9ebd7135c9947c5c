package com.xiaomi.ad;

import com.xiaomi.ad.common.pojo.AdError;

import java.util.List;

/**
 * Hears how an ad request ended: a list of AdInfoResponses, or an error.
 */
public interface NativeAdNetworkListener {
    /**
     * A raw List. The example test casts each element to AdInfoResponse.
     */
    void onNativeInfoSuccess(List list);

    void onNativeInfoFail(AdError adError);
}
