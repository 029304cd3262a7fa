/*
 * Wraps an AlertDialog whose view is a shared frame: a full-window shadow layer plus a container
 * that holds the view a subclass builds in createContentView. The constructor does all the setup.
 * It calls the overridable hooks isCancelable, isCanceledOnTouchOutside and
 * shouldClearContainerBackground before any subclass field initializers run, so an override that
 * reads its own fields sees their default values. Nothing appears until showDialog is called, and
 * only then is the window stretched to fill the screen.
 */
package com.selnevex.pro.module.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.selnevex.pro.databinding.DialogBaseBinding;

public abstract class BaseAlertDialog {
    public Context context;
    public AlertDialog dialog;
    public DialogBaseBinding binding;

    public BaseAlertDialog(Context context) {
        this.context = context;

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setCancelable(isCancelable());
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = DialogBaseBinding.inflate(inflater, null, false);
        // Tapping the shadow dismisses only while isCancelable returns true, so it obeys the same
        // rule the constructor gave the dialog.
        binding.shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelable())
                    dismiss();
            }
        });
        // Passing null still makes the container clickable, so taps on the content are consumed
        // there and never reach the shadow's dismiss listener.
        binding.container.setOnClickListener(null);
        // The container is passed in only as the parent for layout params; the returned view is
        // added on the next line, so createContentView must not attach it itself or addView will
        // throw.
        View contentView = createContentView(inflater,binding.container);
        binding.container.addView(contentView);
        if (shouldClearContainerBackground())
            binding.container.setBackground(null);

        dialog.setView(binding.getRoot());
    }


    /**
     * Does nothing unless the dialog is showing, and any exception thrown by dismiss is swallowed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public boolean isShowing(){
        return dialog != null && dialog.isShowing();
    }


    protected boolean shouldClearContainerBackground() {
        return true;
    }

    protected abstract View createContentView(LayoutInflater inflater,ViewGroup container);

    protected boolean isCancelable(){
        return true;
    }

    protected boolean isCanceledOnTouchOutside(){
        return true;
    }

    /**
     * Attributes are copied from the live window after show, then width and height of -1
     * (MATCH_PARENT) make it fill the screen. Zero decor padding and an empty ColorDrawable remove
     * the default inset and background, so the shadow layer covers the whole window.
     */
    public void showDialog() {
        if (dialog != null) {
            dialog.show();
            // 设置内部符合屏幕的透明背景
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = -1;
            layoutParams.height = -1;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        }
    }

}
