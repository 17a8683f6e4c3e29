package com.ixraren.ottplayer.ad.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络信息
 */
public class NetworkUtils {

    /** MAC of the first network interface that has one, as 12 upper-case hex digits without colons. */
    public static String getMacAddressPure(Context context) {
        try {
            // Interfaces without a hardware address, such as loopback, are skipped. The first
            // match in enumeration order wins.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder hex = new StringBuilder();
                for (byte octet : mac) {
                    // %02X pads each octet to two digits; byte 0x0A becomes 0A.
                    hex.append(String.format("%02X", octet));
                }
                return hex.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty when no interface has a MAC or the lookup throws.
        return "";
    }
}
