/*
 * Holds the shared string keys, numeric codes and a few global settings that the player, ad, QoS
 * and statistics code read, grouped into nested classes by purpose. Most members are compile-time
 * constants. CARSOUL_FIRST_TIME, IP and HOST_LEVEL can be reassigned at runtime, and the contents
 * of NatantWhiteList can change. The static block runs once, when the class is first initialized,
 * after IP has received its literal value, and may replace IP through DnsUtil depending on
 * DataConfig.cibn_api.
 */
package com.ixraren.protocols;

import com.ixraren.protocols.utils.DnsUtil;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static final String CAROUSEL_SID = "carousel_sid";

    public static final String DOWNLINE_CHANNEL = "downlinechannel";

    public static final String SWITCHCHANNELFAIL = "switchchannel";

    public static final String ISLIVE_IN_CAROUSEL = "isLive";

    /**
     * Same string as PlayParameters.OTTEPG_CHANNEL_ID, so the two constants are interchangeable as
     * keys.
     */
    public static final String OTTEPG_PREFERENCE_CHANNEL = "ottepg_channel_id";

    /**
     * Same string as PlayParameters.OTTEPG_CATEGORY_ID, so the two constants are interchangeable
     * as keys.
     */
    public static final String OTTEPG_PREFERENCE_CATEGORY = "ottepg_category_id";

    /**
     * A compile-time false, so javac drops any block guarded by if (VIEW_DEBUG).
     */
    public static final boolean VIEW_DEBUG = false;

    /**
     * In milliseconds: 10000 ms is ten seconds.
     */
    public static final long VIEW_DISMISS_MILLSECOND = 10000;

    /**
     * Not final: a process-wide flag that starts true and keeps whatever value was last assigned.
     */
    public static boolean CARSOUL_FIRST_TIME = true;

    /**
     * The Chinese characters for year and month.
     */
    public final static String STR_YEAR = "年";
    public final static String STR_MONTH = "月";
    public static final String PREFERENCE_ENG= "engine_preference";
    /**
     * Same string as PlayParameters.CHANNEL_ID.
     */
    public static final String PREFERENCE_CHANNEL = "channel_id";
    public static final String PREFERENCE_ORDER = "order_reference";
    public static final String PREFERENCE_PICTURE = "picture_reference";
    public static final String PREFERENCE_SCALEINDEX = "scale_reference";
    public static final String PREFERENCE_HEAD_TAIL = "head_tail_reference";
    public static final String FIELD_TYPE = "FIELD_TYPE";
    public static final String FIELD_TYPE_THIRD_C = "Field_third_c";
    /**
     * Held as the string "1", so compare it with equals, not ==.
     */
    public static final String SKIP_PRO_EPILOGUE = "1";

    /**
     * CAROUSEL_TO_VOD and HEAD_AD are both 0, so codes are only unique within their own group.
     */
    public static final int CAROUSEL_TO_VOD = 0;
    public static final int HEAD_AD = 0;
    public static final int HEAD_VIDEO = 1;

    /**
     * Negative and distinct from PLAY_FAILED_AGAIN (-10002), so the two failure stages stay apart.
     */
    public static final int PLAY_FAILED_FIRST = -10001;

    public static final int PLAY_FAILED_AGAIN = -10002;

    public static final String PLAY_AD = "PLAY_AD";

    public static final String PLAY_TYPE = "PLAY_TYPE";

    public static final String PLAY_CHANGE_TYPE = "PLAY_CHANGE_TYPE";

    public static final String PLAY_VID = "PLAY_VID";

    public static final int PLAY_BACKUPPROGRAM = 1001;

    /**
     * Four consecutive codes, 12300 to 12303; a new control code must not reuse one of them.
     */
    public static final int CONTROL_PAUSE = 12300;
    public static final int CONTROL_ONSTOP = 12301;
    public static final int CONTROL_RESUME = 12302;
    public static final int CONTROL_ONRESTART = 12303;

    /**
     * for ad parameters
     */
    public class ADParameters {
        /**
         * These nested classes are inner rather than static, but they hold only compile-time
         * constants, so a constant is read as Constants.ADParameters.AD_ONLINE with no instance
         * needed.
         */
        public static final String AD_ONLINE = "online";
        public static final String AD_LAST_ID = "lastId";
        public static final String AD_NEXT_ID = "nextId";
        public static final String AD_DEFAULT = "needDefaultAd";
        public static final String AD_CAROUSEL_CHANNEL_ID = "title";
        public static final String AD_MAXL = "maxl";
        public static final String AD_CLIENT_ID = "clientId";

        public static final String AD_POSITION = "position";
        public static final String AD_PLATFORM ="ad_platform";
    }

    /**
     * for Transfer  参数的key
     */
    public class PlayParameters {

        public static final String APP_CHANNEL_ID = "app_channel_id";
        public static final String APP_CHANNEL = "app_channel";
        public static final String BIP_CHANNEL_STR = "channel_str";
        public static final String USERID = "userid";
        public static final String USERNAME = "username";
        public static final String USER_TYPE = "userType";
        public static final String USER_LEVEL = "userLevel";
        public static final String VID = "vid";
        public static final String CID = "cid";
        public static final String QRID = "qrid";
        public static final String PID = "pid";
        public static final String CHANNEL_ID = "channel_id";
        public static final String SN_CHANNEL_ID = "sn_channel_id";
        public static final String TERMINAL_CATAGORY = "terminal_catagory";
        public static final String ENCRYPTKYE = "encryptKey";

        public static final String PLATFORM = "appplt";
        public static final String APP_NAME = "appname";
        public static final String APP_NUMBER = "appnumber";
        public static final String APP_VER = "appver";
        public static final String APP_VERNAME = "appvername";
        public static final String APP_VERCODE = "appvercode";
        public static final String APP_SWTYPE = "appswtype";
        public static final String APP_ID = "appid";
        public static final String APP_FT = "app_ft";
        public static final String APP_SKIP_PRO_EPILOGUE = "app_skip_pro_epilogue";

        public static final String APP_CATEGORY = "appcate";
        public static final String ALLOWFT = "allowft";
        public static final String CATE_ID = "cateId";
        public static final String APP_TEC = "apptec";
        public static final String MEDIA_TYPE = "media_type";
        public static final String VVID = "vvid";
        public static final String SID = "sid";
        public static final String TOKEN = "token";
        /**
         * PLAY_VER ("ver") and PLAY_VERSION ("version") are different keys and are not
         * interchangeable.
         */
        public static final String PLAY_VER = "ver";
        public static final String PLAY_VERSION = "version";
        public static final String TYPE = "type";
        public static final String CIPHER = "cipher";
        public static final String LOOP2VOD = "loop2vod";
        public static final String OTT_EPGBACKUPIP = "epgBackupIP";
        public static final String OTT_PLAYBACKUPIP = "playBackupIP";
        public static final String PKG = "pkg";
        public static final String PPI = "ppi";
        public static final String CAROUSEL_CURRENT_VERSION = "carousel_current_version";
        public static final String MATCH_START_TIME = "match_start_time";
        public static final String LIVE_START_TIME = "live_start_time";
        public static final String FORCE_SERVER_HOST = "ForceServerHost";

        public static final String SECTIONID = "sectionId";

        public static final String CONTENT_CHANNEL_CODE = "contCoprChl";
        public static final String OTTEPG_PROGRAM_ID = "ottepg_program_id";
        public static final String OTTEPG_LIVE_PROGRAM_ID = "ottepg_live_program_id";
        public static final String OTTEPG_CHANNEL_KEY = "ottepg_channel_key";
        public static final String OTTEPG_SOURCE_ID = "ottepg_source_id";
        public static final String OTTEPG_OUTPUT = "ottepg_output";
        public static final String OTTEPG_VERSION = "ottepg_version";
        public static final String OTTEPG_CHANNEL_ID = "ottepg_channel_id";
        public static final String OTTEPG_CATEGORY_ID = "ottepg_category_id";
        public static final String OTTEPG_CATEGORY_ENTRY = "ottepg_category_entry";
        public static final String B2B_CID = "b2b_cid";
        public static final String OTT_DCHANNEL = "Dchannel";
        public static final String OTT_SDK_SSGW_CHANNEL = "ssgw-channel";
        public static final String OTT_SDK_SSGW_SECRET = "ssgw-sign";
        public static final String OTT_SDK_IMAGE_CODE = "ott_sdk_image_code";

        public static final String SN_PRODUCTLINEID = "sn_productLineId";
        public static final String SN_SSGWCHANNEL = "sn_ssgwChannel";
        public static final String SN_VERSION = "sn_version";
    }

    /**
     * for QOS parameters
     */
    public class QosParameters {

        //qos
        public static final String QOS_TRACEID = "traceId";
        public static final String QOS_FT = "qosFt";
        public static final String QOS_TYPE = "qosType";
        public static final String QOS_TYPE_NAME = "qosTypeName";
        public static final String QOS_CNAME = "vName";
        /**
         * Same string, "vid", as PlayParameters.VID.
         */
        public static final String QOS_CID = "vid";
        public static final String QOS_SERIAL = "serial";
        public static final String QOS_DEVICE = "device";
        public static final String QOS_APKNAME = "apkName";
        public static final String QOS_VT = "vt";

        public static final String QOS_ROM_CHANNEL = "rom_channel";
        public static final String QOS_DEVICE_TYPE = "device_type";


    }

    public class PlayStatisticParameters {

        public static final String STATION_ID = "cpid";
        public static final String STATION_NAME = "cpnm";

        public static final String LIVE_ID = "pgid";

        public static final String SET_NAME = "setname";
        public static final String SET_ID = "setid";

        public static final String DLNA = "dlna";
        public static final String SDK_NM = "sdknm";

        public static final String ERROR_CODE = "err";

    }

    /**
     * Seek origins numbered 0 to 7, with NONE at -1 outside that range; a new origin needs a value
     * not already used here.
     */
    public class SeekType {

        /**
         * 历史播放的位置
         */
        public static final int HISTROY_SEEK = 0;
        /**
         * 切换码流
         */
        public static final int FT_SEEK = 1;
        /**
         * SDK直接定义的开始位置
         */
        public static final int LOOP_SEEK = 2;
        /**
         * 配置的片头片尾跳转
         */
        public static final int HEAD_TAIL_SEEK = 3;

        /**
         * sdk 跳转
         */
        public static final int SDK_SEEK = 4;
        /**
         * 用户触发的seek
         */
        public static final int USER_SEEK = 5;

        /**
         * 直播回看和备播的位置
         */
        public static final int LIVE_SEEK = 6;

        /**
         * 引擎默认位置
         */
        public static final int ENG_SEEK = 7;

        public static final int NONE = -1;
    }

    /**
     * Holds a single display type, 1.
     */
    public class DisplayType {
        /**
         * 小屏
         */
        public static final int TYPE_S = 1;
    }

    public static final String PPTV_AD_HEAD = "pptv&ad:";
    /**
     * Each tag ends with "--" so text can be appended directly; for example, TAG_PLAYER + "start"
     * gives "PLAYER--start".
     */
    public static final String TAG_MSG = "MSG--";
    public static final String TAG_DB = "DB--";
    public static final String TAG_FOCUSVIEW = "Focus--";
    public static final String TAG_VIEW = "VIEW--";
    public static final String TAG_AD = "AD--";
    public static final String TAG_APP = "APP--";

    public static final String TAG_KEYEVENT = "KeyEvent--";
    public static final String TAG_PLAYER = "PLAYER--";
    public static final String TAG_QOS = "QOS--";

    /**
     * Ends with ":" rather than "--", unlike the TAG_ constants above.
     */
    public static final String TAG_AD_DATA = "AD_HTTP:";
    /**
     * User types are kept as strings ("3", "5"), so compare them with equals against the string
     * value.
     */
    public static final String USERTYPE_SVIP = "3";
    public static final String USERTYPE_SPORTS_VIP = "5";

    /**
     * An anonymous ArrayList subclass whose instance initializer adds the three entries. The
     * reference is final but the list is not, and contains matches exact, case-sensitive strings.
     */
    public static final List<String> NatantWhiteList = new ArrayList<String>(){
        {
            add("cibntv");
            add("pptv");
            add("zalnera");
        }
    };

    /**
     * Not final: it starts as this literal and may be replaced once by the static block below.
     */
    public static String IP = "ol.cp61.ott.cibntv.net";


    public static  enum ProductDataLevel {
        MOCK, SIT, PRE, PRD
    }

    /**
     * Starts at PRD, one of the four levels in ProductDataLevel, and can be reassigned at runtime.
     */
    public static ProductDataLevel HOST_LEVEL = ProductDataLevel.PRD;

    static {
        // Reading DataConfig.cibn_api here initializes DataConfig if it is not loaded yet. The
        // check runs only once, so changing cibn_api after Constants is loaded leaves IP as it is.
        // With the default of true, IP keeps its literal value.
        if(!DataConfig.cibn_api){
            // The value returned by DnsUtil replaces IP for every later reader.
            IP = DnsUtil.ChangeUrl_synacast(IP);
        }
    }
}
