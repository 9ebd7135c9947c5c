/*
 * Groups the callbacks of an ad-info request: its error, or its list.
 */
package com.xiaomi.ad;

import com.xiaomi.ad.common.pojo.AdError;

import java.util.List;

public class NativeAd {

    public interface NativeAdInfoRequestListener {
        void onAdInfoRequestError(AdError adError);

        void onAdInfoRequestFinish(List list);
    }
}
