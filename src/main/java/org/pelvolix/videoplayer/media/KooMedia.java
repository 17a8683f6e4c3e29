/*
 * Builds the player that the IjkBaseMedia base uses: getMedia creates a KooMediaPlayer, gives it
 * the url and headers, calls native_start with the context, then sets format and player options
 * and returns it.
 */
package org.pelvolix.videoplayer.media;

import android.content.Context;
import android.util.Log;

import cntv.player.media.player.KooMediaPlayer;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class KooMedia extends IjkBaseMedia{
    public static final String TAG = "KooMedia";
    /**
     * The callback is passed straight to the base class.
     */
    public KooMedia(IMediaCallback call){
        super(call);
    }

    @Override
    IMediaPlayer getMedia(Context context, String url, Map<String, String> header) {
        KooMediaPlayer tem = new KooMediaPlayer();
        Log.i(TAG, "Create KooMedia:" + url);
        tem.setDataSource(url, header);
        KooMediaPlayer.native_start(context, null);
        // option category 1 = format, 4 = player
        tem.setOption(1, "http-detect-range-support", 0L);
        tem.setOption(4, "overlay-format", 842225234L);
        tem.setOption(1, "safe", "0");
        // Only the protocols listed here may be opened for this source.
        tem.setOption(1, "protocol_whitelist", "async,cache,crypto,file,http,https,ijkhttphook,ijkinject,ijklivehook,ijklongurl,ijksegment,ijktcphook,pipe,rtp,tcp,tls,udp,ijkurlhook,data,rtsp,mmsh,mmst,mms,rtmp");
        // A value of 0 keeps ijkplayer off hardware MediaCodec decoding.
        tem.setOption(4, "mediacodec", 0L);
        tem.setOption(4, "sync-av-start", 0L);

        // Lets the player drop video frames when they fall behind.
        tem.setOption(4, "framedrop", 1L);
        return tem;
    }
}
