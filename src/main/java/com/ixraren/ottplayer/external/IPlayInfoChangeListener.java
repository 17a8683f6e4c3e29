package com.ixraren.ottplayer.external;

import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.databean.epg.bean.LoadingVideoInfo;

/**
 * 切节目或切码流时的信息变化回调
 */
public interface IPlayInfoChangeListener {
    /**
     * PlayerManagerImpl calls both from a worker thread, loading info first.
     */
    void onLoadingInfoChange(LoadingVideoInfo loadingVideoInfo);

    void onPlayInfoChange(VideoProps videoProps);
}
