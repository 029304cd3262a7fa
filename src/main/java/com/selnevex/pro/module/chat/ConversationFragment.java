/*
 * Hosts the chat screen for one conversation, described by a Uri whose query carries targetId,
 * title and greet. onCreate resolves that Uri and registers with EventBus and OverlayManager, and
 * onDestroy exits the chat and removes both registrations. onViewCreated wires message clicks: an
 * avatar tap opens the sender's detail page, and a gift request message (type 135) either pays for
 * and sends the matching gift or opens the coin store. After configuring the chat, it sends the
 * greeting on first creation only, calls TimManager.addFriend, and inserts a loaded native ad as a
 * message of type 136. Every method that touches binding relies on createContentView having run
 * first.
 */
package com.selnevex.pro.module.chat;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mbridge.msdk.R;
import com.selnevex.pro.activity.UbanHostActivity;
import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.app.event.EventBusHelper;
import com.selnevex.pro.app.event.UserIdEvent;
import com.selnevex.pro.app.event.VpbPropEvent;
import com.selnevex.pro.app.sdks.TimManager;
import com.selnevex.pro.app.sdks.TopOnSdk;
import com.selnevex.pro.app.user.AccountManager;
import com.selnevex.pro.callback.ValueCallback;
import com.selnevex.pro.data.api.RemoteApiRepository;
import com.selnevex.pro.data.model.chat.VPBProp;
import com.selnevex.pro.databinding.FragmentConversationChatBinding;
import com.selnevex.pro.module.base.BaseFragment;
import com.selnevex.pro.module.base.WebContract;
import com.selnevex.pro.module.billing.coin.CoinStoreFragment;
import com.selnevex.pro.module.chat.helper.DownloadManager;
import com.selnevex.pro.module.chat.helper.GiftResourceCache;
import com.selnevex.pro.module.detail.DetailFragment;
import com.selnevex.pro.module.helper.OverlayManager;
import com.selnevex.pro.module.helper.RewardCountDownHelper;
import com.selnevex.pro.module.message.conversations.ChatMessageHelper;
import com.selnevex.pro.util.AppUtils;
import com.selnevex.pro.util.ResourceUtils;
import com.selnevex.pro.util.ScreenUtils;
import com.selnevex.pro.util.ToastUtils;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.model.RequestGiftMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationFragment extends BaseFragment<WebContract> implements OverlayManager.OverlayListener {
    private FragmentConversationChatBinding binding;

    /**
     * Survives recreation through the "URI" bundle key written in onSaveInstanceState and read
     * back in onCreate.
     */
    private Uri mUri;

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    /**
     * A null or empty greet sends nothing; otherwise the text message is posted 200 ms later on
     * the chat layout's thread.
     */
    private void sendGreetMessage(final String greet) {
        if (!TextUtils.isEmpty(greet)) {
            binding.chatLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.chatLayout.sendMessage(
                            MessageInfoUtil.buildTextMessage(greet),
                            false);
                }
            }, 200);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentConversationChatBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first start the Uri comes from the activity intent's data; after recreation it
        // comes from the saved bundle instead.
        if (mUri == null) {
            if (savedInstanceState == null) {
                if (null != getActivity() && null != getActivity().getIntent()) {
                    mUri = mActivity.getIntent().getData();
                }
            } else {
                mUri = savedInstanceState.getParcelable("URI");
            }
        }

        // The method keeps running after onBackPressed, so the registrations below still happen
        // and onDestroy still removes them.
        if (mUri == null) {
            mActivity.onBackPressed();
        }

        EventBusHelper.register(this);
        OverlayManager.getSharedInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.chatLayout.exitChat();

        EventBusHelper.unregister(this);
        OverlayManager.getSharedInstance().removeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftItemDownloaded(VpbPropEvent event) {
        AppUtils.bindPropImage(
                binding.chatLayout.getSVGAImageView(),
                binding.chatLayout.getWebPView(),
                event.getVpbProp());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice message still playing once the screen leaves the foreground.
        AudioPlayer.getInstance().stopPlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedReportEvent(UserIdEvent event) {
        Activity activity = getActivity();
        if (ScreenUtils.isActivityAlive(activity)) {
            activity.finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one onCreate reads back.
        outState.putParcelable("URI", mUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShow(String placement) {
        if (OverlayManager.getSharedInstance().isReady()) {
            RewardCountDownHelper.getInstance().showFirstRecharge(getActivity(), placement);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (messageInfo.isSelf()) {
                    return;
                }
                UbanHostActivity.launch(getContext(), UbanHostActivity.ANCHOR_DETAIL_TYPE, DetailFragment.createBundle(messageInfo.getFromUser()));
            }

            @Override
            public void onMessageClick(View view, int position, MessageInfo messageInfo) {
                // Only message type 135 is handled; null messages and every other type return
                // here.
                if (messageInfo == null || messageInfo.getMsgType() != 135) {
                    return;
                }
                // Only a gift request's extra is a RequestGiftMessage, so the cast follows the check.
                RequestGiftMessage message = (RequestGiftMessage) messageInfo.getExtra();

                // Matches the request to a known prop by title and takes the first hit; with no
                // match the tap does nothing.
                List<VPBProp> props = DownloadManager.getInstance().getAllProps();
                VPBProp selectedProp = null;
                for (VPBProp prop : props) {
                    if (message.title.equals(prop.getTitle())) {
                        selectedProp = prop;
                        break;
                    }
                }

                if (selectedProp == null) {
                    return;
                }

                // A final copy is needed because selectedProp is reassigned in the loop and the
                // callbacks below capture it.
                final VPBProp finalSelectedProp = selectedProp;

                // With enough gems, the setting update must report true before the gift is sent
                // back to the requester; false shows a failure toast. Without enough gems, the
                // coin store dialog opens with empty arguments instead.
                if (AccountManager.getInstance().hasEnoughGems(selectedProp.gemsPrice)) {
                    // updateSetting
                    RemoteApiRepository.updateSetting(message.senderId, message.propId, new ValueCallback<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            if (aBoolean) {
                                ChatInfo chatInfo = binding.chatLayout.getChatInfo();
                                String toUserId = message.senderId;

                                // send a gift
                                ChatMessageHelper.sendGift(toUserId, chatInfo.getChatName(), finalSelectedProp, new ValueCallback<Object>() {
                                    @Override
                                    public void accept(Object o) {
                                        // The send callback reports failure with a String and
                                        // success with any other value.
                                        if (o instanceof String) {
                                            ToastUtils.showShort(AppGlobals.getContext(), com.selnevex.pro.R.string.send_gift_failed);
                                        } else {
                                            // A gift that is registered or already downloaded is
                                            // shown immediately; otherwise its source download is
                                            // started and nothing is shown yet.
                                            if (GiftResourceCache.isRegistered(finalSelectedProp) || GiftResourceCache.isDownloaded(finalSelectedProp)) {
                                                // available locally, show it
                                                AppUtils.bindPropImage(binding.chatLayout.getSVGAImageView(),
                                                        binding.chatLayout.getWebPView(),
                                                        finalSelectedProp);
                                            } else {
                                                // not downloaded yet, start the download
                                                if (!GiftResourceCache.isDownloaded(finalSelectedProp)) {
                                                    DownloadManager.getInstance().startDownload(GiftResourceCache.getSourcePath(finalSelectedProp));
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                ToastUtils.showShort(AppGlobals.getContext(), com.selnevex.pro.R.string.send_gift_failed);
                            }
                        }
                    });
                } else {
                    // Insufficient balance
                    CoinStoreFragment
                            .newInstance("", "")
                            .show(getChildFragmentManager(), "CoinStore");
                }
            }

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {

            }
        });

        // R here is com.mbridge.msdk.R, so this white comes from that package. App resources are
        // referenced as com.selnevex.pro.R.
        binding.chatLayout.getMessageLayout().setRightChatContentFontColor(ResourceUtils.getColor(R.color.white));
        // Incoming messages use the app's own option text color, while outgoing ones get the white
        // from the package imported as R.
        binding.chatLayout.getMessageLayout().setLeftChatContentFontColor(ResourceUtils.getColor(com.selnevex.pro.R.color.text_option_color_0));
        binding.chatLayout.initDefault();

        // Without a targetId the activity finishes and the method returns, skipping the chat info,
        // greeting, friend call and ad below.
        String targetId = mUri == null ? null : mUri.getQueryParameter("targetId");
        if (TextUtils.isEmpty(targetId)) {
            mActivity.finish();
            return;
        }

        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setChatName(mUri.getQueryParameter("title"));
        chatInfo.setId(targetId);
        chatInfo.setType(1);
        binding.chatLayout.setChatInfo(chatInfo);

        // A non-null bundle means the fragment was recreated, so the greeting is sent only on the
        // first creation and is not repeated after rotation.
        if (savedInstanceState == null) {
            sendGreetMessage(mUri.getQueryParameter("greet"));
        }

        TimManager.addFriend(targetId);

        // load native ad
        TopOnSdk.INSTANCE.loadMessageNativeAd(requireActivity(), getLifecycle(), nativeAd -> {
            // If the chat manager has no provider when the ad arrives, the ad is dropped.
            if (binding.chatLayout.getChatManager().mCurrentProvider == null) {
                return null;
            }

            // The ad is inserted as a chat message of type 136 that carries the ad object as its
            // extra, appended to the current provider's list.
            MessageInfo msgAd = new MessageInfo();
            msgAd.setMsgType(136);
            msgAd.setExtra(nativeAd);
            binding.chatLayout.getChatManager().mCurrentProvider.addMessageInfo(msgAd);
            return null;
        });
    }
}
