/*
 * Stand-in for the box's time-shift (so) service, which belongs to another app on the box: MainActivity
 * binds it by the config's procename (com.allavan.tv.service.ILetvSoService). Its binder keeps and logs
 * the params it is started with and logs the stop; it shifts no stream.
 */
package com.allavan.stub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.allavan.tv.service.ILetvSoService;

public class TimeShiftService extends Service {
    private static final String TAG = "TimeShiftService";
    /** The params of the last start, null before any. */
    public String startParams;

    private final ILetvSoService.Stub binder = new ILetvSoService.Stub() {
        @Override
        public void setStartSoParams(String params) {
            startParams = params;
            Log.i(TAG, "started with " + params);
        }

        @Override
        public void setStoptService() {
            Log.i(TAG, "stopped");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
