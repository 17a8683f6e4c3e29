/*
 * Holds process-wide playback settings as public static fields that callers assign and other code
 * reads directly. A few values sit behind methods. The engine index is pinned to 0. For the two
 * statistics switches, the cloud-trace setter also forwards the flag to CloudyTraceUtil, and the
 * other setter logs each change.
 */
package com.ixraren.protocols;

import android.content.Context;

import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

/**
 * 配置参数说明
 */
public class DataConfig {

	/**
	 * Starts as NORMAL via thirdIpStrategy below.
	 */
	public enum IpStrategy{
		NORMAL, THIRD_NC
	}

	/** 第三方IP策略，非NORMAL时接口地址按IP改写 */
	public static IpStrategy thirdIpStrategy = IpStrategy.NORMAL;

	/// ---------------- 内部控制---------------------------

	public static boolean switchStreamConfig = false;
	public static boolean errorStatistics = false;

	//// --------------------------------------------------

	/** 引擎的选择 */
	private static int defaultEngIndex = 0;

	/** 控制cibn相关的接口切换，播放应用要改成cibn */
	public static boolean cibn_api = true;
	
	//H265相关配置
    /** 是否支持H265 */
    public static boolean h265_enabled = false;

    /** 开启p2p */
    public static boolean enableP2P = true;

    /** 支撑H265跳转最低版本设置 */
    public static int H265_THRESHOLD = 14;
	
	/** P2P 缓冲区大小 */
    public  static int P2P_BUFFER_SIZE = 10485760;
    
    
    /** MediaPlayer比例设置 */
	public static boolean MEDIA_PLAYER_SCALE = false;
	
	/** 默认码流 */
	public static IPlayer.Definition defaultFt = IPlayer.Definition.HD;

	/**
	 * Starts as PREFERENCE_FIRST, one of the four modes in FtPriorityMode below.
	 */
	public static FtPriorityMode ftPriorityMode = FtPriorityMode.PREFERENCE_FIRST;
	/** 控制播放互动业务协议是否支持50帧的接口 */
	public static boolean fps50_enabled = true;
	
	/** 是否为播放和互动组件划分为多进程，默认为false(不分进程)*/
	public static boolean multiProcess = false;

    /** x_player切换业务服务 */
    public static boolean X_PLAYER_SS = false;

	/** 暂停计时阈值（s） */
	public static int pause_threshold = 3600;
	/** 日志打印的缓存条数 */
	public static int LOG_CACHE_COUNT = 10000;
	/** 是否打印日志 */
	public static boolean logOn = true;
	/** 日志打印级别 */
	public static int logLevel = 3;
	/** sit联调环境IP */
	public static String sit_epg_ip = null;
	
	/** 是否屏蔽AB版，true of x_player, false of media_player */
	public static boolean only_show_exoplayer = false;
	
	/**
	 * Starts at 1.
	 */
	public static int engRetryCount = 1;
	/** 是否历史记忆点播播放 */
	public static boolean vod_history_enable = true;
	/** 是否启用C处理 */
	public static boolean cropFunSwitchOn = false;
	/** 简单详情 true 简单详情页，false 完整详情页*/
	public static boolean simple_detail = false;
	/** 调用详情接口 */
	public static boolean detail_api_epg = true;
	/** 调用carousel节目单接口 */
	public static boolean epg_carousel_api = true;
	/** ottepg详情接口版本选择，默认1.0 */
	public static String ottepg_detail_version = "1.0";
	/** aws服务开关 */
	public static boolean sn_carousel_api = true;
	/** aws下轮播切点播的间隔 */
	public static int showSNCarouseTime = 1;
	/** 是否展示超前抓图 */
	public static boolean pre_image_live_show = false;
	public static boolean pre_image_vod_show = false;
	/** 超前抓图行，列个数和高度 */
	public static int pre_live_column = 10;
	/**
	 * Together with pre_live_column this gives a 10-column, 1-row grid, or 10 cells.
	 */
	public static int pre_live_row = 1;
	public static int pre_live_height = 0;
	public static int pre_vod_height = 0;
	/** 超前抓图间隔，小于两次抓图间隔*/
	public static int pre_image_minimum_time = 180;
	/** 超前抓图快进2倍间隔*/
	public static int pre_image_speeded_seek_minimum_time = 3000;
	/** 超前抓图显示时移倍数*/
	public static int per_pre_image_long_press_seek = 10;

	/**
	 * The field is private and is only ever assigned 0, so this always returns 0.
	 */
	public static int getDefaultEngIndex(){
		return defaultEngIndex;
	}
	/**
	 * 设置默认引擎，当前固定为0，参数未使用
	 * */
	public static void setDefaultEngIndex(int engIndex, Context context, boolean isMultiProcess) {

		// The arguments are ignored, so getDefaultEngIndex returns 0 whatever value is passed.
		defaultEngIndex = 0;

	}

	public enum FtPriorityMode {
		/** 优先偏好设置，没有偏好设置就按照清晰度自动匹配，默认的方式 */
		PREFERENCE_FIRST,
		/** 根据用户等级，自适应清晰度 */
		FIT_TOP,
		/** 播放最低清晰度 */
		FIT_LOW,
		/** 只播放指定清晰度 */
		SPECIFY,
	}

	/**
	 *单独码流播放， 下发默认清晰度作为缺省清晰度
	 */
	public static boolean isOnePlayDefined = false;

	/**
	 * Starts at 1.
	 */
	public static int defaultScale = 1;

	/**错误数据统计
	 * @param enable true 开启云睿互动统计
     */
	public static void enableCloudTraceStatistics(boolean enable){
		// The flag is stored before CloudyTraceUtil is told, so isCloudTraceStatisticsEnabled
		// already reports the new value while that call runs.
		useCloudTraceStatistics = enable;
		// Only this setter reaches CloudyTraceUtil; assigning the public field directly changes
		// just the flag.
		CloudyTraceUtil.enableCloudTrace(enable);
	}

	public static boolean isCloudTraceStatisticsEnabled() {
		return useCloudTraceStatistics;
	}

	/**
	 * Declared after the methods that use it, which Java allows; it starts false.
	 */
	public static boolean useCloudTraceStatistics = false;
	/** 播放质量统计 */
	private static boolean suNStatistics = true;


	public static void setSuNStatistics(boolean enable){
		suNStatistics = enable;
		// Logs the flag appended to the text, for example "setSuNStatisticsfalse".
		LogUtils.d("DataConfig","setSuNStatistics"+enable);
	}
	public static boolean isSuNStatisticsOn(){
		return suNStatistics;
	}


}
