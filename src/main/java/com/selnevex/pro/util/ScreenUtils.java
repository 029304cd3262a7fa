/*
 * Gathers view, window and keyboard helpers around the application context from AppGlobals: status
 * bar and screen heights with fallbacks, text measurement, soft keyboard show and hide, and
 * intents for URLs and the store app. Screen height is read once into screenHeight when the class
 * loads, and getCachedRealScreenHeight stores the full display height in cachedRealHeight, which
 * later height lookups compare against screenHeight. The soft keyboard height is saved to
 * AppPreferences by saveSoftInputHeight and read back with a minimum by the two getters. Two
 * reflective methods clear InputMethodManager fields that still hold views of a given context.
 */
package com.selnevex.pro.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.selnevex.pro.R;
import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.data.config.AppPreferences;

import java.lang.reflect.Field;

public final class ScreenUtils {

    /**
     * Evaluated at class initialization, so AppGlobals must already hold a context when any
     * ScreenUtils member is first touched; later size changes such as rotation are not reflected.
     */
    public static final int screenHeight = getScreenHeight();
    /**
     * Zero until getCachedRealScreenHeight succeeds; it is trusted only while at least
     * screenHeight.
     */
    public static int cachedRealHeight = 0;

    public static float getTextHeight(TextPaint textPaint) {
        if (textPaint == null) {
            throw new NullPointerException("textPaint is null");
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Bottom minus top spans the font's full extent, at least ascent plus descent; e.g. top
        // -30 and bottom 8 give 38.
        return (fontMetrics.bottom - fontMetrics.top);
    }

    public static int getSafeStatusBarHeight() {
        int statusBarHeight = getStatusBarHeight(AppGlobals.getContext());
        int screenHeight = ResourceUtils.getScreenHeight();

        return statusBarHeight < screenHeight ? screenHeight : statusBarHeight;
    }

    public static int getRealScreenHeight() {
        int realHeight;
        try {
            WindowManager windowManager = (WindowManager)
                    AppGlobals.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics realMetrics = new DisplayMetrics();
            // Real metrics include areas such as the navigation bar that the app's display metrics
            // may leave out; any failure falls back to the app's display height.
            windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
            realHeight = realMetrics.heightPixels;
        } catch (Exception e) {
            realHeight = ResourceUtils.getScreenHeight();
        }

        return realHeight;
    }

    /**
     * 获取并设置状态栏高度
     *
     * @param viewHeight 状态栏占位view
     */
    public static void setStatusBarHeight(View viewHeight) {
        int barHeight = ScreenUtils.getStatusBarHeightCompat(AppGlobals.getContext());
        // The view must already have layout params, for example after inflation into a parent, or
        // this throws a NullPointerException.
        ViewGroup.LayoutParams layoutParams = viewHeight.getLayoutParams();
        layoutParams.height = barHeight;
        viewHeight.setLayoutParams(layoutParams);
    }


    /**
     * 获取通知栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimen; then, or when the platform
        // value is 0, the app's own status_bar_height dimen is used.
        int resourceIndex = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resourceIndex > 0 ?
                resources.getDimensionPixelSize(resourceIndex) : 0;

        if (height == 0) {
            height = context.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        }

        return height;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() ==
                View.LAYOUT_DIRECTION_RTL;
    }

    public static void clearInputMethodLeak(Context context) {
        if (context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] fieldNames = new String[] {
                "mCurRootView",
                "mServedView",
                "mNextServedView",
                "mLastSrvView"
        };

        Field field;
        // Each field is read reflectively; a missing or inaccessible field throws, is logged, and
        // the loop moves to the next name.
        for (String fieldName : fieldNames) {
            try {
                field = imm.getClass().getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Object filedObj = field.get(imm);
                if (filedObj == null || !(filedObj instanceof View)) {
                    continue;
                }

                View filedView = (View) filedObj;
                // Only views whose context is the given one are cleared; the first View from
                // another context ends the whole loop, leaving later fields untouched.
                if (filedView.getContext() == context) {
                    field.set(imm, null);
                } else {
                    break;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Unwraps base contexts until an Activity is found; reaching a context that is not a
        // ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 获取状态栏高度
     *
     * @return 高度
     */
    public static int getStatusBarHeightOrDefault(Context context) {
        if (context == null) {
            // A null context falls back to the application context, so both lookups use the app's
            // resources.
            context = AppGlobals.getContext();
        }
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        if (result == 0) {
            result = context.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        }

        return result;
    }

    public static int measureTextWidth(Paint paint, String text) {
        if (paint == null || text == null) {
            throw new NullPointerException("paint or s is null");
        }

        int width = 0;
        final int len = text.length();
        if (len > 0) {
            // Each character width is rounded up on its own before summing, so widths 3.2 and 4.1
            // give 4 + 5 = 9 rather than 7.3.
            float[] charSize = new float[len];
            paint.getTextWidths(text, charSize);
            for (int index = 0; index < len; index++) {
                width += (int) Math.ceil(charSize[index]);
            }
        }
        return width;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null
                && !activity.isDestroyed()
                && !activity.isFinishing();
    }

    public static int getScreenWidthFromContext(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Deprecated
    public static int getScreenHeight() {
        return AppGlobals.getContext().getResources().getDisplayMetrics().heightPixels;
    }


    public static int getCachedRealScreenHeight() {
        // A cached value below screenHeight, including the initial 0, forces a fresh read.
        if (cachedRealHeight >= screenHeight) {
            return cachedRealHeight;
        }

        int realHeight;
        try {
            WindowManager windowManager = (WindowManager)
                    AppGlobals.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics realMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
            realHeight = realMetrics.heightPixels;
        } catch (Exception e) {
            // On failure nothing is cached, so the next call retries; the fallback is the current
            // app display height.
            return ScreenUtils.getScreenHeight();
        }

        cachedRealHeight = realHeight;
        return realHeight;
    }

    public static int getSoftInputHeight(String iTagCheck) {
        int softInputHeight = AppPreferences.getOrCreate().getInt(
                "message_soft_input_height");
        int height = ResourceUtils.dipToPx(250);
        // Returns the stored height but never less than 250dp, or 288dp for the video_input tag;
        // e.g. at density 3 a stored 600 gives max(600, 750) = 750.
        return Math.max(softInputHeight, TextUtils.equals(iTagCheck, "video_input")
                ? ResourceUtils.dipToPx(288) : height);
    }

    public static void showSoftInput(Context context, View editText) {
        if (context != null && editText != null) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }

        }
    }

    public static boolean containsView(ViewGroup parentView, View childView) {
        if (parentView == null || childView == null) {
            throw new NullPointerException("parent view group or child view is null");
        }

        if (parentView == childView) {
            return true;
        } else {
            int childCount = parentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Checks direct children only; a grandchild of parentView gives false.
                if (parentView.getChildAt(i) == childView) {
                    return true;
                }
            }
            return false;
        }
    }

    public static void setLeftDrawable(TextView textView, @DrawableRes int drawable) {
        Drawable dra = ContextCompat.getDrawable(textView.getContext(), drawable);
        // setCompoundDrawables uses the drawable's bounds as set, so the intrinsic size is applied
        // first.
        dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
        textView.setCompoundDrawables(dra, null, null, null);
    }

    public static boolean isTabletDevice(Context ctx) {
        return false;
    }

    public static int getStatusBarHeightCompat(Context ctx) {
        return ScreenUtils.getStatusBarHeightOrDefault(ctx);
    }

    public static void showSoftInputCompat(Context context, View editText) {
        if (context != null && editText != null) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }

        }
    }

    public static void hideSoftInput(Context context, View editText) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && editText != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public static void setImmersiveMode(Activity act) {
        try {
            // Sticky immersive mode hides both the status and navigation bars until an edge swipe
            // shows them briefly; errors such as a null activity are swallowed.
            act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) {
            //忽略异常
        }
    }

    public static void addStatusBarPadding(View view) {
        int paddingHorizontal = ResourceUtils.getDimensionPixelSize(R.dimen.common_widget_dp_10);
        int paddingTop = ScreenUtils.getStatusBarHeight(view.getContext());
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Adds the status bar height to the current height, so that height must be an exact pixel
        // value and the call made once per view; WRAP_CONTENT (-2) with a 63px bar would become a
        // fixed 61px.
        layoutParams.height += paddingTop;
        view.setLayoutParams(layoutParams);
        // Top padding equals the status bar height so content starts below it; horizontal padding
        // comes from common_widget_dp_10 and bottom padding is set to 0.
        view.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, 0);
    }

    public static long parseTextAsLong(TextView textView) {
        CharSequence testMsg = textView.getText();
        long position;
        try {
            // Empty text gives -1 and text that is not a whole number gives 0, so "12a" returns 0
            // while "42" returns 42.
            position = TextUtils.isEmpty(testMsg) ? -1 : Long.parseLong(String.valueOf(testMsg));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            position = 0;
        }

        return position;
    }

    public static int getDisplayHeight(Activity activity) {
        Point point = new Point();
        // getSize reports the app-usable area, which can be smaller than getRealScreenHeight.
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }

    public static void releaseInputMethodLeak(Context context) {
        if (context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] fieldNames = new String[] {
                "mCurRootView",
                "mServedView",
                "mNextServedView",
                "mLastSrvView"
        };

        Field field;
        for (String fieldName : fieldNames) {
            try {
                field = imm.getClass().getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Object filedObj = field.get(imm);
                if (filedObj == null || !(filedObj instanceof View)) {
                    continue;
                }

                View filedView = (View) filedObj;
                // Same rule as clearInputMethodLeak: views of another context stop the loop
                // instead of being skipped.
                if (filedView.getContext() == context) {
                    field.set(imm, null);
                } else {
                    break;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static int getRealScreenHeightOrDefault() {
        int realHeight = getCachedRealScreenHeight();
        // Any result below screenHeight is replaced by the current display height.
        return realHeight < screenHeight ? getScreenHeight() : realHeight;
    }

    public static void openUrl(Context context, String url) {
        try {
            // NEW_TASK lets non-Activity contexts start the viewer; a missing handler or a
            // SecurityException is logged and ignored.
            context.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void openInPlayStore(Context context, Uri uri) {
        // Prefers the com.android.vending launch intent retargeted to ACTION_VIEW with the given
        // uri; without that package a plain ACTION_VIEW intent is built, without NEW_TASK.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
        if (intent != null) {
            intent.setData(uri);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        // The intent is checked for a handler first, so nothing starts when none resolves it.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 获取软键盘高度，带容错方案
     */
    public static int getSoftInputHeightFor(String tagCheck) {
        int softInputHeight = AppPreferences.getOrCreate().getInt(
                "message_soft_input_height");
        int height = ResourceUtils.dipToPx(250);
        if (TextUtils.equals(tagCheck, "video_input")) {
            height = ResourceUtils.dipToPx(288);
        }

        // Same floor rule as getSoftInputHeight: 250dp, or 288dp for video_input; a stored height
        // equal to the floor is returned as is.
        return softInputHeight >= height ? softInputHeight : height;
    }

    /**
     * 保存软键盘高度
     */
    public static void saveSoftInputHeight(int height) {
        // Zero and negative heights are ignored, and a positive one is written only when it
        // differs from the stored value, which includes a stored value of 0 or less.
        if (height > 0) {
            //是否需要保存软键盘的高度
            boolean spKeyFroSoftInputHeightValid = false;
            int softInputHeight = AppPreferences.getOrCreate().getInt(
                    "message_soft_input_height");
            if (softInputHeight <= 0) {
                spKeyFroSoftInputHeightValid = true;
            } else if (softInputHeight != height) {
                spKeyFroSoftInputHeightValid = true;
            }

            if (spKeyFroSoftInputHeightValid) {
                AppPreferences.getOrCreate().putInt(
                        "message_soft_input_height", height);
            }
        }
    }

    public static void hideSoftInputFromView(Context context, View editText) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && editText != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }
}
