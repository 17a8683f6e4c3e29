/*
 * Relays marquee ad events to the observers given at construction, wrapping each callback in a Msg
 * and calling setChanged and then notifyObservers. The strategy list and the MarqueeStrategyInfo
 * to show both travel in obj. Only the end event is tagged with AdPosition.VAST_MARQUEE_AD in
 * obj1. onAdLoading and onAdLoadError send nothing.
 */
package com.ixraren.ottplayer.ad.control;

import com.ixraren.ottplayer.ad.entity.MarqueeStrategyInfo;
import com.ixraren.ottplayer.ad.listener.IAdMarqueeController;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.storage.AdPosition;

import java.util.ArrayList;

public class MarqueeAdController extends Observable implements IAdMarqueeController {

    public MarqueeAdController(ArrayList observers) {
        addObserverList(observers);
    }

    @Override
    public void onAdLoading() {

    }

    @Override
    public void onAdInfoloaded(ArrayList list) {
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_MARQUEE_STRATEGY_SUCCESS;
        msg.obj = list;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void onAdLoadError() {
    }

    @Override
    public void prepareToPlayMarqueeAd(MarqueeStrategyInfo bean) {
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_MARQUEE_START;
        msg.obj = bean;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void onAdPlayEnd() {
        // The end event has no payload, only the position tag in obj1, which receivers can check
        // alongside AD_MARQUEE_END.
        Msg msg = new Msg();
        msg.msgCode = MsgCode.AD_MARQUEE_END;
        msg.obj1 = AdPosition.VAST_MARQUEE_AD;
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
