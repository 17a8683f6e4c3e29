/*
 * A FrameLayout that passes child z-ordering to a WidgetTvViewBring helper: bringChildToFront and
 * the per-index drawing order both defer to it.
 */
package com.allavan.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MainLayout extends FrameLayout {
    WidgetTvViewBring mWidgetTvViewBring;

    public MainLayout(Context context) {
        super(context);
        init(context);
    }

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The framework calls getChildDrawingOrder only when this flag is enabled, so without it
        // the helper's ordering would be ignored.
        setChildrenDrawingOrderEnabled(true);
        mWidgetTvViewBring = new WidgetTvViewBring(this);
    }

    @Override
    public void bringChildToFront(View child) {
        // FrameLayout's own bringChildToFront is not called here; only the helper handles the
        // request.
        mWidgetTvViewBring.bringChildToFront(this, child);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return mWidgetTvViewBring.getChildDrawingOrder(childCount, i);
    }
}
