/*
 * Checks the loader that reaches the ad module: its version, the views it builds and its event
 * bus. One test walks through building a full-screen activity view and a feed view, then registers
 * a subscriber, clicks, unregisters and clicks again, so its steps depend on this order.
 */
package com.xiaomi.ad.internal.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdServerLoaderTest {
    /**
     * A minimal ad with id 7; the views built from it are expected to show its title.
     */
    private static final String AD = "{\"id\":7,\"title\":\"Seven\",\"summary\":\"A lucky ad\"}";

    /** Hears the events that the module's event bus delivers to it. */
    public static class Subscriber {
        final List<AdEvent> events = new ArrayList<>();

        public void onEvent(AdEvent event) {
            events.add(event);
        }
    }

    @Test
    public void loaderReachesTheModulesVersionViewsAndEvents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServerLoader loader = AdServerLoader.getInstance(activity);
        // The module reached here reports version 3.
        assertEquals(3, loader.getVersion());

        View activityView = loader.createActivityView(new NativeAdInfo(new JSONObject(AD)), 0, new JSONObject());
        // The activity view fills its parent's height, and its first child shows the ad's title.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activityView.getLayoutParams().height);
        assertEquals("Seven", ((TextView) ((ViewGroup) activityView).getChildAt(0)).getText());
        // The view counts as available only once it is attached to a window, here by setting it as
        // the activity's content.
        assertFalse(loader.isViewAvailable(activityView));
        activity.setContentView(activityView);
        assertTrue(loader.isViewAvailable(activityView));

        View adView = loader.createAdView(AdType.AD_STANDARD_NEWSFEED, AD, new JSONObject(), 480);
        // The requested width of 480 becomes the view's layout width.
        assertEquals(480, adView.getLayoutParams().width);
        Subscriber subscriber = new Subscriber();
        loader.registerEvent(subscriber, AdEvent.class);
        adView.performClick();
        assertEquals(1, subscriber.events.size());
        // One click gives one event carrying the ad's id, 7.
        assertEquals(7, subscriber.events.get(0).getAdId());
        loader.unregisterEvent(subscriber);
        adView.performClick();
        // After unregistering, a click adds nothing.
        assertEquals(1, subscriber.events.size());
    }

    @Test
    public void moduleFailuresGiveNullViews() {
        AdServerLoader loader = AdServerLoader.getInstance(Robolectric.buildActivity(Activity.class).get());
        // Ad text that isn't JSON makes the module fail, and the loader gives null instead of
        // throwing.
        assertEquals(null, loader.createAdView(AdType.AD_STANDARD_NEWSFEED, "not json", new JSONObject(), 480));
    }
}
