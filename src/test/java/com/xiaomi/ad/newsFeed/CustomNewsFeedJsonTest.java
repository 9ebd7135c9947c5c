/*
 * Checks the builder of the layout description used for custom news-feed views. The type given to
 * the Builder picks the one image key that is written: 0 writes big images, 1 small images and 2
 * group images. Other ids go under fixed keys, and ids never set come out as 0 or false.
 */
package com.xiaomi.ad.newsFeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomNewsFeedJsonTest {

    @Test
    public void bigPictureLayoutListsItsIdsAndLeavesOtherTypesImagesOut() throws Exception {
        // All three image lists are set, yet type 0 keeps only the big ones.
        JSONObject json = new CustomNewsFeedJson.Builder(0)
                .setLayoutId(10).setTitleId(11).setSumaryId(12).setIsInstallApp(true).setInstallId(13)
                .setBigImageIds(Arrays.asList(14, 15))
                .setSmallImageIds(Arrays.asList(16))
                .setGroupImageIds(Arrays.asList(17))
                .build().toJsonObject();

        assertEquals("[14,15]", json.getJSONArray("adBigImageId").toString());
        assertFalse(json.has("adSmallImageId"));
        assertFalse(json.has("adGroupImageId"));
        assertEquals(0, json.getInt("adType"));
        assertEquals(10, json.getInt("adLayout"));
        assertEquals(11, json.getInt("adTitleId"));
        assertEquals(12, json.getInt("adSummaryId"));
        assertEquals(true, json.getBoolean("adIsInstallAppId"));
        assertEquals(13, json.getInt("appInstallId"));
        // The dislike fields were never set and come out as 0 and false.
        assertEquals(0, json.getInt("adDislikeIconId"));
        assertEquals(false, json.getBoolean("adIsEnableDislikeId"));
    }

    @Test
    public void eachTypeWritesItsOwnImageKey() throws Exception {
        JSONObject small = new CustomNewsFeedJson.Builder(1).setSmallImageIds(Arrays.asList(21)).build().toJsonObject();
        assertEquals("[21]", small.getJSONArray("adSmallImageId").toString());
        JSONObject group = new CustomNewsFeedJson.Builder(2).setGroupImageIds(Arrays.asList(31, 32, 33)).build()
                .toJsonObject();
        assertEquals("[31,32,33]", group.getJSONArray("adGroupImageId").toString());
        assertFalse(group.has("adBigImageId"));
    }

    @Test
    public void unknownTypeOrNonIntegerIdGivesNull() {
        // Type 7 is none of the three and gives null, as does a non-integer image id.
        assertNull(new CustomNewsFeedJson.Builder(7).build().toJsonObject());
        assertNull(new CustomNewsFeedJson.Builder(0).setBigImageIds(Arrays.asList("x")).build().toJsonObject());
    }
}
