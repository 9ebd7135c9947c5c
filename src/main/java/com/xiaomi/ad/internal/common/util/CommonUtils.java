/*
 * Static helpers for MD5 hex digests, a two-sided timeout check, typed-array conversion from a
 * List, stack-trace text, and two switches read from system properties; the methods share no
 * state.
 */
package com.xiaomi.ad.internal.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

public class CommonUtils {
    /**
     * Returns 32 uppercase hex digits: BigInteger with signum 1 reads the digest bytes as
     * unsigned, and %032X restores leading zeros it would drop. Any exception gives the empty
     * string.
     */
    public static String md5(byte[] source) {
        String s = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(source);
            byte messageDigest[] = digest.digest();
            // Create Hex String
            BigInteger bi = new BigInteger(1, messageDigest);
            s = String.format("%1$032X", bi);

        } catch (Exception ignored) {
        }
        return s;
    }

    public static String md5OfString(String source) {
        // getBytes() uses the platform default charset, and a null source hashes as an empty byte
        // array.
        return md5((nullToEmpty(source)).getBytes());
    }

    public static String nullToEmpty(String source) {
        return source == null ? "" : source;
    }


    public static boolean isTimeExpired(long reportTime, long fetchTimeOut) {
        // Math.abs makes a report time in the future count too: with now 10000, reportTime 14000
        // and timeout 3000, |-4000| > 3000 gives true.
        long delta = System.currentTimeMillis() - reportTime;
        return Math.abs(delta) > fetchTimeOut;
    }

    public static Object[] toArray(List list, Class clazz) {
        if (list != null && list.size() > 0) {
            // A null or empty list returns null, not an empty array; the array's component type is
            // clazz, so an element of another type throws ArrayStoreException.
            Object[] objectArray = (Object[]) Array.newInstance(clazz, list.size());
            for (int i = 0; i < list.size(); i++) {
                objectArray[i] = list.get(i);
            }
            return objectArray;
        }
        return null;
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    public static boolean isDebugEnabled() {
        return "true".equals(SystemPropertiesUtils.get("sys.miui.ad.debug", ""));
    }


    public static boolean isAdDisabled() {
        return SdkState.isStatusControlSupported() && "disable".equals(SystemPropertiesUtils.get("sys.miui.ad.status", ""));
    }

}
