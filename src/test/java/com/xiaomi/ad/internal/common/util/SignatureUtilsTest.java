/*
 * Checks request signing and package-signature hashing. The signing test expects the pairs as a
 * query string sorted by name, followed by a secret and the timestamp, Base64-encoded and then
 * hashed with MD5. getSignature is expected to hash a package's signature bytes taken together.
 * The helpers below recompute the expected hashes independently of the code under test.
 */
package com.xiaomi.ad.internal.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SignatureUtilsTest {

    /**
     * Uppercase hex MD5, zero-padded to 32 digits because BigInteger drops leading zeros.
     */
    private static String md5Hex(byte[] bytes) throws Exception {
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private static NameValuePair pair(String name, String value) {
        return new BasicNameValuePair(name, value);
    }

    @Test
    public void signPairsSignsTheSortedQueryWithSecretAndTimestamp() throws Exception {
        // The platform's URL-safe Base64 ends its one line with a newline.
        String base64 = Base64.getUrlEncoder().encodeToString(
                "a=1&b=2&YOUR_API_SECRET&123".getBytes(StandardCharsets.UTF_8)) + "\n";
        // The pairs are given b before a, so the expected string shows they are sorted by name,
        // joined with &, and then followed by the secret and the timestamp.
        assertEquals(md5Hex(base64.getBytes(StandardCharsets.UTF_8)),
                SignatureUtils.signPairs(new NameValuePair[]{pair("b", "2"), pair("a", "1")}, "123"));
    }

    @Test
    public void duplicatesNullsAndUnnamedPairs() {
        String expected = SignatureUtils.signPairs(new NameValuePair[]{pair("a", "2")}, "9");
        // With a duplicate name the later value wins, so a=1 followed by a=2 signs the same as a=2
        // alone.
        assertEquals(expected, SignatureUtils.signPairs(new NameValuePair[]{pair("a", "1"), pair("a", "2")}, "9"));
        // Null pairs and pairs with an empty name are skipped.
        assertEquals(expected, SignatureUtils.signPairs(new NameValuePair[]{null, pair("", "x"), pair("a", "2")}, "9"));
        // A null array signs the same as an empty list, so both entry points agree.
        assertEquals(SignatureUtils.signParams(Collections.<NameValuePair>emptyList(), "9"),
                SignatureUtils.signPairs(null, "9"));
    }

    @Test
    public void getSignatureHashesAnInstalledPackagesSignatures() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.signed";
        // Two signatures, with bytes 1,2 and 3. The expected hash is over their concatenation
        // 1,2,3 in array order.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2}), new Signature(new byte[]{3})};
        shadowOf(context.getPackageManager()).installPackage(info);

        assertEquals(md5Hex(new byte[]{1, 2, 3}), SignatureUtils.getSignature(context, "com.example.signed"));
        // A package that isn't installed gives an empty string rather than an exception.
        assertEquals("", SignatureUtils.getSignature(context, "com.example.missing"));
    }
}
