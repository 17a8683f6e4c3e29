package com.ixraren.ottplayer.api.carousel.contract;

import com.ixraren.protocols.error.SdkError;

/**
 * 轮播接口结果回调
 */
public interface OTTCarouselInfoCallback {
    /**
     * object is the result bean of the call that was made; callers cast it.
     */
    void onSuccess(Object object);

    void onFailed(SdkError sdkError);
}
