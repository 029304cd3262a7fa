/*
 * Shows a yes/no confirmation dialog built from a generated view binding. Each button closes the
 * dialog and then passes the clicked view to an optional ConfirmPayListener, set through
 * setListener or the public field.
 */
package com.selnevex.pro.module.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnevex.pro.databinding.DialogShowConfirmPayBinding;

/**
 * 确认支付时的弹框
 */
public class ConfirmPayDialog extends BaseAlertDialog {
    public ConfirmPayListener listener;
    public ConfirmPayDialog(Context context) {
        super(context);
    }

    void onNoClick(View v){
        // Dismisses before notifying, so the listener runs after the dialog is closed; with no
        // listener set, a click only closes it.
        dismiss();
        if(listener != null)listener.onNoClick(v);
    }
    void onYesClick(View v){
        dismiss();
        if(listener != null)listener.onYesClick(v);
    }

    public void setListener(ConfirmPayListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        DialogShowConfirmPayBinding binding = DialogShowConfirmPayBinding.inflate(inflater, container, false);
        binding.no.setOnClickListener(this::onNoClick);
        binding.yes.setOnClickListener(this::onYesClick);
        return binding.getRoot();
    }

    public interface ConfirmPayListener{
        void onNoClick(View v);
        void onYesClick(View v);
    }
}
