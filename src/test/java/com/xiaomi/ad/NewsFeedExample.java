/*
 * request turns the listener-based API into a CompletableFuture, and the run method blocks on each
 * one for up to ten seconds. showIn builds a listener that adds each ad's view to a vertical feed
 * and prints its title. The run covers standard ads, custom ads with a layout built from generated
 * ids, and a slot named feed-missing, for which it prints whatever the future holds.
 */
package com.xiaomi.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.newsFeed.CustomNewsFeedAd;
import com.xiaomi.ad.newsFeed.CustomNewsFeedJson;
import com.xiaomi.ad.newsFeed.StandardNewsFeedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Plays an app's part: requests news-feed ads, builds their views into an activity and prints what
 * came back. Run it with: mvn -B test -Dtest=NewsFeedExample
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedExample {

    /**
     * Requests ads of a StandardNewsFeedAd or a CustomNewsFeedAd; the future holds the list, or the
     * error that came instead.
     */
    public static CompletableFuture<Object> request(Object newsFeedAd, String slotId, int num) {
        // Completes with either a List or an AdError, so callers must cast; after a failure the
        // (List) casts in run throw ClassCastException.
        final CompletableFuture<Object> result = new CompletableFuture<>();
        NativeAdNetworkListener listener = new NativeAdNetworkListener() {
            @Override
            public void onNativeInfoSuccess(List list) {
                result.complete(list);
            }

            @Override
            public void onNativeInfoFail(AdError adError) {
                result.complete(adError);
            }
        };
        // Any object that is not a StandardNewsFeedAd is cast to CustomNewsFeedAd, so any other
        // type throws ClassCastException here.
        if (newsFeedAd instanceof StandardNewsFeedAd) {
            ((StandardNewsFeedAd) newsFeedAd).requestAd(slotId, num, listener);
        } else {
            ((CustomNewsFeedAd) newsFeedAd).requestAd(slotId, num, listener);
        }
        return result;
    }

    /** Adds each built ad view to the feed and prints the title that it shows. */
    private static AdListener showIn(final ViewGroup feed, final String kind, final int titleId) {
        return new AdListener() {
            @Override
            public void onAdError(AdError adError) {
                System.out.println(kind + " ad view failed: " + adError);
            }

            @Override
            public void onAdEvent(AdEvent adEvent) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onViewCreated(View view) {
                feed.addView(view);
                // Standard views have no known title id, so NO_ID selects a search by first
                // children; custom views use the titleId from their layout.
                View title = titleId != View.NO_ID ? view.findViewById(titleId) : firstText(view);
                // The cast expects the view found above to be a TextView.
                System.out.println(kind + " ad: " + ((TextView) title).getText());
            }
        };
    }

    /**
     * Follows only child 0 at each level. A non-ViewGroup leaf comes back even when it is not
     * text, and an empty group gives getChildAt(0) == null, which passes the second test and is
     * returned as null.
     */
    private static View firstText(View view) {
        if (view instanceof TextView || !(view instanceof ViewGroup)) {
            return view;
        }
        return firstText(((ViewGroup) view).getChildAt(0));
    }

    @Test
    public void run() throws Exception {
        // setup() runs the activity through its lifecycle, so views added to the feed are
        // attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout feed = new LinearLayout(activity);
        feed.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(feed);

        StandardNewsFeedAd standard = new StandardNewsFeedAd(activity);
        for (Object ad : (List) request(standard, "feed-news", 2).get(10, TimeUnit.SECONDS)) {
            standard.buildViewAync((AdInfoResponse) ad, 600, showIn(feed, "standard", View.NO_ID));
        }

        CustomNewsFeedAd custom = new CustomNewsFeedAd(activity);
        // Generated ids cannot clash with ids already used in the activity; the same titleId is
        // later given to showIn to find the title.
        int titleId = View.generateViewId();
        CustomNewsFeedJson layout = new CustomNewsFeedJson.Builder(0).setTitleId(titleId)
                .setSumaryId(View.generateViewId()).setBigImageIds(Arrays.asList(View.generateViewId())).build();
        for (Object ad : (List) request(custom, "feed-sports", 2).get(10, TimeUnit.SECONDS)) {
            custom.buildViewAync((AdInfoResponse) ad, layout.toJsonObject(), showIn(feed, "custom", titleId));
        }

        // May print a list or an AdError, since no cast is applied to this future's value.
        System.out.println("request for slot feed-missing: " + request(standard, "feed-missing", 1)
                .get(10, TimeUnit.SECONDS));
    }
}
