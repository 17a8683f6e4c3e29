package com.ixraren.protocols.iplayer;

/**
 * Surface lifecycle of a player view; the surface is a SurfaceHolder or a Surface.
 */
public interface SurfaceEventCallback {
    /**
     * Called when the surface is ready; SystemPlayerImp attaches the player to it here.
     */
    void onCreate(Object surface);

    /**
     * Called on each size change of the surface.
     */
    void onChange(Object surface, int width, int height);

    void onDestroy(Object surface);
}
