package com.allavan.videoplayer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
