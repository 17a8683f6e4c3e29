package com.allavan.tv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push-info service, started by MainActivity each time it resumes.
 */
public class PushInfoService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
