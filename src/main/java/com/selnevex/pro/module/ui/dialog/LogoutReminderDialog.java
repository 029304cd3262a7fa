/*
 * Shows a yes/no reminder dialog built from a view binding and forwards each button click to an
 * optional LogoutReminderListener. Neither handler calls dismiss, so after a click the dialog
 * stays open unless something else closes it.
 */
package com.selnevex.pro.module.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnevex.pro.databinding.DialogLogoutReminderBinding;

public class LogoutReminderDialog extends BaseAlertDialog {
    public LogoutReminderListener listener;
    public LogoutReminderDialog(Context context) {
        super(context);
    }

    void onNoClick(View v){
        // With no listener set, a click here has no effect at all.
        if(listener != null)listener.onNoClick(v);
    }
    void onYesClick(View v){
        if(listener != null)listener.onYesClick(v);
    }

    public void setListener(LogoutReminderListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        DialogLogoutReminderBinding binding = DialogLogoutReminderBinding.inflate(inflater, container, false);
        binding.no.setOnClickListener(this::onNoClick);
        binding.yes.setOnClickListener(this::onYesClick);
        return binding.getRoot();
    }

    public interface LogoutReminderListener{
        void onNoClick(View v);
        void onYesClick(View v);
    }
}
