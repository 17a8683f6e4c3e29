package com.allavan.tv.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applog.core.LogPrinter;
import com.allavan.tv.http.Constants;
import com.allavan.tv.http.api.LocationApi;
import com.allavan.tv.http.bean.TaobaoLocation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Finds the device's province by its public IP and keeps it in the prefs (Live_Date, current_pro),
 * where the category order reads it.
 */
public class LocationHelper {
    /**
     * One helper per process; release clears it so the next getInstance makes a new one.
     */
    private static LocationHelper instance;

    private Context context;
    private Disposable request;

    private LocationHelper(Context context) {
        // Holds the application context, since the instance can outlive any activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public void startLocation() {
        // Only one request runs at a time; a pending one is cancelled first.
        stopLocation();
        LocationApi api = new Retrofit.Builder()
                .baseUrl(Constants.URL_HOST)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LocationApi.class);
        // The lookup runs on an IO thread; the result is handled on the main thread.
        request = api.getLocationByTaobao()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(location -> {
                    // Only a successful answer with a non-empty region overwrites the stored
                    // province.
                    if (location.code == 0 && location.data != null && !TextUtils.isEmpty(location.data.region)) {
                        LogPrinter.debug("location: " + location.data.region);
                        context.getSharedPreferences("Live_Date", Activity.MODE_PRIVATE).edit()
                                .putString("current_pro", location.data.region).apply();
                    }
                }, e -> LogPrinter.error("location: " + e));
    }

    public void stopLocation() {
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
        // Can also be called when no request is running.
        request = null;
    }

    public void removeListener() {
        stopLocation();
    }

    public void release() {
        stopLocation();
        instance = null;
    }
}
