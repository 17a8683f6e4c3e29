/*
 * Shows a full-screen, focusable popup that inflates pop_custom_channel over the hosting
 * activity's content view. The constructor builds and configures the window once. showPopupWindow
 * and dissmissPopupWindow check isShowing, so repeated calls do nothing.
 */
package com.allavan.tv.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.allavan.tv.MainActivity;
import com.allavan.videoplayer.R;

public class CustomChannelPopup extends PopupWindow {
    private LayoutInflater mInflater;
    private View contentView;
    private Activity mActivity;

    /**
     * The context must be a MainActivity, or the cast throws ClassCastException.
     */
    public CustomChannelPopup(Context context) {
        super();
        mActivity = (MainActivity) context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.pop_custom_channel, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key events, such as the remote's D-pad, away from
        // the activity.
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // Colour 0 is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);

    }

    public void showPopupWindow() {
        if (!isShowing()) {
            // The popup is anchored to the activity's content view with right gravity and no
            // offset.
            showAtLocation((View) mActivity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.RIGHT, 0, 0);
        }
    }

    public void dissmissPopupWindow() {
        if (isShowing()) {
            dismiss();
        }
    }
}
