/*
 * Shows a window sized to 40% of the screen that describes the upgrade reported by
 * Beta.getUpgradeInfo() and drives its download. onCreate sizes the window, binds the views,
 * labels the start button from Beta's current strategy task and appends the upgrade details. The
 * start button calls Beta.startDownload(), and the cancel button calls Beta.cancelDownload() and
 * closes the screen. A DownloadListener registered in onCreate keeps the button label and the
 * progress line in step with the task until onDestroy unregisters it. Both buttons set the shared
 * MApplication.isBuglyUpdate flag.
 */
package com.allavan.tv.update;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.logging.core.AppLog;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.allavan.tv.MApplication;
import com.allavan.videoplayer.R;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

public class UpgradeActivity extends Activity {
    private Button cancelButton, startButton;
    private ImageView bannerImage;
    private TextView titleText, progressText, versionText, sizeText, timeText, contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upgrade);
        // Window attributes are changed after setContentView. On a 1920x1080 screen this gives a
        // 768x432 pixel window.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // 40% of the screen's width and height.
        wl.width = (int) (ScreenUtils.getScreenWidth() * 0.40);
        wl.height = (int) (ScreenUtils.getScreenHeight() * 0.40);
        getWindow().setAttributes(wl);
        bannerImage = findView(R.id.iv_banner);
        progressText = findView(R.id.tv);
        titleText = findView(com.ixraren.ottplayer.R.id.title);
        versionText = findView(R.id.version);
        sizeText = findView(R.id.size);
        timeText = findView(com.ixraren.ottplayer.R.id.time);
        contentText = findView(R.id.content);
        cancelButton = findView(R.id.cancel);
        startButton = findView(com.ixraren.ottplayer.R.id.start);
        // The label comes from the task Beta already holds, so a download that is already running
        // or finished shows its real state when the screen opens.
        updateStartButton(Beta.getStrategyTask());
        fillUpgradeInfo();
        // Focus goes to the start button, so a remote's OK key acts on it straight away; the touch
        // variant also covers touch mode.
        startButton.requestFocus();
        startButton.requestFocusFromTouch();
        AppLog.debug("onCreate: UpgradeActivity");
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click asks Beta to start and reads back the returned task. A COMPLETE task
                // closes the screen; any other status only relabels the button.
                DownloadTask downloadTask = Beta.startDownload();
                updateStartButton(downloadTask);
                // The application-wide flag is set whatever status the task has.
                MApplication.getInstance().isBuglyUpdate = true;
                if (downloadTask.getStatus() == DownloadTask.DOWNLOADING) {
                    AppLog.debug("onClick: 开始下载apk...");
                } else if (downloadTask.getStatus() == DownloadTask.COMPLETE) {
                    finish();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling also sets the flag before closing, just as the start button does.
                Beta.cancelDownload();
                MApplication.getInstance().isBuglyUpdate = true;
                finish();
            }
        });
        // The callbacks refresh both the label and the progress line. Progress is saved bytes
        // times 100, divided by the total with integer division, so 3,500,000 of 10,000,000 bytes
        // shows 35%.
        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask task) {
                updateStartButton(task);
                progressText.setText(String.valueOf("下载进度：" + task.getSavedLength() * 100 / task.getTotalLength() + "%"));
            }

            @Override
            public void onCompleted(DownloadTask task) {
                updateStartButton(task);
                progressText.setText(String.valueOf("下载进度：" + task.getSavedLength() * 100 / task.getTotalLength() + "%"));
            }

            @Override
            public void onFailed(DownloadTask task, int code, String extMsg) {
                updateStartButton(task);
                // On failure the progress line is replaced by the failure text, and the button
                // falls back to the start label.
                progressText.setText("下载失败");
            }
        });
    }

    /**
     * Each value is appended to the caption text the layout already holds, so a second call would
     * append everything again. The percentage stays 0 while no bytes are saved; for 2,000 of 8,000
     * bytes it becomes 25.
     */
    private void fillUpgradeInfo() {
        AppLog.debug("setData: img:" + Beta.getUpgradeInfo().imageUrl);
        Glide.with(this)
                .load(Beta.getUpgradeInfo().imageUrl)
                .into(bannerImage);
        long percentage = 0;
        if (Beta.getStrategyTask().getSavedLength() != 0) {
            percentage = Beta.getStrategyTask().getSavedLength() * 100 / Beta.getStrategyTask().getTotalLength();
        }
        progressText.setText(progressText.getText().toString() + String.valueOf(percentage) + "%");
        titleText.setText(titleText.getText().toString() + Beta.getUpgradeInfo().title);
        versionText.setText(versionText.getText().toString() + Beta.getUpgradeInfo().versionName);
        sizeText.setText(sizeText.getText().toString() + Formatter.formatFileSize(this, Beta.getUpgradeInfo().fileSize));
        // The publish time in milliseconds is turned into text by TimeUtils' default pattern.
        timeText.setText(timeText.getText().toString() + TimeUtils.millis2String( Beta.getUpgradeInfo().publishTime));
        // Unlike the other fields, the feature notes replace the view's text instead of being
        // appended to it.
        contentText.setText(Beta.getUpgradeInfo().newFeature);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops download callbacks from reaching views of a destroyed screen.
        Beta.unregisterDownloadListener();
    }

    /**
     * INIT, DELETED and FAILED fall through to the same start label. Statuses not listed leave the
     * text unchanged.
     */
    public void updateStartButton(DownloadTask task) {
        switch (task.getStatus()) {
            case DownloadTask.INIT:
                //初始化
            case DownloadTask.DELETED:
                //删除
            case DownloadTask.FAILED:
                //失败
                startButton.setText("开始下载");
                break;
            case DownloadTask.PAUSED:
                //暂停
                startButton.setText("继续下载");
                break;
            case DownloadTask.DOWNLOADING:
                //下载中
                startButton.setText("暂停");
                break;
            case DownloadTask.COMPLETE:
                //下载完成
                startButton.setText("安装");
                break;
            default:
                break;
        }
    }

    /**
     * Only OK, left and right are logged, and every key still goes to super, so default focus
     * movement and back handling keep working.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                AppLog.debug("onKeyDown: OK");
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                AppLog.debug("onKeyDown: LEFT");
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                AppLog.debug("onKeyDown: RIGHT");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The cast is unchecked. A view of another type throws ClassCastException where the result is
     * assigned.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
