package com.ixraren.protocols.iplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.ixraren.protocols.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TextureView variant of RatioSurfaceView, used when cropping is switched on; its surface target
 * is a Surface over the texture.
 */
public class RatioTextureView extends TextureView implements IResizeModeView, TextureView.SurfaceTextureListener {
    private final CopyOnWriteArrayList<SurfaceEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private OnSurfaceInVisibleListener inVisibleListener;
    private ResizeMode resizeMode = ResizeMode.RESIZE_MODE_FIT;
    private float aspectRatio;
    /**
     * Non-null only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed.
     */
    private Surface surface;

    public RatioTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Object getSurfaceTarget() {
        return surface;
    }

    @Override
    public void addCallback(SurfaceEventCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void setAspectRatio(float ratio) {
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int[] size = RatioSurfaceView.fitSize(getMeasuredWidth(), getMeasuredHeight(), aspectRatio, resizeMode);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        LogUtils.d("VIEW--", "[RatioTextureView][onSurfaceTextureAvailable]");
        // A new Surface for each texture; the previous one was released in
        // onSurfaceTextureDestroyed.
        surface = new Surface(texture);
        for (SurfaceEventCallback callback : callbacks) {
            callback.onCreate(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        for (SurfaceEventCallback callback : callbacks) {
            // Passes the current Surface, which is null if no texture is available.
            callback.onChange(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        for (SurfaceEventCallback callback : callbacks) {
            // Callbacks get the surface before it is released, so they can detach while it is
            // still valid.
            callback.onDestroy(surface);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (inVisibleListener != null) {
            inVisibleListener.onSurfaceInVisible(true);
        }
        // Returning true lets TextureView release the SurfaceTexture itself, and nothing may draw
        // to it afterwards.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
