/* Stand-in for com.cmedia.core.TsMedia (HLS source of the native stream-cache engine); see Media. */
package com.cmedia.core;

public class TsMedia extends Media {
    public TsMedia(String url, String extra) {
        super(url, extra);
    }
}
