package com.ixraren.ottplayer.entity.transaction;

import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.WatchHistory;

/**
 * 待播放的节目、其id及起播时间（秒）
 */
public class QueryResultBean {
    public SimpleVideoBean targetBean;
    public String id;
    /**
     * In seconds. It stays 0 unless it is set.
     */
    public int startTime;
    public WatchHistory watchHistory;
}
