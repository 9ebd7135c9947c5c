/*
 * Stand-in for the ad module's view factory (the module's renderer is not rebuilt): it builds a
 * plain view of an ad's title and summary, and posts a click event on the EventBus.
 */
package com.xiaomi.ad.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.ui.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AdViewFactory {

    /**
     * As wide as extra's containerWidth, else the screen; a custom ad's title and summary take the
     * ids that extra names.
     */
    public static View createAdView(Context context, int type, String adJson, JSONObject extra, int screenWidth)
            throws JSONException {
        LinearLayout view = adLayout(context, new JSONObject(adJson));
        if (type == AdType.AD_CUSTOM_NEWSFEED.value()) {
            view.getChildAt(0).setId(extra.getInt("adTitleId"));
            view.getChildAt(1).setId(extra.getInt("adSummaryId"));
        }
        int width = extra == null ? screenWidth : extra.optInt("containerWidth", screenWidth);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public static View createActivityView(Context context, int type, String adJson, JSONObject extra)
            throws JSONException {
        LinearLayout view = adLayout(context, new JSONObject(adJson));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public static boolean getViewAvailability(View view) {
        return view != null && view.isShown();
    }

    private static LinearLayout adLayout(Context context, JSONObject ad) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(ad.optString("title"));
        TextView summary = new TextView(context);
        summary.setText(ad.optString("summary"));
        layout.addView(title);
        layout.addView(summary);
        final long adId = ad.optLong("id");
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AdEvent(AdEvent.TYPE_CLICK, adId));
            }
        });
        return layout;
    }
}
