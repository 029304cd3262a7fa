/*
 * Shows a yes/no reminder dialog built from a view binding and forwards each button click to an
 * optional ResubReminderListener. Neither handler calls dismiss, so the dialog remains visible
 * after a click unless something else closes it.
 */
package com.selnevex.pro.module.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnevex.pro.databinding.DialogResubReminderBinding;

public class ResubReminderDialog extends BaseAlertDialog {
    public ResubReminderListener listener;
    public ResubReminderDialog(Context context) {
        super(context);
    }

    void onNoClick(View v){
        // With no listener set, tapping either button here has no effect.
        if(listener != null)listener.onNoClick(v);
    }
    void onYesClick(View v){
        if(listener != null)listener.onYesClick(v);
    }

    public void setListener(ResubReminderListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        DialogResubReminderBinding binding = DialogResubReminderBinding.inflate(inflater, container, false);
        binding.no.setOnClickListener(this::onNoClick);
        binding.yes.setOnClickListener(this::onYesClick);
        return binding.getRoot();
    }

    public interface ResubReminderListener{
        void onNoClick(View v);
        void onYesClick(View v);
    }
}
