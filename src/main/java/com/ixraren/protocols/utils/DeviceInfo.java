package com.ixraren.protocols.utils;

/**
 * 设备信息
 */
public class DeviceInfo {

    /** The device serial number, "" when the device gives none. */
    public static String getSerialNumber() {
        // Passes SystemUtil's value through unchanged, with no caching here.
        return SystemUtil.getSerialNumber();
    }
}
