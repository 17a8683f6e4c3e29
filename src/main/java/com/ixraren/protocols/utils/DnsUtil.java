package com.ixraren.protocols.utils;

import android.text.TextUtils;

import com.ixraren.protocols.DataConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Rewrites the hosts of the interface urls: the CIBN domain to the PPTV or synacast one when
 * cibn_api is off, and a host to a fixed ip under the third-party ip strategy.
 */
public class DnsUtil {
    private static final String CIBN_DOMAIN = "cibntv.net";
    private static final String PPTV_DOMAIN = "pptv.com";
    private static final String SYNACAST_DOMAIN = "synacast.com";

    /** host -> ip, filled by the app for DataConfig.IpStrategy.THIRD_NC */
    public static final Map<String, String> IP_TABLE = new HashMap<>();

    /** Trims the url and gives it a scheme when it has none. */
    public static String checkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        return url.contains("://") ? url : "http://" + url;
    }

    public static String ChangeUrl_pptv(String url) {
        return url == null ? null : url.replace(CIBN_DOMAIN, PPTV_DOMAIN);
    }

    public static String ChangeUrl_ott_ppttv(String url) {
        return url == null ? null : url.replace(CIBN_DOMAIN, "ott." + PPTV_DOMAIN);
    }

    public static String ChangeUrl_synacast(String host) {
        return host == null ? null : host.replace(CIBN_DOMAIN, SYNACAST_DOMAIN);
    }

    /** Replaces the url's host by its ip from IP_TABLE; hosts without an entry stay. */
    public static String ChangeUrlIpStrategy(String url) {
        if (TextUtils.isEmpty(url) || DataConfig.thirdIpStrategy == DataConfig.IpStrategy.NORMAL) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        int end = url.indexOf('/', start);
        String host = end < 0 ? url.substring(start) : url.substring(start, end);
        String ip = IP_TABLE.get(host);
        return ip == null ? url : url.substring(0, start) + ip + (end < 0 ? "" : url.substring(end));
    }
}
