package com.allavan.tv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.applog.core.LogPrinter;
import com.allavan.tv.MainActivity;
import com.allavan.tv.bean.ChangeChannelEvent;
import com.allavan.tv.bean.ChangeNameChannelEvent;
import com.allavan.tv.bean.GetLocationEvent;
import com.allavan.tv.bean.PreNextEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The voice-control service: a voice assistant or another app starts it with an explicit intent
 * whose extras say what to do, and it posts that as a sticky event for MainActivity:
 * "num" (int) ChangeChannelEvent, "name" (String, channel title) ChangeNameChannelEvent,
 * "next" (boolean) PreNextEvent, "location" (true) GetLocationEvent. For a channel request it
 * also brings MainActivity up, started with "voice" so that it leaves the channel to the event.
 * MainActivity stops it when it is destroyed.
 */
public class VoiceService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // The system passes null when it restarts the service, and then there is nothing to
            // act on.
            return START_NOT_STICKY;
        }
        LogPrinter.debug("VoiceService: " + intent.getExtras());
        Object event = null;
        // Only one channel action is taken per intent, checked in this order: number, then name,
        // then next. A num of 0 or less is ignored.
        if (intent.getIntExtra("num", 0) > 0) {
            event = new ChangeChannelEvent(intent.getIntExtra("num", 0));
        } else if (intent.getStringExtra("name") != null) {
            event = new ChangeNameChannelEvent(intent.getStringExtra("name"));
        } else if (intent.hasExtra("next")) {
            // A next extra without a boolean value means true.
            event = new PreNextEvent(intent.getBooleanExtra("next", true));
        }
        if (event != null) {
            // Sticky, so MainActivity still gets the event when it registers after the post.
            EventBus.getDefault().postSticky(event);
            // NEW_TASK is required to start an activity from a service.
            startActivity(new Intent(this, MainActivity.class).putExtra("voice", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Checked on its own, so one intent can carry both a channel request and a location
        // request.
        if (intent.getBooleanExtra("location", false)) {
            EventBus.getDefault().postSticky(new GetLocationEvent());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
