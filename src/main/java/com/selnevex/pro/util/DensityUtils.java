/*
 * Converts dp to pixels with the context's density, tells whether LocaleManager's locale lays out
 * right to left, and reads the screen width.
 */
package com.selnevex.pro.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selnevex.pro.app.AppGlobals;

public class DensityUtils {
    /**
     * 将dp转换为与之相等的px(像素)
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28px.
        return (int) (dp * density + 0.5f);
    }

    public static boolean isRtlLocale() {
        return TextUtils.getLayoutDirectionFromLocale(LocaleManager.getInstance().getLocale()) ==
                View.LAYOUT_DIRECTION_RTL;
    }

    public static int getScreenWidthPixels() {
        return AppGlobals.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
