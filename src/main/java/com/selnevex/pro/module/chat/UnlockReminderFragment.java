/*
 * Inflates its binding and applies the base dialog style. A tap on tvUnlock starts
 * UbanVipSubActivity with the "message_chat" argument and then dismisses the dialog. onStart sets
 * the window to the screen width minus 20dp on each side, with the height wrapping the content.
 */
package com.selnevex.pro.module.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.databinding.FragmentUnlockReminderBinding;
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity;
import com.selnevex.pro.module.base.BaseDialogFragment;
import com.selnevex.pro.util.ResourceUtils;
import com.selnevex.pro.util.ScreenUtils;

/**
 * Dialog for a chat locked by the free-message gate: tvUnlock opens the VIP screen. It is sized
 * the same way as AddFriendReminderFragment.
 */
public class UnlockReminderFragment extends BaseDialogFragment {
    private FragmentUnlockReminderBinding fragmentUnlockReminderBinding;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentUnlockReminderBinding = FragmentUnlockReminderBinding.inflate(inflater, container, false);

        setStyle();

        fragmentUnlockReminderBinding.tvUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlocking the chat is the VIP of the free-message gate.
                UbanVipSubActivity.start(requireContext(), "message_chat");
                if (!ScreenUtils.isRtl(getActivity())) {
                }
                // Runs after the new activity is launched; the allowing-state-loss variant avoids
                // an exception if the host's state has already been saved by the time it runs.
                dismissAllowingStateLoss();
            }
        });

        return fragmentUnlockReminderBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog && null != dialog.getWindow()) {
            // Applied in onStart because the dialog window exists only once the dialog is shown; a
            // 1080px screen at density 3 gives 1080 - 2 * 60 = 960px.
            dialog.getWindow().setLayout(ScreenUtils.getScreenWidthFromContext(AppGlobals.getContext()) - ResourceUtils.dipToPx(20) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
