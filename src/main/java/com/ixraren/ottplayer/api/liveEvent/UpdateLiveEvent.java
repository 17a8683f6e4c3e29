/*
 * Polls live-event data for one match id every 60 seconds and reports each result to a
 * RequestResulListener. start or restStart posts a message to LogoHandler. Handling that message
 * cancels any pending one, sends an asynchronous LiveEventImp request and queues the next message
 * 60 seconds later, so the loop keeps itself going until stop removes the queued message. The
 * match id and play parameters should be set before start, because each request reads them when it
 * is built. reset stops polling and clears the id, so a later start does nothing until a new id is
 * set.
 */
package com.ixraren.ottplayer.api.liveEvent;

import android.os.Handler;
import android.os.Message;

import com.ixraren.ottplayer.api.carousel.LiveEventImp;
import com.ixraren.ottplayer.api.carousel.contract.LiveEventInfoCallback;
import com.ixraren.protocols.databean.epg.bean.LiveEventBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.utils.DateUtil;
import com.ixraren.protocols.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class UpdateLiveEvent {
    public static final String TAG = "UpdateLiveEvent";
    private LogoHandler logoHandler;//主要用于刷新信息
    private String mMatchId;
    private static final int MSG_START_GET_LIVE_EVENT = 1;
    private static final int DELAYED_TIME = 60 * 1000;// 更新时间 60秒
    private RequestResulListener mRequestResulListener;
    /**
     * Read for "appver", "app_channel_id", "match_start_time" and "live_start_time". When it is
     * null, the request goes out with a null version and channel, and no time span is computed.
     */
    private HashMap<String, String> mPlayParam;
    private long mTimeSpan;
    private long liveStartTime;//seconds

    private boolean mRunning = false;//表示是否在跑轮询

    public UpdateLiveEvent() {
        // LogoHandler uses the no-argument Handler constructor, so it binds to the Looper of the
        // thread that builds this object. That thread must have a Looper, and the poll messages
        // are handled there.
        logoHandler = new LogoHandler(this);
    }

    public void setMatchId(String id) {
        mMatchId = id;
        LogUtils.d(TAG, "[UpdateLiveEvent.setMatchId()][id] = " + mMatchId);
    }


    public void reset() {
        LogUtils.d(TAG, "[UpdateLiveEvent.reset()] = ");
        stop();
        mMatchId = null;
    }

    public void setRequestResulListener(RequestResulListener requestResulListener) {
        mRequestResulListener = requestResulListener;
    }

    private void getLiveEventInfo() {
        LogUtils.d(TAG, "[UpdateLiveEvent.getLiveEventInfo()][id] = " + mMatchId);
        LiveEventImp liveEventImp = new LiveEventImp();
        String appVer = null;
        String app_channel_id = null;
        if (mPlayParam != null) {
            appVer = mPlayParam.get("appver");
            app_channel_id = mPlayParam.get("app_channel_id");
        }
        // Both callbacks call mRequestResulListener with no null check, so setRequestResulListener
        // must come before start.
        liveEventImp.getLiveEvent(mMatchId, appVer, app_channel_id, new LiveEventInfoCallback() {
            @Override
            public void onSuccess(Object data) {
                LiveEventBean liveEventBean = (LiveEventBean) data;
                if (liveEventBean.getData() == null) {
                    mRequestResulListener.onRequestFail("当前赛事没有赛事数据");
                    return;
                }
                List<LiveEventBean.DataBean.ListBean> list = liveEventBean.getData().getList();
                if (list == null) {
                    mRequestResulListener.onRequestFail("赛事事件为空");
                } else if (list.size() < 1) {
                    mRequestResulListener.onRequestFail("当前赛事没有事件");
                } else {
                    // Reached only with a non-empty event list. Null data, a null list and an
                    // empty list each give their own failure message instead.
                    initTimeSpan();
                    liveEventBean.setTimeSpan(mTimeSpan);
                    mRequestResulListener.onRequestSuccess(liveEventBean);
                }
            }

            @Override
            public void onFailed(SdkError error) {
                LogUtils.d(TAG, "[UpdateLiveEvent.java:onFail()] = " + error.getErrorMsg());
                mRequestResulListener.onRequestFail(error.getErrorMsg());
            }
        });
        // Queued as soon as the request is sent, not when it answers, so the next poll follows 60
        // seconds after this one starts, whether it succeeds or fails.
        logoHandler.sendEmptyMessageDelayed(MSG_START_GET_LIVE_EVENT, DELAYED_TIME);
    }

    public void setPlayParam(HashMap<String, String> playParam) {
        mPlayParam = playParam;
    }

    public void setLiveStartTime(long time) {
        this.liveStartTime = time;
    }

    private void initTimeSpan() {
        String live_start_time = null;
        if (mPlayParam != null) {
            live_start_time = mPlayParam.get("match_start_time");
            // A positive liveStartTime, held in seconds, overrides the "live_start_time" play
            // parameter. It is multiplied by 1000 before becoming a string, so 1500 is passed as
            // "1500000".
            if (liveStartTime > 0) {
                mTimeSpan = DateUtil.getTimeSpan(String.valueOf(liveStartTime*1000), live_start_time);
            } else {
                mTimeSpan = DateUtil.getTimeSpan(mPlayParam.get("live_start_time"), live_start_time);
            }
            LogUtils.d("VIEW--", "[initTimeSpan]mTimeSpan: " + mTimeSpan);
        }
    }

    public void start() {
        LogUtils.d(TAG, "[UpdateLiveEvent][start()] mRunning = " + mRunning+"MatchId=="+mMatchId);
        // Ignored while polling, so a second start cannot queue a second chain. A non-empty match
        // id is also required.
        if (mRunning || mMatchId == null || mMatchId.isEmpty()) {
            return;
        }
        mRunning = true;
        logoHandler.sendEmptyMessage(MSG_START_GET_LIVE_EVENT);
    }

    public void restStart() {
        LogUtils.d(TAG, "[UpdateLiveEvent][restStart()] mRunning = " + mRunning+"MatchId=="+mMatchId);
        if (mMatchId == null || mMatchId.isEmpty()) {
            return;
        }
        mRunning = true;
        // Unlike start, this runs even while polling. The pending delayed message is dropped and
        // an immediate one takes its place, so the 60-second cycle restarts from now.
        logoHandler.removeMessages(MSG_START_GET_LIVE_EVENT);
        logoHandler.sendEmptyMessage(MSG_START_GET_LIVE_EVENT);
    }

    public void stop() {
        LogUtils.d(TAG, "[UpdateLiveEvent][stop()]  mRunning = " + mRunning);
        if (!mRunning) {
            return;
        }
        mRunning = false;
        // Removing the queued message ends the chain. A request already in flight still delivers
        // its callback.
        logoHandler.removeMessages(MSG_START_GET_LIVE_EVENT);
    }

    public boolean isRunning() {
        return mRunning;
    }


    private class LogoHandler extends Handler {
        private WeakReference<UpdateLiveEvent> ownerRef;

        public LogoHandler(UpdateLiveEvent liveEvent) {
            ownerRef = new WeakReference<UpdateLiveEvent>(liveEvent);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d("VIEW--", "[UpdateLiveEvent][dispatchMessage()] ");
            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }
            if (msg.what == MSG_START_GET_LIVE_EVENT) {
                if (ownerRef.get() == null) {
                    return;
                }
                // Clears duplicates, so at most one poll is pending after getLiveEventInfo queues
                // its follow-up.
                removeMessages(MSG_START_GET_LIVE_EVENT);
                getLiveEventInfo();
            }
        }
    }

    public interface RequestResulListener {
        void onRequestSuccess(LiveEventBean liveEventBean);

        void onRequestFail(String reason);
    }
}
