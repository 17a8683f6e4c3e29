package com.allavan.tv.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.applog.core.LogPrinter;

/**
 * Receives the connectivity changes NetworkMonitor registers it for and keeps whether the device
 * is connected.
 */
public class NetworkListener extends BroadcastReceiver {

    /**
     * Starts true, so the speed shows normally before the first broadcast.
     */
    public boolean connected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as disconnected.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        connected = info != null && info.isConnected();
        LogPrinter.debug("NetworkListener: connected=" + connected);
    }
}
