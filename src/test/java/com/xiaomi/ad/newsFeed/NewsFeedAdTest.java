/*
 * Checks the public news-feed ads end to end: requesting ads for a slot, the cache that answers a
 * repeat request, the limit on count, and building standard and custom views whose listener hears
 * only its own events. request comes from the example class and returns a future completed with
 * either the ad list or an AdError. Each test makes a fresh activity in setUp.
 */
package com.xiaomi.ad.newsFeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.xiaomi.ad.NewsFeedExample.request;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.AdInfoResponse;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdView;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedAdTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Waits up to ten seconds; a timeout throws and fails the test instead of hanging.
     */
    private static Object await(CompletableFuture<Object> result) throws Exception {
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void requestAdAnswersFromTheModuleThenFromTheCache() throws Exception {
        StandardNewsFeedAd ad = new StandardNewsFeedAd(activity);
        // The first request for the slot goes to the module and returns two responses.
        List ads = (List) await(request(ad, "feed-news", 2));
        assertEquals(2, ads.size());
        assertTrue(ads.get(0) instanceof AdInfoResponse);

        // The cache answers before requestAd returns: no module call, which runs on the pool.
        CompletableFuture<Object> cached = request(ad, "feed-news", 1);
        assertTrue(cached.isDone());
        // The cached answer holds the single ad that was asked for.
        assertEquals(1, ((List) cached.get()).size());
    }

    @Test
    public void requestAdForASlotWithoutAdsFails() throws Exception {
        // A slot with no ads completes the future with ERROR_NO_AD, here through the custom ad
        // type.
        assertSame(AdError.ERROR_NO_AD, await(request(new CustomNewsFeedAd(activity), "feed-unknown", 3)));
    }

    @Test
    public void requestAdOfTenOrMoreThrows() {
        try {
            // The count check throws before any request is made. Ten itself is refused, so the
            // largest allowed count is 9.
            request(new StandardNewsFeedAd(activity), "feed-news", 10);
            fail();
        } catch (Exception expected) {
            assertEquals("the num of request should not exceed 10!", expected.getMessage());
        }
    }

    /** Records what a view's listener heard. */
    private static class Recorder implements AdListener {
        /**
         * Calls in the order they arrive: errors, events, the string loaded, and created views.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        public void onAdError(AdError adError) {
            calls.add(adError);
        }

        @Override
        public void onAdEvent(AdEvent adEvent) {
            calls.add(adEvent);
        }

        @Override
        public void onAdLoaded() {
            calls.add("loaded");
        }

        @Override
        public void onViewCreated(View view) {
            calls.add(view);
        }
    }

    @Test
    public void standardViewIsAsWideAsItsContainerAndHearsOnlyItsOwnClicksWhileAttached() throws Exception {
        StandardNewsFeedAd ad = new StandardNewsFeedAd(activity);
        List ads = (List) await(request(ad, "feed-sports", 2));
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        // Two views come from the same request, each with its own recorder, so a click on one can
        // be shown not to reach the other.
        ad.buildViewAync((AdInfoResponse) ads.get(0), 300, first);
        ad.buildViewAync((AdInfoResponse) ads.get(1), 300, second);

        // Load completion is not passed on to the app.
        assertEquals(1, first.calls.size());
        // The created view wraps the module's view as its first child.
        NativeAdView view = (NativeAdView) first.calls.get(0);
        // Attaching the view to the window is what lets it receive events.
        activity.setContentView(view);
        View moduleView = view.getChildAt(0);
        // The width of 300 given to buildViewAync becomes the module view's width.
        assertEquals(300, moduleView.getLayoutParams().width);
        assertEquals("Running shoes at half price", ((TextView) ((ViewGroup) moduleView).getChildAt(0)).getText());

        moduleView.performClick();
        AdEvent event = (AdEvent) first.calls.get(1);
        assertEquals(AdEvent.TYPE_CLICK, event.getType());
        assertEquals(2001, event.getAdId());
        // The second recorder still holds only its creation call.
        assertEquals(1, second.calls.size());

        // Detached from its window, the view hears no more events.
        activity.setContentView(new View(activity));
        moduleView.performClick();
        assertEquals(2, first.calls.size());
    }

    @Test
    public void customViewFindsItsTitleByTheAppsId() throws Exception {
        CustomNewsFeedAd ad = new CustomNewsFeedAd(activity);
        List ads = (List) await(request(ad, "feed-news", 1));
        // The id passed as the title id, which the created view is expected to use for its title.
        int titleId = 0x7f0a0001;
        // Type 1 is the small-image layout, here with a title, a summary and one small image id.
        CustomNewsFeedJson layout = new CustomNewsFeedJson.Builder(1).setTitleId(titleId).setSumaryId(0x7f0a0002)
                .setSmallImageIds(Arrays.asList(0x7f0a0003)).build();
        Recorder recorder = new Recorder();
        ad.buildViewAync((AdInfoResponse) ads.get(0), layout.toJsonObject(), recorder);

        // The first recorded call carries the created view, and the title is found by the id the
        // layout named.
        TextView title = ((View) recorder.calls.get(0)).findViewById(titleId);
        assertEquals("Fresh coffee, delivered", title.getText());
    }

    @Test
    public void nullResponseReachesOnAdError() {
        Recorder recorder = new Recorder();
        new StandardNewsFeedAd(activity).buildViewAync(null, 300, recorder);
        // A null response gives ERROR_CREATE_VIEW alone, with no view or load call.
        assertEquals(Arrays.asList(AdError.ERROR_CREATE_VIEW), recorder.calls);
    }
}
