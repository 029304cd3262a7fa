/*
 * Asks for a text ID in a dialog built from a view binding, which is kept in a field so the yes
 * handler can read the input later. Yes closes the dialog and passes the trimmed text on only when
 * it is non-empty, while no always closes it.
 */
package com.selnevex.pro.module.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnevex.pro.databinding.DialogMobilePhoneBinding;

/**
 * 输入ID的弹框
 */
public class MobilePhoneDialog extends BaseAlertDialog {
    private DialogMobilePhoneBinding binding;

    public MobilePhoneDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The binding is null until this runs, so the content must be created before onYesClick
        // can read the input field.
        binding = DialogMobilePhoneBinding.inflate(inflater, container, false);
        binding.no.setOnClickListener(this::onNoClick);
        binding.yes.setOnClickListener(this::onYesClick);
        return binding.getRoot();
    }

    public void onYesClick(View view) {
        String idStr = binding.etId.getText().toString().trim();
        // Input of only spaces trims to "" and counts as empty: the dialog stays open and the
        // listener is not called.
        if (TextUtils.isEmpty(idStr)){
            return;
        }
        dismiss();
        if(listener != null)listener.onYesClick(view, idStr);
    }

    public void onNoClick(View view) {
        dismiss();
        if(listener != null)listener.onNoClick(view);
    }

    public void setListener(MobilePhoneListener listener) {
        this.listener = listener;
    }

    private MobilePhoneListener listener;

    public interface MobilePhoneListener {
        void onNoClick(View v);

        void onYesClick(View v, String idStr);
    }
}
