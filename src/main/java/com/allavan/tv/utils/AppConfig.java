package com.allavan.tv.utils;

import com.applog.core.LogPrinter;
import com.allavan.tv.MainActivity;
import com.allavan.tv.bean.ConfigInfo;

/**
 * Applies the config once it is read (MainActivity.configInfo).
 */
public class AppConfig {

    public static void init() {
        ConfigInfo info = MainActivity.configInfo;
        // Does nothing until the config has been read.
        if (info == null) {
            return;
        }
        // Only logs. libinfos may be absent.
        LogPrinter.debug("AppConfig: config version=" + info.getVersion()
                + ", procename=" + (info.getLibinfos() != null ? info.getLibinfos().getProcename() : null));
    }
}
