package com.allavan.tv.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtils {

    /** The device's ANDROID_ID, "" when it has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null, so callers can sign or concatenate it directly.
        return id == null ? "" : id;
    }
}
