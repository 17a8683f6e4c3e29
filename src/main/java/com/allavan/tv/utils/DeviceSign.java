package com.allavan.tv.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceSign {

    /**
     * The device's signature for stream URLs that end in "sn=": the MD5 of the device id, hex.
     */
    public static String sign(String deviceId) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(deviceId.getBytes("UTF-8"))) {
                // Two lowercase hex digits per byte, so a signature is 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // On failure the plain device id is returned, unhashed.
            return deviceId;
        }
    }
}
