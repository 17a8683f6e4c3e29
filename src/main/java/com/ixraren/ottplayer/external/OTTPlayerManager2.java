package com.ixraren.ottplayer.external;

import android.app.Application;
import android.content.Context;

import com.ixraren.ottplayer.ad.AdPlugin;
import com.ixraren.ottplayer.ad.utils.DirectoryManager;
import com.ixraren.ottplayer.agent.PlayerAgentImp;
import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.app.UserAppConfig;
import com.ixraren.ottplayer.base.IBaseVideoView;
import com.ixraren.ottplayer.base.IStandardBaseViewWrapper;
import com.ixraren.ottplayer.data.VideoUtil;
import com.ixraren.ottplayer.epg.data.local.WatchHistroyDataActionImpl;
import com.ixraren.ottplayer.player.manager.DefaultPlayerManager;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.iplayer.IAdBootListener;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.OnAuthListener;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.ixraren.protocols.msgmodle.ThirdObserManager;
import com.ixraren.protocols.utils.ApplogManager;
import com.ixraren.protocols.utils.CrashHandler;
import com.ixraren.protocols.utils.FileUtil;
import com.ixraren.protocols.utils.InfoUtils;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.LogcatHelper;
import com.ixraren.protocols.utils.ProtocolNetworkUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.ixraren.protocols.utils.SizeUtil;
import com.ixraren.statistic.bip.StatisticsManager;
import com.ixraren.statistic.play.PlayHelper;
import com.ixraren.statistic.qos.QosHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Facade over one IPlayerManager; most calls forward to it and quietly do nothing (or return a
 * fallback) when it is null, since setPlayerManager accepts null.
 */
public class OTTPlayerManager2 {
	/**
	 * Static and shared by every instance; set only by init, so initPlayer passes null to
	 * initVideoView if called before init.
	 */
	private static Context appContext;

	/**
	 * Starts as a DefaultPlayerManager; setPlayerManager can swap it for another implementation,
	 * or for null.
	 */
	private IPlayerManager playerManagerImp = new DefaultPlayerManager();

	public IPlayerManager getPlayerManager() {
		return playerManagerImp;
	}

	public void setPlayerManager(IPlayerManager playerManager) {
		this.playerManagerImp = playerManager;
	}

	public void sendPauseAdDAC(int playType){
		if(playerManagerImp != null){
			playerManagerImp.sendPauseAdDAC(playType);
		}

	}

	/**
	 * 初始化 Applog 日志
	 *
	 * @param context
	 * @param config
	 * @param applogDir
	 * @param debug
	 */
	public static void init(Context context, UserAppConfig config, String applogDir, boolean debug) {

		// Sets up Applog with the caller's directory and debug flag before init(context, config)
		// runs, so the fallback setup in initAppContext is skipped.
		final InfoUtils.ApplogInfo applogInfo = new InfoUtils.ApplogInfo().init(context);
		final String preformattedAppLogInfo = InfoUtils.getFormattedAppLogInfo(applogInfo);
		ApplogManager.getInstance().init(applogDir, debug, false, context, FileUtil.existSdCard(), preformattedAppLogInfo);

		init(context, config);
	}
	
	/**
	 * Hands the context to the ad, playback, QoS and agent helpers; called from init before any
	 * thread or preference use.
	 */
	private static void initAppContext(Context context){
		VideoUtil.appContext = context;
		AdPlugin.init(context);
		PlayHelper.setContext(context);
		QosHelper.context = context;

		PlayerAgentImp.init(context);
		SizeUtil.initScreenScale(context);
		//Applog 崩溃信息抓取
		if(AppConfig.config.catchCrash){
			CrashHandler.getInstance().init(context);
		}
		//如果还没有初始化, 则需要初始化 Applog 日志
		if(!ApplogManager.getInstance().init) {
			final InfoUtils.ApplogInfo applogInfo = new InfoUtils.ApplogInfo().init(context);
			final String preformattedAppLogInfo = InfoUtils.getFormattedAppLogInfo(applogInfo);
			ApplogManager.getInstance().init(null, false, true, context, FileUtil.existSdCard(), preformattedAppLogInfo);
		}

	}

	/**
	 * 初始化 sdk
	 * @param context
	 * @param config
	 */
	public static void init(final Context context, UserAppConfig config) {
		// Adds a new AndroidLogAdapter on every call, so calling init more than once adds one
		// adapter per call.
		Logger.addLogAdapter(new AndroidLogAdapter());
		appContext = context;
		// A null config keeps the current AppConfig.config and leaves the ad debug flag unchanged.
		// It is assigned before initAppContext (catchCrash) and the thread below (DB_MAX_COUNT).
		if(config != null){
			AppConfig.config = config;
			AdPlugin.LOG_DEBUG = DataConfig.logOn;
		}

		initAppContext(context);

		// Trims the watch history on a background thread so init does not block the caller; the
		// thread uses the static appContext set just above.
		new Thread(new Runnable() {
			@Override
			public void run() {
				WatchHistroyDataActionImpl.getInstance(appContext).fullHandle(AppConfig.config.DB_MAX_COUNT);
			}
		}).start();

		LogUtils.d("APP--", "[OTTPlayerManager][initPlayer][Dir][log>>path:" + DirectoryManager.AD_DIR + "]");
		LogUtils.d("APP--", "[OTTPlayerManager][initPlayer][Version][ottp][5.0.1.78-THIRD-C-SNAPSHOT]");
		//初始化共享偏好参数
		if(SettingPreferenceUtils.preferences == null){
			SettingPreferenceUtils.preferences = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
		}
		// Relies on the player directory already being set by the Applog setup above.
		LogcatHelper.init(ApplogManager.getInstance().APP_PLAYER_DIR, "logcat.log");

		// Adds the version string as an extra statistics parameter; it must match the version
		// logged above.
		HashMap<String, String> map = new HashMap<>();
		map.put("PV", "5.0.1.78-THIRD-C-SNAPSHOT");
		// The result is discarded; the call only makes sure the singleton exists before its static
		// parameters are added.
		StatisticsManager.getInstance();
		StatisticsManager.addExternalBipPara(map);
		LogUtils.d("APP--", "[OTTPlayerManager][init][after]" + System.currentTimeMillis());
		ProtocolNetworkUtils.init(appContext);
	}


	/**
	 * 初始化 ThridPlayer
	 * @param thridIndex 外部播放器id
	 * @param player 外部播放器
	 * @param adDisplayController
	 * @param obMgr 外部播放器观察者
	 * @return
	 */
	public boolean initPlayer(int thridIndex, IPlayer player, IStandardBaseViewWrapper adDisplayController, ThirdObserManager obMgr) {
		LogUtils.d("PLAYER--","----app invoked initPlayer(third index:" + thridIndex + ") method with OTTPlayerManager----");
		// Fails to set up the view if init has not set appContext yet; the boolean comes straight
		// from initVideoView.
		return playerManagerImp.initVideoView(appContext, thridIndex, player, adDisplayController, obMgr);
	}

	/**
	 * 初始化 ThridPlayer
	 * @param thridIndex 外部播放器id
	 * @param player 外部播放器
	 * @param adDisplayController
	 * @return
	 */
	public boolean initPlayer(int thridIndex, IPlayer player, IStandardBaseViewWrapper adDisplayController) {
		LogUtils.d("PLAYER--","----app invoked initPlayer(index:" + thridIndex + ") method with OTTPlayerManager----");
		return playerManagerImp.initVideoView(appContext, thridIndex, player, adDisplayController, null);
	}

	/**
	 * 初始化 DefaultPlayer
	 * @param adDisplayController
	 * @return
	 */
	public boolean initPlayer(IStandardBaseViewWrapper adDisplayController) {
		LogUtils.d("PLAYER--","----app invoked initPlayer(type) method with OTTPlayerManager----");
		// Index 0 with no external player or observer selects the default player.
		return playerManagerImp.initVideoView(appContext, 0, null, adDisplayController, null);
	}
	/**
	 * 释放controller
	 */
	public void unInitPlayer() {
		if(playerManagerImp != null){
			playerManagerImp.unInitPlayer();
			LogUtils.d("app--", "destroy controller for video view:" + this.hashCode());
		}else{
			LogUtils.d("app--", "controller is null when unInitPlayer ");
		}
	}

	public void setBaseVideoView(IBaseVideoView iBaseVideoView) {
		if(playerManagerImp != null){
			playerManagerImp.setBaseVideoView(iBaseVideoView);
		}else{
			LogUtils.d("app--", "controller is null when set Basevideoview ");
		}
	}

	public void startPlay(HashMap<String, String> playParams){
		if(playerManagerImp != null){
			playerManagerImp.startPlay(playParams);
		}else{
			LogUtils.d("app--", "controller is null when set startplay ");
		}
	}

	/**
	 *  播放传入列表
	 */
	public void play(HashMap<String, String> playParams, ListVideoBean listVideoBean, int index){
		// Play errors are only printed, so a failed play gives the caller no signal.
		try {
			if(playerManagerImp != null){
				playerManagerImp.play(playParams, listVideoBean, index);
			}
		} catch (PlayErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放传入列表
	 * @param playParams
	 * @param videos
	 */
	public void play(HashMap<String , String> playParams, List<SimpleVideoBean> videos){
		if(playerManagerImp == null) return;
		try {
			playerManagerImp.play(playParams, videos);
		} catch (PlayErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放开屏广告
	 * @param playParams
	 * @param adBootListener 回传广告插播状态
	 * @return
	 */
	public boolean playBootAd(HashMap<String, String> playParams, IAdBootListener adBootListener) {
		if(playerManagerImp != null){
			return playerManagerImp.playBootAd(playParams, adBootListener);
		}else{
			return false;
		}
	}

	/**
	 * 注册播放状态回调接口
	 * @param statusCallback
	 */
	public void setPlayerStatusCallback(IPlayerStatusCallback statusCallback){
		if(playerManagerImp != null){
			playerManagerImp.setPlayerStatusCallback(statusCallback);
		}
	}

	/**
	 * 设置视频切换监听
	 * @param iPlayInfoChange
	 */
	public void setPlayInfoChangeListener(IPlayInfoChangeListener iPlayInfoChange){
		if(playerManagerImp != null){
			playerManagerImp.setPlayInfoChangeListener(iPlayInfoChange);
		}
	}
	/**
	 * 设置自动播放下一个事件监听
	 * @param autoPlayNextListener
	 */
	public void setAutoPlayNextListener(IAutoPlayNextListener autoPlayNextListener){
		if(playerManagerImp != null){
			playerManagerImp.setAutoPlayNextListener(autoPlayNextListener);
		}
	}

	/**
	 * 控制广告类型
	 * @param adControlListener 控制广告
	 */
	public void setAdControlListener(IAdControlListener adControlListener){
		if(playerManagerImp != null){
			playerManagerImp.setAdControlListener(adControlListener);
		}
	}

	public void onRestart(){
		if(playerManagerImp != null){
			playerManagerImp.onRestart();
		}
	}

	public void onResume() {
		if(playerManagerImp != null){
			playerManagerImp.onResume();
		}
	}

	public void onPause() {
		if(playerManagerImp != null){
			playerManagerImp.onPause();
		}
	}

	public void onStop() {
		if(playerManagerImp != null){
			playerManagerImp.onStop();
		}
	}

	public void resume() {
		if(playerManagerImp != null){
			playerManagerImp.resume();
		}
	}

	public void pause(boolean savePoint) {
		if(playerManagerImp != null){
			playerManagerImp.pause(savePoint);
		}
	}

	public void stop() {
		if(playerManagerImp != null){
			playerManagerImp.stop();
		}
	}

	public void release() {
		if(playerManagerImp != null){
			// Always releases with the ON_STOP stop type.
			playerManagerImp.release(IPlayer.StopType.ON_STOP);
		}
	}

	public void seekTo(int msec) {
		if(playerManagerImp != null){
			playerManagerImp.seekTo(msec);
		}
	}

	public int changeFt(IPlayer.Definition defBean) {
		if(playerManagerImp != null){
			return playerManagerImp.changeFt(defBean);
		}
		// Returns 0 when there is no manager, the same value a real switch might return.
		return 0;
	}

	/**
	 * 切换播放比例
	 * @param scale
	 */
	public void changeScale(String scale) {
		if(playerManagerImp != null){
			playerManagerImp.changeScale(scale);
		}
	}
	/**
	 * 广而告之
	 */
	public void showNatantAd() {
		if(playerManagerImp != null){
			playerManagerImp.showNatantAd();
		}
	}

	public void switchEpisode(int index) {
		if(playerManagerImp != null){
			playerManagerImp.switchEpisode(index);
		}
	}

	public void selectChannel(int index) {
		if(playerManagerImp != null){
			playerManagerImp.switchChannel(index);
		}
	}
	public void selectChannel(int categoryIndex, int channelIndex) {
		if(playerManagerImp != null){
			playerManagerImp.switchChannel(categoryIndex, channelIndex);
		}
	}
	public void setEngine(int index) {
		if(playerManagerImp != null){
			playerManagerImp.setEngine(index);
		}
	}
	/**
	 * 设置倍速
	 * @param speed 倍速
	 */
	public boolean setPlaybackParameters(float speed){
		if(playerManagerImp != null){
			return playerManagerImp.setPlaybackParameters(speed);
		}
		LogUtils.e("PLAYER--", "[OTTPlayerManager][setPlaybackParameters][PlayManager is null]");
		return false;
	}
	public String[] getEngineNames() {
		// Returns an empty array, not null, when there is no manager.
		return playerManagerImp != null ? playerManagerImp.getEngineNames() : new String[0];
	}

	/**
	 * 获取当前播放位置
	 */
	public int getCurrentPosition() {
		// -1 means no manager; this also applies to the duration, speed and status getters below.
		return playerManagerImp != null ? playerManagerImp.getCurrentPosition() : -1;
	}

	/**
	 * 获取总时长
	 */
	public int getDuration() {
		return playerManagerImp != null ? playerManagerImp.getDuration() : -1;
	}

	/**
	 * 获取视频比例列表
	 * @return
	 */
	public List<String> getScaleList() {
		// Returns null, not an empty list, when there is no manager.
		return playerManagerImp != null ? playerManagerImp.getScaleList() : null;
	}

	public int getVideoDataSpeed() {
		return playerManagerImp != null ? playerManagerImp.getVideoLoadingSpeed() : -1;
	}

	public int getMediaPlayerStatus(){
		return playerManagerImp != null ? playerManagerImp.getMediaPlayerStatus() : -1;
	}

	public boolean isLooping(){
		return playerManagerImp != null ? playerManagerImp.isLooping(): false;
	}

	public void setLooping(boolean looping){
		// Unlike most methods here, this has no null check and throws if the manager was set to
		// null; so do the auth, carousel and volume calls below.
		playerManagerImp.setLooping(looping);

	}

	public int getAdMediaPlayerStatus(){
		if(playerManagerImp == null) return -1;

		return playerManagerImp.getAdMediaPlayerStatus();

	}


	public void doSdkAuth(Application mApplication, final String clientid, final String appkey, final String formPlatform, final String gslb_token, OnAuthListener listener) {
		playerManagerImp.doSdkAuth(mApplication, clientid, appkey, formPlatform, gslb_token, listener);
	}

	/**
	 * 播放轮播台
	 * @param platformChannelId    channelId
	 * @param channelName          channelName
	 * @param channelProgramId     节目id
	 * @param channelProgramDate year-month-day  e.g. 2017-01-01
	 * @param params
	 * @param channelProgramListener 原正在播放的轮播台节目
	 */
	public void playCarouseChannel(String platformChannelId, String channelName, String channelProgramId, String channelProgramDate, HashMap<String, String> params, IGetCarouseProgramListener channelProgramListener){
		playerManagerImp.playCarouseChannel(platformChannelId, channelName, channelProgramId, channelProgramDate, params, channelProgramListener);
	}

	public void getOTTCarouseChannel(String programId, String BISchannelType, HashMap<String, String> params, IGetChannelListListener iChannelListListener){
		playerManagerImp.getOTTCarouseChannel(programId, BISchannelType, params, iChannelListListener);
	}
	
	/**
	 * 取轮播台播放信息列表
	 * @param programId
	 * @param BISchannelType
	 * @param channelProgramDate year-month-day  e.g. 2017-01-01
	 * @param params
	 * @param programListener
	 */
	public void getOTTChannelProgram(String programId, String BISchannelType, String channelProgramDate,  HashMap<String, String> params, IGetCarouseProgramListener programListener){
		playerManagerImp.getOTTChannelProgram(programId, BISchannelType, channelProgramDate, params, programListener);
	}

	/**
	 * source is ignored, and only the left value is passed on as the volume.
	 */
	public void setVolume(Object source, float left) {playerManagerImp.setVolume(left);}
}
