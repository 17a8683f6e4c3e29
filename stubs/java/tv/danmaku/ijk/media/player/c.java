/*
 * Stand-in for ijkplayer's player interface IMediaPlayer, under the obfuscated name the code uses
 * (ijkplayer is not on Maven Central). Only what org.pelvolix.videoplayer.media.IjkBaseMedia drives.
 */
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

public interface c {

    void setDisplay(SurfaceHolder holder);

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    boolean isPlaying();

    long getCurrentPosition();

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(c mp);
    }

    interface OnCompletionListener {
        void onCompletion(c mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(c mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(c mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(c mp, int what, int extra);
    }
}
