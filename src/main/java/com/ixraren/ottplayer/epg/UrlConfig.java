/*
 * Holds the backend URL templates for carousel channels, schedules, programme detail, SDK
 * authentication, logos, images and playback, with one variant per server tier. Each getter picks
 * a variant by Constants.HOST_LEVEL: SIT, PRE or PRD, and any other value falls to the production
 * form. When the class loads, the static block rewrites many production templates through DnsUtil,
 * according to DataConfig.cibn_api and DataConfig.thirdIpStrategy, so those flags must be set
 * before the class is first touched. Getters return raw templates whose %s/%d placeholders the
 * caller fills.
 */
package com.ixraren.ottplayer.epg;

import android.text.TextUtils;

import com.ixraren.protocols.Constants;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.utils.DnsUtil;

/**
 * Every member is static, so there is no instance state; the shared state is the static fields,
 * some of which the static block reassigns once.
 */
public class UrlConfig {
	//轮播后台节目列表url
	private static String SN_CAROUSEL_PROGRAM_LIST_DEBUG = "http://gw-sit.example/ott-web/CarouselService/findByProductLine?productLineId=%s&version=%s&ssgw-channel=%s&version_num=%s&Channel_num=%s";
	private static String SN_CAROUSEL_PROGRAM_LIST_PRERELEASE = "http://gw-sit.example/ott-web/CarouselService/findByProductLine?productLineId=%s&version=%s&ssgw-channel=%s&version_num=%s&Channel_num=%s";
	private static String SN_CAROUSEL_PROGRAM_LIST = "http://gw-a.example/ott-web/CarouselService/findByProductLine?productLineId=%s&version=%s&ssgw-channel=%s&version_num=%s&Channel_num=%s";
	//轮播后台单个频道下节目列表url
	private static String SN_CHANNEL_PROGRAM_LIST_DEBUG = "http://gw-sit.example/ott.carousel/ott-web/CarouselService/findByCarouselId?carouselId=%s";
	private static String SN_CHANNEL_PROGRAM_LIST_PRERELEASE = "http://gw-sit.example/ott.carousel/ott-web/CarouselService/findByCarouselId?carouselId=%s";
	private static String SN_CHANNEL_PROGRAM_LIST = "http://gw-a.example/ott.carousel/ott-web/CarouselService/findByCarouselId?carouselId=%s";
	//节目详情
	private static  String EPG_DETAIL = "http://svc-d.example/detail.api?ver=%s&userLevel=%s&platform=%s&appplt=%s&appid=%s&ppi=%s&appver=%s&vid=%s&auth=%s&virtual=%s&coverPre=%s&format=%s&c=%s&s=%s";
	/**
	 * Read on every call of getEpgDetailUrlUpdate, so changing it takes effect on the next call,
	 * unlike the one-time rewrites in the static block.
	 */
	public static boolean simple_detail = false;
	/**
	 * Eight placeholders, from programId to ottliscense, followed by a fixed difference=2 that the
	 * simple-detail mode strips.
	 */
	private static String EPG_DETAIL_UPDATE_BEBUG = "http://10.200.11.214:8080/ott-epg/api/program/detail?programId=%s&format=%s&version=%s&appplt=%s&appid=%s&appversion=%s&ppi=%s&ottliscense=%s&difference=2";
	private static String EPG_DETAIL_UPDATE_PRERELEASE = "http://10.200.10.89:8080/ott-epg/api/program/detail?programId=%s&format=%s&version=%s&appplt=%s&appid=%s&appversion=%s&ppi=%s&ottliscense=%s&difference=2";
	private static String EPG_DETAIL_UPDATE = "http://svc-e.example/api/program/detail?programId=%s&format=%s&version=%s&appplt=%s&appid=%s&appversion=%s&ppi=%s&ottliscense=%s&difference=2";

	/**
	 * Three placeholders: source, channelKey, channelId.
	 */
	private static String OTT_SDK_CAROUSE_PROGRAMLIST_TEST = "http://gw-sit.example/ott-web/sdk/schedules.do?source=%s&channelKey=%s&channelId=%s";
	private static String OTT_SDK_CAROUSE_PROGRAMLIST_PRE_RELEASE = "http://sit-f.example/ott-web/sdk/schedules.do?source=%s&channelKey=%s&channelId=%s";
	private static String OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE = "http://gw-a.example/ott-web/sdk/schedules.do?source=%s&channelKey=%s&channelId=%s";

	private static String OTT_SDK_CAROUSE_CHANNELLIST_PRE_RELEASE = "http://sit-f.example/ott-web/sdk/channels.do?source=%s&channelKey=%s";
	private static String OTT_SDK_CAROUSE_CHANNELLIST_TEST = "http://gw-sit.example/ott-web/sdk/channels.do?source=%s&channelKey=%s";
	private static String OTT_SDK_CAROUSE_CHANNELLIST_RELEASE = "http://gw-a.example/ott-web/sdk/channels.do?source=%s&channelKey=%s";

	private static String OTT_SDK_AUTH_PRE_RELEASE = "http://sit-f.example/ott-web/sdk/authenticate.do?source=%s&channelKey=%s";
	private static String OTT_SDK_AUTH_TEST = "http://gw-sit.example/ott-web/sdk/authenticate.do?source=%s&channelKey=%s";
	private static String OTT_SDK_AUTH_RELEASE = "http://gw-a.example/ott-web/sdk/authenticate.do?source=%s&channelKey=%s";

	/**
	 * Two placeholders, programId and imageIdentification; the register and image types are fixed
	 * in the query. PRE also uses the test form (see getOttSdkLogoCover).
	 */
	private static String OTT_SDK_LIVE_LOGO_TEST = "http://gw-sit2.example/ott-web/config/cover.do?programId=%s&programRegisterType=1&competitionRegisterType=2&imageIdentification=%s&imageRegisterType=4&imageType=1";
	private static String OTT_SDK_LIVE_LOGO_RELEASE = "http://gw-a.example/ott-web/config/cover.do?programId=%s&programRegisterType=1&competitionRegisterType=2&imageIdentification=%s&imageRegisterType=4&imageType=1";

	/**
	 * Four placeholders; the sign value, like the rest, is supplied by the caller.
	 */
	private static String OTT_SDK_LIVE_ID_TEST = "http://qa-j.example/sport/detailId?client_id=%s&live_program_id=%s&version=%s&sign=%s";
	private static String OTT_SDK_LIVE_ID_RELEASE = "http://svc-i.example/sport/detailId?client_id=%s&live_program_id=%s&version=%s&sign=%s";

	// 轮询节目单请求版本号url
	private static final String CAROUSEL_LOOP_REQUEST_HOST = "http://gw-a.example/ott.live/ott-web/live/detail/v1/getCurrentVersion.do?version=%s";
	/**
	 * Declared final, so the static block cannot rewrite either loop-request template.
	 */
	private static final String CAROUSEL_LOOP_REQUEST_HOST_SIT = "http://gw-sit.example/ott.live/ott-web/live/detail/v1/getCurrentVersion.do?version=%s";
	//轮训节目信息接口
	public static String CAROUSEL_PROGRAM_LIST_DEBUG = "http://demo-b.example/carousel/pprogram?type=2&token=%s&version=%s&appid=%s&channel_id=%s";
	public static String CAROUSEL_PROGRAM_LIST_PRERELEASE = "http://10.200.10.89:8080/ott-epg/api/carousel/pprogram?type=2&token=%s&version=%s&appid=%s&channel_id=%s";
	/**
	 * Production form; at class load it goes through checkUrl and then, when cibn_api is false,
	 * through ChangeUrl_pptv.
	 */
	private static String CAROUSEL_PROGRAM_LIST = "http://svc-c.example/carousel/pprogram?type=2&token=%s&version=%s&appid=%s&channel_id=%s";
	// OTT 轮播台列表
	private static String OTT_CAROUSEL_CHANNEL_LIST_DEBUG = "http://10.200.11.214:8080/ott-epg/api/category/channels?version=%s&output=%s&format=json&categoryId=%s";
	/**
	 * Three placeholders: version, output, categoryId; the format is fixed to json.
	 */
	private static String OTT_CAROUSEL_CHANNEL_LIST_PRERELEASE = "http://10.200.10.89:8080/ott-epg/api/category/channels?version=%s&output=%s&format=json&categoryId=%s";
	private static String OTT_CAROUSEL_CHANNEL_LIST = "http://svc-e.example/api/category/channels?version=%s&output=%s&format=json&categoryId=%s";
	//OTT 轮播台节目单
	private static String OTT_CAROUSEL_PROGRAM_LIST_DEBUG = "http://10.200.11.214:8080/ott-epg/api/channel/list_schdule?version=1.0&format=json&channelId=%s";
	private static String OTT_CAROUSEL_PROGRAM_LIST_PRERELEASE = "http://10.200.10.89:8080/ott-epg/api/channel/list_schdule?version=1.0&format=json&channelId=%s";
	private static String OTT_CAROUSEL_PROGRAM_LIST = "http://svc-e.example/api/channel/list_schdule?version=1.0&format=json&channelId=%s";

	// 体育赛事详情
	private static String LIVE_EVENT_TEST = "http://sit-f.example/ott-web/live/v1/showMatchEvent.do?sdspMatchId=%s&version_num=%s&Channel_num=%s";
	private static String LIVE_EVENT_RELEASE = "http://gw-a.example/ott-web/live/v1/showMatchEvent.do?sdspMatchId=%s&version_num=%s&Channel_num=%s";

	// 台标遮挡
	public static String LIVE_SHELTER_TEST_URL = "http://demo-b.example/common/station/logo?version=%s&content_id=125125";
	/**
	 * Callers that read this after class initialisation get the ChangeUrl_pptv result whenever
	 * cibn_api was false.
	 */
	public static String LIVE_SHELTER_URL = "http://svc-c.example/common/station/logo?version=%s&id=%s";

	/**
	 * One placeholder, identification; type and registerType are fixed.
	 */
	private static String OTT_SDK_GET_IMAGE_TEST = "http://gw-sit2.example/ott-web/config/image.do?identification=%s&type=1&registerType=4";
	private static String OTT_SDK_GET_IMAGE_RELEASE = "http://gw-a.example/ott-web/config/image.do?identification=%s&type=1&registerType=4";

	/**
	 * Two %s slots followed by five %d slots. If filled with String.format, each %d needs an
	 * integral argument, and a String there throws IllegalFormatConversionException.
	 */
	private static String VOD_PREIMAGE_RELEASE = "http://img-h.example/%s/%s_%d_%dx%d_%d_%d.jpg";
	/**
	 * Slot order is %s, %d, %d, %d, %s, %d, so the second string argument comes after three
	 * integers.
	 */
	private static String LIVE_PREIMAGE_RELEASE = "http://img-g.example/pano/%s_%d_%dx%d_%s_%d.jpg";


	/**
	 * Base playback endpoints with no placeholders; being final, they are never rewritten.
	 */
	private static final String ONE_PALY_HOST = "http://media-k.example/ups-service/play";
	private static final String ONE_PALY_HOST_SIT = "http://media-sit.example/ups-service/play";

	/**
	 * The production config host uses https, while the PRE and SIT hosts use http.
	 */
	private static final String ONE_PLAY_CONFIG_HOST = "https://conf-l.example/supcm-web/setting/getConfigByScenes.do";
	private static final String ONE_PLAY_CONFIG_HOST_PRE = "http://conf-pre.example/supcm-web/setting/getConfigByScenes.do";
	private static final String ONE_PLAY_CONFIG_HOST_SIT = "http://conf-sit.example/supcm-web/setting/getConfigByScenes.do";
	
	// 按域名与IP策略改写线上地址
	static {
		// Runs once, at class initialisation. checkUrl is applied before ChangeUrl_pptv, so the
		// second rewrite works on the first one's output.
		EPG_DETAIL = DnsUtil.checkUrl(EPG_DETAIL);
		CAROUSEL_PROGRAM_LIST =  DnsUtil.checkUrl(CAROUSEL_PROGRAM_LIST);
		// Only when cibn_api is false. Flipping the flag after the class has loaded does not redo
		// these rewrites.
		if (!DataConfig.cibn_api) {
			LIVE_SHELTER_URL = DnsUtil.ChangeUrl_pptv(LIVE_SHELTER_URL);
			EPG_DETAIL = DnsUtil.ChangeUrl_pptv(EPG_DETAIL);
			CAROUSEL_PROGRAM_LIST = DnsUtil.ChangeUrl_pptv(CAROUSEL_PROGRAM_LIST);
			
			OTT_SDK_AUTH_RELEASE = DnsUtil.ChangeUrl_pptv(OTT_SDK_AUTH_RELEASE);
			OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE = DnsUtil.ChangeUrl_pptv(OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE);
			OTT_SDK_CAROUSE_CHANNELLIST_RELEASE = DnsUtil.ChangeUrl_pptv(OTT_SDK_CAROUSE_CHANNELLIST_RELEASE);
			OTT_SDK_LIVE_ID_RELEASE = DnsUtil.ChangeUrl_pptv(OTT_SDK_LIVE_ID_RELEASE);
			OTT_SDK_LIVE_LOGO_RELEASE = DnsUtil.ChangeUrl_pptv(OTT_SDK_LIVE_LOGO_RELEASE);

			
			
			// This group goes through ChangeUrl_ott_ppttv rather than ChangeUrl_pptv, including
			// the image templates, which are returned at every tier.
			EPG_DETAIL_UPDATE = DnsUtil.ChangeUrl_ott_ppttv(EPG_DETAIL_UPDATE);
			OTT_CAROUSEL_CHANNEL_LIST = DnsUtil.ChangeUrl_ott_ppttv(OTT_CAROUSEL_CHANNEL_LIST);
			OTT_CAROUSEL_PROGRAM_LIST = DnsUtil.ChangeUrl_ott_ppttv(OTT_CAROUSEL_PROGRAM_LIST);
			VOD_PREIMAGE_RELEASE = DnsUtil.ChangeUrl_ott_ppttv(VOD_PREIMAGE_RELEASE);
			LIVE_PREIMAGE_RELEASE = DnsUtil.ChangeUrl_ott_ppttv(LIVE_PREIMAGE_RELEASE);
		}
		// For auth, channel list, program list and logo, this rewrite runs after the
		// ChangeUrl_pptv step when both conditions hold. The image and live-event templates get
		// only this rewrite.
		if(DataConfig.thirdIpStrategy!=DataConfig.IpStrategy.NORMAL){
			OTT_SDK_AUTH_RELEASE= DnsUtil.ChangeUrlIpStrategy(OTT_SDK_AUTH_RELEASE);
			OTT_SDK_CAROUSE_CHANNELLIST_RELEASE= DnsUtil.ChangeUrlIpStrategy(OTT_SDK_CAROUSE_CHANNELLIST_RELEASE);
			OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE= DnsUtil.ChangeUrlIpStrategy(OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE);
			OTT_SDK_LIVE_LOGO_RELEASE=DnsUtil.ChangeUrlIpStrategy(OTT_SDK_LIVE_LOGO_RELEASE);
			
			OTT_SDK_GET_IMAGE_RELEASE = DnsUtil.ChangeUrlIpStrategy(OTT_SDK_GET_IMAGE_RELEASE);
			LIVE_EVENT_RELEASE = DnsUtil.ChangeUrlIpStrategy(LIVE_EVENT_RELEASE);
		}

	}

	public static String getEpgDetailUrl() {
		// TextUtils.isEmpty treats null and "" alike, and both return the template unchanged.
		// Otherwise every occurrence of the literal host is replaced by sit_epg_ip, which has an
		// effect only if that host text is still present after the static rewrites.
		return TextUtils.isEmpty(DataConfig.sit_epg_ip) ? EPG_DETAIL : EPG_DETAIL.replace("svc-d.example", DataConfig.sit_epg_ip);
	}

	public static String getOnePlayConfigUrlHost(){
		// A null HOST_LEVEL would throw NullPointerException at this enum switch. Unknown levels
		// take the default branch, which gives the https production host.
		switch (Constants.HOST_LEVEL){
			case SIT:
				return ONE_PLAY_CONFIG_HOST_SIT;
			case PRE:
				return ONE_PLAY_CONFIG_HOST_PRE;
			case PRD:
				return ONE_PLAY_CONFIG_HOST;
			default:
				return ONE_PLAY_CONFIG_HOST;
		}
	}

	public static String getOnePlayUrlHost(){
		// PRE and PRD share the production playback host; only SIT differs.
		switch (Constants.HOST_LEVEL){
			case SIT:
				return ONE_PALY_HOST_SIT;
			case PRE:
				return ONE_PALY_HOST;
			case PRD:
				return ONE_PALY_HOST;
			default:
				return ONE_PALY_HOST;
		}
	}
	
	/**
	 * Returns the three-placeholder channel-list template for the current tier; the production
	 * form may already carry the ChangeUrl_ott_ppttv rewrite.
	 */
	public static String getOTTCarouselChannelList(){
		String channel_list_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			channel_list_url = OTT_CAROUSEL_CHANNEL_LIST_DEBUG;
			break;
		case PRE:
			channel_list_url = OTT_CAROUSEL_CHANNEL_LIST_PRERELEASE;
			break;
		case PRD:
			channel_list_url = OTT_CAROUSEL_CHANNEL_LIST;
			break;
		default:
			channel_list_url = OTT_CAROUSEL_CHANNEL_LIST;
			break;
		}
		return channel_list_url;
	}
	
	/**
	 * Returns the schedule template, which takes only channelId.
	 */
	public static String getOTTCarsouleProgramList(){
		String channel_list_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			channel_list_url = OTT_CAROUSEL_PROGRAM_LIST_DEBUG;
			break;
		case PRE:
			channel_list_url = OTT_CAROUSEL_PROGRAM_LIST_PRERELEASE;
			break;
		case PRD:
			channel_list_url = OTT_CAROUSEL_PROGRAM_LIST;
			break;
		default:
			channel_list_url = OTT_CAROUSEL_PROGRAM_LIST;
			break;
		}
		return channel_list_url;
	}
	
	/**
	 * Both SIT and PRE return the DEBUG template; only PRD and unknown levels get the rewritten
	 * production form.
	 */
	public static String getCarsouleProgramList(){
		String channel_list_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			channel_list_url = CAROUSEL_PROGRAM_LIST_DEBUG;
			break;
		case PRE:
			channel_list_url = CAROUSEL_PROGRAM_LIST_DEBUG;
			break;
		case PRD:
			channel_list_url = CAROUSEL_PROGRAM_LIST;
			break;
		default:
			channel_list_url = CAROUSEL_PROGRAM_LIST;
			break;
		}
		return channel_list_url;
	}
	
	/**
	 * Starts from the production template, so the empty default branch still yields a usable URL
	 * for unknown levels.
	 */
	public static String getEpgDetailUrlUpdate(){
		String channel_list_url = EPG_DETAIL_UPDATE;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			channel_list_url = EPG_DETAIL_UPDATE_BEBUG;
			break;
		case PRE:
			channel_list_url = EPG_DETAIL_UPDATE_PRERELEASE;
			break;
		case PRD:
			channel_list_url = EPG_DETAIL_UPDATE;
			break;
		default:
			break;
		}
		if (simple_detail) {
			// String.replace changes every "detail" occurrence. For the production template,
			// ".../api/program/detail?...&difference=2" becomes
			// ".../api/program/simple_detail?..." with difference removed; "difference" itself
			// contains no "detail", so it is untouched.
			channel_list_url = channel_list_url.replace("detail", "simple_detail").replace("&difference=2", "");
		}
		return channel_list_url;
	}
	
	/**
	 * Picks the five-placeholder product-line template by tier; SIT and PRE yield the same URL.
	 */
	public static String getSNCarsouslProgramList(){
		String channel_list_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			channel_list_url = SN_CAROUSEL_PROGRAM_LIST_DEBUG;
			break;
		case PRE:
			channel_list_url = SN_CAROUSEL_PROGRAM_LIST_PRERELEASE;
			break;
		case PRD:
			channel_list_url = SN_CAROUSEL_PROGRAM_LIST;
			break;
		default:
			channel_list_url = SN_CAROUSEL_PROGRAM_LIST;
			break;
		}
		return channel_list_url;
	}
	
	/**
	 * Returns the single-placeholder carouselId template for the current tier.
	 */
	public static String getSNChannelProgramList(){
		String channel_list_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			channel_list_url = SN_CHANNEL_PROGRAM_LIST_DEBUG;
			break;
		case PRE:
			channel_list_url = SN_CHANNEL_PROGRAM_LIST_PRERELEASE;
			break;
		case PRD:
			channel_list_url = SN_CHANNEL_PROGRAM_LIST;
			break;
		default:
			channel_list_url = SN_CHANNEL_PROGRAM_LIST;
			break;
		}
		return channel_list_url;
	}

	/**
	 * The production form may carry both the ChangeUrl_pptv and the IP-strategy rewrites, applied
	 * in that order.
	 */
	public static String getOttSdkAuthUrl() {
		String channel_list_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			channel_list_url = OTT_SDK_AUTH_TEST;
			break;
		case PRE:
			channel_list_url = OTT_SDK_AUTH_PRE_RELEASE;
			break;
		case PRD:
			channel_list_url = OTT_SDK_AUTH_RELEASE;
			break;
		default:
			channel_list_url = OTT_SDK_AUTH_RELEASE;
			break;
		}
		return channel_list_url;
	}

	/**
	 * Same tier mapping as the auth URL; the production form may have passed through both static
	 * rewrites.
	 */
	public static String getOttSdkChannelList() {
		String channel_list_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			channel_list_url = OTT_SDK_CAROUSE_CHANNELLIST_TEST;
			break;
		case PRE:
			channel_list_url = OTT_SDK_CAROUSE_CHANNELLIST_PRE_RELEASE;
			break;
		case PRD:
			channel_list_url = OTT_SDK_CAROUSE_CHANNELLIST_RELEASE;
			break;
		default:
			channel_list_url = OTT_SDK_CAROUSE_CHANNELLIST_RELEASE;
			break;
		}
		return channel_list_url;
	}

	/**
	 * Returns the three-placeholder schedule template; the production form is subject to the same
	 * two rewrites.
	 */
	public static String getOttSdkProgramList() {
		String program_list_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			program_list_url = OTT_SDK_CAROUSE_PROGRAMLIST_TEST;
			break;
		case PRE:
			program_list_url = OTT_SDK_CAROUSE_PROGRAMLIST_PRE_RELEASE;
			break;
		case PRD:
			program_list_url = OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE;
			break;
		default:
			program_list_url = OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE;
			break;
		}
		return program_list_url;
	}

	/**
	 * Only SIT gets the SIT host, and PRE falls to production; neither template is rewritten at
	 * load.
	 */
	public static String getCarouselLoopRequestHost() {
		String carousel_loop_request_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			carousel_loop_request_url = CAROUSEL_LOOP_REQUEST_HOST_SIT;
			break;
		case PRE:
			carousel_loop_request_url = CAROUSEL_LOOP_REQUEST_HOST;
			break;
		case PRD:
			carousel_loop_request_url = CAROUSEL_LOOP_REQUEST_HOST;
			break;
		default:
			carousel_loop_request_url = CAROUSEL_LOOP_REQUEST_HOST;
			break;
		}
		return carousel_loop_request_url;
	}

	/**
	 * SIT and PRE both return the test form; the production form may carry the pptv and
	 * IP-strategy rewrites.
	 */
	public static String getOttSdkLogoCover() {
		String logo_cover_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			logo_cover_url = OTT_SDK_LIVE_LOGO_TEST;
			break;
		case PRE:
			logo_cover_url = OTT_SDK_LIVE_LOGO_TEST;
			break;
		case PRD:
			logo_cover_url = OTT_SDK_LIVE_LOGO_RELEASE;
			break;
		default:
			logo_cover_url = OTT_SDK_LIVE_LOGO_RELEASE;
			break;
		}
		return logo_cover_url;
	}

	/**
	 * SIT and PRE share the test template. The production form is rewritten only by
	 * ChangeUrl_pptv, never by the IP strategy.
	 */
	public static String getLiveIdUrl() {
		String live_id_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			live_id_url = OTT_SDK_LIVE_ID_TEST;
			break;
		case PRE:
			live_id_url = OTT_SDK_LIVE_ID_TEST;
			break;
		case PRD:
			live_id_url = OTT_SDK_LIVE_ID_RELEASE;
			break;
		default:
			live_id_url = OTT_SDK_LIVE_ID_RELEASE;
			break;
		}
		return live_id_url;
	}

	/**
	 * SIT and PRE share the test template; the production form may carry only the IP-strategy
	 * rewrite.
	 */
	public static String getLiveEvenUrl() {
		String live_id_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			live_id_url = LIVE_EVENT_TEST;
			break;
		case PRE:
			live_id_url = LIVE_EVENT_TEST;
			break;
		case PRD:
			live_id_url = LIVE_EVENT_RELEASE;
			break;
		default:
			live_id_url = LIVE_EVENT_RELEASE;
			break;
		}
		return live_id_url;
	}

	/**
	 * Every branch returns the same template, so the tier has no effect here; the value may have
	 * been rewritten by ChangeUrl_ott_ppttv at load.
	 */
	public static String getVodPreImageUrl() {
		String vod_preimage_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			vod_preimage_url = VOD_PREIMAGE_RELEASE;
			break;
		case PRE:
			vod_preimage_url = VOD_PREIMAGE_RELEASE;
			break;
		case PRD:
			vod_preimage_url = VOD_PREIMAGE_RELEASE;
			break;
		default:
			vod_preimage_url = VOD_PREIMAGE_RELEASE;
			break;
		}
		return vod_preimage_url;
	}

	/**
	 * Returns the same template at every tier; mind the %s/%d order when filling it.
	 */
	public static String getLivePreImageUrl() {
		String live_preimage_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			live_preimage_url = LIVE_PREIMAGE_RELEASE;
			break;
		case PRE:
			live_preimage_url = LIVE_PREIMAGE_RELEASE;
			break;
		case PRD:
			live_preimage_url = LIVE_PREIMAGE_RELEASE;
			break;
		default:
			live_preimage_url = LIVE_PREIMAGE_RELEASE;
			break;
		}
		return live_preimage_url;
	}

	/**
	 * SIT and PRE return the test image template, and production the possibly IP-rewritten one.
	 */
	public static String getOTTSdkCarouseVodLogoUrl() {
		String get_logo_url = null;
		switch (Constants.HOST_LEVEL) {
		case SIT:
			get_logo_url = OTT_SDK_GET_IMAGE_TEST;
			break;
		case PRE:
			get_logo_url = OTT_SDK_GET_IMAGE_TEST;
			break;
		case PRD:
			get_logo_url = OTT_SDK_GET_IMAGE_RELEASE;
			break;
		default:
			get_logo_url = OTT_SDK_GET_IMAGE_RELEASE;
			break;
		}
		return get_logo_url;
	}
}
