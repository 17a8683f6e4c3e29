package com.allavan.tv;

import android.view.View;

/**
 * Compile-level placeholder only, so that MainActivity builds: the number-key dialog is the
 * screens part's (issue 6), whose class replaces this file when that branch is merged. Until then
 * the digit keys open nothing.
 */
public class NumberKeyDialog {

    public NumberKeyDialog(MainActivity activity, String firstDigit) {
    }

    public void show(View anchor) {
    }
}
