// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;

/** Screen size the message list sizes its bubbles by; init once with any context. */
public class ScreenUtil {
    private static int screenWidth = 1080;
    private static float density = 3f;

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int dp(float dp) {
        return Math.round(dp * density);
    }
}
