/*
 * Gathers device, app and environment facts from an Android Context: hashed identifiers, package
 * version data, OS build fields, region and carrier properties, and Wi-Fi state. Most getters
 * catch failures and fall back to a fixed string such as "null", "unknown" or "", so callers get a
 * string rather than an exception. The methods are independent static helpers with no shared
 * state. getVersionName and getAppVersionCode first resolve the caller's own package through
 * getPackageName.
 */
package com.xiaomi.ad.internal.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Locale;

public class ContextUtils {

    /**
     * Returns the telephony device id passed through CommonUtils.md5OfString. It returns the
     * literal string "null" when the id is null or empty, or when the lookup throws, for example
     * without the phone permission, and callers cannot tell these cases apart.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "null";
        try {
            deviceId = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                deviceId = CommonUtils.md5OfString(deviceId);
            } else deviceId = "null";
            return deviceId;
        } catch (Exception e) {
            deviceId = "null";
        }
        return deviceId;
    }

    /**
     * Renders the MD5 digest of the MAC text as lowercase hex, two characters per byte, so the
     * 16-byte digest always gives a 32-character string. It returns "null" when the MAC is empty
     * or any step throws.
     */
    public static String getMacHash(Context context) {
        String hashMAC = "null";
        try {
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            String mac = wi.getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                final int RADIX = 16;
                final int BYTE_MASK = 255;
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] mdbytes = digest.digest(mac.getBytes("UTF-8"));
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < mdbytes.length; i++) {
                    /**
                     * byte转int时，高24位被填充为1，导致hexString中有**ffffff**的出现情况，
                     * 因此需要mdbytes[i]&0xFF，保留低8位
                     */
                    if ((mdbytes[i] & BYTE_MASK) < RADIX) {
                        // Pads single-digit values: byte 0x0A masks to 10, which is below 16, so
                        // "0" is written before "a" and the pair reads "0a".
                        hexString.append("0");
                    }
                    hexString.append(Integer.toHexString(BYTE_MASK & mdbytes[i]));
                }
                hashMAC = hexString.toString();
            } else {
                hashMAC = "null";
            }
        } catch (Exception e) {
            e.printStackTrace();
            hashMAC = "null";
        }
        return hashMAC;
    }

    /**
     * Returns "" only when reading the setting throws; otherwise it returns whatever the resolver
     * gives.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }

    /**
     * Is true only when an active network exists, its type is Wi-Fi and it is fully connected; a
     * Wi-Fi link that is still connecting gives false. Exceptions here are not caught and reach
     * the caller.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI
                && info.isConnected()) {
            return true;
        }
        return false;
    }

    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * Reads versionName of the calling app's own package, and stays "unknown" if the lookup
     * throws.
     */
    public static String getVersionName(Context context) {
        String versionName = "unknown";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    getPackageName(context), 0).versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

    /**
     * Takes the SHA-1 of the id's UTF-8 bytes, Base64 URL-safe encodes it and keeps the first 16
     * characters. The 20-byte digest encodes to 28 characters, so the substring is always in
     * range. The result stays "null" when the id is empty or hashing fails, but an exception from
     * the telephony lookup itself propagates.
     */
    public static String getDeviceIdHash(Context context) {
        String deviceId = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        String deviceIdHash = "null";
        if (!TextUtils.isEmpty(deviceId)) {
            try {
                deviceIdHash = Base64.encodeToString(MessageDigest
                        .getInstance("SHA1").digest(deviceId.getBytes("UTF-8")), Base64.URL_SAFE)
                        .substring(0, 16);
            } catch (Exception e) {
            }
        }
        return deviceIdHash;
    }

    public static String getIncrementalVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * Checks the SdkState flags in the order alpha, stable, development and returns the letter of
     * the first that holds, or "" when none does.
     */
    public static String getDeviceType() {
        if (SdkState.isAlphaBuild()) {
            return "A";
        } else if (SdkState.isStableBuild()) {
            return "S";
        } else if (SdkState.isDevelopmentBuild()) {
            return "D";
        } else
            return "";
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * Takes the first non-empty value from three sources: the vendor region property, then
     * ro.product.locale.region, then the default Locale's country. The result can still be "" if
     * all three are empty.
     */
    public static String getRegion() {
        String region = SystemPropertiesUtils.get("ro.miui.region", "");

        if (TextUtils.isEmpty(region)) {
            region = SystemPropertiesUtils.get("ro.product.locale.region", "");
        }
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        return region;
    }

    public static String getCarrierName() {
        return SystemPropertiesUtils.get("ro.carrier.name", "");
    }

    /**
     * Returns null instead of throwing when the package is absent or the lookup fails, so callers
     * must check for null.
     */
    public static PackageInfo getPackageInfo(Context context, String pkg, int flag) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(pkg, flag);
        } catch (Exception e) {
        }
        return pi;
    }

    /**
     * Converts the int versionCode to decimal text, so 120 becomes "120"; it returns "unknown" on
     * any failure.
     */
    public static String getAppVersionCode(Context context) {
        String versionCode = "unknown";
        try {
            versionCode = String.valueOf(context.getPackageManager().getPackageInfo(
                    getPackageName(context), 0).versionCode);
        } catch (Exception e) {

        }
        return versionCode;

    }

    public static String getLanguage() {
        return SystemPropertiesUtils.get("persist.sys.language", "");
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns the application context when one is available, and otherwise the argument unchanged,
     * including null.
     */
    public static Context getAppContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        return context;
    }

    /**
     * Works like getAppVersionCode but for any named package; an uninstalled package yields
     * "unknown".
     */
    public static String getPackageVersionCode(Context context, String packageName) {
        String versionCode = "unknown";
        try {

            versionCode = String.valueOf(context.getPackageManager().getPackageInfo(
                    packageName, 0).versionCode);
        } catch (Exception e) {
        }
        return versionCode;

    }

    /**
     * An interrupt ends the wait early and is only printed. Thread.sleep clears the thread's
     * interrupted flag when it throws, so the interrupt is not visible to later code.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
