/*
 * A SurfaceView that plays a stream through one of two media-player wrappers and implements
 * Android's MediaPlayerControl. Playback opens only once both a URI (from setVideoURI or its
 * variants) and a surface holder (from surfaceCreated) exist, and whichever of the two arrives
 * second runs openVideo. openVideo releases any old player and may unpack a real address and
 * headers from the query. It then builds the player, wires the listeners and starts an
 * asynchronous prepare. currentState follows the player, while targetState records what callers
 * asked for, so a start() made before preparation finishes is carried out by onPrepared.
 */
package com.allavan.tv.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import cntv.player.media.player.KooMediaPlayer;

import com.orhanobut.logger.Logger;
import com.allavan.tv.MApplication;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    public static String TAG = "IjkVideoView_log";
    /**
     * The preferences file that setScale reads the scale_flag setting from.
     */
    public SharedPreferences sharedPreferences;

    public IjkVideoView(Context context) {
        super(context);
        this.sharedPreferences = context.getSharedPreferences("Live_Date", Context.MODE_PRIVATE);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.sharedPreferences = context.getSharedPreferences("Live_Date", Context.MODE_PRIVATE);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.sharedPreferences = context.getSharedPreferences("Live_Date", Context.MODE_PRIVATE);
        initVideoView(context);
    }

    /**
     * The video size comes from the player, and the surface size from surfaceChanged; only the
     * surface size is passed to setFixedSize.
     */
    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;

    // mMediaPlayer
    private IMediaPlayer mediaPlayer;
    /**
     * The last percent reported by the buffering listener, reset to 0 by openVideo.
     */
    private int bufferPercentage;
    private Uri videoUri;
    private Map<String, String> headers;

    /**
     * Set from the scale_flag preference by setScale, with a default of 1.
     */
    public int scaleFlag;

    // all possible internal states
    private final static int STATE_ERROR = -1;
    private final static int STATE_IDLE = 0;
    private final static int STATE_PREPARING = 1;
    private final static int STATE_PREPARED = 2;
    private final static int STATE_PLAYING = 3;
    private final static int STATE_PAUSED = 4;
    private final static int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * A start or pause issued while preparing only changes targetState, and onPrepared acts on it
     * once the player is ready.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    /**
     * Kept so that surfaceCreated can reopen the stream with the same player type.
     */
    private int playerType;
    private SurfaceHolder surfaceHolder = null;

    // user listener callbacks
    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Marked prepared first, so the user listener and start() below already see a playback
            // state.
            currentState = STATE_PREPARED;

            if (userOnPreparedListener != null) {
                userOnPreparedListener.onPrepared(mediaPlayer);
            }

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            Logger.d("onPrepared: onPreparedTime:" + System.currentTimeMillis());
            // Both branches start when playback was requested; a non-zero video size only adds
            // fixing the surface buffer to the current surface size.
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(surfaceWidth, surfaceHeight);
                if (targetState == STATE_PLAYING) {
                    start();
                }
            } else {
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        }
    };

    private IMediaPlayer.OnPreparedListener userOnPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Setting targetState as well keeps surfaceChanged from starting playback again.
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            Logger.d("onCompletion: ");
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Logger.d("onInfo: ");
            // Returning false reports the info event as unhandled.
            return false;
        }
    };
    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Both states go to error, so start, pause and the getters treat the player as
            // unusable until the next open.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            Logger.e("onError: ");
            return true;
        }
    };
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // A zero width or height means the size is not known yet, so layout is left alone.
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(surfaceWidth, surfaceHeight);
                requestLayout();
            }
        }
    };

    /**
     * Returns one of the STATE_ constants, from -1 (error) to 5 (completed).
     */
    public int getCurrentState() {
        return currentState;
    }

    /**
     * Setters replace the internal defaults, so state tracking in the defaults is lost unless the
     * replacement does it too; the prepared listener is called by the internal one instead. They
     * take effect on the next openVideo.
     */
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.userOnPreparedListener = onPreparedListener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    /**
     * Registers the surface callback that opens and releases the player. The push-buffers type
     * matters only on old Android versions and is ignored on newer ones. The view is made
     * focusable so it can receive key events.
     */
    private void initVideoView(Context context) {
        Logger.d("initVideoView: ");
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        getHolder().addCallback(this.surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Opens immediately; if the surface does not yet exist, openVideo returns early and the video
     * opens once surfaceCreated supplies a holder.
     */
    public void setVideoURI(Uri uri, Map headers, int playerType) {
        videoUri = uri;
        this.headers = headers;
        this.playerType = playerType;
        openVideo(playerType);
        requestLayout();
        invalidate();
    }

    public void setVideoURI(String uri, Map headers, int playerType) {
        Logger.d("setVideoURI: arg2:" + uri);
        setVideoURI(Uri.parse(uri), headers, playerType);
    }

    private void openVideo(int playerType) {
        Logger.d("openVideo: ");
        Context context = getContext();
        if (videoUri == null || surfaceHolder == null) {
            return;
        }
        Logger.d("openVideo: URI:" + videoUri);
        if (videoUri == null || surfaceHolder == null) {
            return;
        } else {
            // Drops the current player but keeps targetState, so a start requested earlier still
            // applies to the new player.
            release(false);
            // the real address and headers may be passed Base64-encoded in the query
            if ((playerType == 3 || playerType == 2) && videoUri.toString().contains("?")) {
                String ext = videoUri.toString().split("\\?")[1];
                String mpUri = null;
                if (ext.contains("&")) {
                    String[] data = ext.split("&");
                    for (String datum : data) {
                        if (datum.contains("url=")) {
                            mpUri = new String(Base64.decode(datum.replace("url=", ""), Base64.DEFAULT));
                        } else if (datum.contains("header=")) {
                            String header = new String(Base64.decode(datum.replace("header=", ""), Base64.DEFAULT));
                            Gson gson = new Gson();
                            // Gson fills a plain HashMap from the decoded JSON object, and it
                            // replaces the headers the caller passed.
                            headers = gson.fromJson(header, new HashMap().getClass());
                        }
                    }
                } else if (ext.contains("url=")) {
                    mpUri = new String(Base64.decode(ext.replace("url=", ""), Base64.DEFAULT));
                }
                if (!TextUtils.isEmpty(mpUri))
                    videoUri = Uri.parse(mpUri);
            }
            // created for the real address, whose scheme sets the player's options
            mediaPlayer = createMediaPlayer(playerType);
        }

        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnInfoListener(onInfoListener);
        mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        // onSeekCompleteListener is null unless a caller set one.
        mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);

        // Reset so getBufferPercentage does not report the previous stream's value.
        bufferPercentage = 0;
        try {
            mediaPlayer.setDataSource(context, videoUri, headers);
            // For type 3, KooMediaPlayer's native start runs with the application instance after
            // the data source is set and before display and prepare.
            if (playerType == 3) {
                KooMediaPlayer.native_start(MApplication.getInstance(), null);
            }
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Set before prepareAsync, so the PREPARED state set by onPrepared comes after it.
            currentState = STATE_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            onErrorListener.onError(mediaPlayer, 1, 0);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            onErrorListener.onError(mediaPlayer, 1, 0);
        } catch (IOException e) {
            e.printStackTrace();
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            onErrorListener.onError(mediaPlayer, 1, 0);
        }
    }

    /**
     * Type 3 gets a configured KooMediaPlayer; type 0 (none chosen) and any other type use the
     * Android player wrapper.
     */
    private IMediaPlayer createMediaPlayer(int playerType) {
        IMediaPlayer mediaPlayer = null;
        // Also overwrites the stored type with the one passed in.
        this.playerType = playerType;
        Logger.d("createMedia: " + this.playerType);
        switch (this.playerType) {

            case 0:
                mediaPlayer = new AndroidMediaPlayer();
                break;

            case 3:
                Logger.d("createMedia: KooMediaPlayer");
                KooMediaPlayer kooMediaPlayer = new KooMediaPlayer();
                mediaPlayer = kooMediaPlayer;
                // These options are set on the new player before openVideo sets its data source.
                kooMediaPlayer.setOption(1,
                        "http-detect-range-support", 0L);
                // getScheme() returns null for a plain file path
                if (videoUri.getScheme() != null && videoUri.getScheme()
                        .startsWith("rtsp")) {
                    // RTSP传输方式设为TCP
                    kooMediaPlayer.setOption(
                            1, "rtsp_transport",
                            "tcp");
                }
                kooMediaPlayer.setOption(4,
                        "overlay-format", 842225234L);
                kooMediaPlayer.setOption(1,
                        "safe", "0");
                // Lists the protocols the player may open; an address that needs a protocol not on
                // the list is refused.
                kooMediaPlayer.setOption(1,
                        "protocol_whitelist", "async,cache,crypto,file,http,https,ijkhttphook,ijkinject,ijklivehook,ijklongurl,ijksegment,ijktcphook,pipe,rtp,tcp,tls,udp,ijkurlhook,data,rtsp,mmsh,mmst,mms,rtmp");
                kooMediaPlayer.setOption(4, "mediacodec", 1L);
                kooMediaPlayer.setOption(4, "sync-av-start", 0L);
                kooMediaPlayer.setOption(4, "framedrop", 1L);
                kooMediaPlayer.setOption(4, "opensles", 1L);
                break;

            default:
                Logger.d("createMedia: AndroidMediaPlayer");
                mediaPlayer = new AndroidMediaPlayer();
                break;
        }
        return mediaPlayer;
    }

    public void setVideoPath(String path, int playerType) {
        setVideoURI(path, null, playerType);
    }

    public void setVideoUri(Uri uri, int playerType) {
        setVideoURI(uri, null, playerType);
    }

    /**
     * The surface lifecycle drives the player: creating a surface opens the stream, and destroying
     * it releases the player.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            Logger.d("surfaceChanged: ");
            surfaceWidth = w;
            surfaceHeight = h;
            // Starts only when playback was requested and the surface matches the video size, as
            // with a 1280x720 stream on a 1280x720 surface; otherwise the start in onPrepared
            // covers it.
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = (videoWidth == w && videoHeight == h);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                start();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.d("surfaceCreated: ");
            // Opens the stream from scratch each time a surface is created.
            surfaceHolder = holder;
            openVideo(playerType);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.d("surfaceDestroyed: ");
            surfaceHolder = null;
            // release(true) also resets targetState to idle, so a stream reopened on a new surface
            // does not start until start() is called again. When no player exists, targetState is
            // left as it was.
            release(true);

        }
    };

    @Override
    public void start() {
        Logger.d("start: ");
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }

        // -1 means the duration is unknown because no player exists or it is not yet prepared.
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    private int seekWhenPrepared;

    @Override
    public void seekTo(int msec) {
        // Outside a playback state, the requested position is only stored in seekWhenPrepared.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Returns the last buffering percent, or 0 when there is no player.
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    /**
     * Counts as a playback state when a player exists and is prepared, playing, paused or
     * completed.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING);
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * Reads the scale choice saved under scale_flag, default 1, and asks for a new layout.
     */
    public void setScale(Context context) {
        scaleFlag = sharedPreferences.getInt("scale_flag", 1);

        requestLayout();
    }

    /**
     * reset and then release free the player. With cleartargetstate false, the requested state
     * survives; openVideo relies on this to carry a pending start over to the new player. When
     * there is no player, nothing changes, including targetState.
     */
    public void release(boolean cleartargetstate) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
        }
    }
}
