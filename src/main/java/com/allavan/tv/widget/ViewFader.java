package com.allavan.tv.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewFader {
    private static final long DURATION = 300L;

    /** Fades the view out (alpha to 0), then tells the listener. */
    public static void fadeOut(View view, Animator.AnimatorListener listener) {
        // Starts from the current alpha, so a half-faded view does not jump back to 1. Alpha is
        // left at 0 afterwards.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f);
        animator.setDuration(DURATION);
        animator.addListener(listener);
        animator.start();
    }
}
