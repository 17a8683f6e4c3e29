package com.ixraren.protocols.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态监听：logs each change of the active network.
 */
public class ProtocolNetworkUtils {
    private static BroadcastReceiver receiver;

    public static synchronized void init(Context context) {
        // Registers only once per process. The receiver is never unregistered, so the context it
        // is given stays referenced.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network, info is null and is logged as none.
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                LogUtils.i("APP--", "[ProtocolNetworkUtils][network:" + (info == null ? "none" : info.getTypeName() + "," + info.isConnected()) + "]");
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
