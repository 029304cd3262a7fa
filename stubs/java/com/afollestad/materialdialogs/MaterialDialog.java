// Stand-in for material-dialogs core 0.9.6.0: the served AAR needs support library 27, whose resources clash with AndroidX's under aapt ("attribute already defined with incompatible format").
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A dialog of a custom view over a row of up to three buttons (neutral left, then negative and
 * positive right). A button click calls its callback, then dismisses the dialog unless autoDismiss(false).
 */
public class MaterialDialog extends Dialog {
    private final View customView;

    private MaterialDialog(Builder builder) {
        super(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        customView = builder.customViewRes == 0 ? null
                : LayoutInflater.from(builder.context).inflate(builder.customViewRes, root, false);
        if (customView != null) {
            if (builder.wrapInScroll) {
                ScrollView scroll = new ScrollView(builder.context);
                scroll.addView(customView);
                root.addView(scroll);
            } else {
                root.addView(customView);
            }
        }
        LinearLayout buttons = new LinearLayout(builder.context);
        buttons.setGravity(Gravity.END);
        addButton(buttons, builder, DialogAction.NEUTRAL);
        View gap = new View(builder.context);
        buttons.addView(gap, new LinearLayout.LayoutParams(0, 0, 1));
        addButton(buttons, builder, DialogAction.NEGATIVE);
        addButton(buttons, builder, DialogAction.POSITIVE);
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    public final View getCustomView() {
        return customView;
    }

    private void addButton(LinearLayout row, Builder builder, final DialogAction which) {
        CharSequence text = builder.text[which.ordinal()];
        if (text == null) return;
        Button button = new Button(builder.context);
        button.setText(text);
        if (builder.color[which.ordinal()] != null) button.setTextColor(builder.color[which.ordinal()]);
        final SingleButtonCallback callback = builder.callback[which.ordinal()];
        // The library's buttons can also reach an onAny callback; here only the button's own
        // callback runs before the optional dismiss.
        button.setOnClickListener(v -> {
            if (callback != null) callback.onClick(this, which);
            if (builder.autoDismiss) dismiss();
        });
        row.addView(button);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private int customViewRes;
        private boolean wrapInScroll;
        /**
         * The library takes its default background from the theme; here it is opaque white.
         */
        private int backgroundColor = 0xFFFFFFFF;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean autoDismiss = true;
        private final CharSequence[] text = new CharSequence[3];
        private final Integer[] color = new Integer[3];
        private final SingleButtonCallback[] callback = new SingleButtonCallback[3];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customViewRes = layoutRes;
            wrapInScroll = wrapInScrollView;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder positiveText(CharSequence message) {
            return set(text, DialogAction.POSITIVE, message);
        }

        public Builder negativeText(CharSequence message) {
            return set(text, DialogAction.NEGATIVE, message);
        }

        public Builder neutralText(CharSequence message) {
            return set(text, DialogAction.NEUTRAL, message);
        }

        public Builder positiveColor(int color) {
            return set(this.color, DialogAction.POSITIVE, color);
        }

        public Builder negativeColor(int color) {
            return set(this.color, DialogAction.NEGATIVE, color);
        }

        public Builder neutralColor(int color) {
            return set(this.color, DialogAction.NEUTRAL, color);
        }

        public Builder onPositive(SingleButtonCallback callback) {
            return set(this.callback, DialogAction.POSITIVE, callback);
        }

        public Builder onNegative(SingleButtonCallback callback) {
            return set(this.callback, DialogAction.NEGATIVE, callback);
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            return set(this.callback, DialogAction.NEUTRAL, callback);
        }

        private <T> Builder set(T[] values, DialogAction which, T value) {
            values[which.ordinal()] = value;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
