/*
 * Forwards natant ad events to the observers given at construction as Msg objects, calling
 * setChanged before each notifyObservers. The strategy list and the image URL to show travel in
 * obj. Only the end event adds the AdPosition.VAST_NATANT_AD tag in obj1. Loading and load-error
 * callbacks send nothing.
 */
package com.ixraren.ottplayer.ad.control;

import com.ixraren.ottplayer.ad.listener.IAdNatantController;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.storage.AdPosition;

import java.util.ArrayList;

public class NatantAdController extends Observable implements IAdNatantController {

    public NatantAdController(ArrayList observers) {
        addObserverList(observers);
    }

    @Override
    public void onAdLoading() {

    }

    @Override
    public void onAdInfoloaded(ArrayList list) {
        // The raw list reference goes out unchanged, so every observer receives the same list
        // instance.
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_NATANT_STRATEGY_SUCCESS;
        msg.obj = list;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void onAdLoadError() {
    }

    @Override
    public void prepareToPlayNatantAd(String imgUrl) {
        // Only the image URL string is sent, with no position tag; fetching and showing the image
        // is up to the receiver.
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_NATANT_START;
        msg.obj = imgUrl;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void onAdPlayEnd() {
        // The end message carries no payload, just the natant position tag.
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_NATANT_END;
        msg.obj1 = AdPosition.VAST_NATANT_AD;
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

}
