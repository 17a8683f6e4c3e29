package com.ixraren.ottplayer.external;

import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;

/**
 * 轮播节目单获取成功回调
 */
public interface IGetCarouseProgramListener {
    /**
     * PlayerManagerImpl passes it with channelId, channelTitle and the current position already
     * set.
     */
    void onSuccess(OTTCarouselProgramListBean bean);
}
