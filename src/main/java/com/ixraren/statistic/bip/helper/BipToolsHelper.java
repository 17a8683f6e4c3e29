/*
 * Reads device identity (Ethernet, Wi-Fi and Bluetooth MAC addresses, serial numbers, model and
 * ROM properties, Android ID, app and launcher versions) and hands it to StatisticsAgent. Most
 * lookups go through getSystemPropty, which reads hidden system properties by reflection and
 * yields null on failure. Callers therefore treat null and empty alike with TextUtils.isEmpty and
 * fall back to another property or identifier. initSaStatistics sets the agent's base
 * configuration and MAC, and initExtSaData adds a map of global fields. All helpers are static and
 * keep no state between calls.
 */
package com.ixraren.statistic.bip.helper;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;
import com.suning.ottstatistics.StatisticsAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers device identity and build information from system properties, network interfaces and
 * Bluetooth, and feeds it to the StatisticsAgent calls.
 */
public class BipToolsHelper {
    private static final String TAG = "BipToolsHelper";

    /**
     * Model id property read by every model check below and by getOsVersionName.
     */
    private static final String PERSIST_SYS_MODEL_ID = "persist.sys.ModelID";
    /**
     * SharedPreferences file name and key that getDeviceId reads.
     */
    private static final String PREFERENCE_NAME = "CIBN_PREF";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * Scans for the interface whose display name is exactly eth0 and returns its address in
     * convertToMac's lowercase form. Returns null when no such interface exists, it has no
     * hardware address, or enumeration throws SocketException.
     */
    public static String getMacAddStr() {
        String macSerial = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            NetworkInterface netWork = null;
            while (interfaces.hasMoreElements()) {
                netWork = interfaces.nextElement();
                String interfacename = netWork.getDisplayName();
                if( interfacename != null && interfacename.equals("eth0") ){
                    byte[] by = netWork.getHardwareAddress();
                    macSerial = convertToMac(by);
                    if( macSerial != null && macSerial.startsWith("0:")){
                        macSerial = "0"+macSerial;
                    }
                    return macSerial;
                }
            }
        }
        catch( SocketException e )
        {
            e.printStackTrace();
        }
        return macSerial;
    }

    /**
     * Matches eth0 by interface name, ignoring case, and lowercases the result; returns an empty
     * string, never null, when no address is found.
     */
    public static String getMac(){
        String mac= getNewMac("eth0");
        if (!TextUtils.isEmpty(mac)){
            return mac.toLowerCase();
        }
        return "";
    }

    /**
     * Turns each byte into two lowercase hex digits joined by colons. Java bytes are signed, so
     * 256 is added to negative values first. Example: bytes {10, 16, -1} give 0a, 10 and, from -1
     * + 256 = 255, ff, so the result is 0a:10:ff. A null array gives null.
     */
    private static String convertToMac(byte[] bytes)
    {
        if( bytes == null )
            return null;
        int len = bytes.length;
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            int intSingle = bytes[i];
            if (intSingle >= 0 && intSingle < 16) {
                buf.append("0"+Integer.toHexString(intSingle));
            } else if (intSingle >= 16) {
                buf.append(Integer.toHexString(intSingle));
            } else {
                buf.append(Integer.toHexString(intSingle + 256));
            }

            if (i != bytes.length - 1) {
                buf.append(":");
            }
        }
        return buf.toString();
    }
    /**
     * Returns the calling package's versionName. It returns an empty string when that name is
     * missing or the lookup throws, so the result is never null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            if(TextUtils.isEmpty(versionName)){
                return "";
            }
            LogUtils.i(TAG, "[BipToolsHelper][getAppVersionName] os version name:" + versionName);
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Concatenates the current time in milliseconds, the eth0 MAC and the Android ID with no
     * separators; a null MAC or ID is appended as the text null.
     */
    public static String getBipLogRandomSN(Context context) {
        return Calendar.getInstance().getTimeInMillis() + getMacAddStr() + Settings.Secure.getString(context.getContentResolver(), "android_id");
    }
    /**
     * Reads the version name of the com.ixraren.launcher package through a context created for
     * that package; returns an empty string when the package is not installed.
     */
    public static String getPPOSVserion(Context context){
        String launcherVersion = "";
        try {
            Context appContext = context.createPackageContext("com.ixraren.launcher", Context.CONTEXT_IGNORE_SECURITY);
            PackageManager pm=appContext.getPackageManager();
            PackageInfo packageInfo=pm.getPackageInfo("com.ixraren.launcher", PackageManager.GET_CONFIGURATIONS);
            launcherVersion += packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return launcherVersion;
    }

    /**
     * Picks the device identifier: the eth0 MAC for models matched by isUseMacForDeviceID,
     * otherwise the serial number. It falls back to the MAC when the serial is empty or any step
     * throws. The result is null when no eth0 interface is found.
     */
    public static String getDeviceSerialForY5() {
        String deviceId = "";
        try {
            if (isUseMacForDeviceID()) {
                deviceId = getMacAddStr();
            } else {
                String serialNumber = getSerialNumber();
                if (TextUtils.isEmpty(serialNumber)) {
                    deviceId = getMacAddStr();
                } else {
                    deviceId = serialNumber;
                }
            }
        } catch (Throwable ex) {
            deviceId = getMacAddStr();
        }
        return deviceId;
    }

    /**
     * android.os.SystemProperties is hidden from the SDK, so its static get(String) is looked up
     * and invoked by reflection; the receiver argument is ignored for a static method. Any failure
     * is printed and returns null.
     */
    public static String getSystemPropty(String name) {
        String ret = null;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod("get", String.class);
            Object value = get.invoke(SystemProperties, name);
            ret = (String)value;
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Blocking GET with 5 s connect and read timeouts that returns the body decoded with the
     * platform default charset, or null for a non-200 status or any error. The RuntimeException
     * for non-200 is caught at once and only routes to the null return, and a null connection from
     * CloudyTraceUtil ends there too. On Android it must not run on the main thread.
     */
    public static String doGet(String url) {
        HttpURLConnection conn = null;
        InputStream instream = null;
        ByteArrayOutputStream bout = null;
        try {
            URL requestUrl = new URL(url);
            conn =  CloudyTraceUtil.getConnection(requestUrl);
            conn.setReadTimeout(5 * 1000);
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept","*/*");
            conn.setRequestProperty("connection","Keep-Alive");
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK){
                instream = conn.getInputStream();
                bout = new ByteArrayOutputStream();
                byte[] data = new byte[128];
                int len = -1;
                // Copies the stream in 128-byte chunks until read returns -1.
                while((len = instream.read(data))!= -1){
                    bout.write(data, 0, len);
                }
                bout.flush();
                LogUtils.i("StatisticsManager", "[BipToolsHelper][doGet] url:" + url);
                return bout.toString();
            }else{
                throw new RuntimeException(" responseCode is not 200 ... ");
            }
        } catch (Exception e) {
        } finally {
            try {
                if(instream!=null)
                    instream.close();
            } catch (IOException e) {
            }
            try {
                if(bout!=null)
                    bout.close();
            } catch (IOException e) {
            }
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }

    /**
     * ROM channel from persist.sys.ChannelROM, or from ro.product.channel when that is empty; may
     * still be null.
     */
    public static String getRoomVersion() {
        String roomVerison = null;
        try {
            roomVerison = getSystemPropty("persist.sys.ChannelROM");
            if (TextUtils.isEmpty(roomVerison)) {
                roomVerison = getSystemPropty("ro.product.channel");
            }
        } catch (Throwable ex) {
            roomVerison = null;
        }
        return roomVerison;
    }

    /**
     * Builds the upper-cased label modelId_V<product version>_P<app
     * version>_<ROM>_<market>_B<build date>_<build type>. The model id falls back to ro.build.id,
     * the app version to this app's versionName when the launcher version is empty, and the market
     * to CN. Example: M1, 2.0, 3.1, R, an empty market, date D and type user give
     * M1_V2.0_P3.1_R_CN_BD_USER. A null property is appended as null, which upper-casing turns
     * into NULL.
     */
    public static String getOsVersionName(Context context) {
        StringBuilder sb= new StringBuilder();
        String modelId = getSystemPropty(PERSIST_SYS_MODEL_ID);
        if (TextUtils.isEmpty(modelId)) {
            modelId = getSystemPropty("ro.build.id");
        }
        sb.append(modelId).append("_V");

        sb.append(getSystemPropty("ro.product.version")).append("_P");

        String appVer = getPPOSVserion(context);
        if (TextUtils.isEmpty(appVer)) {
            appVer = getAppVersionName(context);
        }
        sb.append(appVer).append("_").append(getRoomVersion()).append("_");

        String market = getSystemPropty("ro.product.market");
        if (TextUtils.isEmpty(market)) {
            market = "CN";
        }
        sb.append(market);

        sb.append("_B");

        String buildDate = getBuildTime();
        sb.append(buildDate).append("_").append(getSystemPropty("ro.build.type"));
        return sb.toString().toUpperCase();
    }
    /**
     * ro.build.date.utc holds seconds since the epoch, so it is multiplied by 1000 to get
     * milliseconds and then formatted as yyyyMMdd in the default time zone. An empty value gives
     * an empty string, and a non-numeric one throws NumberFormatException to the caller.
     */
    private static String getBuildTime() {

        String buildTime = getSystemPropty("ro.build.date.utc");

        if(TextUtils.isEmpty(buildTime))
            return "";

        long buildTimeValue = Long.parseLong(buildTime);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd" );
        Date date = Calendar.getInstance().getTime();
        date.setTime(buildTimeValue * 1000);

        return simpleDateFormat.format(date);
    }

    /**
     * Wi-Fi MAC from wlan0, lowercased; returns an empty string when there is none.
     */
    public static String getFxWifiMacAddr(){
        String fxmac= getNewMac("wlan0");
        if (!TextUtils.isEmpty(fxmac)){
            return fxmac.toLowerCase();
        }
        return "";
    }
    /**
     * Returns the address of the first interface whose name equals interFaceName ignoring case, as
     * uppercase two-digit hex pairs joined by colons. %02X prints a negative byte as its unsigned
     * value, so -1 gives FF. Returns an empty string when the interface is missing, has no
     * hardware address, or enumeration throws.
     */
    private static String getNewMac(String interFaceName){
        try
        {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase(interFaceName))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("%02X:", b));
                }
                // Removes the colon added after the last byte; the check keeps an empty address
                // array from failing.
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * From Android 6.0 (M) the address is read by reflection. Below that, DB1016 models return an
     * empty string without touching Bluetooth, and other models use BluetoothAdapter.getAddress. A
     * non-empty result is lowercased; otherwise an empty string is returned.
     */
    public static String getBTMac(){
        String bt;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            bt = getBtMacAddressForM();
        }
        else {
            if ( isDB1016()) {
                return "";
            }
            bt = getBtMacAddress();
        }
        LogUtils.i("StatisticsManager", "[BipToolsHelper][getBTMac] BTMac:" + bt);
        if (!TextUtils.isEmpty(bt)){
            return bt.toLowerCase();
        }
        return "";
    }

    /**
     * Reaches the adapter's private mService field and calls getAddress on it by reflection. A
     * missing adapter, field or method, or a refused call, all end in the catch and return an
     * empty string.
     */
    private static String getBtMacAddressForM() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Field bluetoothAdapterField = bluetoothAdapter.getClass().getDeclaredField("mService");
            bluetoothAdapterField.setAccessible(true);
            // The method is looked up on the field's declared type, not on the runtime class
            Method address = bluetoothAdapterField.getType().getDeclaredMethod("getAddress", (Class[]) null);
            address.setAccessible(true);
            return (String) address.invoke(bluetoothAdapterField.get(bluetoothAdapter));
        } catch (Exception e) {
            LogUtils.d("StatisticsManager","[BipToolsHelper][getBtMacAddressForM] Failed to get bluetooth mac address for above android 6.0.");
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the adapter's address even when Bluetooth is off, only logging that state; returns
     * an empty string when there is no adapter or the call throws.
     */
    private static String getBtMacAddress() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    LogUtils.d(TAG, "[BipToolsHelper][getBtMacAddress] Bluetooth is closed!");
                }
                return bluetoothAdapter.getAddress();
            } else {
                LogUtils.d(TAG, "[BipToolsHelper][getBtMacAddress] No Bluetooth Device!");
                return "";
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "[BipToolsHelper][getBtMacAddress] getBtMacAddress  Exception!" + e.toString());
            return "";
        }
    }

    /**
     * persist.sys.sn wins when it is set. Otherwise ro.serialno is used unless it is empty or
     * starts with 123456, in which case the result is an empty string. The result is never null.
     */
    public static String getSerialNumber() {
        String serialNumber = "";
        try {
            serialNumber = getSystemPropty("persist.sys.sn");
            if (TextUtils.isEmpty(serialNumber)) {
                serialNumber = getSystemPropty("ro.serialno");
                if (TextUtils.isEmpty(serialNumber) || serialNumber.startsWith("123456")) {
                    serialNumber = "";
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return serialNumber;
    }
    /**
     * Model name from persist.sys.Model, else ro.product.model; may be null when both lookups
     * fail.
     */
    public static String getDeviceName() {
        String deviceName = "";
        try {
            deviceName= getSystemPropty("persist.sys.Model");
            if (TextUtils.isEmpty(deviceName)) {
                deviceName= getSystemPropty("ro.product.model");
            }
        } catch (Throwable ex) {
            deviceName = "";
        }
        return deviceName;
    }

    /**
     * True when the model id contains any of the five listed markers; each check reads the
     * property again.
     */
    private static boolean isUseMacForDeviceID() {
        return isP1() || is4K() || is55P() || is50P() || is1S();
    }

    /**
     * Each model check is a substring match on persist.sys.ModelID, and a null property counts as
     * no match.
     */
    private static boolean isP1() {
        String modelId = getSystemPropty(PERSIST_SYS_MODEL_ID);
        if (modelId != null) {
            return modelId.contains("PPBOX_P1");
        }
        return false;
    }

    private static boolean isQ1() {
        String modelId = getSystemPropty(PERSIST_SYS_MODEL_ID);
        if (modelId != null) {
            return modelId.contains("PPBOX_Q1");
        }
        return false;
    }

    private static boolean is4K() {
        String modelId = getSystemPropty(PERSIST_SYS_MODEL_ID);
        if (modelId != null) {
            return modelId.contains("PPBOX_4K");
        }
        return false;
    }

    private static boolean is1S() {
        String modelId = getSystemPropty(PERSIST_SYS_MODEL_ID);
        if (modelId != null) {
            return modelId.contains("PPBOX_1S");
        }
        return false;
    }


    private static boolean is55P() {
        String modelId = getSystemPropty(PERSIST_SYS_MODEL_ID);
        if (modelId != null) {
            return modelId.contains("PPTV_55P");
        }
        return false;
    }

    private static boolean is50P() {
        String modelId = getSystemPropty(PERSIST_SYS_MODEL_ID);
        if (modelId != null) {
            return modelId.contains("PPTV_50P");
        }
        return false;
    }

    /**
     * Matches on ro.product.model rather than the model id; within this class only getBTMac uses
     * it, below Android 6.0.
     */
    private static boolean isDB1016() {
        String prodcutModel = getSystemPropty("ro.product.model");
        if (prodcutModel != null) {
            return prodcutModel.contains("DB1016");
        }
        return false;
    }

    /**
     *
     * @param context
     * @return -1:没有网络,1:以太网,2:wifi
     */
    public static int getNetStatus(Context context){
        // Ethernet is checked before Wi-Fi, so a device connected on both reports 1. No
        // connection, another network type, or an exception gives -1.
        try {
            ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager==null){
                return -1;
            }
            NetworkInfo infoE=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            NetworkInfo infoW=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (infoE!=null&&infoE.isConnected()){
                return 1;
            }
            if (infoW!=null&&infoW.isConnected()){
                return 2;
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns whatever the provider gives for android_id, which may be null; an empty string comes
     * only when the read throws.
     */
    public static String getAndroidId(Context context){
        try {
            String androidId= Settings.Secure.getString(context.getContentResolver(), "android_id");
            return androidId;
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the deviceId string from the private CIBN_PREF preferences; returns an empty string
     * when the key is absent or the read throws.
     */
    public static String getDeviceId(Context context){
        try {
            SharedPreferences sp=context.getSharedPreferences(PREFERENCE_NAME,
                    Context.MODE_PRIVATE);
            return sp.getString(KEY_DEVICE_ID, "");
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return "";
    }

    /**
     * Configures StatisticsAgent, clears the user fields through initUserInfo, then sets the MAC
     * with the fallback order eth0, wlan0, Bluetooth. All three addresses are read up front even
     * when the first is used. The MAC may still be empty when none is available.
     */
    public static void initSaStatistics(){
        StatisticsAgent.setConfig("2","");
        StatisticsAgent.setMode("0");
        StatisticsAgent.setPlatform("androidtv");
        StatisticsAgent.setCpuAbi(Build.CPU_ABI);
        StatisticsAgent.setSendInterval(30L);
        initUserInfo();

        String mac= getMac();
        String fxWifiMacAddr= getFxWifiMacAddr();
        String btMac=BipToolsHelper.getBTMac();

        if (TextUtils.isEmpty(mac)){
            if (!TextUtils.isEmpty(fxWifiMacAddr)) {
                mac = fxWifiMacAddr;
            } else {
                mac = btMac;
            }
        }
        StatisticsAgent.setMac(mac);
    }

    /**
     * Sets user name, id, info and token to empty strings.
     */
    private static void initUserInfo(){
        StatisticsAgent.setUserName("");
        StatisticsAgent.setUserId("");

        StatisticsAgent.setUserInfo("","","");
        StatisticsAgent.setUserToken("");
    }

    /**
     * Builds the global extension map passed to StatisticsAgent.setGlobalExtend, with the licence
     * id stored as pf. Each value is read at call time, so the MAC fields reflect the interfaces
     * present at that moment.
     */
    public static void initExtSaData(String licenseId){
        String pf=licenseId;
        Map<String, String> globalExtend = new HashMap<String, String>();
        globalExtend.put("pptvuid", getUID());
        globalExtend.put("IDFA", "");

        globalExtend.put("sn", getSerialNumber());
        globalExtend.put("mac", getMac());
        globalExtend.put("WiFimac", getFxWifiMacAddr());

        globalExtend.put("sdk_version", "1.2.1");

        globalExtend.put("pf", pf);
        globalExtend.put("sdkver", "5.0.1.78-THIRD-C-SNAPSHOT".substring(0,"5.0.1.78-THIRD-C-SNAPSHOT".indexOf('-')));
        StatisticsAgent.setGlobalExtend(globalExtend);
    }

    // 优先级：mac > WiFimac
    private static String getUID() {
        // Returns an empty string when neither interface has an address; unlike initSaStatistics,
        // there is no Bluetooth fallback here.
        String pptvDeviceID= getMac();
        if (!TextUtils.isEmpty(pptvDeviceID)){
            return pptvDeviceID;
        }

        pptvDeviceID= getFxWifiMacAddr();
        if (!TextUtils.isEmpty(pptvDeviceID)){
            return pptvDeviceID;
        }

        return "";
    }

}
