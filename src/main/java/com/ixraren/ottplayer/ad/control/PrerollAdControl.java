/*
 * Publishes IAdPlayController callbacks for the AdPosition.VAST_PREROLL_AD slot as Msg events to
 * the observers registered in the constructor. Every event is a fresh Msg followed by setChanged
 * and notifyObservers. This controller, unlike the other play controllers, also puts the ad id in
 * obj2 for video and image requests, so receivers can tie playback to a specific ad. Tracking,
 * timeout and request-error events carry only the statistics bean.
 */
package com.ixraren.ottplayer.ad.control;

import android.graphics.Bitmap;
import android.os.Handler;

import com.ixraren.ottplayer.ad.listener.IAdPlayController;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.storage.AdPosition;

import java.util.ArrayList;

public class PrerollAdControl extends Observable implements IAdPlayController {

    /**
     * The observer list is registered once here; the class has no fields of its own.
     */
    public PrerollAdControl(ArrayList observers) {
        addObserverList(observers);
    }

    @Override
    public void isAdExist(boolean isAdExist) {
        // AD_LOAD_FAIL goes out only when the flag is false.
        if (!isAdExist) {
            Msg msg = new Msg();
            msg.msgCode = MsgCode.AD_LOAD_FAIL;
            msg.obj1 = AdPosition.VAST_PREROLL_AD;
            setChanged();
            notifyObservers(msg);
        }
    }

    @Override
    public void pleasePlayVideo() {
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_PLEASE_PLAY_VIDEO;
        msg.obj1 = AdPosition.VAST_PREROLL_AD;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void prepareToPlayVideoAd(Handler handler, String uri, String adid, int triggerType, AdStatisticsFields bean) {
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_PLEASE_PLAY_VIDEO_AD;
        msg.obj1 = AdPosition.VAST_PREROLL_AD;
        msg.obj3 = handler;
        msg.obj2 = adid;
        msg.obj4 = triggerType;
        msg.obj5 = bean;
        msg.obj = uri;

        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void prepareToPlayImageAd(Bitmap bitmap, String adid) {
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_PLEASE_PLAY_IMG_AD;
        msg.obj1 = AdPosition.VAST_PREROLL_AD;
        msg.obj2 = adid;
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
    public void downloadFail(String adid) {
    }
}
