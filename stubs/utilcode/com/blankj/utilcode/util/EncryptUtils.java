// Stand-in for the utilcode library's EncryptUtils, written for this project: MD5 of a string as an
// upper-case hex string.
package com.blankj.utilcode.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
    }

    public static String encryptMD5ToString(String data) {
        if (data == null || data.length() == 0) {
            return "";
        }
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(data.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[digest[i] & 0x0F];
        }
        return new String(out);
    }
}
