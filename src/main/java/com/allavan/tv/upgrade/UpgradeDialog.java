/*
 * Shows the upgrade title and description from an UpdateInfo. On confirm it downloads the APK into
 * the app's cache "files" directory, verifies its MD5 and hands it to PackageUtils for
 * installation. The confirm click resolves the target path with getApkFilePath, starts downLoadApp
 * and dismisses the dialog at once; the download callbacks keep running and report progress
 * through the ArcProgress supplied by the caller. The isNeedAgain flag, shared by both callbacks,
 * permits one delete-and-redownload after an MD5 mismatch or a failed transfer.
 */
package com.allavan.tv.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.allavan.tv.MainActivity;
import com.allavan.tv.widget.ArcProgress;
import com.allavan.videoplayer.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpgradeDialog extends Dialog {
	public static final String TAG = "UpgradeDialog";
	public UpdateInfo updateInfo;
	public Button button_Comfirm;
	public Button button_Cancel;
	public MainActivity mContext;
	public TextView textView_Title;
	public TextView textView_Tips;
	public PackageManager packageManager;
	/**
	 * Handle of the current download; replaced on each downLoadApp call.
	 */
	public HttpHandler mHttpHandler;
	public ArcProgress mArcProgress;
	/**
	 * True until the first retry and cleared before the second download starts, so at most one
	 * retry runs per dialog.
	 */
	public boolean isNeedAgain = true;
	public HttpUtils mHttpUtils;

	public UpgradeDialog(Context context, int theme, UpdateInfo updateInfo,ArcProgress mArcProgress) {
		super(context, theme);
		// The cast throws ClassCastException if the dialog is built with any context other than a
		// MainActivity.
		mContext = (MainActivity) context;
		this.updateInfo = updateInfo;
		mHttpUtils = new HttpUtils();
		packageManager = context.getPackageManager();
		this.mArcProgress = mArcProgress;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);
		textView_Title = (TextView) findViewById(R.id.upgrade_title);
		textView_Tips = (TextView) findViewById(R.id.upgrade_tip);
		button_Comfirm = (Button) findViewById(R.id.upgrade_comfirm);
		button_Cancel = (Button) findViewById(R.id.upgrade_cancel);
		button_Comfirm.setOnClickListener(onClickListener);
		button_Cancel.setOnClickListener(onClickListener);
		textView_Title.setText("" + updateInfo.getTitle());
		String description = updateInfo.getDescription() == null ? "" : updateInfo.getDescription();
		// Each '#' in the description marks a paragraph break and becomes a blank line, so
		// "Fixes#Speed" shows as two paragraphs.
		if(description.contains("#")){
			textView_Tips.setText(description.replace("#", "\n\n"));
		}else {
			textView_Tips.setText(description+"\n");
		}
		
		// Confirm starts out focused, so a key press without any navigation picks the upgrade.
		button_Comfirm.requestFocus();
		button_Comfirm.requestFocusFromTouch();
	}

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
	 * Returns -1 when the package is not installed, which makes any non-negative remote code
	 * newer.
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
	 * 获取deviceCode
	 * 
	 * @return Build.MODEL
	 */

	public String getDeviceCode() {
		return Build.MODEL;
	}

	/**
	 * 比较两个包的版本号的大小
	 * 
	 * @param packageName
	 *            需要更新的包的包名
	 * @param versionCode
	 *            更新包的版本号
	 * @return false表示不需要更新，true表示可以更新
	 */
	public boolean compareVersionCode(String packageName, String versionCode) {
		// Throws NumberFormatException for a non-numeric code; equal codes return false.
		if (Integer.valueOf(versionCode) > getVersionCode(packageName)) {
			return true;
		}
		return false;
	}

	/**
	 * 开始下载app
	 * 
	 * @param path
	 *            apk的下载地址
	 * @param filePath
	 *            apk的保存路径
	 */
	public void downLoadApp(final String path, final String filePath) {
		if(mHttpHandler != null){
			mHttpHandler = null;
		}
		// Runs asynchronously. The callbacks usually arrive after the dialog has been dismissed,
		// so they touch only fields and the external progress view.
		mHttpHandler = mHttpUtils.download(path, filePath, true, false, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				if(mArcProgress != null){
					mArcProgress.setVisibility(View.INVISIBLE);
				}
				// Installs only when a digest is given and it matches. With no MD5 in the
				// descriptor, the downloaded file is left in place and nothing is installed.
				if(updateInfo.getMD5() != null && compareMD5(filePath,updateInfo.getMD5())){
					installPackage(filePath);
				}else if(isNeedAgain && updateInfo != null && updateInfo.getMD5() != null && !compareMD5(filePath,updateInfo.getMD5())){
					File file = new File(filePath);
					if(file.exists()){
						file.delete();
						isNeedAgain = false;
						String apkPath = getApkFilePath(updateInfo.getApkName());
						if (apkPath != null) {
							downLoadApp(updateInfo.getDownLoadURL(), apkPath);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("UpgradeApp", "onFailure ");
				File file = new File(filePath);
				// A failure can still leave a complete file on disk; if its digest matches, that
				// file is installed.
				if(file.exists() && updateInfo.getMD5() != null && compareMD5(filePath, updateInfo.getMD5())){
					installPackage(filePath);
				}else if (file.exists()) {
					file.delete();
					// Otherwise the leftover file is removed and one retry is made, but only if
					// the remote version is still newer than the installed one.
					if(isNeedAgain && updateInfo != null && compareVersionCode(updateInfo.getPackageName(), updateInfo.getVersionCode())){
						isNeedAgain = false;
						String apkPath = getApkFilePath(updateInfo.getApkName());
						if (apkPath != null) {
							downLoadApp(updateInfo.getDownLoadURL(), apkPath);
						}
					}
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if(mArcProgress != null){
					mArcProgress.setVisibility(View.VISIBLE);
					// Integer division: current / total equals 1 once current reaches total (and
					// stays 1 until twice total), which maps to exactly 100.
					if(current / total == 1){
						mArcProgress.setProgress(100);
					}else {
						// Rounds to two decimal places before scaling. For example, 512 of 1024
						// bytes gives 0.5, then 0.50, then 50.
						float progress = (float)current/total;
						float f1 = Math.round(progress * 100) / (float)100;
						mArcProgress.setProgress((int)(f1*100));
					}
				}
			}
		});
	}

	/**
	 * Same lookup as in UpgradeApp: the external cache dir when storage is mounted, else the
	 * internal one, with the subdirectory name appended.
	 */
	public String getDiskCacheDir(String uniqueName) {
		String cachePath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File externalCacheDir = mContext.getExternalCacheDir();
			if (externalCacheDir != null) {
				cachePath = externalCacheDir.getPath();
			}
		}
		if (cachePath == null) {
			File cacheDir = mContext.getCacheDir();
			if (cacheDir != null && cacheDir.exists()) {
				cachePath = cacheDir.getPath();
			}
		}
		return cachePath + File.separator + uniqueName;
	}

	/**
	 * A name that resolves outside the cache "files" directory, a null name or an IOException
	 * yields null, and callers then start no download.
	 */
	private String getApkFilePath(String apkName) {
		if (apkName == null) {
			return null;
		}
		File dir = new File(getDiskCacheDir("files"));
		File file = new File(dir, apkName);
		try {
			if (file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
				return file.getPath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 采用PackageUtils工具类安装应用程序
	 * 
	 * @param name apk文件路径
	 */
	public void installPackage(String name) {
		PackageUtils.installNormal(mContext, name);
	}

	/**
	 * 检查两个apk的MD5码是否一致，一致返回true,否则返回false
	 * @param fileName
	 * @param compareMD5
	 * @return
	 */
	public boolean compareMD5(String fileName, String compareMD5) {
		// Streams the file through MD5 in 1024-byte chunks. A missing file, an unavailable
		// algorithm or a read error returns false.
		boolean result = false;
		File file = new File(fileName);
		if (file.exists()) {
			MessageDigest digest = null;
			FileInputStream in = null;
			byte buffer[] = new byte[1024];
			int len;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return result;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return result;
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
			BigInteger bigInt = new BigInteger(1, digest.digest());
			// BigInteger's hex form drops leading zeros. So an expected digest such as "0f3..."
			// (32 characters) is also compared without its first character against the
			// 31-character result. Both comparisons ignore case.
			String getMD5 = bigInt.toString(16);
			if (getMD5 != null
					&& (compareMD5.compareToIgnoreCase(getMD5) == 0 || compareMD5.substring(1).compareToIgnoreCase(
							getMD5) == 0)) {
				Log.e(TAG, getMD5);
				result = true;
			}
		}
		return result;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel only closes the dialog. Confirm starts the download and then closes it,
			// leaving progress display to the ArcProgress.
			switch (v.getId()) {
			case R.id.upgrade_cancel:
				UpgradeDialog.this.dismiss();
				break;
			case R.id.upgrade_comfirm:
				String apkPath = getApkFilePath(updateInfo.getApkName());
				if (apkPath != null) {
					downLoadApp(updateInfo.getDownLoadURL(), apkPath);
				}
				UpgradeDialog.this.dismiss();
				break;
			}
		}
	};
}
