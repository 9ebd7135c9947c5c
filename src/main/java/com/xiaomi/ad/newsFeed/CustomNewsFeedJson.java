/*
 * Collects integer ids for a custom news-feed layout through a Builder and serializes them into a
 * JSONObject. The Builder's adType, TYPE_BIG_PIC (0), TYPE_SMALL_PIC (1) or TYPE_GROUP_PIC (2),
 * decides which image-id setter takes effect and which image key toJsonObject writes, while the
 * other lists stay empty. build passes the builder's fields to the constructor, and toJsonObject
 * adds the shared ids and flags, returning null for an unknown type or any failure.
 */
package com.xiaomi.ad.newsFeed;

import android.util.Log;

import com.xiaomi.ad.internal.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomNewsFeedJson {

    private static final String TAG = "CustomNewsFeedJson";

    private static final int TYPE_BIG_PIC = 0;
    private static final int TYPE_SMALL_PIC = 1;
    private static final int TYPE_GROUP_PIC = 2;

    private static final String KEY_BIG_IMAGE_ID = "adBigImageId";
    private static final String KEY_SMALL_IMAGE_ID = "adSmallImageId";
    private static final String KEY_GROUP_IMAGE_ID = "adGroupImageId";
    private static final String KEY_DISLIKE_ICON_ID = "adDislikeIconId";
    private static final String KEY_TITLE_ID = "adTitleId";
    private static final String KEY_SUMMARY_ID = "adSummaryId";
    private static final String KEY_TYPE = "adType";
    private static final String KEY_IS_ENABLE_DISLIKE_ID = "adIsEnableDislikeId";
    private static final String KEY_LAYOUT_ID = "adLayout";
    private static final String KEY_IS_INSTALL_APP_ID = "adIsInstallAppId";
    private static final String KEY_APP_INSTALL_ID = "appInstallId";


    public static class Builder {
        private int mDislikeIconId;
        int mLayoutId;
        int mTitleId;
        int mSummaryId;
        int mAdType;
        boolean mIsInstallAppAd;
        int mInstallId;
        /**
         * Each list starts empty and is replaced wholesale by its matching setter; entries must be
         * Integer for toJsonObject to succeed.
         */
        List mGroupImageIds = new ArrayList();
        List mBigImageIds = new ArrayList();
        List mSmallImageIds = new ArrayList();

        public Builder(int adType) {
            mAdType = adType;
        }

        private Builder setDislikeIcon(int iconId) {
            mDislikeIconId = iconId;
            return this;
        }

        public Builder setBigImageIds(List ids) {
            // A mismatched type only logs at debug and leaves the list untouched; the builder is
            // still returned so chaining continues.
            if (mAdType != TYPE_BIG_PIC) {
                Logger.debug(TAG, "adType is not correct, should be TYPE_BIG_PIC!");
            } else {
                mBigImageIds.clear();
                // clear then addAll replaces the contents, so a second call overrides the first; a
                // null ids makes addAll throw NullPointerException.
                mBigImageIds.addAll(ids);
                Log.e(TAG, "1." + mBigImageIds);
            }

            return this;
        }

        public Builder setGroupImageIds(List ids) {
            if (mAdType != TYPE_GROUP_PIC) {
                Logger.debug(TAG, "adType is not correct, should be TYPE_GROUP_PIC!");
            } else {
                mGroupImageIds.clear();
                mGroupImageIds.addAll(ids);
            }

            return this;
        }

        public Builder setSumaryId(int summaryId) {
            mSummaryId = summaryId;
            return this;
        }


        public Builder setTitleId(int titleId) {
            mTitleId = titleId;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder setIsInstallApp(boolean isInstallApp) {
            mIsInstallAppAd = isInstallApp;
            return this;
        }

        public Builder setInstallId(int installId) {
            mInstallId = installId;
            return this;
        }

        public Builder setSmallImageIds(List ids) {
            if (mAdType != TYPE_SMALL_PIC) {
                Logger.debug(TAG, "adType is not correct, should be TYPE_SMALL_PIC!");
            } else {
                mSmallImageIds.clear();
                mSmallImageIds.addAll(ids);
            }

            return this;
        }

        public CustomNewsFeedJson build() {
            return new CustomNewsFeedJson(this);
        }
    }

    private List mBigImageIds;
    private List mGroupImageIds;
    private List mSmallImageIds;
    private int mDislikeIconId;
    private int mTitleId;
    private int mSummaryId;
    private int mAdType;
    private boolean mIsEnableDislike = false;
    private int mLayoutId;
    private boolean mIsInstallAd;
    private int mAppInstallId;


    /**
     * The three lists are assigned by reference, so the built object shares them with its Builder
     * and later setter calls on that builder change its output.
     */
    CustomNewsFeedJson(Builder builder) {
        mAdType = builder.mAdType;
        mLayoutId = builder.mLayoutId;
        mTitleId = builder.mTitleId;
        mSummaryId = builder.mSummaryId;
        mGroupImageIds = builder.mGroupImageIds;
        mBigImageIds = builder.mBigImageIds;
        mSmallImageIds = builder.mSmallImageIds;
        mIsInstallAd = builder.mIsInstallAppAd;
        mAppInstallId = builder.mInstallId;
    }

    /**
     * Example: new Builder(1).setSmallImageIds([7, 8]).setTitleId(5).build() gives adSmallImageId
     * [7,8], adType 1, adTitleId 5, the other ids 0, adIsInstallAppId false and
     * adIsEnableDislikeId false.
     */
    public JSONObject toJsonObject() {
        JSONObject jObject = null;

        try {
            jObject = new JSONObject();
            if (mAdType == TYPE_BIG_PIC) {
                JSONArray imageIds = new JSONArray();
                for (Object imageId : mBigImageIds) {
                    // The (int) cast unboxes each element; a non-Integer entry throws
                    // ClassCastException, caught below, so the result becomes null.
                    imageIds.put((int) imageId);
                }

                jObject.put(KEY_BIG_IMAGE_ID, imageIds);


            } else if (mAdType == TYPE_GROUP_PIC) {
                JSONArray imageIds = new JSONArray();
                for (Object imageId : mGroupImageIds) {
                    imageIds.put((int) imageId);
                }

                jObject.put(KEY_GROUP_IMAGE_ID, imageIds);


            } else if (mAdType == TYPE_SMALL_PIC) {
                Log.e(TAG, "2."+mSmallImageIds);
                JSONArray imageIds = new JSONArray();
                for (Object imageId : mSmallImageIds) {
                    imageIds.put((int) imageId);
                }

                jObject.put(KEY_SMALL_IMAGE_ID, imageIds);


            } else {
                Logger.debug(TAG, "unknown type");
                // Types other than 0, 1 and 2 return null before any shared field is written.
                return null;
            }
            jObject.put(KEY_TYPE, mAdType);
            jObject.put(KEY_DISLIKE_ICON_ID, mDislikeIconId);
            jObject.put(KEY_TITLE_ID, mTitleId);
            jObject.put(KEY_SUMMARY_ID, mSummaryId);
            jObject.put(KEY_LAYOUT_ID, mLayoutId);
            jObject.put(KEY_IS_INSTALL_APP_ID, mIsInstallAd);
            jObject.put(KEY_APP_INSTALL_ID, mAppInstallId);

            // Written as the constant false; no builder setting affects it.
            jObject.put(KEY_IS_ENABLE_DISLIKE_ID, false);


        } catch (Exception e) {
            Logger.error(TAG, "toJsonObject e : ", e);
            // Any JSONException or cast failure discards the partly filled object, so callers get
            // either a complete object or null.
            jObject = null;
        }
        return jObject;
    }

}
