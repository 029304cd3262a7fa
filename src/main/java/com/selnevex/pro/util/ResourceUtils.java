/*
 * Fetches strings, drawables, colors and dimensions through the application context from
 * AppGlobals, so callers need no Context but must run after that context is set; it also gives
 * screen size and dp conversion.
 */
package com.selnevex.pro.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.selnevex.pro.app.AppGlobals;

public final class ResourceUtils {

    /**
     * 获取格式化字符串
     *
     * @param resID 获取字符串资源的ID
     * @param args  额外携带的参数
     */
    public static String getStringFormatted(@StringRes int resID, Object... args) {
        // Formats with String.format; with no args a format specifier such as %d throws instead of
        // staying in the text, unlike getString.
        return String.format(AppGlobals.getContext().getString(resID), args);
    }

    /**
     * 获取图片资源
     *
     * @param drawableID Drawable资源文件ID
     */
    public static Drawable getDrawableRes(@DrawableRes int drawableID) {
        return ContextCompat.getDrawable(AppGlobals.getContext(), drawableID);
    }

    /**
     * 获取字符串资源
     *
     * @param resID String资源文件ID
     */
    public static String getStringRes(@StringRes int resID) {
        return AppGlobals.getContext().getString(resID);
    }

    public static String getString(@StringRes int resID, Object... args) {
        // Without arguments the text stays as written, format specifiers included.
        return args.length == 0 ? getStringRes(resID) : AppGlobals.getContext().getString(resID, args);
    }

    public static ColorStateList getColorStateList(@ColorRes int resID) {
        return ContextCompat.getColorStateList(AppGlobals.getContext(), resID);
    }

    public static int getDimensionPixelSize(@DimenRes int resID) {
        return AppGlobals.getContext().getResources().getDimensionPixelSize(resID);
    }

    public static String getQuantityString(int resID, long quantity) {
        Resources resources = AppGlobals.getContext().getResources();
        // The quantity is cast to int both for plural selection and as the format argument, so
        // values beyond int range wrap, e.g. 2^32 + 1 becomes 1.
        return resources.getQuantityString(resID, (int) quantity, (int) quantity);
    }

    public static int dipToPx(float dip) {
        // Uses the system's density rather than a given context's; rounding is to the nearest
        // pixel, so 1.5dp at density 2 gives 3 + 0.5, truncated to 3px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int getScreenHeight() {
        return AppGlobals.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return AppGlobals.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(AppGlobals.getContext(), resId);
    }
}
