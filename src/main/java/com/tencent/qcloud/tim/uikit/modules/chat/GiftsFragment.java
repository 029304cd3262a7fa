/*
 * Hosts the gift picker in a fragment and passes each gift it reports on to a callback set by the
 * caller. setTargetId must be called before the view is created, because onViewCreated reads
 * targetId once and hands it to the picker. The listener is read only when a gift arrives, so it
 * can be set or replaced at any time. Wiring order in onViewCreated matters: the fragment manager
 * is set first, which loads the gift categories, then the target and this fragment as receiver.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnevex.pro.callback.ValueCallback;
import com.selnevex.pro.databinding.FragmentTimGiftsBinding;
import com.selnevex.pro.module.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.gift.MessageGiftsView;
import com.tencent.qcloud.tim.uikit.modules.chat.model.GiftMessage;

public class GiftsFragment extends BaseFragment implements MessageGiftsView.GiftSendListener {

    /**
     * Copied into the picker only in onViewCreated; setting it later does not reach an already
     * created view.
     */
    private String targetId;
    private ValueCallback<GiftMessage> listener;
    private FragmentTimGiftsBinding fragmentTimGiftsBinding;

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentTimGiftsBinding =
                FragmentTimGiftsBinding.inflate(inflater, container, false);
        return fragmentTimGiftsBinding.getRoot();
    }

    public ValueCallback<GiftMessage> getListener() {
        return listener;
    }

    @Override
    public void onSend(GiftMessage message) {
        // With no listener set, the gift is dropped without any signal.
        if (listener != null) {
            listener.accept(message);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting the manager also reloads categories from the current user's info, and the child
        // manager nests the category pages in this fragment's lifecycle.
        fragmentTimGiftsBinding.chatGift.setFragmentManager(getChildFragmentManager());
        fragmentTimGiftsBinding.chatGift.setTargetJid(targetId);
        // From here on, gifts the picker can send arrive in onSend.
        fragmentTimGiftsBinding.chatGift.onClickCallback = this;
    }

    public void setListener(ValueCallback<GiftMessage> listener) {
        this.listener = listener;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
