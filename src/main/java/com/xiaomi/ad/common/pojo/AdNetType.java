package com.xiaomi.ad.common.pojo;

/**
 * A net type is a bit set of the networks an ad may be fetched on.
 */
public class AdNetType {
    /**
     * Bits combine: 1|2|8 = 11 allows wifi, 2G and 4G, but not 3G (11 & 4 = 0).
     */
    private static final int WIFI = 1;
    private static final int MN2G = 1 << 1;
    private static final int MN3G = 1 << 2;
    private static final int MN4G = 1 << 3;

    public static boolean isWifiAllowed(int netType) {
        return (netType & WIFI) != 0;
    }

    public static boolean is2GAllowed(int netType) {
        return (netType & MN2G) != 0;
    }

    public static boolean is3GAllowed(int netType) {
        return (netType & MN3G) != 0;
    }

    public static boolean is4GAllowed(int netType) {
        return (netType & MN4G) != 0;
    }
}
