/*
 * Shows a reminder dialog whose text has one embedded phrase colored blue. It also offers a cancel
 * button that dismisses the dialog and an unlock button that forwards its click to whatever
 * listener the host assigned. onStart then sets the window width to the screen width less a 20dp
 * margin on each side, with the height wrapping the content.
 */
package com.selnevex.pro.module.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnevex.pro.R;
import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.databinding.FragmentAddFriendReminderBinding;
import com.selnevex.pro.module.base.BaseDialogFragment;
import com.selnevex.pro.util.ResourceUtils;
import com.selnevex.pro.util.ScreenUtils;

public class AddFriendReminderFragment extends BaseDialogFragment {
    private FragmentAddFriendReminderBinding fragmentAddFriendReminderBinding;

    /**
     * Read only at click time, so the host may set it after the fragment is created; while it is
     * null, tapping unlock does nothing.
     */
    public View.OnClickListener unlockListener;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, final @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentAddFriendReminderBinding = FragmentAddFriendReminderBinding.inflate(inflater, container, false);

        fragmentAddFriendReminderBinding.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The allowing-state-loss variant avoids the exception that a plain dismiss throws
                // once the host's state has been saved.
                dismissAllowingStateLoss();
            }
        });

        // Both strings are formatted with the same argument so that target appears verbatim inside
        // total; if a translation words them differently, indexOf returns -1 and the text is shown
        // without color.
        String target = ResourceUtils.getStringFormatted(R.string.add_friend_reminder_level_target, 1);
        String total = ResourceUtils.getStringFormatted(R.string.add_friend_reminder_current, 1);
        int start = total.indexOf(target);

        final SpannableString spannableString = new SpannableString(total);
        if (start >= 0) {
            // color only the target part
            spannableString.setSpan(
                    new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_blue)),
                    start, start + target.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        fragmentAddFriendReminderBinding.tvUnlockTitle.setText(spannableString);

        fragmentAddFriendReminderBinding.tvUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unlockListener != null) {
                    unlockListener.onClick(view);
                }
            }
        });

        setStyle();
        return fragmentAddFriendReminderBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog && null != dialog.getWindow()) {
            // Done in onStart because the dialog's window exists by then. With a 1080px-wide
            // screen at density 3, 20dp is 60px, so the width becomes 1080 - 120 = 960px.
            dialog.getWindow().setLayout(ScreenUtils.getScreenWidthFromContext(AppGlobals.getContext()) - ResourceUtils.dipToPx(20) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
