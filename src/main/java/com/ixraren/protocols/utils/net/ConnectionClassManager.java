package com.ixraren.protocols.utils.net;

import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

/**
 * Download bandwidth of this app, measured from its received bytes between two calls.
 */
public class ConnectionClassManager {
    private static final ConnectionClassManager instance = new ConnectionClassManager();
    private long lastBytes = -1;
    private long lastTime;

    public static ConnectionClassManager getInstance() {
        return instance;
    }

    /** Kilobits per second since the previous call; -1 on the first call or when unsupported. */
    public synchronized int getDownloadKBitsPerSecond() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        int result = -1;
        // TrafficStats gives -1 when unsupported. The time check also avoids dividing by zero.
        if (bytes >= 0 && lastBytes >= 0 && now > lastTime) {
            // Bytes times 8 per millisecond equals kilobits per second; for example, 125000 bytes
            // in 1000 ms gives 1000.
            result = (int) ((bytes - lastBytes) * 8 / (now - lastTime));
        }
        // Stored even when no result is given, so the next call measures from now.
        lastBytes = bytes;
        lastTime = now;
        return result;
    }
}
