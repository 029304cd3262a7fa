/*
 * Modal terms-of-service consent dialog. Agree stores "agreed_to_terms_of_service" as true and
 * dismisses; Refuse finishes the host activity if it is still alive. Cancel, outside taps and the
 * back key are all blocked, so the two buttons are the only way out. The description gets a
 * clickable span over the short link phrase that opens the terms page in a browser. An optional
 * custom listener is forwarded from onDismiss.
 */
package com.selnevex.pro.module.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selnevex.pro.R;
import com.selnevex.pro.data.config.AppPreferences;
import com.selnevex.pro.databinding.FragmentTermOfServiceDialogBinding;
import com.selnevex.pro.util.ResourceUtils;
import com.selnevex.pro.util.ScreenUtils;

public class TermofServiceDialogFragment extends DialogFragment {
    private FragmentTermOfServiceDialogBinding fragmentTermOfServiceDialogBinding;
    /**
     * Set through setCustomDismissListener and called after the fragment's own onDismiss handling.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        }catch (Exception e){
        }
    }

    void onClickAgree(View view){
        // The flag is written before dismiss, so it is stored even if dismiss fails silently.
        AppPreferences.getInstance().putBoolean("agreed_to_terms_of_service",true);
        dismiss();
    }

    void onClickRefuse(View view){
        // Nothing happens if the activity is already gone.
        if (ScreenUtils.isActivityAlive(getActivity())){
            getActivity().finish();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and the up event of the back key, so back
                // never reaches the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击返回
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        try {
            Window window = dialog.getWindow();
            // 30dp side padding on the decor view, combined with full width and wrap-content
            // height, keeps the card 30dp from each screen edge. Any exception leaves the default
            // size.
            window.getDecorView().setPadding(ResourceUtils.dipToPx(30),0,ResourceUtils.dipToPx(30),0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        } catch (Exception e) {
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentTermOfServiceDialogBinding = FragmentTermOfServiceDialogBinding.inflate(inflater, container, false);
        fragmentTermOfServiceDialogBinding.btnAgree.setOnClickListener(this::onClickAgree);
        fragmentTermOfServiceDialogBinding.btnRefuse.setOnClickListener(this::onClickRefuse);
        return fragmentTermOfServiceDialogBinding.getRoot();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener!=null)
            onDismissListener.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 需要处理内容
        String fullText = ResourceUtils.getStringFormatted(R.string.term_of_service_dialog_desc,ResourceUtils.getStringRes(R.string.app_name));
        // 需要处理的链接
        String linkedText = ResourceUtils.getStringRes(R.string.term_of_service_dialog_desc_short_link);
        // indexOf returns -1 when the phrase is absent, and then the text is shown without a link.
        // Example: in "Read the Terms now" with the phrase "Terms", the index is 9 and the span
        // covers 9 to 14.
        int index = fullText.indexOf(linkedText);
        SpannableString spannedText = new SpannableString(fullText);
        // 链接不存在，原样显示
        if (index >= 0) {
            try {
                // 检查字符串是否合法，合法则处理，不合法原样显示
                if (index + linkedText.length() <= fullText.length() ){
                    spannedText.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            ScreenUtils.openUrl(getContext(),"https://www.app.example/terms");
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ResourceUtils.getColor(R.color.ColorPrimary)); // 设置字体颜色为主题色
                            ds.setUnderlineText(true); // 设置是否为下划线
                        }
                    },index,index+linkedText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // ClickableSpan only receives taps through LinkMovementMethod, so it is set
                    // only when a span was added.
                    fragmentTermOfServiceDialogBinding.desc.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }catch (Error | Exception e){
            }

        }
        // Runs in every case, so the description shows plain text when no span was applied.
        fragmentTermOfServiceDialogBinding.desc.setText(spannedText);

    }

    /**
     * 自定义dismiss 监听
     * @param listener
     */
    public void setCustomDismissListener(DialogInterface.OnDismissListener listener){
        onDismissListener = listener;
    }

    /**
     * Uses a fixed tag, and any exception from show is swallowed, in which case the dialog does
     * not appear.
     */
    public void show(@NonNull FragmentManager manager){
        try {
            super.show(manager,"TermofServiceDialogFragment");
        }catch (Exception e){
        }
    }

}
