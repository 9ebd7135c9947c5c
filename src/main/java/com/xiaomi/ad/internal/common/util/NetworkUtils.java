/*
 * Classifies the current connection as a NetState, checks it against an ad's allowed network
 * types, and also supplies a local IPv4 address, a hashed hardware address and a blocking form
 * POST. getNetState is the hub: isNetAllowed, isWifiConnected and isNetworkConnected all call it.
 * getNetState relies on getNetStateByType to map cellular radio types to 2G, 3G or 4G. Failures
 * are caught and reported as NONE, -1, null or "" rather than thrown.
 */
package com.xiaomi.ad.internal.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.xiaomi.ad.common.pojo.AdNetType;
import com.xiaomi.ad.internal.common.NetState;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetworkUtils {
    public static final int SOCKET_TIMEOUT = 20 * 1000;
    public static final int CONNECT_TIMEOUT = 5 * 1000;
    public static final int BUFFER_SIZE = 32 * 1024;
    public static final String URL_SAFE_CHARS = "@#&=*+-_.,:!?()/~'%";
    public static final int RETRY_COUNT = 5;
    private static String TAG = "NetworkUtils";

    /**
     * From Jelly Bean on, any unmetered active network counts as WIFI, not only a Wi-Fi link; on
     * older versions the network type is checked. Other connected networks are mapped from the
     * telephony radio type. NONE results from no network, an unmapped radio type, or any
     * exception.
     */
    public static NetState getNetState(Context context) {
        NetState state = NetState.NONE;
        try {

            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // A network that is still connecting already counts here.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (!connManager.isActiveNetworkMetered()) {
                        return NetState.WIFI;
                    }
                } else {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return NetState.WIFI;
                    }
                }
                // The cellular generation comes from the telephony radio type, not from the active
                // NetworkInfo.
                int networkType = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE))
                        .getNetworkType();

                state = getNetStateByType(networkType);

            }
        } catch (Exception e) {
            Logger.error(TAG, "getNetState", e);

        }

        return state;
    }

    /**
     * 获取网络类型
     *
     * @param context 上下文对象
     * @return 网络类型
     */
    public static int getNetworkType(Context context) {
        // Returns -1 when the telephony service cannot be queried; otherwise it returns the
        // TelephonyManager radio-type constant.
        int type = -1;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            type = tm.getNetworkType();
        } catch (Exception e) {
        }

        return type;
    }

    /**
     * Walks every interface and address in enumeration order and returns the first non-loopback
     * address whose text is IPv4, skipping IPv6. It returns null when none is found or enumeration
     * throws.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipaddress)) {
                            return ipaddress;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "getLocalIpAddress ex.", ex);
        }

        return null;
    }

    /**
     * Sends params as a UTF-8 form-encoded body and blocks until the reply, so it cannot run on
     * the Android main thread. It returns the body only on HTTP 200, and "" for any other status,
     * an I/O error or an encoding error.
     */
    public static String httpPost(List<NameValuePair> params, String url) {
        HttpPost request = new HttpPost(url);
        String result = "";
        try {
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse response = httpClient.execute(request);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(response.getEntity());
                    Log.d("Http Post", "Http Post Success");
                } else Log.d("Http Post", "Http Post Fail");
            } catch (IOException e) {
                Log.d("Http Post", "Http Post Fail : " + e.getMessage());
                e.printStackTrace();
            } finally {
                // Each call builds its own client, and shutting down its connection manager here
                // releases the connections on success and failure alike.
                httpClient.getConnectionManager().shutdown();
            }
        } catch (UnsupportedEncodingException e) {
            Log.d("Http Post", "Http Post Fail : " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Gets the current NetState and asks AdNetType whether netType permits it. No network, or a
     * state with no branch below, yields false.
     */
    public static boolean isNetAllowed(Context context, int netType) {
        boolean netAllowed = false;
        NetState netState = getNetState(context);


        if (netState != NetState.NONE) {
            if (netState == NetState.WIFI) {
                netAllowed = AdNetType.isWifiAllowed(netType);
            } else if (netState == NetState.MN2G) {
                netAllowed = AdNetType.is2GAllowed(netType);
            } else if (netState == NetState.MN3G) {
                netAllowed = AdNetType.is3GAllowed(netType);
            } else if (netState == NetState.MN4G) {
                netAllowed = AdNetType.is4GAllowed(netType);
            }
        }
        return netAllowed;
    }


    // Maps a TelephonyManager network type to a NetState.
    private static NetState getNetStateByType(int networkType) {

        // Any radio type not listed below keeps this initial NONE, so isNetAllowed treats such a
        // connection as not allowed. The explicit UNKNOWN case gives the same result.
        NetState state = NetState.NONE;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                state = NetState.MN2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                state = NetState.MN2G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                state = NetState.MN3G;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                state = NetState.MN2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                state = NetState.MN3G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                state = NetState.MN3G;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                state = NetState.MN2G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                state = NetState.MN3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                state = NetState.MN3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                state = NetState.MN3G;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                state = NetState.MN2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                state = NetState.MN3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                state = NetState.MN4G;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                state = NetState.MN3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                state = NetState.MN3G;
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                state = NetState.NONE;
                break;

        }
        return state;
    }


    /**
     * Finds the interface that owns the address from getLocalIpAddress and returns CommonUtils.md5
     * of its hardware address. Any exception along the way leaves "".
     */
    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            String localIpAddress = NetworkUtils.getLocalIpAddress();
            InetAddress ia = InetAddress.getByName(localIpAddress);
            NetworkInterface inetAddress = NetworkInterface.getByInetAddress(ia);
            byte[] macBytes = inetAddress.getHardwareAddress();
            mac = CommonUtils.md5(macBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    public static boolean isWifiConnected(Context context) {
        // Relies on getNetState, so on Jelly Bean and later an unmetered non-Wi-Fi network also
        // counts as Wi-Fi here. ContextUtils.isWifiConnected, which checks the network type, would
        // give false in that case.
        return NetState.WIFI.equals(NetworkUtils.getNetState(context));
    }

    public static boolean isNetworkConnected(Context context) {
        NetState state = getNetState(context);
        return state != null && !NetState.NONE.equals(state);

    }


}
