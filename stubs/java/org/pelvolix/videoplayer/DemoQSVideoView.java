/*
 * Stand-in for the video view of the QSVideoPlayer fork (org.pelvolix.videoplayer, not on Maven
 * Central), with the members the app calls. setiMediaControl picks the engine: 4 (ijkcntv URLs) is
 * media.KooMedia, any other android.media.MediaPlayer; the source is opened off the main thread, as an
 * engine does. Events go to the PlayListener as the app reads them: 10 buffering start (also while
 * preparing), 11 buffering end, 13 error, 15 completion. A click posts VideoViewClickEvent on EventBus.
 */
package org.pelvolix.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.pelvolix.videoplayer.media.IMediaCallback;
import org.pelvolix.videoplayer.media.IjkBaseMedia;
import org.pelvolix.videoplayer.media.KooMedia;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DemoQSVideoView extends FrameLayout implements IMediaCallback, SurfaceHolder.Callback {
    private static final String TAG = "DemoQSVideoView";
    /** Sources are opened off the main thread, as an engine does; the outcome comes back on it. */
    private static final Executor OPENER = Executors.newSingleThreadExecutor();

    private final Handler main = new Handler(Looper.getMainLooper());

    private final SurfaceView surfaceView;
    private SurfaceHolder holder;
    private PlayListener playListener;
    private int iMediaControl = 2;
    private String url;
    private Map<String, String> headers;
    private MediaPlayer player;
    private IjkBaseMedia ijkMedia;
    private int bufferPercentage = -1;
    private int aspectRatio;
    private int videoWidth;
    private int videoHeight;

    public DemoQSVideoView(Context context) {
        this(context, null);
    }

    public DemoQSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(this);
        setOnClickListener(v -> EventBus.getDefault().post(new VideoViewClickEvent()));
        // a touch click only: the remote's keys (OK) go on to the activity
        setFocusable(false);
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public void setiMediaControl(int type) {
        iMediaControl = type;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void play() {
        release();
        bufferPercentage = -1;
        event(10);
        final String source = url;
        final Map<String, String> sourceHeaders = headers;
        if (iMediaControl == 4) {
            final IjkBaseMedia media = new KooMedia(this);
            ijkMedia = media;
            OPENER.execute(() -> {
                boolean opened = media.open(getContext(), source, sourceHeaders);
                main.post(() -> {
                    if (ijkMedia != media) return;
                    if (opened) {
                        media.prepare(holder);
                    } else {
                        onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                });
            });
        } else {
            final MediaPlayer mp = new MediaPlayer();
            player = mp;
            mp.setOnPreparedListener(p -> {
                p.start();
                onPrepared();
            });
            mp.setOnInfoListener((p, what, extra) -> {
                onInfo(what, extra);
                return true;
            });
            mp.setOnErrorListener((p, what, extra) -> {
                onError(what, extra);
                return true;
            });
            mp.setOnCompletionListener(p -> onCompletion());
            mp.setOnBufferingUpdateListener((p, percent) -> onBufferingUpdate(percent));
            mp.setOnVideoSizeChangedListener((p, width, height) -> {
                videoWidth = width;
                videoHeight = height;
                applyAspectRatio();
            });
            OPENER.execute(() -> {
                Exception failed = null;
                try {
                    mp.setDataSource(getContext(), Uri.parse(source), sourceHeaders);
                } catch (Exception e) {
                    failed = e;
                }
                final Exception error = failed;
                main.post(() -> {
                    if (player != mp) return;
                    if (error != null) {
                        Log.e(TAG, "open " + source + ": " + error);
                        onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                        return;
                    }
                    if (holder != null) mp.setDisplay(holder);
                    mp.prepareAsync();
                });
            });
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (ijkMedia != null) {
            ijkMedia.release();
            ijkMedia = null;
        }
    }

    public boolean isPlaying() {
        if (player != null) return player.isPlaying();
        return ijkMedia != null && ijkMedia.isPlaying();
    }

    /** Position in ms. */
    public int getPosition() {
        if (player != null) return player.getCurrentPosition();
        return ijkMedia != null ? (int) ijkMedia.getCurrentPosition() : 0;
    }

    /** 0..100 from the engine's buffering updates, -1 before any. */
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /** As the settings panel names the codes MainActivity gives: 0 fill the view (全屏), 4 16:9, 5 the video's own ratio (原始比例). */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        applyAspectRatio();
    }

    private void applyAspectRatio() {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        // the video's ratio until it reports its size is the view's
        float ratio = aspectRatio == 4 ? 16f / 9 : aspectRatio == 5 && videoWidth > 0 && videoHeight > 0
                ? (float) videoWidth / videoHeight : (float) w / h;
        int sw = w, sh = Math.round(w / ratio);
        if (sh > h) {
            sh = h;
            sw = Math.round(h * ratio);
        }
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        if (lp.width != sw || lp.height != sh) {
            lp.width = sw;
            lp.height = sh;
            surfaceView.setLayoutParams(lp);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::applyAspectRatio);
    }

    private void event(int event) {
        if (playListener != null) playListener.onEvent(event);
    }

    @Override
    public void onPrepared() {
        event(11);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            event(10);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            event(11);
        }
    }

    @Override
    public void onError(int what, int extra) {
        Log.e(TAG, "error " + what + "/" + extra + " " + url);
        event(13);
    }

    @Override
    public void onCompletion() {
        event(15);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        bufferPercentage = percent;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null) player.setDisplay(holder);
        if (ijkMedia != null) ijkMedia.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (player != null) player.setDisplay(null);
    }
}
