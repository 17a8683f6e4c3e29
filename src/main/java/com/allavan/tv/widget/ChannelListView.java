package com.allavan.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Channel column of the channel list popup (window_channel, id lv_channel).
 */
public class ChannelListView extends ListView {

    public ChannelListView(Context context) {
        super(context);
    }

    /**
     * The constructor used when the list is inflated from window_channel; the layout attributes go
     * to ListView unchanged.
     */
    public ChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
