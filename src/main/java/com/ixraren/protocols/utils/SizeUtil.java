/*
 * Scales a view tree for screens that differ from a 1920×1080 design. initScreenScale stores the
 * display size in sysWidth and sysHeight and derives screenWidthScale from the width alone.
 * resetViewWithScale then multiplies the paddings, fixed sizes and margins of a view and each
 * descendant by a given factor, rounding through convertFloatToInt. dp2px converts
 * density-independent units with the display density.
 */
package com.ixraren.protocols.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.math.BigDecimal;

/**
 * 屏幕尺寸处理类.
 */
public class SizeUtil {
    /**
     * 系统的宽高.
     */
    public static int sysWidth, sysHeight;
    private static final String TAG = "SizeUtil";
    /**
     * 默认设计宽高.
     */
    private static final float UIDesign_W = 1920f;
    private static final float UIDesign_H = 1080f;

    /**
     * 屏幕宽度缩放比：横屏相对1920，竖屏相对1080.
     */
    public static float screenWidthScale = 1.0f;

    /**
     * 初始化App屏幕缩放比.
     *
     * @param context context
     */
    public static void initScreenScale(Context context) {
        // Example: a 1280×720 landscape display gives 1280 / 1920 ≈ 0.667. A 720×1280 portrait
        // display gives 720 / 1080 ≈ 0.667, because in portrait the width is compared with the
        // design's short side.
        DisplayMetrics dm = getLocalDisplayMetrics(context);

        sysWidth = dm.widthPixels;
        sysHeight = dm.heightPixels;

        if (dm.widthPixels > dm.heightPixels) {
            screenWidthScale = dm.widthPixels / UIDesign_W;
        } else {
            screenWidthScale = dm.widthPixels / UIDesign_H;
        }

        Log.e(TAG, "sysWidth: " + sysWidth + "  sysHeight: " + sysHeight + " " + screenWidthScale);
    }


    /**
     * 获取屏幕分辨参数.
     *
     * @param context Context
     * @return DisplayMetrics
     */
    public static DisplayMetrics getLocalDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm;
    }

    /**
     * 修改View尺寸.
     *
     * @param view  View
     * @param scale float
     */
    public static void resetViewWithScale(View view, float scale) {

        // Each call multiplies the current values again, so running it twice on the same tree
        // applies the factor twice.
        if (scale == 1.0f) return;

        if (view == null) return;

        resetView(view, scale);

        if (view instanceof ViewGroup) {
            final View[] children;
            try {
                // Children are read from ViewGroup's private mChildren field by reflection. If
                // that fails, this view has already been scaled but its children are left
                // unchanged.
                Field declaredField = ViewGroup.class.getDeclaredField("mChildren");
                declaredField.setAccessible(true);
                children = (View[]) declaredField.get(view);
            } catch (SecurityException e) {
                e.printStackTrace();
                return;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            if (children != null) {
                // Any null slot in the array is skipped by the null check at the top of the
                // recursive call.
                for (View child : children) {
                    resetViewWithScale(child, scale);

                }
            }
        }
    }

    /**
     * 对float小数类型直接四舍五入
     */
    public static int convertFloatToInt(float value) {

        // new BigDecimal throws NumberFormatException for NaN or infinite values, and this happens
        // before the range check.
        BigDecimal b = new BigDecimal(value);
        // (0,1]之间的值一律返回1
        if (value > 0 && value <= 1) {
            return 1;
        }
        // Half-up rounding on the exact binary value sends ties away from zero: 2.5 gives 3, 2.4
        // gives 2, -1.5 gives -2, and 0 stays 0.
        return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

    }

    /**
     * 修改View的Margin、padding、height 、width
     *
     * @param view  需要修改的view
     * @param scale 缩放的尺寸
     */
    private static void resetView(View view, float scale) {

        // A positive product below 0.5 becomes 1, so a nonzero padding never drops to 0. For
        // example, padding 10 at scale 0.667 gives 6.67, which rounds to 7. All four values are
        // computed before setPadding because that call sets the four at once.
        final int paddingLeft = (view.getPaddingLeft() * scale) > 0 && (view.getPaddingLeft() * scale) < 0.5f
                ? 1
                : convertFloatToInt(view.getPaddingLeft() * scale);
        final int paddingRight = (view.getPaddingRight() * scale) > 0 && (view.getPaddingRight() * scale) < 0.5f
                ? 1
                : convertFloatToInt(view.getPaddingRight() * scale);
        view.setPadding(
                paddingLeft,
                (view.getPaddingTop() * scale) > 0 && (view.getPaddingTop()) * scale < 0.5f
                        ? 1
                        : convertFloatToInt(view.getPaddingTop() * scale),
                paddingRight,
                (view.getPaddingBottom() * scale) > 0 && (view.getPaddingBottom()) * scale < 0.5f
                        ? 1
                        : convertFloatToInt(view.getPaddingBottom() * scale)
        );
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        // Only positive sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep their
        // meaning.
        if (lp.width > 0) lp.width = convertFloatToInt(lp.width * scale);
        if (lp.height > 0) lp.height = convertFloatToInt(lp.height * scale);

        LogUtils.d(TAG, view.toString() + "width:" + lp.width + "   height" + lp.height);

        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;

            // Margins follow the padding rule, but negative margins are scaled too and round away
            // from zero: -3 at 0.5 gives -1.5, then -2.
            if (mlp.leftMargin * scale > 0 && mlp.leftMargin * scale < 0.5f) {
                mlp.leftMargin = 1;
            } else {
                mlp.leftMargin = convertFloatToInt(mlp.leftMargin * scale);
            }

            if (mlp.rightMargin * scale > 0 && mlp.rightMargin * scale < 0.5f) {
                mlp.rightMargin = 1;
            } else {
                mlp.rightMargin = convertFloatToInt(mlp.rightMargin * scale);
            }

            if (mlp.topMargin * scale > 0 && mlp.topMargin * scale < 0.5f) {
                mlp.topMargin = 1;
            } else {
                mlp.topMargin = convertFloatToInt(mlp.topMargin * scale);
            }

            if (mlp.bottomMargin * scale > 0 && mlp.bottomMargin * scale < 0.5f) {
                mlp.bottomMargin = 1;
            } else {
                mlp.bottomMargin = convertFloatToInt(mlp.bottomMargin * scale);
            }
        }
    }

    /**
     * 转换DP成像素.
     *
     * @param context Context
     * @param dipValue float
     * @return int
     */
    public static int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative results: 10 dp at
        // density 1.5 gives 15 + 0.5 = 15.5, cast to 15.
        return (int) (dipValue * scale + 0.5f);
    }
}
