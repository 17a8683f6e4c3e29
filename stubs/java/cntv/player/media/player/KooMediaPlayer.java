/*
 * Stand-in for CNTV's ijkplayer fork cntv.player.media.player.KooMediaPlayer (a vendor AAR with
 * native libraries, not public). It hands the playing on to android.media.MediaPlayer; the ijk
 * options have no counterpart there and are only logged.
 */
package cntv.player.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class KooMediaPlayer implements IMediaPlayer {
    private static final String TAG = "KooMediaPlayer";
    private final MediaPlayer player = new MediaPlayer();

    public static void loadLibrariesOnce(Object libLoader) {
        Log.d(TAG, "loadLibrariesOnce");
    }

    public static void native_start(Context context, Object arg) {
        Log.d(TAG, "native_start");
    }

    /** Opens the source; IllegalStateException when it cannot. */
    public void setDataSource(String url, Map<String, String> headers) {
        try {
            player.setDataSource(url, headers);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setOption(int category, String name, long value) {
        Log.d(TAG, "option " + category + ":" + name + "=" + value);
    }

    public void setOption(int category, String name, String value) {
        Log.d(TAG, "option " + category + ":" + name + "=" + value);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(KooMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(KooMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(KooMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(KooMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(KooMediaPlayer.this, what, extra);
            }
        });
    }
}
