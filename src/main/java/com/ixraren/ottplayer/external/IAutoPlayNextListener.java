package com.ixraren.ottplayer.external;

import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;

/**
 * 轮播自动播放下一个节目时回调
 */
public interface IAutoPlayNextListener {
    /**
     * PlayerManagerImpl calls this on the main thread, before the next program's play data is
     * built.
     */
    void onPlayNextVideo(SimpleVideoBean simpleVideoBean);
}
