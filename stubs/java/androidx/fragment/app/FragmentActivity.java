/*
 * Stand-in for androidx.fragment.app.FragmentActivity (androidx is not on Maven Central): utilcode's
 * ActivityUtils, which AppUtils.launchApp goes through, names it, so it must exist for that class to
 * load; it is the served support library's FragmentActivity.
 */
package androidx.fragment.app;

public class FragmentActivity extends android.support.v4.app.FragmentActivity {
}
