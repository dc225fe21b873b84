/*
 * Turns text and byte arrays into lowercase hexadecimal strings. md5Hex hashes a string with MD5
 * before encoding it, and bytesToHex encodes the bytes as given; in both, each byte becomes
 * exactly two hex digits.
 */
package com.quadarix.bobbleapp.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Locale;

public class HashUtils {
    public static final String TAG = "bh";

    private HashUtils() {
    }

    public static String md5Hex(String str) {
        // Null and empty input both return null, as does a missing MD5 provider.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        // Each char is narrowed to its low 8 bits, one byte per char, rather than encoded as
        // UTF-8.
        char[] chars = str.toCharArray();
        byte[] bytes = new byte[chars.length];

        for (int i = 0; i < chars.length; ++i) {
            bytes[i] = (byte) chars[i];
        }

        bytes = digest.digest(bytes);
        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 255 maps the signed byte into 0..255. Values below 16 get a leading
            // zero, so 0x0a prints as "0a", and the 16-byte MD5 digest always yields 32
            // characters.
            int b = bytes[i] & 255;
            if (b < 16) {
                hexString.append("0");
            }

            hexString.append(Integer.toHexString(b));
        }

        return hexString.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        String result = "";

        for (int i = 0; i < bytes.length; ++i) {
            // Same padding as md5Hex: byte -1 masks to 255 and gives "ff", while byte 5 gives "5",
            // which is padded to "05".
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                result = result + "0" + hex;
            } else {
                result = result + hex;
            }
        }

        return result.toLowerCase(Locale.ENGLISH);
    }
}
