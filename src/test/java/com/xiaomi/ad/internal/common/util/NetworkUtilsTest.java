/*
 * Checks the network helpers: an HTTP POST against a local receiver, how the active connection is
 * classed into a state and a mobile generation, the bitmask check of which connection kinds are
 * allowed, and the local IPv4 address with its hashed hardware address. connect fakes the active
 * connection through Robolectric shadows of the connectivity and telephony services. Each network
 * test sets its own state before asking the helpers, so no test depends on another's connection.
 */
package com.xiaomi.ad.internal.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.xiaomi.ad.internal.common.NetState;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import analytics.AnalyticsReceiver;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    // AdNetType's bits.
    private static final int WIFI = 1;
    private static final int MN2G = 2;
    private static final int MN3G = 4;
    private static final int MN4G = 8;

    /**
     * The application context from Robolectric; its system services are the ones connect shadows.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void httpPostReturnsTheBodyOnlyOnOk() throws Exception {
        AnalyticsReceiver receiver = new AnalyticsReceiver();
        // A non-ASCII value checks that the form encoding keeps text the receiver can decode back
        // unchanged.
        List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("city", "São Paulo"));
        // The receiver is a local server. httpPost is expected to return its body only for its
        // known path.
        assertEquals(AnalyticsReceiver.BODY, NetworkUtils.httpPost(params, receiver.url(AnalyticsReceiver.PATH)));
        assertEquals("São Paulo", receiver.takeForm(1000).get("city"));
        // Another path on the same server gives an empty string, not an error body. Once the
        // receiver stops, the failed connection also gives an empty string instead of throwing.
        assertEquals("", NetworkUtils.httpPost(params, receiver.url("/elsewhere")));
        receiver.stop();
        assertEquals("", NetworkUtils.httpPost(params, receiver.url(AnalyticsReceiver.PATH)));
    }

    /**
     * Marks a connected network of the given type and subtype as active, and gives the telephony
     * service the same network type so both services agree.
     */
    private void connect(int type, int networkType) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, networkType, true, NetworkInfo.State.CONNECTED));
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(networkType);
    }

    @Test
    public void wifiIsAllowedOnlyByTheWifiBit() {
        // Wi-Fi comes with an unknown mobile type, so the WIFI state must come from the connection
        // type alone.
        connect(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
        assertEquals(NetState.WIFI, NetworkUtils.getNetState(context));
        assertTrue(NetworkUtils.isWifiConnected(context));
        assertTrue(ContextUtils.isWifiConnected(context));
        assertTrue(NetworkUtils.isNetworkConnected(context));
        assertTrue(NetworkUtils.isNetAllowed(context, WIFI));
        // Every mobile bit together still refuses Wi-Fi, so a connection passes only when its own
        // bit is in the mask.
        assertFalse(NetworkUtils.isNetAllowed(context, MN2G | MN3G | MN4G));
    }

    @Test
    public void meteredMobileNetworksTakeTheirGeneration() {
        // Each row pairs a telephony subtype with the generation bit it must map to: EDGE to 2G,
        // UMTS to 3G, LTE to 4G.
        int[][] cases = {
                {TelephonyManager.NETWORK_TYPE_EDGE, MN2G},
                {TelephonyManager.NETWORK_TYPE_UMTS, MN3G},
                {TelephonyManager.NETWORK_TYPE_LTE, MN4G},
        };
        for (int[] c : cases) {
            connect(ConnectivityManager.TYPE_MOBILE, c[0]);
            assertEquals(c[0], NetworkUtils.getNetworkType(context));
            assertTrue(NetworkUtils.isNetworkConnected(context));
            assertFalse(NetworkUtils.isWifiConnected(context));
            assertFalse(ContextUtils.isWifiConnected(context));
            assertTrue(NetworkUtils.isNetAllowed(context, c[1]));
            // The mask of every other bit must refuse. For UMTS that mask is 1|2|8 = 11, which
            // leaves out 4, so the generation's own bit alone decides.
            assertFalse(NetworkUtils.isNetAllowed(context, (WIFI | MN2G | MN3G | MN4G) & ~c[1]));
        }
        // After the loop, the last connection set, LTE, is still active and gives the 4G state.
        assertEquals(NetState.MN4G, NetworkUtils.getNetState(context));
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN);
        // A connected mobile network with an unknown subtype has no generation and reports NONE.
        assertEquals(NetState.NONE, NetworkUtils.getNetState(context));
    }

    @Test
    public void noActiveNetworkIsNone() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network at all, everything reports disconnected, and no mask allows it,
        // not even one with every bit set.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(NetState.NONE, NetworkUtils.getNetState(context));
        assertFalse(NetworkUtils.isNetworkConnected(context));
        assertFalse(NetworkUtils.isNetAllowed(context, WIFI | MN2G | MN3G | MN4G));
    }

    @Test
    public void localAddressIsANonLoopbackIpv4AndTheMacIsItsInterfacesHash() throws Exception {
        String ip = NetworkUtils.getLocalIpAddress();
        String mac = NetworkUtils.getMacAddress(context);
        // The host may have no non-loopback IPv4 address; then the MAC helper must give an empty
        // string.
        if (ip == null) {
            assertEquals("", mac);
            return;
        }
        assertTrue(ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertFalse(InetAddress.getByName(ip).isLoopbackAddress());
        // The expected MAC is the uppercase 32-digit hex MD5 of the interface's hardware address.
        // An interface without a hardware address gives an empty string.
        byte[] hardware = NetworkInterface.getByInetAddress(InetAddress.getByName(ip)).getHardwareAddress();
        assertEquals(hardware == null ? "" : String.format("%032X",
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(hardware))), mac);
    }
}
