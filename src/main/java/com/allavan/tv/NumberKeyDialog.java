package com.allavan.tv;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allavan.tv.bean.ChangeChannelEvent;
import com.allavan.tv.dao.Channel;
import com.allavan.videoplayer.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Channel number entry. MainActivity opens one per digit key; while one is showing, the next
 * digits are added to it. Three seconds after the last digit it closes and switches to the channel
 * of that number (ChangeChannelEvent); a number no channel has changes nothing. It takes no focus,
 * so the digit keys keep reaching MainActivity.
 */
public class NumberKeyDialog extends PopupWindow {
    private static final long INPUT_TIMEOUT = 3000L;
    private static NumberKeyDialog showing;

    private MainActivity mActivity;
    private TextView mNumberView;
    private String mNumber;
    private Handler mHandler = new Handler();

    private Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
            switchChannel();
        }
    };

    public NumberKeyDialog(MainActivity activity, String digit) {
        mActivity = activity;
        mNumber = digit;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_number_key, null);
        mNumberView = (TextView) contentView.findViewById(R.id.tv_number_key);
        setContentView(contentView);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.removeCallbacks(mSwitchTask);
                if (showing == NumberKeyDialog.this) {
                    showing = null;
                }
            }
        });
    }

    public void show(View parent) {
        if (showing != null && showing.isShowing()) {
            showing.addDigits(mNumber);
            return;
        }
        showing = this;
        mNumberView.setText(mNumber);
        showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, 0);
        mHandler.postDelayed(mSwitchTask, INPUT_TIMEOUT);
    }

    private void addDigits(String digits) {
        mNumber = mNumber + digits;
        mNumberView.setText(mNumber);
        mHandler.removeCallbacks(mSwitchTask);
        mHandler.postDelayed(mSwitchTask, INPUT_TIMEOUT);
    }

    /** Leading zeros do not count, as in MainActivity.switchToChannel: "007" is channel 7. */
    private void switchChannel() {
        String number = mNumber.replaceFirst("^0+(?=.)", "");
        List<Channel> channels = mActivity.channelOperations.query(null, null, null);
        for (Channel channel : channels) {
            if (channel != null && number.equals(channel.getNum())) {
                EventBus.getDefault().post(new ChangeChannelEvent(Integer.parseInt(number)));
                return;
            }
        }
    }
}
