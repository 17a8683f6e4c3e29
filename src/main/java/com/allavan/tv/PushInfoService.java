package com.allavan.tv;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.applog.core.LogPrinter;
import com.allavan.tv.bean.PushImplInfos;
import com.allavan.tv.bean.ShieldInfo;
import com.allavan.tv.http.Constants;
import com.allavan.tv.http.api.PingbiApi;
import com.allavan.tv.installer.ApkInstaller;
import com.allavan.tv.utils.AppCacheUtils;
import com.allavan.tv.utils.CacheHelper;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The push-info service, started by MainActivity each time it resumes. Each start fetches the push
 * information (PushImplInfos) and applies it where MainActivity reads it: the channel box picture
 * (SPUtils EPG_AD_IS_OPEN / EPG_AD_URL), the scheduled channel (customIntentInfos in the "mACache"
 * cache) and the forced installs, announced by ForceInfoDialog through MainActivity.forceDialogHandler.
 * It also fetches the shield config (PingbiApi) and keeps it where ChannelSyncNotifier reads it.
 * When MainActivity stops (broadcast START_PUSH_APP) it opens the pushed apps marked openForce,
 * at most once per openInterval (minutes).
 */
public class PushInfoService extends Service {
    public static final String ACTION_START_PUSH_APP = "com.allavan.videoplayer.START_PUSH_APP";
    private static final String PUSH_URL = Constants.URL_HOST + "push/infos";
    private static final String SHIELD_URL = Constants.URL_HOST + "pingbi/config";

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PushImplInfos pushInfos;
    /** When each pushed app was last opened (ms). */
    private final Map<String, Long> openTimes = new HashMap<>();

    private final BroadcastReceiver pushAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startPushApps();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(pushAppReceiver, new IntentFilter(ACTION_START_PUSH_APP));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadShieldInfo();
                loadPushInfos();
            }
        }, "PushInfoService").start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(pushAppReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void loadShieldInfo() {
        try {
            ShieldInfo shieldInfo = new Retrofit.Builder()
                    .baseUrl(Constants.URL_HOST)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(PingbiApi.class)
                    .getConfig(SHIELD_URL)
                    .blockingFirst();
            CacheHelper.get(AppCacheUtils.getDiskCacheDir(this, "mACache")).put("shieldInfo", new Gson().toJson(shieldInfo));
        } catch (Exception e) {
            LogPrinter.error("shield info: " + e);
        }
    }

    private void loadPushInfos() {
        final PushImplInfos infos;
        try (Response response = client.newCall(new Request.Builder().url(PUSH_URL).build()).execute()) {
            if (!response.isSuccessful()) {
                LogPrinter.error("push infos: HTTP " + response.code());
                return;
            }
            infos = new Gson().fromJson(response.body().string(), PushImplInfos.class);
        } catch (Exception e) {
            LogPrinter.error("push infos: " + e);
            return;
        }
        if (infos == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyPushInfos(infos);
            }
        });
        if (infos.forceInfos != null) {
            for (PushImplInfos.ForceInfos forceInfos : infos.forceInfos) {
                forceInstall(forceInfos);
            }
        }
    }

    private void applyPushInfos(PushImplInfos infos) {
        pushInfos = infos;
        LogPrinter.debug("push infos: epgAdImg=" + infos.epgAdImg + ", customIntentInfos=" + infos.customIntentInfos);
        if (infos.epgAdImg != null) {
            SPUtils.getInstance().put("EPG_AD_IS_OPEN", infos.epgAdImg.isOpen);
            SPUtils.getInstance().put("EPG_AD_URL", infos.epgAdImg.imgUrl == null ? "" : infos.epgAdImg.imgUrl);
        }
        if (infos.customIntentInfos != null) {
            CacheHelper.get(AppCacheUtils.getDiskCacheDir(this, "mACache")).put("customIntentInfos", infos.customIntentInfos);
        }
    }

    /**
     * Installs a pushed app that is not installed (worker thread): shows its dialog, downloads the
     * APK unless the one already downloaded has the MD5, hands it to the installer, closes the dialog.
     */
    private void forceInstall(PushImplInfos.ForceInfos forceInfos) {
        if (TextUtils.isEmpty(forceInfos.appPkg) || AppUtils.isAppInstalled(forceInfos.appPkg)) {
            return;
        }
        MainActivity.forceDialogHandler.obtainMessage(10089, forceInfos).sendToTarget();
        String path = Constants.PATH_APK + forceInfos.appPkg.replace(".", "_") + ".apk";
        try {
            if (!md5Matches(path, forceInfos.appMd5)) {
                download(forceInfos.appUrl, path);
            }
            if (md5Matches(path, forceInfos.appMd5)) {
                LogPrinter.debug("force install: " + path);
                ApkInstaller.install(getApplicationContext(), path);
            } else {
                LogPrinter.error("force install: MD5 of " + forceInfos.appUrl + " does not match");
            }
        } catch (IOException e) {
            LogPrinter.error("force install: " + e);
        }
        MainActivity.forceDialogHandler.obtainMessage(10090).sendToTarget();
    }

    private static boolean md5Matches(String path, String md5) {
        return FileUtils.isFileExists(path) && md5 != null
                && md5.equalsIgnoreCase(FileUtils.getFileMD5ToString(path));
    }

    private void download(String url, String path) throws IOException {
        FileUtils.createOrExistsDir(Constants.PATH_APK);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(new File(path))) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        }
    }

    private void startPushApps() {
        if (pushInfos == null || pushInfos.appInfos == null) {
            return;
        }
        for (PushImplInfos.AppInfos app : pushInfos.appInfos) {
            if (!app.openForce || TextUtils.isEmpty(app.appPkg)) {
                continue;
            }
            Long last = openTimes.get(app.appPkg);
            if (last != null && System.currentTimeMillis() - last < app.openInterval * 60000L) {
                continue;
            }
            if (AppUtils.isAppInstalled(app.appPkg)) {
                LogPrinter.debug("start push app: " + app.appPkg);
                openTimes.put(app.appPkg, System.currentTimeMillis());
                AppUtils.launchApp(app.appPkg);
            } else {
                LogPrinter.debug("push app not installed: " + app.appPkg);
            }
        }
    }
}
