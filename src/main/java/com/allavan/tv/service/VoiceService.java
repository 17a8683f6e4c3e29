package com.allavan.tv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The voice-control service; MainActivity stops it when it is destroyed.
 */
public class VoiceService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
