/*
 * Checks that an ad connection turns server replies into listener calls: the JSON text of the ad
 * array on success, or an AdError otherwise. The connection is made by slot id and count, and the
 * listener pushes each call into a queue that next polls. Results delivered from another thread
 * are therefore still seen, in order.
 */
package com.xiaomi.ad.internal.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.api.AdResponse;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdConnectionTest {
    /** What the connection's listener heard: reply JSON strings and AdErrors, in order. */
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();

    /**
     * Builds a standard news-feed request for the given slot and count, with a listener that
     * records each call into heard.
     */
    private AdConnection connection(String slotId, int count) {
        return new AdConnection(RuntimeEnvironment.getApplication(),
                new AdRequest(slotId, AdType.AD_STANDARD_NEWSFEED, count), new ConnectionListener() {
                    @Override
                    public void onAdError(AdError adError) {
                        heard.add(adError);
                    }

                    @Override
                    public void onAdInfo(String json) {
                        heard.add(json);
                    }
                });
    }

    private Object next() throws InterruptedException {
        // Waits up to ten seconds and gives null on timeout, so a missing callback fails the
        // assertion rather than hanging.
        return heard.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void connectHandsOnTheRepliesAds() throws Exception {
        connection("feed-sports", 5).connect();
        // Slot feed-sports is expected to give two ads, the second with id 2002 and the standard
        // news-feed type value.
        JSONArray ads = new JSONArray((String) next());
        assertEquals(2, ads.length());
        assertEquals(2002, ads.getJSONObject(1).getLong("id"));
        assertEquals(AdType.AD_STANDARD_NEWSFEED.value(), ads.getJSONObject(1).getInt("adType"));
    }

    @Test
    public void connectReportsTheErrorOfAFailedReply() throws Exception {
        connection("feed-unknown", 1).connect();
        assertSame(AdError.ERROR_NO_AD, next());
    }

    @Test
    public void repliesWithoutAdsOrSuccessBecomeErrors() throws Exception {
        AdConnection connection = connection("feed-news", 1);
        // A null response, and a success status without ads, both give ERROR_UNKNOWN. A non-zero
        // status gives ERROR_NO_AD even with ads present. Only status 0 with ads passes on the
        // array's JSON text.
        connection.handleAdResponse(null);
        assertSame(AdError.ERROR_UNKNOWN, next());
        connection.handleAdResponse(new AdResponse(new JSONObject("{\"status\":0}")));
        assertSame(AdError.ERROR_UNKNOWN, next());
        connection.handleAdResponse(new AdResponse(new JSONObject("{\"status\":2,\"ads\":[{\"id\":1}]}")));
        assertSame(AdError.ERROR_NO_AD, next());
        connection.handleAdResponse(new AdResponse(new JSONObject("{\"status\":0,\"ads\":[{\"id\":1}]}")));
        assertEquals("[{\"id\":1}]", next());
    }
}
