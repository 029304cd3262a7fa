/*
 * Reads the default display's width in pixels through the window service.
 */
package com.selnevex.pro.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displaymetrics = new DisplayMetrics();

        // getMetrics fills the passed DisplayMetrics in place.
        wm.getDefaultDisplay().getMetrics(displaymetrics);

        return displaymetrics.widthPixels;

    }

}
