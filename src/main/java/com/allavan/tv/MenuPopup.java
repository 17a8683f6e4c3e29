/*
 * Side menu over MainActivity with three rows: one clears the app's data, one steps the playback
 * source through MainActivity.changeResource, and one cycles a video scale code through 0, 1 and
 * 2, kept under "scale_flag" in SharedPreferences. The source and scale rows respond both to
 * clicks and to D-pad left/right key-downs, while the clear row responds to clicks only.
 * scaleArrayPos holds the current scale code, and each change goes through setScaleFlag, which
 * updates the label, that position and the stored value together.
 */
package com.allavan.tv;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allavan.videoplayer.R;

public class MenuPopup extends PopupWindow implements View.OnClickListener, View.OnKeyListener {
    public View contentView;
    public MainActivity mContext;
    public int scaleFlag;
    public int[] scaleArray = { 0, 1, 2 };
    public int scaleArrayPos;
    public TextView mCleanTextView;
    public TextView mResTextView;
    public TextView mScaleTextView;
    public TextView mVersionTextView;
    public TextView mSN_TextView;
    public LayoutInflater mInflater;
    public SharedPreferences mPreferences;
    public SharedPreferences.Editor mEditor;

    public MenuPopup(Context context) {
        mContext = (MainActivity) context;
        mPreferences = context.getSharedPreferences("Live_Date", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        // The saved code defaults to 1 when none is stored, and the constructor's last step writes
        // it back through setScaleFlag so the label matches it on opening.
        scaleFlag = mPreferences.getInt("scale_flag", 1);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.win_menu_setting, null);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        mCleanTextView = (TextView) contentView.findViewById(R.id.tv_clean);
        mCleanTextView.setOnClickListener(this);
        mResTextView = (TextView) contentView.findViewById(R.id.tv_source);
        mResTextView.setOnClickListener(this);
        mResTextView.setOnKeyListener(this);
        mScaleTextView = (TextView) contentView.findViewById(R.id.tv_scale);
        mScaleTextView.setOnClickListener(this);
        mScaleTextView.setOnKeyListener(this);
        mSN_TextView = (TextView) contentView.findViewById(R.id.tv_sn);
        mSN_TextView.setText("QQ群123456789");
        mVersionTextView = (TextView) contentView.findViewById(R.id.tv_version);
        // If the package info can't be found, the version label keeps its layout text.
        try {
            mVersionTextView.setText("版本："
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (mContext != null) {
            // Source numbers are shown 1-based; sourceIndex 0 displays as "源 1".
            mResTextView.setText("源 " + (mContext.sourceIndex + 1));
        }
        setScaleFlag(scaleFlag);
    }

    /**
     * Persists the code; MainActivity's preference listener applies it to the video view. A value
     * outside 0–2 changes no text or position, but commit() still runs.
     */
    public void setScaleFlag(int scaleFlag) {
        switch (scaleFlag) {
        case 0:
            scaleArrayPos = 0;
            mScaleTextView.setText("全屏");
            mEditor.putInt("scale_flag", 0);
            break;
        case 1:
            scaleArrayPos = 1;
            mScaleTextView.setText("16："+9);
            mEditor.putInt("scale_flag", 1);
            break;
        case 2:
            scaleArrayPos = 2;
            mScaleTextView.setText("原始比例");
            mEditor.putInt("scale_flag", 2);
            break;
        }
        mEditor.commit();
    }

    /** MENU opens it here; BACK shows it centred through showAtLocation. */
    public void show(View parent) {
        showPopupWindow(parent);
    }

    /**
     * Toggles visibility; unlike the channel list, this popup has no auto-close timer.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.LEFT, 0, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_clean:
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // On API 19 and later, ActivityManager.clearApplicationUserData wipes the app's data
            // and ends its process itself; earlier versions clear through MApplication and then
            // kill this process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.clearApplicationUserData();
            } else {
                MApplication.getInstance().clearApplicationData();
                Process.killProcess(Process.myPid());
            }
            break;
        case R.id.tv_source:
            // A click makes the same changeResource call as D-pad right, and the label is then
            // read back from sourceIndex.
            mContext.changeResource(false, true);
            if (mContext != null) {
                mResTextView.setText("源 " + (mContext.sourceIndex + 1));
            }
        	break;
        case R.id.tv_scale:
            // A click only cycles forward, from 0 to 1 to 2 and back to 0.
            if (scaleArrayPos == 2) {
                scaleArrayPos = 0;
                setScaleFlag(0);
            } else if (scaleArrayPos == 1) {
                scaleArrayPos = 2;
                setScaleFlag(2);
            } else if (scaleArrayPos == 0) {
                scaleArrayPos = 1;
                setScaleFlag(1);
            }
            break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (v.getId()) {
        case R.id.tv_source:
            // Only ACTION_DOWN acts, so the matching key-up does not step a second time; left
            // passes false and right passes true to changeResource.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                mContext.changeResource(false, false);
                if (mContext != null) {
                    mResTextView.setText("源 " + (mContext.sourceIndex + 1));
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                mContext.changeResource(false, true);
                if (mContext != null) {
                    mResTextView.setText("源 " + (mContext.sourceIndex + 1));
                }
            }
            break;
        case R.id.tv_scale:
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Left steps down and wraps from 0 to 2, and right steps up and wraps from 2 to 0;
                // for example, code 2 followed by right gives 0.
                if (scaleArrayPos == 0) {
                    scaleArrayPos = 2;
                } else {
                    scaleArrayPos--;
                }
                setScaleFlag(scaleArrayPos);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (scaleArrayPos == 2) {
                    scaleArrayPos = 0;
                } else {
                    scaleArrayPos++;
                }
                setScaleFlag(scaleArrayPos);
            }
            break;
        }
  		// Returning false leaves the key unconsumed, so its default handling still runs after the
  		// source or scale change.
  		return false;
    }
}
