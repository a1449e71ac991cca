/*
 * Builds the signing text from a parameter map in join and hashes it in md5. The two public
 * methods differ only in whether a key string is appended to the joined text before hashing.
 */
package com.ixderia.sgsdkproject.sgtool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signatures: the lower-case hex MD5 of "k1=v1&amp;k2=v2..." over the map's entries in key
 * order (entries with a null value left out), with the secret key appended for getMD5WithKey.
 */
public class MD5Utils {

    public static String getMD5String(Map<String, String> params) {
        return md5(join(params));
    }

    public static String getMD5WithKey(Map<String, String> params, String key) {
        return md5(join(params) + key);
    }

    private static String join(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts the keys whatever map type is passed; for example, {b=2,
        // a=1} joins as a=1&b=2, and a null key makes the copy throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff stops sign extension, so each byte gives exactly two hex digits; for
                // example, byte -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
