package com.allavan.tv.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allavan.videoplayer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time-shift bar laid over the player: a seek bar over the last 12 hours (0..43200 s, the right
 * end being live), a label following the thumb with the time played, a state line (rewind,
 * forward, pause) and the tips. MainActivity drives the views and fields; the listeners it sets
 * before initView are attached to the seek bar.
 */
public class TimeShiftView {
    public static final int MAX_SECONDS = 43200;

    /**
     * One instance per process. The views stay null until initView runs, and the context argument
     * is not used.
     */
    private static TimeShiftView instance;

    public View.OnKeyListener mTimeShiftOnKeyListener;
    public SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    public View timeShiftFrameLayout;
    public LinearLayout followLinearLayout;
    public LinearLayout stateLinearLayout;
    public LinearLayout bottomLinearLayout;
    public SeekBar mSeekBar;
    public TextView epgTextView;
    public TextView okTipTextView;
    public TextView noTimeShiftTextView;
    public TextView stateTextView;
    public TextView followTextView;
    public ImageView stateImageView;

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public static TimeShiftView getInstance(Context context) {
        if (instance == null) {
            instance = new TimeShiftView();
        }
        return instance;
    }

    /**
     * Adds the bar to the activity's content view, hidden, with the seek bar at live.
     */
    public void initView(Activity activity) {
        // Inflated without a parent, then added to android.R.id.content so the bar lies over the
        // activity's own layout.
        timeShiftFrameLayout = LayoutInflater.from(activity).inflate(R.layout.view_timeshift, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(timeShiftFrameLayout);
        followLinearLayout = (LinearLayout) timeShiftFrameLayout.findViewById(R.id.ll_follow);
        followTextView = (TextView) timeShiftFrameLayout.findViewById(R.id.tv_follow);
        stateLinearLayout = (LinearLayout) timeShiftFrameLayout.findViewById(R.id.ll_state);
        stateImageView = (ImageView) timeShiftFrameLayout.findViewById(R.id.iv_state);
        stateTextView = (TextView) timeShiftFrameLayout.findViewById(R.id.tv_state_text);
        bottomLinearLayout = (LinearLayout) timeShiftFrameLayout.findViewById(R.id.ll_timeshift_bottom);
        epgTextView = (TextView) timeShiftFrameLayout.findViewById(R.id.tv_timeshift_epg);
        okTipTextView = (TextView) timeShiftFrameLayout.findViewById(R.id.tv_ok_tip);
        noTimeShiftTextView = (TextView) timeShiftFrameLayout.findViewById(R.id.tv_no_timeshift);
        mSeekBar = (SeekBar) timeShiftFrameLayout.findViewById(R.id.sb_timeshift);
        mSeekBar.setMax(MAX_SECONDS);
        mSeekBar.setProgress(MAX_SECONDS);
        mSeekBar.setSecondaryProgress(MAX_SECONDS);
        // The listeners are read only here, so they must be set before initView; setting them
        // later does not reach the seek bar.
        mSeekBar.setOnKeyListener(mTimeShiftOnKeyListener);
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        // INVISIBLE rather than GONE keeps the bar laid out, so the widths read by
        // setFollowLinearLayout are real before it is first shown.
        timeShiftFrameLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the time being played (now less offset seconds) above the thumb at progress.
     */
    public void setFollowLinearLayout(int progress, int offset) {
        // offset is in seconds; the 1000L makes the product a long before it is subtracted from
        // the clock.
        followTextView.setText(timeFormat.format(new Date(System.currentTimeMillis() - offset * 1000L)));
        int track = mSeekBar.getWidth() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();
        // Thumb centre on the track less half the label width. E.g. width 1000, padding 20 on each
        // side, left 0: track 960; progress 21600 gives 20 + 480 = 500, and a 100 px label starts
        // at 450.
        float x = mSeekBar.getLeft() + mSeekBar.getPaddingLeft() + (float) track * progress / MAX_SECONDS
                - followLinearLayout.getWidth() / 2f;
        // Clamped at 0 so the label cannot slide past the left edge near the start; the right end
        // is not clamped.
        followLinearLayout.setTranslationX(Math.max(0, x));
    }

    /**
     * Shows or hides the state line; a drawable of 0 or a null text keeps the current one.
     */
    public void setStateLinearLayout(int visibility, int drawableRes, String text) {
        stateLinearLayout.setVisibility(visibility);
        if (drawableRes != 0) {
            stateImageView.setImageResource(drawableRes);
        }
        if (text != null) {
            stateTextView.setText(text);
        }
    }
}
