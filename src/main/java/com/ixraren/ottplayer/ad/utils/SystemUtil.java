/*
 * Reads Android system properties and combines them into device and ROM descriptors: a model id,
 * model name, serial, ROM type and channel, and one composite version string. Every property
 * lookup goes through getSystemPropty, which uses reflection and returns null when that call
 * fails. getRomType and getModelName keep their answers in static fields, so later calls skip the
 * property reads once a usable value has been found. getSystemVersion joins the results of
 * getModelId, getPackageVersion, getRomChannel and getBuildDate, and the device-id helpers fall
 * back from a serial to a MAC address.
 */
package com.ixraren.ottplayer.ad.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixraren.protocols.utils.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtil {
    /**
     * ROM type codes returned by getRomType; 0, the int default, means no build-id prefix matched,
     * and getRomChannel gives an empty channel both for 0 and for ROM_TYPE_M3.
     */
    public static final int ROM_TYPE_M3 = 1;
    public static final int ROM_TYPE_MX = 2;
    public static final int ROM_TYPE_M8 = 3;
    public static final int ROM_TYPE_MINI = 4;

    /**
     * Cached result of getModelName; a null, empty or "unknown" value counts as not cached and
     * makes the next call read the properties again.
     */
    private static String modelName;
    private static final String PERSIST_SYS_MODEL_ID = "persist.sys.ModelID";
    /**
     * Cached result of getRomType; it stays 0 until a prefix matches, so detection reruns on every
     * call until then.
     */
    private static int romType;

    /**
     * android.os.SystemProperties is a hidden platform class, so get(String) is looked up by
     * reflection; because get is static, the receiver passed to invoke is ignored. Any reflection
     * or invocation failure is printed and leaves ret null, so callers must handle null.
     */
    public static String getSystemPropty(String name) {
        String ret = null;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod("get", String.class);
            ret = (String)get.invoke(SystemProperties, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns defaultVal when the property is null, empty, or "unknown" in any letter case; for
     * example "UNKNOWN" gives defaultVal and "1.2.3" is returned unchanged.
     */
    public static String getSystemPropString(String name, String defaultVal) {
        String ret = getSystemPropty(name);
        return (TextUtils.isEmpty(ret) || "unknown".equals(ret.toLowerCase())) ? defaultVal : ret;
    }
    
    public static String getDevice() {
        return getSystemPropty("ro.product.model");
    }

    /**
     * Prefers ro.serialno; only when that is null or empty does it read the first line of the
     * mmcblk0 card id file in sysfs.
     */
    public static String getSerial() {
        String serial = getSystemPropty("ro.serialno");
        if (TextUtils.isEmpty(serial)) {
            // stays null unless the card id can be read
            serial = null;
            File file = new File("/sys/block/mmcblk0/device/cid");
            if(file.exists()){
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    serial = reader.readLine();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally{
                    // Closing the reader in finally releases it whether readLine succeeded or
                    // threw.
                    try {
                        if(reader!=null){
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return serial;
    }
    
    /**
     * Builds modelId_V<version>_P<launcher version>_<channel>_<MARKET>_B<yyyyMMdd>_<BUILDTYPE>.
     * When ro.build.date.utc is unset, the date part is empty and the string ends in _B_ followed
     * by the build type. String concatenation turns a null part, such as the launcher version when
     * context is null, into the text null.
     */
    public static String getSystemVersion(Context context){
        String modelId = getModelId();	//ModelID
        String version = getSystemPropString("ro.product.version", "0.0.0"); //V
        String launcherVersion = getPackageVersion("com.ixraren.launcher", context); //P
        String channel = getRomChannel(); //StaticChannel
        // The market defaults to CN and is upper-cased, so a property of cn or unknown both yield
        // CN.
        String market = getSystemPropString("ro.product.market", "CN").toUpperCase(); //CN
        String date = getBuildDate(); //B
        String buildType = getSystemPropty("ro.build.type").toUpperCase(); //build type

        String result = modelId + "_V" + version + "_P" + launcherVersion + "_" + channel + "_" + market
                + "_B" + date + "_" + buildType;
        return result;
        
    }
    
    /**
     * ModelID，一般为硬件标识，例如盒子：PPBOX_M8_JX；为空时取ro.build.id
     */
    public static String getModelId(){
        String modelId = getSystemPropty(PERSIST_SYS_MODEL_ID);
        // A value of "unknown" in any letter case is treated like an empty one, so the build id is
        // used instead.
        if (TextUtils.isEmpty(modelId) || "unknown".equals(modelId.toLowerCase())) modelId = getSystemPropty("ro.build.id");
        return modelId;
    }

    public static String getModelName() { //xx_M3_JX
        // Returns the cached name when it is usable; otherwise it reads persist.sys.Model, falls
        // back to ro.product.model, and caches whatever comes back, even null.
        if(!TextUtils.isEmpty(modelName) && !"unknown".equals(modelName.toLowerCase())) return modelName;

        modelName = getSystemPropty("persist.sys.Model");
        if(TextUtils.isEmpty(modelName) || "unknown".equals(modelName.toLowerCase())){
            modelName = getSystemPropty("ro.product.model");
        }
        return modelName;
    }

    /**
     * ro.build.date.utc holds seconds since the epoch; it is multiplied by 1000 for Date and
     * formatted as yyyyMMdd in the default time zone, and Locale.US keeps the digits ASCII.
     */
    private static String getBuildDate(){
        String buildDateUtc = getSystemPropty("ro.build.date.utc");
        if(TextUtils.isEmpty(buildDateUtc)) return "";

        Date date = new Date(Long.parseLong(buildDateUtc)*1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return format.format(date);
    }

    /**
     * Returns the installed package's versionName, or null when context is null, the package is
     * not installed, or no PackageInfo comes back.
     */
    public static String getPackageVersion(String packageName, Context context){
        if(context == null)
            return null;
        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null)
                return null;
            return packageInfo.versionName;
        }catch(PackageManager.NameNotFoundException e){
            return null;
        }
    }

    /**
     * Uses persist.sys.ChannelROM when it is set; otherwise it derives a fixed channel from
     * getRomType.
     */
    public static String getRomChannel() {
        String staticChannel = getSystemPropty("persist.sys.ChannelROM");
        
        
        if (staticChannel == null || TextUtils.isEmpty(staticChannel)) {
          
            switch (getRomType()) {
            case ROM_TYPE_M8:
                staticChannel = "ppbox_3001";
                break;
            case ROM_TYPE_MX:
                staticChannel = "ppbox_2001";
                break;
            case ROM_TYPE_MINI:
                staticChannel = "4001";
                break;
            default:
                staticChannel = "";
                break;
            }
        }
        
        return staticChannel;
    }

    public static int getRomType() {
        // Classifies the ROM by the prefix of ro.build.id; a null id is treated as empty and
        // matches nothing, and only a nonzero result ends up cached.
        if(romType > 0) return romType;

        String buildId = getSystemPropty("ro.build.id");
        if(buildId==null) buildId = "";
        if(buildId.startsWith("ppbox_r")) romType = ROM_TYPE_M3;
        else if(buildId.startsWith("ppbox1s_r")) romType = ROM_TYPE_MX;
        else if(buildId.startsWith("ppbox2s_r")) romType = ROM_TYPE_M8;
        else if(buildId.startsWith("ppboxmini_r")) romType = ROM_TYPE_MINI;
        
        return romType;
    }
    

    public static boolean isUseMacForDeviceID() {
        // True when persist.sys.ModelID contains any of the three model markers; each helper reads
        // the property again on its own.
        return isP1() || isQ1() || is4K();

    }

    public static boolean isP1() {
        // The test is a substring match, so any model id that contains the marker counts; a null
        // property yields false, and isQ1 and is4K work the same way.
        String modelId = getSystemPropty(PERSIST_SYS_MODEL_ID);
        if (modelId != null) {
            return modelId.contains("PPBOX_P1");
        }
        return false;
    }
    
    public static boolean isQ1() {
        String modelId = getSystemPropty(PERSIST_SYS_MODEL_ID);
        if (modelId != null) {
            return modelId.contains("PPBOX_Q1");
        }
        return false;
    }
    
    public static boolean is4K() {
        String modelId = getSystemPropty(PERSIST_SYS_MODEL_ID);
        if (modelId != null) {
            return modelId.contains("PPBOX_4K");
        }
        return false;
    }

    
    
    public static String getDidValue(Context context){
        String id = "";
        try {
            // Catches Throwable, so even an Error thrown from DeviceInfo leaves the empty-string
            // default.
            id = DeviceInfo.getSerialNumber();
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        return id;
    }
    
    public static String getDidOrMacValue(Context context){
        String id = "";
        try {
            // Falls back to the MAC address only when the serial is null or empty; a throwable
            // from either call resets the result to the empty string.
            id = DeviceInfo.getSerialNumber();
            if(TextUtils.isEmpty(id)){
                id = NetworkUtils.getMacAddressPure(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            id = "";
        }
        
        return id;
    }
}
