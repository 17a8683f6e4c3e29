/*
 * Coordinates the player's ad slots as an observer of player messages. update dispatches on
 * msgCode: AD_REQUEST goes to requestAd, which picks a prepare method by the position string, and
 * each prepare method builds an AdParam through getAdParam and prepares an AdControl with a
 * slot-specific controller; a failed request is answered with AD_LOAD_FAIL. Later playback,
 * buffering, error, pause and destroy messages are fanned out to the slot controllers, some of
 * them routed by the shared adPosition field set on the last request. Mid-roll strategy fetching
 * runs on a background thread.
 */
package com.ixraren.ottplayer.ad;

import android.content.Context;
import android.net.Uri;

import com.ixraren.ottplayer.ad.control.AdCallbackImp;
import com.ixraren.ottplayer.ad.control.CarouseAdControl;
import com.ixraren.ottplayer.ad.control.MarqueeAdController;
import com.ixraren.ottplayer.ad.control.MirollAdcontrol;
import com.ixraren.ottplayer.ad.control.NatantAdController;
import com.ixraren.ottplayer.ad.control.PauseAdControl;
import com.ixraren.ottplayer.ad.control.PrerollAdControl;
import com.ixraren.ottplayer.ad.control.StartAdControl;
import com.ixraren.ottplayer.ad.entity.AdParam;
import com.ixraren.ottplayer.ad.utils.DataCommon;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.iplayer.IAdBootListener;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.msgmodle.ThirdObserManager;
import com.ixraren.protocols.storage.AdPosition;
import com.ixraren.protocols.utils.LogUtils;

import java.io.File;
import java.util.HashMap;

public class AdControlManager extends ThirdObserManager {

	/**
	 * One controller per ad slot, null until that slot is prepared; a new prepare for the same
	 * slot destroys and replaces the old one, except pauseControl, which is reused.
	 */
	public AdControl startControl;
	public AdControl midrollControl;
	public AdControl carsouseControl;
	public AdControl prerollControl;
	public AdControl pauseControl;
	public AdControl natantControl;
	public AdControl marqueeControl;
	/**
	 * Numeric position string of the last AD_REQUEST, kept even when that request fails; it routes
	 * the buffer, pause and resume handlers and is cleared at the end of destroyAd.
	 */
	public String adPosition;//当前播放广告的广告位置

	/**
	 * Returns false only when getAdParam yields null, that is when props is null; the old preroll
	 * controller is destroyed before the new one is created, and the callback is attached before
	 * prepare.
	 */
	public boolean preparePrerollAd(VideoProps props, HashMap map) {
		LogUtils.i("AD--", "[msg][ad][AdControlManager][preparePrerollAd]");
		AdParam adParam = getAdParam(props, map,
				AdPosition.VAST_PREROLL_AD);
		if (adParam == null){
			LogUtils.e("AD--", "[msg][ad][log>>getAdParam is null]");
			return false;
		}
		if(prerollControl != null) {
			prerollControl.destroy();
			prerollControl = null;
		}
		// For playType 1 the ad title is the station id.
		if (props.playType == 1) {
			
			adParam.setTitle(props.stationId);
		}
		prerollControl = new AdControl();
		prerollControl.setCallback(new AdCallbackImp(getObservers()));
		prerollControl.prepare(adParam, new PrerollAdControl(getObservers()));
		return true;
	}
	
	public boolean prepareNatantAd(VideoProps props, HashMap map, String index) {
		LogUtils.i("AD--", "[msg][ad][AdControlManager][prepareNatantAd]");
		AdParam adParam = getAdParam(props, map, AdPosition.VAST_NATANT_AD);
		if (adParam == null){
			LogUtils.e("AD--", "[msg][ad][log>>getAdParam is null]");
			return false;
		}
		if(natantControl != null) {
			natantControl.destroy();
			natantControl = null;
		}
		natantControl = new AdControl();
		natantControl.setCallback(new AdCallbackImp(getObservers()));
		natantControl.prepare(adParam, new NatantAdController(getObservers()));
		return true;
	}

	/**
	 * Private, reached only through requestAd for VAST_MARQUEE_AD; follows the same
	 * destroy-then-replace order as the other slots.
	 */
	private boolean prepareMarqueeAd(VideoProps props, HashMap map,
			String index) {
		AdParam adParam = getAdParam(props, map, AdPosition.VAST_MARQUEE_AD);
		if (adParam == null) {
			LogUtils.e("AD--", "[msg][ad][log>>getAdParam is null]");
			return false;
		}
		if (marqueeControl != null) {
			marqueeControl.destroy();
			marqueeControl = null;
		}
		marqueeControl = new AdControl();
		marqueeControl.setCallback(new AdCallbackImp(getObservers()));
		marqueeControl
				.prepare(adParam, new MarqueeAdController(getObservers()));
		return true;
	}

	public boolean requestMidrollAd(VideoProps props, HashMap map, String index) {

		AdParam adParam = getAdParam(props, map, AdPosition.VAST_MIDROLL_AD);
		if (adParam == null){
			LogUtils.e("AD--", "[msg][ad][log>>getAdParam is null]");
			return false;
		}
		// Only the mid-roll request stores the index, which requestAd builds from msg.arg1 as a
		// string.
		adParam.setIndex(index);
		if(midrollControl != null) {
			midrollControl.destroy();
			midrollControl = null;
		}
		
		midrollControl = new AdControl();
		midrollControl.setCallback(new AdCallbackImp(getObservers()));
		midrollControl.prepare(adParam, new MirollAdcontrol(getObservers()));
		
		return true;
	}

	public boolean preparePauseAd(VideoProps props, HashMap map) {
		AdParam adParam = getAdParam(props, map, AdPosition.VAST_PAUSE_AD);
		if (adParam == null){
			LogUtils.e("AD--", "[msg][ad][log>>getAdParam is null]");
			return false;
		}
		// Unlike the other slots, the pause controller is created once and re-prepared on each
		// request, with no callback attached; destroyAd leaves it in place.
		if(pauseControl == null) {
			pauseControl = new AdControl();
		}
		pauseControl.prepare(adParam, new PauseAdControl(getObservers()));
		return true;
	}

	/**
	 * postion is START_AD or VAST_START_AD_JJC when reached from requestAd; the boot listener goes
	 * to StartAdControl and no AdCallbackImp is attached.
	 */
	public boolean prepareStartAd(VideoProps props, HashMap map, String postion, IAdBootListener listener) {
		AdParam adParam = getAdParam(props, map, postion);
		if (adParam == null) {
			LogUtils.e("AD--", "[msg][ad][log>>getAdParam is null]");
			return false;
		}
		if(startControl != null) {
			startControl.destroy();
			startControl = null;
		}
		startControl = new AdControl();
		startControl.prepare(adParam, new StartAdControl(listener, getObservers()));
		return true;
	}

	public boolean prepareCarouseAd(VideoProps props, HashMap map,
			HashMap carouselInfo) {
		AdParam adParam = getAdParam(props, map,
				AdPosition.CARSOUSE_PREROLL_AD);
		if (adParam == null){
			LogUtils.e("AD--", "[msg][ad][log>>getAdParam is null]");
			return false;
		}
		// carouselInfo must be non-null and hold Strings under nextId, lastId, maxl and title; a
		// value of another type throws ClassCastException here.
		adParam.setcSid((String) carouselInfo.get("nextId"));
		adParam.setcSid2((String) carouselInfo.get("lastId"));
		adParam.maxl = (String) carouselInfo.get("maxl");
		adParam.setTitle((String) carouselInfo.get("title"));
		
		if(carsouseControl != null) {
			carsouseControl.destroy();
			carsouseControl = null;
		}		
		carsouseControl = new AdControl();
		
		carsouseControl.setCallback(new AdCallbackImp(getObservers()));
		carsouseControl.prepare(adParam, new CarouseAdControl(getObservers()));
		return true;
	}

	/**
	 * Returns null only for null props; map must be non-null since every lookup dereferences it.
	 * Besides filling the AdParam it overwrites the static DataService settings (channel,
	 * platform, user name, user kind defaulting to "0"), so each request changes that shared state
	 * for later ones.
	 */
	public AdParam getAdParam(VideoProps props, HashMap map, String position) {
		LogUtils.i("AD--", "[msg][ad][AdControlManager][getAdParam]");
		if (props == null) {
			return null;
		}
		long duration = DataCommon.DETAIL_LIVE_TOTALTIME;
		AdParam adParam = new AdParam(position, props.vvid, props.cateId, "",
				duration);
		
		adParam.setChid(props.videoId);
		if (props.mediaPlayInfo != null && props.mediaPlayInfo.get() != null) {
			adParam.setMediaType(props.mediaPlayInfo.get().mediaType);
		}
		adParam.sectionId = props.sectionId;
		adParam.appid = (String) map.get("appid");
		adParam.setClientId((String) map.get("clientId"));
		DataService.sdkVer = "5.0.1.78-THIRD-C-SNAPSHOT"; //sdk的版本号
		DataService.setChannel((String) map.get("app_channel_id"));
		DataService.setPlatForm((String) map.get("ad_platform"));
		DataService.username = (String) map.get("username");
		DataService.userkind = map.get("userType") == null ? "0" : (String) map.get("userType");
		// 判断播放路径是否为本地路径
		MediaPlayInfo playInfo = props.mediaPlayInfo != null ? props.mediaPlayInfo.get() : null;
		Uri uri = Uri.parse(playInfo != null && playInfo.url != null ? playInfo.url : "");
		File file = new File(uri.getPath() != null ? uri.getPath() : "");
		if (file.exists())
			adParam.localPlay = true;

		adParam.adVid = props.adVid;
		
		return adParam;
	}

	/**
	 * Reads the request from msg: obj1 is the position, obj4 the VideoProps, obj the parameter
	 * map, obj2 the carousel map or the boot listener depending on position, and arg1 the slot
	 * index. adPosition is overwritten before dispatch, and a position matching no branch leaves
	 * result false.
	 */
	private void requestAd(Msg msg) {
		adPosition = (String) msg.obj1;
		VideoProps props = (VideoProps) msg.obj4;
		HashMap map = (HashMap) msg.obj;
		boolean result = false;
		//根据广告位置来判断，到底是那个广告 
		if (AdPosition.VAST_PREROLL_AD.equals(adPosition)) {
			result = preparePrerollAd(props, map);
		} else if (AdPosition.VAST_PAUSE_AD.equals(adPosition)) {
			result = preparePauseAd(props, map);
		} else if (AdPosition.CARSOUSE_PREROLL_AD.equals(adPosition)) {
			result = prepareCarouseAd(props, map, (HashMap) msg.obj2);
		} else if (AdPosition.START_AD.equals(adPosition) || AdPosition.VAST_START_AD_JJC.equals(adPosition)) {
			IAdBootListener listener = (IAdBootListener)msg.obj2;
			result = prepareStartAd(props, map, adPosition, listener);
		} else if (AdPosition.VAST_MIDROLL_AD.equals(adPosition)) {
			result = requestMidrollAd(props, map, msg.arg1 + "");
		} else if(AdPosition.VAST_NATANT_AD.equals(adPosition)) {
			result = prepareNatantAd(props, map, msg.arg1 + "");
		} else if(AdPosition.VAST_MARQUEE_AD.equals(adPosition)) {
			result = prepareMarqueeAd(props, map, msg.arg1 + "");
		}
		// 结果为false代表请求失败，发送消息到播放器
		if (!result){
			// The failure notice carries the requested position in obj1.
			Msg m = new Msg();
			m.obj1 = msg.obj1;
			m.msgCode = MsgCode.AD_LOAD_FAIL;
			notifyObservers(m);
		}
	}

	@Override
	public void update(Observable observable, Msg msg) {
		LogUtils.v("AD--", "update Msg code" + msg.msgCode);
		switch (msg.msgCode) {
		// 准备广告
		case AD_REQUEST:
			requestAd(msg);
			break;
		case AD_PLAYER_FSM_COMPLETED://播放完成
			finishAdCount();
			break;
		case AD_PLAYER_FSM_STARTED://播放开始，拿到当前的广告位置，显示
			// arg1 is turned into a string, for example 3 becomes "3", so it can be compared with
			// the numeric AdPosition strings.
			startAdcontrol(String.valueOf(msg.arg1));
			break;
		case AD_EVENT_BUFFER_START:
			onAdBufferStart();
			break;
		case AD_EVENT_BUFFER_END:
			onAdBufferEnd();
			break;
		case AD_PLAYER_FSM_ERROR://错误消息，通知到各个广告，做相应的处理
			onAdPlayError();
			break;
		case AD_PAUSE_AD://暂停广告
			pauseAd(adPosition);
			break;
		case AD_RESUME_AD://继续播放广告，arg1为1时需要先暂停广告，再继续广告
			if (msg.arg1 == 1) {
				pauseAd(adPosition);
			}
			resumeAd(adPosition);
			break;
		case AD_DESTORY://销毁消息
			destroyAd();
			break;
		// destroyAd runs before clearObserver so its AD_DESTROYED notice still reaches the current
		// observers.
		case EVENT_SELF_DESTROY:{
			destroyAd();
			clearObserver();
			}
			break;
		case AD_SEND_PAUSE_AD_DAC: //发送pauseAd的DAC
			sendPauseAdDAC(msg.arg1);
			break;
		// ////////中插广告start////////////////////
		case AD_REQUEST_MIDSTRATEGY://请求中插广告策略
			getMidStrategyInfos((Context) msg.obj,
					(String) msg.obj1, (HashMap) msg.obj2,
					(String) msg.obj3);
			break;
		case AD_MIDSTRATEGY_START://触发中插广告开始广播
			// Mid-roll starts only when its controller exists and reports ready; onAdPaused is
			// called before onAdStarted, as in the natant and marquee cases.
			if (midrollControl != null && midrollControl.isReady()) {
				midrollControl.onAdPaused();
				midrollControl.onAdStarted(Integer.parseInt(AdPosition.VAST_MIDROLL_AD));
				// mid出现natant强制消失
				if (natantControl != null) {
					natantControl.hide();
				}
			}
			break;
		case AD_PREPARE_MID_AD://准备中插
			// The view tip is sent only for a mid-roll controller that exists and reports ready.
			if (midrollControl != null && midrollControl.isReady()) {
				Msg m = new Msg();
				m.msgCode = MsgCode.AD_MID_AD_VIEW_TIP;
				setChanged();
				notifyObservers(m);
			}
			break;
		// ///////中插广告end/////////////

		// ////半屏浮层广告 start/////////
		case AD_NATANTSTRATEGY_START:
			if (natantControl != null) {
				natantControl.onAdPaused();
				natantControl.onAdStarted(msg.arg1);
			} else
				LogUtils.e("AD--", "[manager][ad][ad controller is null when show natant index "
						+ msg.arg1 + ".]");
			break;
		// //////半屏浮层广告 end//////////
		// ----跑马灯 start-------
		case AD_MARQUEE_STRATEGY_START:
			if (marqueeControl != null) {
				marqueeControl.onAdPaused();
				marqueeControl.onAdStarted(msg.arg1);
				startAdcontrol(AdPosition.VAST_MARQUEE_AD);//发送跑马灯显示广播
			} else
				LogUtils.e("AD--", "[manager][ad][ad controller is null when show marquee index "
						+ msg.arg1 + ".]");
			break;
		
		case AD_NATANT_SHOW_STATUS:
		{

			startAdcontrol(AdPosition.VAST_NATANT_AD);//发送浮层显示广播
		}
			break;
		// ----跑马灯 end-------
		case API_ON_STOP:
			// On stop, natant and marquee are paused and stopped but preroll is only paused; this
			// case has no break and falls into default, which just breaks.
			if (natantControl != null) {
				natantControl.onAdPaused();
				natantControl.stop();
			}
			if (marqueeControl != null) {
				marqueeControl.onAdPaused();
				marqueeControl.stop();
			}
			if (prerollControl != null) {
				prerollControl.onAdPaused();
			}
		default:
			break;
		}

	}

	/**
	 * Signals completion to every existing preroll, start, mid-roll and carousel controller,
	 * whichever slot actually finished; natant, marquee and pause controllers are not told.
	 */
	private void finishAdCount() {
		if (prerollControl != null) {
			prerollControl.onAdFinished();
		}
		if (startControl != null) {
			startControl.onAdFinished();
		}
		if (midrollControl != null) {
			midrollControl.onAdFinished();
		}

		if (carsouseControl != null) {
			carsouseControl.onAdFinished();
		}
	}

	/**
	 * Errors go to the same four controllers regardless of adPosition; only the start controller
	 * is also stopped.
	 */
	private void onAdPlayError() {
		LogUtils.e("AD--", "position " +adPosition + " onAdPlayError.");
		if (prerollControl != null) {
			prerollControl.onAdError();
		}
		if (startControl != null) {
			startControl.onAdError();
			startControl.stop();
		}
		if (midrollControl != null) {
			midrollControl.onAdError();
		}

		if (carsouseControl != null) {
			carsouseControl.onAdError();
		}
	}

	/**
	 * Buffering events reach only the controller for the current adPosition, and only for preroll,
	 * carousel, start and mid-roll positions; natant and marquee positions are ignored.
	 */
	private void onAdBufferStart() {
		if (AdPosition.VAST_PREROLL_AD.equals(adPosition)) {
			if (prerollControl != null)
				prerollControl.onAdBufferStart();
		} else if (AdPosition.CARSOUSE_PREROLL_AD.equals(adPosition)) {
			if (carsouseControl != null)
				carsouseControl.onAdBufferStart();
		} else if (AdPosition.START_AD.equals(adPosition) || AdPosition.VAST_START_AD_JJC.equals(adPosition)) {
			if (startControl != null)
				startControl.onAdBufferStart();
		} else if (AdPosition.VAST_MIDROLL_AD.equals(adPosition)) {
			if (midrollControl != null)
				midrollControl.onAdBufferStart();
		}
	}

	/**
	 * Mirrors onAdBufferStart for the end of buffering.
	 */
	private void onAdBufferEnd() {
		if (AdPosition.VAST_PREROLL_AD.equals(adPosition)) {
			if (prerollControl != null)
				prerollControl.onAdBufferEnd();
		} else if (AdPosition.CARSOUSE_PREROLL_AD.equals(adPosition)) {
			if (carsouseControl != null)
				carsouseControl.onAdBufferEnd();
		} else if (AdPosition.START_AD.equals(adPosition) || AdPosition.VAST_START_AD_JJC.equals(adPosition)) {
			if (startControl != null)
				startControl.onAdBufferEnd();
		} else if (AdPosition.VAST_MIDROLL_AD.equals(adPosition)) {
			if (midrollControl != null)
				midrollControl.onAdBufferEnd();
		}
	}

	/**
	 * Restarts the slot's controller with the position parsed as an int, so position strings must
	 * be numeric; a null or unmatched position does nothing.
	 */
	public void resumeAd(String position) {
		if (AdPosition.VAST_PREROLL_AD.equals(position)) {
			if (prerollControl != null)
				prerollControl.onAdStarted(Integer.parseInt(position));
		} else if (AdPosition.CARSOUSE_PREROLL_AD.equals(position)) {
			if (carsouseControl != null)
				carsouseControl.onAdStarted(Integer.parseInt(position));
		} else if (AdPosition.START_AD.equals(position) || AdPosition.VAST_START_AD_JJC.equals(position)) {
			if (startControl != null)
				startControl.onAdStarted(Integer.parseInt(position));
		} else if (AdPosition.VAST_MIDROLL_AD.equals(position)) {
			if (midrollControl != null)
				midrollControl.onAdStarted(Integer.parseInt(position));
		}

	}

	/**
	 * Pauses and stops the named slot's controller. The else branch also runs when the named
	 * slot's controller is null or the position is null, and then natant takes precedence over
	 * marquee.
	 */
	public void pauseAd(String position) {
		if (AdPosition.VAST_PREROLL_AD.equals(position) && prerollControl != null) {
			prerollControl.onAdPaused();
			prerollControl.stop();
		} else if (AdPosition.CARSOUSE_PREROLL_AD.equals(position) && carsouseControl != null) {
			carsouseControl.onAdPaused();
			carsouseControl.stop();
		} else if ((AdPosition.START_AD.equals(position) || AdPosition.VAST_START_AD_JJC.equals(position))
				&& startControl != null) {
			startControl.onAdPaused();
			startControl.stop();
		} else if (AdPosition.VAST_MIDROLL_AD.equals(position) && midrollControl != null) {
			midrollControl.onAdPaused();
			midrollControl.stop();
		} else {
			// otherwise pause and stop the natant ad, or else the marquee ad
			if (natantControl != null) {
				natantControl.onAdPaused();
				natantControl.stop();
			} else if (marqueeControl != null) {
				marqueeControl.onAdPaused();
				marqueeControl.stop();
			}
		}
	}

	// //////////////中插logic start////////////////////////////

	private Thread midStrategyThread;
	/**
	 * Cleared when a mid-roll strategy fetch starts and set in destroyAd; this class never reads
	 * it.
	 */
	boolean isMidStrategyCanceled = false;

	/**
	 * map must be non-null, as it feeds the DataService channel and platform. Each call starts a
	 * new named thread running MidStrategyTask without touching an earlier one, and the cancel
	 * flag is reset before the thread starts.
	 */
	public void getMidStrategyInfos(Context mContext, String vid,
			HashMap map, String pts) {
		DataService.setChannel((String) map.get("app_channel_id"));
		DataService.setPlatForm((String) map.get("ad_platform"));
		String clientId = (String) map.get("clientId");
		isMidStrategyCanceled = false;
		midStrategyThread = new Thread(new MidStrategyTask(this, mContext, vid,
				clientId, pts));
		midStrategyThread.setName("midStrategyThread");
		midStrategyThread.start();
	}

	/**
	 * Destroys and nulls the preroll, carousel, start and mid-roll controllers; natant and marquee
	 * survive when the current position is mid-roll, so those overlays outlast a mid-roll
	 * teardown. pauseControl is never cleared here.
	 */
	private void destroyAd() {
		if (prerollControl != null) {
			prerollControl.destroy();
			prerollControl = null;
		}
		if (carsouseControl != null) {
			carsouseControl.destroy();
			carsouseControl = null;
		}
		if (startControl != null) {
			startControl.destroy();
			startControl = null;
		}
		if (midrollControl != null) {
			midrollControl.destroy();
			midrollControl = null;
		}

		
		if (natantControl != null && !AdPosition.VAST_MIDROLL_AD.equals(adPosition)) {
			natantControl.destroy();
			natantControl = null;
		}
		if (marqueeControl != null && !AdPosition.VAST_MIDROLL_AD.equals(adPosition)) {
			marqueeControl.destroy();
			marqueeControl = null;
		}
		isMidStrategyCanceled = true;
		// Cleared after sendAdDestroyed, so the AD_DESTROYED message carries the destroyed position.
		sendAdDestroyed();
		adPosition = null;
	}

	private void sendAdDestroyed() {
		Msg msg = new Msg();
		msg.msgCode = MsgCode.AD_DESTROYED;
		msg.obj = adPosition;
		setChanged();
		notifyObservers(msg);
	}
	

	/**
	 * status 1 reports the pause ad started, any other value stopped; nothing happens if no pause
	 * ad was ever prepared.
	 */
	private void sendPauseAdDAC(int status) {
		if (pauseControl == null)
			return;
		if (status == 1) {
			pauseControl.onPauseStarted();
		} else {
			pauseControl.onPauseStopped();

		}
	}

	/**
	 * Shows the controller for position, then announces AD_PLAYER_SHOW_AD_START. Natant instead
	 * announces AD_PLAYER_SHOW_NATANT_START and returns, and marquee returns with no message; when
	 * either of those controllers is null, when another slot's controller is null, or when the
	 * position is unknown, the generic start message is still sent.
	 */
	private void startAdcontrol(String position) {
		if (AdPosition.VAST_PREROLL_AD.equals(position)) {
			if (prerollControl != null)
				prerollControl.show();
		} else if (AdPosition.CARSOUSE_PREROLL_AD.equals(position)) {
			if (carsouseControl != null)
				carsouseControl.show();
		} else if (AdPosition.START_AD.equals(position) || AdPosition.VAST_START_AD_JJC.equals(position)) {
			if (startControl != null)
				startControl.show();
		} else if (AdPosition.VAST_MIDROLL_AD.equals(position)) {
			if (midrollControl != null)
				midrollControl.show();
		} else if (AdPosition.VAST_NATANT_AD.equals(position)) {
			if (natantControl != null) {
				natantControl.show();
				sendShowNatantMsg(AdPosition.VAST_NATANT_AD);
				return;
			}
		} else if (AdPosition.VAST_MARQUEE_AD.equals(position)) {
			if (marqueeControl != null) {
				marqueeControl.show();
				return;
			}
		}
		sendShowAdMsg(position); //发送广告开始显示
	}

	/**
	 * Both show notices put the position in obj, as AD_DESTROYED does, whereas AD_LOAD_FAIL uses
	 * obj1.
	 */
	private void sendShowAdMsg(String position) {
		Msg msg = new Msg();
		msg.msgCode = MsgCode.AD_PLAYER_SHOW_AD_START;
		msg.obj = position;
		setChanged();
		notifyObservers(msg);
	}

	private void sendShowNatantMsg(String position) {
		Msg msg = new Msg();
		msg.msgCode = MsgCode.AD_PLAYER_SHOW_NATANT_START;
		msg.obj = position;
		setChanged();
		notifyObservers(msg);
	}

}
