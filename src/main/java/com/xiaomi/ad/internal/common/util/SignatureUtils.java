/*
 * Produces signatures for request parameters and a hash of an installed app's signing
 * certificates. signPairs copies an array into a list and delegates to signParams. signParams puts
 * the pairs in a canonical order, appends a fixed suffix and the timestamp, Base64-encodes the
 * text and hashes it. getSignature is separate and reads certificates through PackageManager.
 */
package com.xiaomi.ad.internal.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class SignatureUtils {

    public static final String TAG = "SignatureUtils";
    public static final String NEWLINE = "\n";
    public static final String METHOD_POST = "POST";

    /**
     * A null array signs the same as an empty parameter list.
     */
    public static String signPairs(NameValuePair[] paramArray, String timestamp) {
        List<NameValuePair> params = new ArrayList<>();
        if (paramArray != null) {
            for (int i = 0; i < paramArray.length; i++) {
                params.add(paramArray[i]);
            }
        }
        return signParams(params, timestamp);
    }

    /**
     * Builds "k1=v1&k2=v2" with keys sorted by String order, then appends the fixed suffix and
     * "&timestamp". The result is Base64 URL-safe encoded and MD5-hashed. Null pairs and pairs
     * with empty names are ignored.
     */
    public static String signParams(List<NameValuePair> params, String timestamp) {
        // hash
        StringBuilder paramBuilder = new StringBuilder();
        if (params != null) {
            // sort
            HashMap<String, NameValuePair> map = new HashMap<>();
            List<String> keys = new ArrayList<>();

            // A duplicate name keeps the last pair's value but its first slot in keys, so each
            // name appears once. For example, [b=1, a=2, b=3] becomes "a=2&b=3".
            for (NameValuePair pair : params) {
                if (pair == null || TextUtils.isEmpty(pair.getName())) continue;
                String name = pair.getName();
                if (!map.containsKey(name)) {
                    keys.add(name);
                }
                map.put(name, pair);
            }
            // Uses case-sensitive String order, so "Z" sorts before "a".
            Collections.sort(keys);

            for (String key : keys) {
                // Puts "&" only between pairs. A null or empty list leaves the builder empty, and
                // the signed text then begins with the suffix's "&".
                if (paramBuilder.length() > 0) {
                    paramBuilder.append("&");
                }
                // Values are appended as-is without URL encoding, and a null value appears as
                // "null".
                paramBuilder.append(key).append("=").append(map.get(key).getValue());
            }
        }

        // hash message
        paramBuilder.append("&YOUR_API_SECRET");
        paramBuilder.append("&").append(timestamp);

        byte[] base64;
        try {
            base64 = Base64.encode(paramBuilder.toString().getBytes("UTF-8"), Base64.URL_SAFE);
        } catch (Exception e) {
            // Falls back to the platform default charset only if UTF-8 encoding throws, which
            // Android's built-in UTF-8 support makes unexpected.
            base64 = Base64.encode(paramBuilder.toString().getBytes(), Base64.URL_SAFE);
        }

        if (base64 != null) {
            return CommonUtils.md5OfString(new String(base64));
        }

        return "";
    }


    /**
     * Feeds every certificate of pkg, in array order, into one MD5 digest and formats it as 32
     * uppercase hex digits. %032X zero-pads, so a digest with a leading zero byte still gives 32
     * characters. It returns "" if the package is missing or anything throws.
     */
    public static String getSignature(Context context, String pkg) {
        String sig = "";
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg,
                    PackageManager.GET_SIGNATURES);
            MessageDigest digest = MessageDigest.getInstance("MD5");

            for (Signature signature : packageInfo.signatures) {
                digest.update(signature.toByteArray());
            }
            sig = String.format("%1$032X", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            Logger.error(TAG, "getSignature", e);
        }
        return sig;
    }
    


}
