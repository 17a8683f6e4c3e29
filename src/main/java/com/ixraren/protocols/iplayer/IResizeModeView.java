package com.ixraren.protocols.iplayer;

import android.view.View;

/**
 * A view the player draws into, keeping the video aspect ratio by its resize mode.
 */
public interface IResizeModeView {

    View getView();

    /** SurfaceHolder or Surface once it exists, else null */
    Object getSurfaceTarget();

    /**
     * In the views here, adding the same callback twice has no extra effect.
     */
    void addCallback(SurfaceEventCallback callback);

    /**
     * The views here keep their measured box for a ratio of 0 or less.
     */
    void setAspectRatio(float ratio);

    void setResizeMode(ResizeMode mode);

    void setOnSurfaceInVisibleListener(OnSurfaceInVisibleListener listener);

    interface OnSurfaceInVisibleListener {
        void onSurfaceInVisible(boolean isInVisible);
    }
}
