/*
 * Converts pause-ad callbacks into Msg events for the observers passed in, calling setChanged
 * before each notifyObservers. A loaded bitmap is sent as AD_PLEASE_PLAY_IMG_AD tagged
 * AdPosition.VAST_PAUSE_AD. The same message code is used by other slots, so receivers must check
 * obj1. onAdInfoLoaded, onAdLoading and onAdLoadError send nothing.
 */
package com.ixraren.ottplayer.ad.control;

import android.graphics.Bitmap;

import com.ixraren.ottplayer.ad.listener.IAdPauseController;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.storage.AdPosition;

import java.util.ArrayList;

public class PauseAdControl extends Observable implements IAdPauseController {

    public PauseAdControl(ArrayList observers) {
        addObserverList(observers);
    }

    @Override
    public void isAdExist(boolean isAdExist) {
        // Only the absent case is reported; true sends nothing.
        if (!isAdExist) {
            Msg msg = new Msg();
            msg.msgCode = MsgCode.AD_LOAD_FAIL;
            msg.obj1 = AdPosition.VAST_PAUSE_AD;
            setChanged();
            notifyObservers(msg);
        }
    }

    @Override
    public void onAdInfoLoaded() {

    }

    @Override
    public void onAdLoading() {

    }

    @Override
    public void onAdLoadError() {

    }

    @Override
    public void onAdloaded(Bitmap bitmap) {
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_PLEASE_PLAY_IMG_AD;
        msg.obj1 = AdPosition.VAST_PAUSE_AD;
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
