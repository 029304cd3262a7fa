/*
 * Groups dialog and window helpers with the purchase check request. The two AlertDialog helpers
 * inflate a layout, show it with a custom background and make it non-cancelable. verifyPurchase
 * sends the request only when token and order ID are both present and otherwise calls back with
 * null, which isVerifySuccess treats as failure.
 */
package com.selnevex.pro.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selnevex.pro.R;
import com.selnevex.pro.callback.ValueCallback;
import com.selnevex.pro.data.model.billing.iab.IABVerifyResponse;
import com.selnevex.pro.data.api.RemoteApiRepository;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Objects;

public class DialogUtils {
    public static void showDismissDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_verification_failure, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // builder.show() creates and displays the dialog, so it has a window by the time the
        // background is set.
        AlertDialog dialog = builder.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.bg_center_dismiss_dialog);
        // Back presses and touches outside no longer close the dialog; the tv_cancel button
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * 是否以窗口模式进入
     */
    public static boolean isWindowMode(Activity activity) {
        boolean isWindow = false;
        Intent intent = activity.getIntent();
        if (intent != null) {
            // False when the activity has no intent or the "windowMode" extra is absent.
            isWindow = intent.getBooleanExtra("windowMode", false);
        }
        return isWindow;
    }

    public static void showExitDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit_app, null, false);
        ((TextView)view.findViewById(2131298144)).setText(msg);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping cancel ends the process with System.exit(0) instead of dismissing the
                // dialog.
                System.exit(0);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        Dialog dialog = builder.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.bg_center_dismiss_dialog);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void setWindowSize(Activity activity) {
//获取Display
        activity.getWindowManager().getDefaultDisplay();
//获取Window的LayoutParams
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Height is 80% of the screen height, so a 2000 px screen gives 1600 px; the width spans
        // the full screen and BOTTOM gravity pins the window to the lower edge.
        attributes.height = (int) (ResourceUtils.getScreenHeight() * 0.8);
        attributes.width = DensityUtils.getScreenWidthPixels();
//设置Window的LayoutParams
        activity.getWindow().setAttributes(attributes);
        //设置对话框在底部
        activity.getWindow().setGravity(Gravity.BOTTOM);

    }


    public static boolean isVerifySuccess(IABVerifyResponse data) {
        if (data != null) {
            // Only status 1 counts as success; null data or any other status is failure.
            if (data.getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    public static Disposable verifyPurchase(String purchaseToken, String orderId, String subscriptionId, String planId, ValueCallback<IABVerifyResponse> callback) {
        Disposable disposable = null;
        // The purchase token and order ID must both be non-empty; subscriptionId and planId are
        // passed on unchecked.
        if (!TextUtils.isEmpty(purchaseToken) && !TextUtils.isEmpty(orderId)) {
            disposable = RemoteApiRepository.verifyIabPurchase(planId, purchaseToken, orderId, subscriptionId, callback);
        } else if (callback != null) {
            // Missing input reports null right away and returns a null Disposable, so callers must
            // null-check before disposing.
            callback.accept(null);
        }
        return disposable;
    }
}
