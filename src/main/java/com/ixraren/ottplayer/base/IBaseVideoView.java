/*
 * Contract for a video container: replace or drop its render surface, supply watermark logo data
 * for live or VOD playback, load and show an H5 ad page, and expose the container as a View
 * through getSelf.
 */
package com.ixraren.ottplayer.base;

import android.view.View;

import com.ixraren.protocols.databean.epg.bean.Logo;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.iplayer.IResizeModeView;

public interface IBaseVideoView {
    void removeSurface();

    void resetSurface();

    IResizeModeView getPlayerView();

    void setLogoCoverWithId(String channelId, String videoIdentification);

    void setLogoCoverData(UpperPlayObj.InnerLogoObj innerLogoObj);

    void getVodInnerLogoUrl(String imageCode);

    void setLogoCoverData(Logo logo);//点播拓展接口

    //加载H5广告页
    void initH5Player(String url);

    //显示H5广告
    void showNatantAd();

    //H5广告播放完成通知
    void finishNatantAdPlay();

    View getSelf();
}
