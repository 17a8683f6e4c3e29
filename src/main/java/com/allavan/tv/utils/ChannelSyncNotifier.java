package com.allavan.tv.utils;

import android.content.Context;
import android.content.Intent;

import com.applog.core.LogPrinter;
import com.allavan.tv.bean.ShieldInfo;
import com.allavan.tv.data.ChannelContract;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Tells the rest of the system about changes to the channel list.
 */
public class ChannelSyncNotifier {
    private final Context context;

    private ChannelSyncNotifier(Context context) {
        // The application context is kept, so holding this object does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static ChannelSyncNotifier from(Context context) {
        return new ChannelSyncNotifier(context);
    }

    public static ChannelSyncNotifier getInstance(Context context) {
        // Like from, this returns a new notifier on every call.
        return from(context);
    }

    /**
     * The shield config as last received (ACache "mACache", key "shieldInfo"), null when there is
     * none.
     */
    public ShieldInfo getShieldInfo() {
        // A missing file and a read error both give null.
        String json = CacheHelper.get(AppCacheUtils.getDiskCacheDir(context, "mACache")).getAsString("shieldInfo");
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ShieldInfo.class);
        } catch (JsonParseException e) {
            LogPrinter.error("getShieldInfo: " + e);
            return null;
        }
    }

    /** Whether the channel (epgname) is on the shield list. */
    public boolean isShield(ShieldInfo shieldInfo, String epgname) {
        // An absent list means no channel is shielded. shieldInfo must not be null.
        return shieldInfo.getChannels() != null && shieldInfo.getChannels().contains(epgname);
    }

    /** Starts the installed app's launcher activity. */
    public void openApp(String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            LogPrinter.error("openApp: no launcher activity in " + pkg);
            return;
        }
        // Required because the application context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Observers of the channel provider's URI are told that the channel list was rewritten.
     */
    public void notifyChanged() {
        // A null observer argument means every registered observer is notified.
        context.getContentResolver().notifyChange(ChannelContract.Channels.CONTENT_URI, null);
    }
}
