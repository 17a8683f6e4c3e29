package com.allavan.tv;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavan.tv.bean.PushImplInfos;
import com.allavan.videoplayer.R;
import com.bumptech.glide.Glide;

/**
 * Side panel announcing an app the push service installs: its icon, name and tip.
 * MainActivity.forceDialogHandler shows (10089) and dismisses (10090) it.
 */
public class ForceInfoDialog extends Dialog {

    public ForceInfoDialog(Context context, int themeResId, PushImplInfos.ForceInfos forceInfos) {
        super(context, themeResId);
        setContentView(R.layout.dialog_force_info);
        ((TextView) findViewById(R.id.tv_force_name)).setText(forceInfos.appName);
        ((TextView) findViewById(R.id.tv_force_tip)).setText(forceInfos.appTip);
        Glide.with(context).load(forceInfos.appIconUrl).into((ImageView) findViewById(R.id.iv_force_icon));
    }
}
