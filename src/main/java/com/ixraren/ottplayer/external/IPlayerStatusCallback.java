package com.ixraren.ottplayer.external;

import android.graphics.Bitmap;

import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.error.SdkError;

/**
 * 播放器状态回调：状态、事件、广告进度及数据准备失败
 */
public interface IPlayerStatusCallback {
    void onStatus(int status, MediaPlayInfo playInfo);

    void onEvent(int event, MediaPlayInfo playInfo);

    void onAdCountDown(int countDown);

    void onAdLoadError(int what, int extra);

    void onAdFinished();

    void onAdLoading();

    void onAdStarted(int adPosition);

    void preparePlayImageAd(String media, Bitmap bitmap);

    void preparePlayVideoAd();

    void preparePlayVideo();

    /**
     * In PlayerManagerImpl this also receives the player's event 17 in place of onEvent, as well
     * as auth and request failures.
     */
    void onDataPreparingError(SdkError sdkError);
}
