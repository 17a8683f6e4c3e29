/*
 * Handles boot-ad events along two routes. Lifecycle callbacks (exists, started, finished, skip,
 * error) are passed straight to the IAdBootListener given to the constructor, and only when it is
 * non-null. The countdown, the video and image play requests, tracking, timeout and request errors
 * are wrapped in a Msg and broadcast to the registered observers via setChanged and
 * notifyObservers. Play requests are tagged AdPosition.START_AD in obj1. Receivers of the
 * lifecycle callbacks and receivers of the messages are therefore separate and may both need
 * wiring.
 */
package com.ixraren.ottplayer.ad.control;

import android.graphics.Bitmap;
import android.os.Handler;

import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;
import com.ixraren.protocols.iplayer.IAdBootController;
import com.ixraren.protocols.iplayer.IAdBootListener;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.storage.AdPosition;

import java.util.ArrayList;

/**
 * 开机广告处理类
 *
 */
public class StartAdControl extends Observable implements IAdBootController {

    /**
     * A public, nullable field that can be reassigned at any time, which is why every forwarding
     * method checks it for null before each call.
     */
    public IAdBootListener mBootAdListener = null;

    /**
     * The listener may be null, and the lifecycle callbacks then become no-ops, while observer
     * messages still go out.
     */
    public StartAdControl(IAdBootListener listener, ArrayList observers) {
        mBootAdListener = listener;
        addObserverList(observers);
    }

    @Override
    public void isBootAdExist(boolean isAdExist) {
        // Passes the flag through unchanged, true or false, unlike the play controllers, which
        // report only the false case.
        if (mBootAdListener != null) {
            mBootAdListener.isBootAdExist(isAdExist);
        }

    }

    @Override
    public void bootAdStarted() {
        if (mBootAdListener != null) {
            mBootAdListener.bootAdStarted();
        }
    }

    @Override
    public void bootAdFinished() {
        if (mBootAdListener != null) {
            mBootAdListener.bootAdFinished();
        }
    }

    @Override
    public void bootAdcountDown(int time, int duration) {
        // Unlike the lifecycle events, the countdown goes to observers rather than the listener.
        // Only time is copied, into arg1, with no position tag.
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_COUNT_DOWN;
        msg.arg1 = time;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void bootAdSkip() {
        if (mBootAdListener != null) {
            mBootAdListener.bootAdSkip();
        }
    }

    @Override
    public void bootAdError() {
        if (mBootAdListener != null) {
            mBootAdListener.bootAdError();
        }
    }

    @Override
    public void prepareBootPlayVideoAd(Handler handler, String uri, int triggerType) {
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_PLEASE_PLAY_VIDEO_AD;
        msg.obj1 = AdPosition.START_AD;
        msg.obj3 = handler;
        msg.obj4 = triggerType;
        msg.obj = uri;

        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void prepareBootPlayImageAd(Bitmap bitmap) {
        // The bitmap goes in obj under the START_AD tag, which separates it from image requests
        // sent by other slots.
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_PLEASE_PLAY_IMG_AD;
        msg.obj1 = AdPosition.START_AD;
        msg.obj = bitmap;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void sendTracking(AdStatisticsFields bean) {
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_SEND_TRACKING;
        msg.obj = bean;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void sendAdPlayTimeOut(AdStatisticsFields bean) {
        // The timeout goes to observers with the bean in obj, not to the boot listener.
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_PLAY_TIMEOUT;
        msg.obj = bean;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void adRequestError(AdStatisticsFields bean) {
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_REQUEST_ERROR;
        msg.obj = bean;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void bootDownloadFail(String adid) {

    }

}
