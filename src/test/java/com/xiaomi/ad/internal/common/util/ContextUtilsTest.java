package com.xiaomi.ad.internal.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;

/**
 * Recomputes expected ContextUtils values with the JDK. The device id is uppercase MD5 hex, the
 * device-id hash is the first 16 URL-safe Base64 characters of SHA-1, and the MAC hash is
 * lowercase MD5 hex; each gives the string "null" when there is no input. It also covers package
 * lookups and their fallbacks, build-kind letters, the region fallback order, carrier and language
 * properties, and sleeping when interrupted.
 */
@RunWith(RobolectricTestRunner.class)
public class ContextUtilsTest {
    /**
     * The Robolectric application, used as the context for every call and as the expected result
     * of getAppContext.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Hashes the UTF-8 bytes of text, matching how the expected values are built.
     */
    private static byte[] digest(String algorithm, String text) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void deviceAndMacHashes() throws Exception {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no device id set, both methods return the four-letter string "null", not a null
        // reference.
        assertEquals("null", ContextUtils.getDeviceId(context));
        assertEquals("null", ContextUtils.getDeviceIdHash(context));
        shadowOf(telephony).setDeviceId("860001");
        // BigInteger with signum 1 reads the digest as positive, and %032X pads it to 32 uppercase
        // digits, keeping leading zeros.
        assertEquals(String.format("%032X", new BigInteger(1, digest("MD5", "860001"))),
                ContextUtils.getDeviceId(context));
        // A 20-byte SHA-1 encodes to 28 URL-safe Base64 characters; only the first 16 are
        // expected.
        assertEquals(Base64.getUrlEncoder().encodeToString(digest("SHA1", "860001")).substring(0, 16),
                ContextUtils.getDeviceIdHash(context));

        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("02:00:00:0a:0b:0c");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // Lowercase %032x here, unlike the device id's uppercase form.
        assertEquals(String.format("%032x", new BigInteger(1, digest("MD5", "02:00:00:0a:0b:0c"))),
                ContextUtils.getMacHash(context));
        // An empty MAC address also gives "null".
        shadowOf(wifiInfo).setMacAddress("");
        assertEquals("null", ContextUtils.getMacHash(context));

        // The Android id comes back exactly as stored in Settings.Secure.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", ContextUtils.getAndroidId(context));
    }

    @Test
    public void appAndPackageInfo() {
        String pkg = context.getPackageName();
        assertEquals(pkg, ContextUtils.getPackageName(context));
        // The mutable PackageInfo changes what the shadowed package manager reports for this
        // package.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(pkg);
        info.versionName = "2.1";
        info.versionCode = 21;
        assertEquals("2.1", ContextUtils.getVersionName(context));
        // versionCode 21 comes back as the string "21" from both version-code methods.
        assertEquals("21", ContextUtils.getAppVersionCode(context));
        assertEquals("21", ContextUtils.getPackageVersionCode(context, pkg));
        // For a missing package, the version code falls back to "unknown", while getPackageInfo
        // gives null.
        assertEquals("unknown", ContextUtils.getPackageVersionCode(context, "com.example.missing"));
        assertEquals(pkg, ContextUtils.getPackageInfo(context, pkg, 0).packageName);
        assertNull(ContextUtils.getPackageInfo(context, "com.example.missing", 0));

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // An activity maps to its application, and null maps to null.
        assertSame(context, ContextUtils.getAppContext(activity));
        assertNull(ContextUtils.getAppContext(null));
    }

    @Test
    public void buildAndDeviceTypeFromSdkState() {
        ShadowBuild.setModel("M2001");
        ShadowBuild.setDevice("cepheus");
        ShadowBuild.setVersionIncremental("7.1.12");
        assertEquals("M2001", ContextUtils.getModel());
        assertEquals("cepheus", ContextUtils.getDevice());
        assertEquals("7.1.12", ContextUtils.getIncrementalVersion());
        assertEquals(Build.VERSION.RELEASE, ContextUtils.getOsVersion(context));
        // "7.1.12" matches the development pattern, giving "D".
        assertEquals("D", ContextUtils.getDeviceType());

        ShadowBuild.setVersionIncremental("V10.2.1.0");
        ShadowBuild.setType("user");
        assertEquals("S", ContextUtils.getDeviceType());
        ShadowBuild.setType("userdebug");
        // Neither development nor type "user", so no letter at all.
        assertEquals("", ContextUtils.getDeviceType());
        ShadowSystemProperties.override("ro.product.mod_device", "cepheus_alpha");
        // The "_alpha" suffix wins over every other rule, giving "A".
        assertEquals("A", ContextUtils.getDeviceType());
    }

    @Test
    public void regionFallsBackFromMiuiToProductToLocale() {
        // Blanking both region properties makes getRegion fall back to the default locale, so
        // FRANCE gives "FR". The order is ro.miui.region, then ro.product.locale.region, then the
        // locale.
        ShadowSystemProperties.override("ro.miui.region", "");
        ShadowSystemProperties.override("ro.product.locale.region", "");
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        assertEquals("FR", ContextUtils.getRegion());
        // The default locale is put back before the later asserts.
        Locale.setDefault(locale);
        ShadowSystemProperties.override("ro.product.locale.region", "DE");
        assertEquals("DE", ContextUtils.getRegion());
        ShadowSystemProperties.override("ro.miui.region", "IN");
        assertEquals("IN", ContextUtils.getRegion());

        ShadowSystemProperties.override("ro.carrier.name", "unicom");
        ShadowSystemProperties.override("persist.sys.language", "zh");
        assertEquals("unicom", ContextUtils.getCarrierName());
        assertEquals("zh", ContextUtils.getLanguage());
    }

    @Test
    public void sleepEndsEarlyOnInterrupt() {
        long start = System.currentTimeMillis();
        ContextUtils.sleep(20);
        // An uninterrupted sleep lasts at least the requested 20 ms.
        assertTrue(System.currentTimeMillis() - start >= 20);
        // The flag is set before the call, so sleep(60000) returns early; the check only bounds
        // the total time under 30 seconds.
        Thread.currentThread().interrupt();
        ContextUtils.sleep(60000);
        assertTrue(System.currentTimeMillis() - start < 30000);
    }
}
