package com.ixraren.protocols.utils;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {

    /** 32 lower-case hex digits of the UTF-8 bytes' digest. */
    public static String MD5_32(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            // A null text also ends here, wrapped as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
