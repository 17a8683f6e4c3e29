/*
 * Maps IAdPlayController callbacks for the AdPosition.VAST_MIDROLL_AD slot onto Msg events for the
 * observers registered in the constructor. It is built the same way as the other play controllers:
 * a new Msg per call, a MsgCode, payload slots, then setChanged and notifyObservers. Play-related
 * events carry the mid-roll tag in obj1, so a shared receiver can route them by slot. Tracking,
 * timeout and request-error messages hold only the bean in obj.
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

public class MirollAdcontrol extends Observable implements IAdPlayController {

    /**
     * Observers must be supplied here, because the class has no other way to attach them.
     */
    public MirollAdcontrol(ArrayList observers) {
        addObserverList(observers);
    }

    @Override
    public void isAdExist(boolean isAdExist) {
        // A true flag is ignored, so AD_LOAD_FAIL reaches observers only when no ad exists.
        if (!isAdExist) {
            Msg msg = new Msg();
            msg.msgCode = MsgCode.AD_LOAD_FAIL;
            msg.obj1 = AdPosition.VAST_MIDROLL_AD;
            setChanged();
            notifyObservers(msg);
        }
    }

    @Override
    public void pleasePlayVideo() {
        // Carries no payload beyond the slot tag, which receivers use to tell which ad slot sent
        // it.
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_PLEASE_PLAY_VIDEO;
        msg.obj1 = AdPosition.VAST_MIDROLL_AD;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void prepareToPlayVideoAd(Handler handler, String uri, String adid, int triggerType, AdStatisticsFields bean) {
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_PLEASE_PLAY_VIDEO_AD;
        msg.obj1 = AdPosition.VAST_MIDROLL_AD;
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
        msg.obj1 = AdPosition.VAST_MIDROLL_AD;
        // The bitmap is passed by reference in obj to every observer in turn.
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
        // AD_PLAY_TIMEOUT has no position tag, so the bean in obj is the only context a receiver
        // gets.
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
