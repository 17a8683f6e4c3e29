package com.allavan.tv.utils;

import android.content.Context;

import com.allavan.tv.data.ChannelContract;

/**
 * Tells the rest of the system about changes to the channel list.
 */
public class ChannelSyncNotifier {
    private final Context context;

    private ChannelSyncNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ChannelSyncNotifier from(Context context) {
        return new ChannelSyncNotifier(context);
    }

    /**
     * Observers of the channel provider's URI are told that the channel list was rewritten.
     */
    public void notifyChanged() {
        context.getContentResolver().notifyChange(ChannelContract.Channels.CONTENT_URI, null);
    }
}
