package com.allavan.tv.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Draws a chosen child last (on top) without moving it in the layout, so a focused view can grow
 * over its neighbours (as in androidtvwidget).
 */
public class WidgetTvViewBring {
    /**
     * -1 means no child is chosen, and the drawing order stays as it is.
     */
    private int position = -1;

    public WidgetTvViewBring(ViewGroup vg) {
        vg.setClipChildren(false);
        vg.setClipToPadding(false);
    }

    public void bringChildToFront(ViewGroup vg, View child) {
        position = vg.indexOfChild(child);
        if (position != -1) {
            vg.postInvalidate();
        }
    }

    /** Swaps the chosen child with the last one in the drawing order. */
    public int getChildDrawingOrder(int childCount, int i) {
        // The position check skips an index left over after children were removed. E.g. 5 children
        // with position 1 draw in the order 0, 4, 2, 3, 1.
        if (position != -1 && position < childCount) {
            if (i == childCount - 1) {
                return position;
            }
            if (i == position) {
                return childCount - 1;
            }
        }
        return i;
    }
}
