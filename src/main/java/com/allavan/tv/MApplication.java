package com.allavan.tv;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.allavan.tv.dao.Category;
import com.allavan.tv.dao.Channel;
import com.allavan.tv.dao.ChannelOperations;
import com.blankj.utilcode.util.Utils;
import com.allavan.tv.update.UpgradeActivity;
import com.google.gson.Gson;
import com.ixraren.ottplayer.external.OTTPlayerManager;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MApplication extends Application {
    private static final String TAG = "MApplication";
    /** The channel list shipped with the app: {"categories": [Category], "channels": [Channel]}. */
    private static final String CHANNEL_LIST = "channels.json";
    /** The app's Bugly id (the tree names none). */
    private static final String BUGLY_APP_ID = "0000000000";
    private static MApplication instance;

    public boolean isLoadDex;
    /** parserUrls(String) and parserEpg(String) of the runtime plug-in; MainActivity sets them when it loads one. */
    public Method getURLMethod;
    public Method getEpgMethod;
    public static Method getShellFormat;
    public boolean isBuglyUpdate;
    /** The channels of the "custom" category. */
    private List<Channel> customChannels = new ArrayList<Channel>();

    public static MApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set first: other classes' static initialisers (http.Constants) read it.
        instance = this;
        super.onCreate();

        // Library and SDK start-up.
        Utils.init(this);
        OTTPlayerManager.init(this, null);
        // Bugly upgrades: a found upgrade opens UpgradeActivity (Bugly's custom-screen hook, set before init).
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                if (strategy != null) {
                    Intent intent = new Intent(getApplicationContext(), UpgradeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };
        Bugly.init(getApplicationContext(), BUGLY_APP_ID, false);

        initChannelList();
    }

    public List<Channel> getCustomChannels() {
        return customChannels;
    }

    /**
     * On first start (empty channel table) fills the categories and channels from the shipped list.
     */
    private void initChannelList() {
        ChannelOperations operations = new ChannelOperations(this);
        if (!operations.query(null, null, null).isEmpty()) {
            return;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(getAssets().open(CHANNEL_LIST), "UTF-8");
            Gson gson = new Gson();
            JsonObject list = gson.fromJson(reader, JsonObject.class);
            List<Category> categories = gson.fromJson(list.get("categories"), new TypeToken<List<Category>>() {
            }.getType());
            List<Channel> channels = gson.fromJson(list.get("channels"), new TypeToken<List<Channel>>() {
            }.getType());
            operations.insertCategories(categories);
            operations.insert(channels);
        } catch (IOException e) {
            Log.e(TAG, "initChannelList: " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Deletes the app's own data (files, databases, preferences, caches); only lib stays.
     */
    public void clearApplicationData() {
        File appDir = new File(getCacheDir().getParent());
        String[] children = appDir.list();
        if (children != null) {
            for (String child : children) {
                if (!child.equals("lib")) {
                    deleteDir(new File(appDir, child));
                }
            }
        }
    }

    private static boolean deleteDir(File dir) {
        String[] children = dir.list();
        if (children != null) {
            for (String child : children) {
                deleteDir(new File(dir, child));
            }
        }
        return dir.delete();
    }
}
