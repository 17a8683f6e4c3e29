/*
 * Stand-in for the video-view library's base of the ijkplayer engines (QSVideoPlayer fork, not on
 * Maven Central). A subclass builds the player and opens the source (getMedia); this base drives it
 * and reports to the view through IMediaCallback.
 */
package org.pelvolix.videoplayer.media;

import android.content.Context;
import android.view.SurfaceHolder;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class IjkBaseMedia {
    private final IMediaCallback callback;
    private IMediaPlayer media;

    public IjkBaseMedia(IMediaCallback callback) {
        this.callback = callback;
    }

    abstract IMediaPlayer getMedia(Context context, String url, Map<String, String> header);

    /** Builds the player and opens the source (blocking, as an engine's own thread does); false when it cannot. */
    public boolean open(Context context, String url, Map<String, String> headers) {
        try {
            media = getMedia(context, url, headers);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Prepares the opened source; it starts once prepared. */
    public void prepare(SurfaceHolder display) {
        media.setOnPreparedListener(mp -> {
            mp.start();
            callback.onPrepared();
        });
        media.setOnInfoListener((mp, what, extra) -> {
            callback.onInfo(what, extra);
            return true;
        });
        media.setOnErrorListener((mp, what, extra) -> {
            callback.onError(what, extra);
            return true;
        });
        media.setOnCompletionListener(mp -> callback.onCompletion());
        media.setOnBufferingUpdateListener((mp, percent) -> callback.onBufferingUpdate(percent));
        setDisplay(display);
        media.prepareAsync();
    }

    public void setDisplay(SurfaceHolder display) {
        if (media != null && display != null) media.setDisplay(display);
    }

    public boolean isPlaying() {
        return media != null && media.isPlaying();
    }

    public long getCurrentPosition() {
        return media != null ? media.getCurrentPosition() : 0;
    }

    public void release() {
        if (media != null) {
            media.release();
            media = null;
        }
    }
}
