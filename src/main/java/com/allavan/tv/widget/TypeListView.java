package com.allavan.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Category column of the channel list popup (window_channel, id lv_type).
 */
public class TypeListView extends ListView {

    public TypeListView(Context context) {
        super(context);
    }

    /**
     * The constructor used when the list is inflated from window_channel; attributes go to
     * ListView unchanged.
     */
    public TypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
