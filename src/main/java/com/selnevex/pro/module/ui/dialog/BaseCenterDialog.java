/*
 * Centered two-button dialog fragment: the left button only closes it, and the right button runs
 * mClickListener before closing. Subclasses fill in the shared layout by overriding initViews,
 * which runs at the end of onCreateView after the button listeners are set. The base version
 * throws a NullPointerException, so every subclass must override it. Back and outside taps do not
 * close it, and onStart sizes the window to the screen width minus 36dp on each side.
 */
package com.selnevex.pro.module.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.databinding.DialogBaseCenterBinding;
import com.selnevex.pro.module.base.BaseDialogFragment;
import com.selnevex.pro.util.ResourceUtils;
import com.selnevex.pro.util.ScreenUtils;

public class BaseCenterDialog extends BaseDialogFragment {
    public DialogBaseCenterBinding dialogBaseCenterBinding;
    /**
     * Optional; when it is null the right button just closes the dialog.
     */
    public View.OnClickListener mClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setStyle();

        dialogBaseCenterBinding = DialogBaseCenterBinding.inflate(inflater, container, false);
        // 取消 点击左侧button 关闭弹出框
        dialogBaseCenterBinding.tvLeft.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        // 点击右侧button 执行回调后关闭弹出框
        dialogBaseCenterBinding.tvRight.setOnClickListener(v->{
            // The callback runs before dismissal, while the fragment is still attached.
            if (mClickListener!=null)
                mClickListener.onClick(v);
            dismissAllowingStateLoss();
        });


        // 取消点击其它地方取消弹窗
        setCancelable(false);
        initViews();

        return dialogBaseCenterBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null){
                // Example: on a 1080px-wide screen where dipToPx(36) returns 108, the window is
                // 1080 - 216 = 864px wide, and its height wraps the content.
                window.setLayout(ScreenUtils.getScreenWidthFromContext(AppGlobals.getContext()) - ResourceUtils.dipToPx(36) * 2, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    // 由子类实现
    public void initViews(){
        throw null;
    }

}
