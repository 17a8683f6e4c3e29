/*
 * Turns ad-player callbacks for the AdPosition.CARSOUSE_PREROLL_AD slot into Msg events sent to
 * the observers given to the constructor. Each callback builds a fresh Msg, sets a MsgCode and
 * puts its payload in fixed slots, then calls setChanged followed by notifyObservers. The class
 * declares no fields of its own, so callbacks may arrive in any order and none depends on an
 * earlier one. Slot-specific events tag obj1 with the position. Tracking, timeout and
 * request-error events carry only the statistics bean and no position tag.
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

/**
 * 轮询广告处理类
 *
 */
public class CarouseAdControl extends Observable implements IAdPlayController {

    /**
     * The raw list goes straight to addObserverList; this constructor is the only place in the
     * class where observers are attached.
     */
    public CarouseAdControl(ArrayList observers) {
        addObserverList(observers);
    }

    @Override
    public void isAdExist(boolean isAdExist) {
        // Only a false flag produces a message; true returns without notifying anyone.
        if (!isAdExist) {
            Msg msg = new Msg();
            msg.msgCode = MsgCode.AD_LOAD_FAIL;
            msg.obj1 = AdPosition.CARSOUSE_PREROLL_AD;
            // setChanged is paired with notifyObservers in every sender here; keep that pairing
            // when adding new events.
            setChanged();
            notifyObservers(msg);
        }
    }

    @Override
    public void pleasePlayVideo() {
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_PLEASE_PLAY_VIDEO;
        msg.obj1 = AdPosition.CARSOUSE_PREROLL_AD;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void prepareToPlayVideoAd(Handler handler, String uri, String adid, int triggerType, AdStatisticsFields bean) {
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_PLEASE_PLAY_VIDEO_AD;
        msg.obj1 = AdPosition.CARSOUSE_PREROLL_AD;
        msg.obj3 = handler;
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
        msg.obj1 = AdPosition.CARSOUSE_PREROLL_AD;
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
