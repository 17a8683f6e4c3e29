package com.allavan.tv.utils.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

/**
 * Watches the network for MainActivity: registers the connectivity listener and, once a second,
 * sends the app's download speed to the handler (what=101010, obj "xxKB/s").
 */
public class NetworkMonitor {
    public static final int MSG_NET_SPEED = 101010;
    private static final long INTERVAL = 1000L;

    private final Context context;
    private final NetworkListener listener;
    private final Handler handler;
    private long lastBytes = -1;
    private long lastTime;
    private boolean registered;

    private final Runnable speedTask = new Runnable() {
        @Override
        public void run() {
            long bytes = TrafficStats.getUidRxBytes(Process.myUid());
            long time = System.currentTimeMillis();
            long speed = 0;
            // The first tick, an unsupported counter (-1) or a clock that did not advance all give
            // 0.
            if (bytes >= 0 && lastBytes >= 0 && time > lastTime) {
                // KB per second, e.g. 2048000 bytes over 1000 ms gives 2000.
                speed = (bytes - lastBytes) * 1000 / (time - lastTime) / 1024;
            }
            lastBytes = bytes;
            lastTime = time;
            Message msg = handler.obtainMessage(MSG_NET_SPEED);
            // Shows 0 while offline, whatever the counter says.
            msg.obj = (listener.connected ? speed : 0) + "KB/s";
            handler.sendMessage(msg);
            // Reschedules itself, so it keeps running until unregister removes it.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public NetworkMonitor(Context context, NetworkListener listener, Handler handler) {
        this.context = context;
        this.listener = listener;
        this.handler = handler;
    }

    public void register() {
        // Guards against registering the receiver twice.
        if (registered) {
            return;
        }
        registered = true;
        context.registerReceiver(listener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        handler.postDelayed(speedTask, INTERVAL);
    }

    public void unregister() {
        if (!registered) {
            return;
        }
        registered = false;
        // Stops the loop. A message already sent may still arrive.
        handler.removeCallbacks(speedTask);
        // Unregistering a receiver that is not registered throws, hence the flag.
        context.unregisterReceiver(listener);
    }
}
