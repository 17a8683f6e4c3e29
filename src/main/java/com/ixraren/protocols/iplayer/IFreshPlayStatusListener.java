/*
 * Listener for a player that also runs an ad described by FreshAdBean: generic event and status
 * codes with MediaPlayInfo, plus the ad's request, countdown and error stages.
 */
package com.ixraren.protocols.iplayer;

import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;
import com.ixraren.protocols.databean.ad.bean.FreshAdBean;

public interface IFreshPlayStatusListener {
    void onEvent(int what, MediaPlayInfo info);

    void onStatus(int what, MediaPlayInfo info);

    void adCountDown(int time);

    void adRequestBegin();

    void adRequestSuccess(FreshAdBean ad);

    void adNonExistent();

    void adCountDownFinish();

    void adRequestError(AdStatisticsFields adStatisticsFields);
}
