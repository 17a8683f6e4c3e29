/* Stand-in for com.cmedia.core.FlvMeida (sic; FLV source of the native stream-cache engine); see Media. */
package com.cmedia.core;

public class FlvMeida extends Media {
    public FlvMeida(String url, String extra) {
        super(url, extra);
    }
}
