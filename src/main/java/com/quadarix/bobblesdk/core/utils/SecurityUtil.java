/*
 * Turns strings into lowercase hex digests. getMD5 and getSHA1 each return null for null or empty
 * input, or when the algorithm can't be obtained. getSHA1 formats its digest through bytes2Hex.
 * The two methods convert text to bytes differently.
 */
package com.quadarix.bobblesdk.core.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Locale;

public class SecurityUtil {
    public static final String TAG = "SecurityUtil";
    // private constructor to get rid of instantiation.
    private  SecurityUtil(){}

    /**
     * Computes the lowercase hex MD5 digest of the input, taking each char as one byte.
     * Returns null for empty input or when MD5 is unavailable.
     */
    public static String getMD5(String raw) {
        if (TextUtils.isEmpty(raw)) return null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            BLog.printStackTrace(e);
            return null;
        }
        // Each char is cast to one byte, keeping only its low 8 bits; U+0101 becomes 0x01, the
        // same byte as U+0001.
        char[] objCharOld = raw.toCharArray();
        byte objBytOld[] = new byte[objCharOld.length];
        for (int i = 0; i < objCharOld.length; i++) {
            objBytOld[i] = (byte) objCharOld[i];
        }
        byte[] digest = md.digest(objBytOld);
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            int absDigest = digest[i] & 0xff;
            // Pads small values to two hex digits; 0x0A gives absDigest 10, written as "0a", so a
            // 16-byte MD5 digest yields 32 characters.
            if (absDigest < 16)
                hexString.append("0");
            hexString.append(Integer.toHexString(absDigest));
        }
        return hexString.toString();
    }

    public static String bytes2Hex(byte[] bs) {
        String hex = "";
        for (int i = 0; i < bs.length; i++) {
            CharSequence h = Integer.toHexString(0xFF & bs[i]);
            // Same two-digit padding: byte 0x05 becomes "05".
            if (h.length() == 1) {
                hex += "0" + h;
            } else {
                hex += h;
            }
        }
        return hex.toLowerCase(Locale.ENGLISH);
    }

    public static String getSHA1(String source) {
        if (TextUtils.isEmpty(source)) return null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (Exception e) {
            return null;
        }
        // getBytes() uses the platform default charset, so non-ASCII input can hash differently on
        // devices with different defaults.
        md.update(source.getBytes());
        byte[] digest = md.digest();
        return bytes2Hex(digest);
    }
}
