/*
 * Builds toasts that use the app's custom toast layout; callers get the Toast back and must call
 * show() themselves.
 */
package com.selnevex.pro.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevex.pro.R;

public class ToastUtil {

    /**
     * Resolves the string resource and centres the toast.
     */
    public static Toast makeToastFromResource(Context context, int stringId, int duration) {
        return makeToast(context, context.getString(stringId), Gravity.CENTER, duration);
    }

    public static Toast makeToast(Context context, String text, int gravity, int duration) {
        // Inflated with no parent because the toast, not a view hierarchy, hosts the layout.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        ((TextView)layout.findViewById(R.id.text_message)).setText(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        // Zero offsets place the toast exactly at the edge or centre the gravity names.
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(duration);
        return toast;
    }
}
