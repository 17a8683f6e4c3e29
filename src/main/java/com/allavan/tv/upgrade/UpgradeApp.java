/*
 * Fetches an XML upgrade descriptor over HTTP, parses it into an UpdateInfo and acts on it. For an
 * UPDATE it shows a non-cancelable UpgradeDialog when the remote version code is higher than the
 * installed one and this device is targeted; otherwise it deletes any cached APK of that name. For
 * an UNINSTALL it removes the installed package on targeted devices. checkUpgradeInfo drives the
 * flow: its HTTP callback hands the body to parseUpgradeXML, which fills the shared updateInfo
 * field and then calls the version, device and package helpers below.
 */
package com.allavan.tv.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import com.allavan.tv.widget.ArcProgress;
import com.allavan.videoplayer.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpgradeApp {
	public static final String TAG = "UpgradeApp";
	public Context mContext;
	public HttpUtils mHttpUtils;
	/**
	 * Replaced on each parse at the document start event; stays null until the first response has
	 * been parsed.
	 */
	public UpdateInfo updateInfo;
	/**
	 * Not drawn here; handed to each UpgradeDialog so it can show download progress.
	 */
	public ArcProgress mArcProgress;
	public boolean isNeedAgain = true;
	public PackageManager packageManager;

	public UpgradeApp(Context context,ArcProgress mArcProgress) {
		mContext = context;
		mHttpUtils = new HttpUtils();
		packageManager = context.getPackageManager();
		this.mArcProgress = mArcProgress;
	}

	/**
	 * Returns null, after logging, when the package is not installed.
	 */
	public String getVersionName(String packageName) {
		String versionName = null;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "The package:" + packageName + " is Not Found !");
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns -1 when the package is not installed, so any non-negative remote version code
	 * compares as newer in compareVersionCode.
	 */
	public int getVersionCode(String packageName) {
		int versionCode = -1;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "The package:" + packageName + " is Not Found !");
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 检测更新信息，用于更新，包括卸载以及更新
	 * @param url 更新信息xml地址
	 */
	public void checkUpgradeInfo(String url) {
		// Asynchronous: this returns at once and parsing happens in the callback. On failure only
		// a log line is written and no dialog or cleanup follows.
		mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i(TAG, "connect " + url + " failed !");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Wraps the response text as a stream so it can go through the pull parser.
				InputStream mInputStream = new ByteArrayInputStream(responseInfo.result.getBytes());
				parseUpgradeXML(mInputStream);
			}
		});
	}

	/**
	 * 解析更新xml文件
	 * @param inStream 从网络上得到的更新xml的输入流
	 */
	public void parseUpgradeXML(InputStream inStream) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inStream, "utf-8");
			// Pull loop: each pass handles the current event, then parser.next() advances, until
			// END_DOCUMENT.
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// A fresh object per document, so fields absent from this XML stay null
					// instead of keeping values from an earlier check.
					updateInfo = new UpdateInfo();
					break;
				case XmlPullParser.START_TAG:
					// Tag names match case-insensitively; nextText() returns the element's text
					// and moves past its end tag. Unknown tags are ignored.
					if (parser.getName().equalsIgnoreCase("action")) {
						updateInfo.setAction(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("versionCode")) {
						updateInfo.setVersionCode(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("versionName")) {
						updateInfo.setVersionName(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("packageName")) {
						updateInfo.setPackageName(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("apkName")) {
						updateInfo.setApkName(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("downLoadURL")) {
						updateInfo.setDownLoadURL(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("deviceCode")) {
						updateInfo.setDeviceCode(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("title")) {
						updateInfo.setTitle(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("description")) {
						updateInfo.setDescription(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("force")) {
						updateInfo.setForce(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("MD5")) {
						updateInfo.setMD5(parser.nextText());
					}
					break;
				}
				eventType = parser.next();
			}
			// Action values are matched case-sensitively: only "UPDATE" and "UNINSTALL" lead to
			// any action.
			if(updateInfo != null && updateInfo.getAction() != null){
				if(updateInfo.getAction().equals("UPDATE") && updateInfo.getPackageName() != null && updateInfo.getVersionCode() != null){
					// Integer.valueOf throws NumberFormatException for a non-numeric versionCode,
					// and only XML and IO exceptions are caught below.
					if(compareVersionCode(updateInfo.getPackageName(),updateInfo.getVersionCode())){
						// deviceCode "ALL" targets every device. Otherwise it is a '#'-separated
						// list of models compared exactly against Build.MODEL; for example,
						// "A1#B2" matches a device whose model is "B2".
						if(updateInfo.getDeviceCode() != null && updateInfo.getDeviceCode().equals("ALL")
								&& updateInfo.getDownLoadURL() != null && updateInfo.getApkName() != null){
							UpgradeDialog upgradedDialog = new UpgradeDialog(mContext,R.style.Translucent_NoTitle,updateInfo,mArcProgress);
							// Uses the system-alert window type so the dialog can appear above
							// other windows; Android requires the SYSTEM_ALERT_WINDOW permission
							// for this type.
							upgradedDialog.getWindow().setType(
									(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
							// The back key does not close it; only the dialog's own buttons
							// dismiss it.
							upgradedDialog.setCancelable(false);
							upgradedDialog.show();
						}else if(updateInfo.getDeviceCode() != null){
							Log.i(TAG, getDeviceCode());
							String [] deviceCodeArr = updateInfo.getDeviceCode().split("#");
							for(String deviceCode : deviceCodeArr){
								if(deviceCode.equals(getDeviceCode())
										&& updateInfo.getDownLoadURL() != null && updateInfo.getApkName() != null){
									UpgradeDialog upgradedDialog = new UpgradeDialog(mContext,R.style.Translucent_NoTitle,updateInfo,mArcProgress);
									upgradedDialog.getWindow().setType(
											(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
									upgradedDialog.setCancelable(false);
									upgradedDialog.show();
									// Stops after the first match, so only one dialog is shown
									// even if the model is listed twice.
									break;
								}
							}
						}
					}else {
						// The installed version is already current or newer, so a cached APK with
						// the advertised name is removed. getApkFile returns null for a null or
						// out-of-directory name.
						File file = getApkFile(updateInfo.getApkName());
						if(file != null && file.exists()){
							file.delete();
						}
					}
				}else if(updateInfo.getAction().equals("UNINSTALL") && updateInfo.getPackageName() != null){
					// Uninstall applies only to a package that is present; device targeting works
					// the same way as for UPDATE.
					if(installedPackage(updateInfo.getPackageName())){
						if(updateInfo.getDeviceCode() != null && updateInfo.getDeviceCode().equals("ALL")){
							uninstallPackage(updateInfo.getPackageName());
						}else if(updateInfo.getDeviceCode() != null){
							String [] deviceCodeArr = updateInfo.getDeviceCode().split("#");
							for(String deviceCode : deviceCodeArr){
								if(deviceCode.equals(getDeviceCode())){
									uninstallPackage(updateInfo.getPackageName());
									break;
								}
							}
						}
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取缓存目录下指定子目录的路径，优先使用外部缓存目录
	 * @param uniqueName 子目录名
	 */
	public String getDiskCacheDir(String uniqueName) {
		// Prefers the app's external cache dir when external storage is mounted, and falls back to
		// the internal cache dir. The subdirectory name is appended but not created.
		String cachePath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File externalCacheDir = mContext.getExternalCacheDir();
			if(externalCacheDir != null){
				cachePath = externalCacheDir.getPath();
			}
		}
		if(cachePath == null){
			File cacheDir = mContext.getCacheDir();
			if(cacheDir != null && cacheDir.exists()){
				cachePath = cacheDir.getPath();
			}
		}
		return cachePath + File.separator + uniqueName;
	}

	/**
	 * Resolves apkName inside the cache "files" directory. The canonical-path check returns null
	 * for names that resolve outside it, such as "../other.apk". It also returns null for a null
	 * name or when an IOException occurs.
	 */
	private File getApkFile(String apkName) {
		if (apkName == null) {
			return null;
		}
		File dir = new File(getDiskCacheDir("files"));
		File file = new File(dir, apkName);
		try {
			if (file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 比较两个包的版本号的大小
	 * @param packageName 比较的包名
	 * @param versionCode 需要比较的版本号的大小
	 * @return true表示versionCode大于本地版本号，需要更新；false表示不需要更新
	 */
	public boolean compareVersionCode(String packageName, String versionCode) {
		// Uses strict greater-than, so equal codes mean no update. For example, remote "12"
		// against installed 11 gives true, and against a package that is not installed (-1) it
		// also gives true.
		return Integer.valueOf(versionCode) > getVersionCode(packageName);
	}

	/**
	 * 判断apk是否都已经安装
	 * @param packageName
	 * @return true表示该应用已经安装；false表示没有安装该应用
	 */
	public boolean installedPackage(String packageName) {
		// Linear scan over all installed packages, comparing package names exactly.
		List<PackageInfo> packageInfos = mContext.getPackageManager()
				.getInstalledPackages(PackageManager.GET_META_DATA);
		for (PackageInfo packageInfo : packageInfos) {
			if (packageInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 采用PackageUtils工具类安装应用程序
	 * @param name apk文件路径
	 */
	public void installPackage(String name) {
		// Takes an APK file path, not a package name.
		PackageUtils.installNormal(mContext, name);
	}
	/**
	 * 采用PackageUtils工具类卸载应用程序
	 * @param name 包名
	 */
	public void uninstallPackage(String name) {
		PackageUtils.uninstallNormal(mContext, name);
	}
	/**
	 * 获取deviceCode
	 * @return Build.MODEL
	 */

	public String getDeviceCode() {
		// The model string is the device identity used for targeting, so every unit of one model
		// matches together.
		return Build.MODEL;
	}
}
