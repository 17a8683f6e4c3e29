package com.ixraren.protocols.iplayer;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ixraren.protocols.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SurfaceView keeping the video aspect ratio; reports its holder's lifecycle to the player.
 */
public class RatioSurfaceView extends SurfaceView implements IResizeModeView, SurfaceHolder.Callback {
    /**
     * Copy-on-write, so a callback may add callbacks while an event is dispatched; the running
     * loop keeps its snapshot.
     */
    private final CopyOnWriteArrayList<SurfaceEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private OnSurfaceInVisibleListener inVisibleListener;
    private ResizeMode resizeMode = ResizeMode.RESIZE_MODE_FIT;
    private float aspectRatio;
    /**
     * True between surfaceCreated and surfaceDestroyed; outside that span getSurfaceTarget returns
     * null.
     */
    private boolean created;

    public RatioSurfaceView(Context context) {
        super(context);
        // Registered in the constructor, so no holder event is missed before the player attaches.
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Object getSurfaceTarget() {
        return created ? getHolder() : null;
    }

    @Override
    public void addCallback(SurfaceEventCallback callback) {
        // Ignores duplicates, so each callback gets each event once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void setAspectRatio(float ratio) {
        // Skips the relayout when the ratio has not changed.
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    public void setResizeMode(ResizeMode mode) {
        if (resizeMode != mode) {
            resizeMode = mode;
            requestLayout();
        }
    }

    @Override
    public void setOnSurfaceInVisibleListener(OnSurfaceInVisibleListener listener) {
        inVisibleListener = listener;
    }

    public void release() {
        // After release, created no longer changes, so getSurfaceTarget keeps its last answer.
        getHolder().removeCallback(this);
        callbacks.clear();
        inVisibleListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super, so the measured box exists to be shrunk.
        int[] size = fitSize(getMeasuredWidth(), getMeasuredHeight(), aspectRatio, resizeMode);
        setMeasuredDimension(size[0], size[1]);
    }

    /**
     * Fit mode shrinks one side so the view keeps the video ratio inside the given box; fill mode
     * and an unknown ratio keep the box. For example 1920x1080 with ratio 4:3 gives 1440x1080.
     */
    static int[] fitSize(int width, int height, float ratio, ResizeMode mode) {
        // A ratio of 0 or less, or an empty box, keeps the box as it is. Casts truncate: a
        // 1080x1920 box at 16:9 gives a height of 1080 / 1.777... = 607.5, so the result is
        // 1080x607.
        if (mode == ResizeMode.RESIZE_MODE_FIT && ratio > 0 && width > 0 && height > 0) {
            if (width > height * ratio) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
        }
        return new int[]{width, height};
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.d("VIEW--", "[RatioSurfaceView][surfaceCreated]");
        // Set before the callbacks run, so they can already read the holder through
        // getSurfaceTarget.
        created = true;
        for (SurfaceEventCallback callback : callbacks) {
            callback.onCreate(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        for (SurfaceEventCallback callback : callbacks) {
            callback.onChange(holder, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.d("VIEW--", "[RatioSurfaceView][surfaceDestroyed]");
        // Cleared before the callbacks run, so during onDestroy getSurfaceTarget already returns
        // null.
        created = false;
        for (SurfaceEventCallback callback : callbacks) {
            callback.onDestroy(holder);
        }
        // Reported only after every onDestroy callback has run.
        if (inVisibleListener != null) {
            inVisibleListener.onSurfaceInVisible(true);
        }
    }
}
