/*
 * Defines the control contract for a player: setup and authorization, playback with its lifecycle
 * callbacks, channel and episode switching, carousel channel and program queries, ad handling, and
 * playback settings such as scale, speed, looping and definition. Query methods return void and
 * deliver their results through the listener passed in. Status, ad, autoplay and play-info events
 * are supplied through separate setter methods.
 */
package com.ixraren.ottplayer.external;

import android.app.Application;
import android.content.Context;

import com.ixraren.ottplayer.base.IBaseVideoView;
import com.ixraren.ottplayer.base.IStandardBaseViewWrapper;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.iplayer.IAdBootListener;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.OnAuthListener;
import com.ixraren.protocols.msgmodle.ThirdObserManager;

import java.util.HashMap;
import java.util.List;

public interface IPlayerManager {

    void unInitPlayer();

    void release(IPlayer.StopType type);

    /**
     * One overload plays from a list of SimpleVideoBean. The other plays from a single
     * ListVideoBean together with a switch_rid_id.
     */
    void play(HashMap<String, String> params, List<SimpleVideoBean> list);

    void play(HashMap<String, String> params, ListVideoBean bean, int switch_rid_id);

    void startPlay(HashMap<String, String> playMap);

    void setBaseVideoView(IBaseVideoView iBaseVideoView);

    void setPlayerStatusCallback(IPlayerStatusCallback callback);

    void setVolume(float volume);

    void stop();

    void onPause();

    void onRestart();

    void onResume();

    void onStop();

    void setEngine(int engineType);

    void switchChannel(int ridId);

    /**
     * The two-argument form identifies the channel by both a category id and a rid.
     */
    void switchChannel(int cateId, int rid);

    void switchEpisode(int vid);

    void doSdkAuth(Application app, String platformId, String appKey, String appPkgName, String appVersion, OnAuthListener listener);

    /**
     * Receives the context, an engine index, the IPlayer, the view wrapper and the
     * ThirdObserManager in a single call, and reports the outcome as a boolean.
     */
    boolean initVideoView(Context context, int engineIndex, IPlayer play, IStandardBaseViewWrapper baseWrapper, ThirdObserManager thirdMsgManager);

    void pause(boolean needPlay);

    void resume();

    /**
     * Program results for the carousel channel are delivered through the
     * IGetCarouseProgramListener, not returned.
     */
    void playCarouseChannel(String sourceId, String channelKey, String channelId, String channelName, HashMap<String, String> map, IGetCarouseProgramListener listener);

    int getCurrentPosition();

    int getDuration();

    void showNatantAd();

    void seekTo(int position);

    void changeScale(String scale);

    String[] getEngineNames();

    int getVideoLoadingSpeed();

    int getMediaPlayerStatus();

    int getAdMediaPlayerStatus();

    HashMap<String, String> getPlayMap();

    /**
     * The channel list comes back asynchronously through IGetChannelListListener.
     */
    void getOTTCarouseChannel(String playMode, String cate_ctag, HashMap<String, String> map, IGetChannelListListener listener);

    void getOTTChannelProgram(String id, String startDate, String endDate, HashMap<String, String> map, IGetCarouseProgramListener listener);

    /**
     * 播放开机广告
     */
    boolean playBootAd(HashMap<String, String> playMap, IAdBootListener listener);

    void setAdControlListener(IAdControlListener adControlListener);

    void setAutoPlayNextListener(IAutoPlayNextListener autoPlayNextListener);

    void setPlayInfoChangeListener(IPlayInfoChangeListener playInfoChangeListener);

    void setLooping(boolean isLooping);

    boolean isLooping();

    void sendPauseAdDAC(int segmentTime);

    List<String> getScaleList();

    /**
     * The boolean result tells whether the speed was applied.
     */
    boolean setPlaybackParameters(float speed);

    /**
     * Returns an int for the requested IPlayer.Definition, not a boolean.
     */
    int changeFt(IPlayer.Definition definition);
}
