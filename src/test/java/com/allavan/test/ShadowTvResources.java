package com.allavan.test;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host as a TV driven by a remote: the framework's config_defaultInTouchMode is false, as TV
 * builds set it (Robolectric's framework is a phone's). It is the touch mode of a view not yet in a
 * window, e.g. a popup's list given its selection before it is shown.
 */
@Implements(Resources.class)
public class ShadowTvResources extends ShadowResources {
    /**
     * Resolved once from the system resources. Only this id is answered differently.
     */
    private static final int DEFAULT_IN_TOUCH_MODE =
            Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android");

    @RealObject
    private Resources resources;

    @Implementation
    protected boolean getBoolean(int id) {
        if (id == DEFAULT_IN_TOUCH_MODE) {
            return false;
        }
        // @Direct reaches the real Resources.getBoolean instead of this shadow, which would
        // otherwise call itself without end.
        return reflector(ResourcesReflector.class, resources).getBoolean(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }
}
