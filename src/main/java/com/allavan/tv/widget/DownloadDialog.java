/*
 * Downloads an APK into Constants.PATH_APK while a dialog shows its progress, checks the file's
 * MD5 when an expected value was given, then starts installation and closes. newInstance puts the
 * url, md5 and package into the fragment arguments, onAttach copies them into fields, and
 * onCreateView builds the views and then starts the download. The download callbacks report back
 * through View.post on the progress bar and state label. Dismissing the dialog cancels the
 * transfer on the shared RetrofitDownloadUtils instance.
 */
package com.allavan.tv.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.blankj.utilcode.util.FileUtils;
import com.allavan.tv.installer.ApkInstaller;
import com.allavan.tv.http.Constants;
import com.allavan.tv.http.download.FileDownLoadObserver;
import com.allavan.tv.http.download.RetrofitDownloadUtils;
import com.allavan.videoplayer.R;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

public class DownloadDialog extends DialogFragment {
    public static final String ARG_URL = "url";
    public static final String ARG_MD5 = "md5";
    public static final String ARG_PKG = "pkg";
    private String downloadUrl;
    private String apkMd5;
    private String apkPkg;
    private NumberProgressBar npb;
    private TextView tvState;

    /**
     * Values go into the arguments Bundle rather than a constructor, so the framework can restore
     * them when it recreates the fragment.
     */
    public static DownloadDialog newInstance(String url, String md5, String pkg) {
        DownloadDialog fragment = new DownloadDialog();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_MD5, md5);
        args.putString(ARG_PKG, pkg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() returns null unless newInstance or setArguments supplied a Bundle, so
        // attaching any other way throws here.
        downloadUrl = getArguments().getString(ARG_URL);
        apkMd5 = getArguments().getString(ARG_MD5);
        apkPkg = getArguments().getString(ARG_PKG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View dialogView = inflater.inflate(R.layout.dialog_download, container, false);

        // The view gets a minimum size of 40% of screen width and 20% of height; on a 1920x1080
        // display that is 768x216 pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.4);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.2);
        dialogView.setMinimumWidth(width);
        dialogView.setMinimumHeight(height);
        npb = (NumberProgressBar) dialogView.findViewById(R.id.npb);
        tvState = (TextView) dialogView.findViewById(R.id.tv_state);
        // A maximum of 100 means the progress value from onProgress is shown as a percentage.
        npb.setMax(100);
        // The download starts only after npb and tvState are assigned, because its callbacks write
        // to both.
        download();
        return dialogView;
    }

    private void download() {
        FileUtils.createOrExistsDir(Constants.PATH_APK);
        // The file name comes from the package name, e.g. "com.example.app" becomes
        // "com_example_app.apk".
        final String apkFileName = apkPkg.replace(".", "_") + ".apk";
        RetrofitDownloadUtils.getInstance().downloadFile(downloadUrl, Constants.PATH_APK, apkFileName, new FileDownLoadObserver() {

            @Override
            public void onDownloadSuccess(Object value) {
                File apkFile = (File) value;
                Logger.d("onDownloadSuccess: path=" + apkFile.getPath());
                handleApk(apkFile);

            }

            public void handleApk(File apkFile) {
                Logger.d("localApkMd5=" + FileUtils.getFileMD5ToString(Constants.PATH_APK + apkFileName).toLowerCase()
                        + " , onlineMd5=" + (apkMd5 == null ? null : apkMd5.toLowerCase()));
                // Without an expected checksum the file is installed unchecked
                if (TextUtils.isEmpty(apkMd5)) {
                    ApkInstaller.install(getContext(), apkFile.getPath());
                    dismiss();
                    return;
                }
                // Both checksums are lowercased, so the comparison ignores hex case. On a match
                // the APK is installed and the dialog closes.
                if (TextUtils.equals(apkMd5.toLowerCase(), FileUtils.getFileMD5ToString(apkFile).toLowerCase())) {
                    ApkInstaller.install(getContext(), apkFile.getPath());
                    dismiss();
                } else {
                    // On a mismatch the dialog stays open and shows a checksum-failure message.
                    // View.post runs the text change on the UI thread, whatever thread the
                    // callback came from.
                    tvState.post(new Runnable() {
                        @Override
                        public void run() {
                            tvState.setText("MD5校验失败，请重新下载文件");
                        }
                    });
                }
            }

            @Override
            public void onDownloadFail(Throwable throwable) {
                Logger.e("onDownloadFail: " + throwable.toString());
                // The file at the target name is deleted after a failure.
                FileUtils.delete(Constants.PATH_APK + apkFileName);
                tvState.post(new Runnable() {
                    @Override
                    public void run() {
                        tvState.setText("下载出错，请稍后再试");
                    }
                });
            }

            @Override
            public void onProgress(final int progress, long total) {
                npb.post(new Runnable() {
                    @Override
                    public void run() {
                        npb.setProgress(progress);
                    }
                });
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger.d("dismiss");
        // This runs on every dismissal, both after a successful install and when the user cancels,
        // so any download still running is stopped.
        RetrofitDownloadUtils.getInstance().cancel();
    }
}
