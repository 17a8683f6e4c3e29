package com.allavan.test;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * A TV remote: a key goes, as on a device, to the top window that takes keys (the activity, a
 * focusable popup or a dialog), which gets the window focus, through its view root, so that unused
 * arrow keys move the focus. The main looper delivers it.
 */
public final class Remote {

    private Remote() {
    }

    public static void send(KeyEvent event) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        View top = null;
        // The last root listed that takes keys is taken as the top one.
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                top = root;
            }
        }
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            // Only windows whose focus is wrong are changed. The looper idles after each change,
            // so focus handlers run before the key arrives.
            if (root.hasWindowFocus() != (root == top)) {
                ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(root == top);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // If no window takes keys, top stays null and this throws.
        top.getViewRootImpl().dispatchInputEvent(event);
    }
}
