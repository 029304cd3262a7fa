/*
 * A chat input footer view that switches between a default row of action buttons and a widened
 * text input (single or multi-line), either at once or through an animation. The animation runs on
 * one shared progress value (1 is default, 0 is input), so a switch in the middle of an earlier
 * animation resumes from where it stopped. Separately, updateUIStatus decides which one of three
 * overlay bars (unlock, greet, add friend) covers the input. It decides from the account balance,
 * the IM history with the target and the user's follow list. Text, gifts, voice and video go to
 * the target set by setTargetJid. bindUserUi must run first, since most methods read the binding
 * it inflates.
 */
package com.selnevex.pro.module.chat.footer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanBaseActivity;
import com.selnevex.pro.app.event.EventBusHelper;
import com.selnevex.pro.app.event.UserAccountEvent;
import com.selnevex.pro.app.event.VpbPropEvent;
import com.selnevex.pro.app.sdks.TimManager;
import com.selnevex.pro.app.user.AccountManager;
import com.selnevex.pro.data.api.AnchorApi;
import com.selnevex.pro.data.api.ApiResponseHandler;
import com.selnevex.pro.data.ApiResponse;
import com.selnevex.pro.data.api.RemoteApiRepository;
import com.selnevex.pro.data.api.UserMiscApi;
import com.selnevex.pro.data.model.ListItemData;
import com.selnevex.pro.data.model.anchor.AnchorInfo;
import com.selnevex.pro.data.config.AppPreferences;
import com.selnevex.pro.data.model.chat.UnitPrice;
import com.selnevex.pro.data.model.chat.VPBProp;
import com.selnevex.pro.databinding.ItemChatFooterBinding;
import com.selnevex.pro.module.chat.AddFriendReminderFragment;
import com.selnevex.pro.module.chat.UnlockReminderFragment;
import com.selnevex.pro.module.chat.TouchDispatcher;
import com.selnevex.pro.module.friends.model.FriendState;
import com.selnevex.pro.module.permission.PermissionGroups;
import com.selnevex.pro.module.chat.helper.DownloadManager;
import com.selnevex.pro.module.chat.helper.GiftResourceCache;
import com.selnevex.pro.module.live.UbanLiveActivity;
import com.selnevex.pro.module.message.conversations.ChatMessageHelper;
import com.selnevex.pro.util.ResourceUtils;
import com.selnevex.pro.util.ScreenUtils;
import com.selnevex.pro.util.ToastUtils;
import com.selnevex.pro.util.network.RetrofitFactory;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.GiftsFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.model.GiftMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener and text watcher for the bound views. As a TouchDispatcher, it
 * receives the view that voice-button touches are forwarded to.
 */
public class MessageChatFooter extends ConstraintLayout implements View.OnClickListener, TextWatcher, TouchDispatcher {

    /**
     * The values currentState can hold. Any other value makes updateState and startAnimator do
     * nothing.
     */
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_MULTI_LINE_INPUT = 1;
    public static final int STATE_SINGLE_LINE_INPUT = 2;

    /**
     * Written by setState and setStateInternal, then read by updateState, startAnimator and the
     * focus listener.
     */
    public int currentState;

    /**
     * Negative, so in left-to-right layouts the edit text slides toward the start as input mode
     * opens. Its 96 dp equals defaultMarginBegin minus inputMarginBegin (140 - 44).
     */
    public final int editTranslationX;


    public ItemChatFooterBinding itemChatFooterBinding;

    public Disposable friendRequestDisposable;
    public ImageView send;
    public EditText editText;

    public String mTargetJid;
    public String userName = "";

    public final int ANIMATE_DURATION = 200;
    /**
     * Shared by both animators and never reset between runs: 1 means the default layout and 0
     * means input layout. A reversed animation starts from the value the cancelled one left here.
     */
    public float currentProgress = 1.f;

    /**
     * Guideline offsets for the two layouts; onAnimationEnd and onAnimationStart apply these
     * through a ConstraintSet.
     */
    public final int defaultMarginBegin = ResourceUtils.dipToPx(140F);

    public final int inputMarginBegin = ResourceUtils.dipToPx(44F);

    /**
     * Only one animator is live at a time: each start goes through cancelAnimator first.
     */
    public ValueAnimator progressValueAnimator;
    public UnitPrice unitPrice;
    /**
     * True after the sticker button has closed the keyboard. The next sticker press then refocuses
     * the edit text instead, and gaining focus sets it back to false.
     */
    public boolean isIcKeyboardOn = false;

    /**
     * Set by onTimeOut. It stays true until a touch event reaches the forwarding part of the voice
     * touch listener.
     */
    public boolean isTimeOut = false;
    /** The chat has a message, so the greet bar is done with. */
    private boolean chatStarted = false;
    /**
     * UNDEFINED means not yet known, so updateUIStatus queries the follow list. Any other value is
     * reused without a query until setTargetJid resets it.
     */
    private FriendState friendState = FriendState.UNDEFINED;
    public int step = -1;
    /**
     * When false, the animators switch views by visibility and scale only, without alpha changes.
     */
    public boolean useAlphaAnim = true;

    public MessageChatFooter(Context context) {
        super(context);
        initPlan();
    }

    public MessageChatFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlan();
    }

    public MessageChatFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlan();
    }

    {
        // Runs after super() and before each constructor body, so all three constructors assign
        // the final field.
        editTranslationX = -ResourceUtils.dipToPx(96);
    }


    private void cancelAnimator() {
        if (progressValueAnimator != null) {
            // The listeners are removed before cancel(). cancel() would otherwise fire the old
            // onAnimationEnd, which would apply the layout the user is switching away from.
            progressValueAnimator.removeAllUpdateListeners();
            progressValueAnimator.removeAllListeners();
            progressValueAnimator.cancel();
        }
    }




    /**
     * Default and single-line modes clear focus afterwards, which keeps the focus listener from
     * moving to multi-line. Multi-line mode is normally reached from that listener, so it keeps
     * focus.
     */
    private void changeToDefaultMode(boolean animate) {
        if (animate) {
            itemChatFooterBinding.sticker.setVisibility(View.VISIBLE);
            itemChatFooterBinding.editText.setVisibility(View.VISIBLE);
            itemChatFooterBinding.editText.setSingleLine(true);
            // Visibility and single-line changes are made first. The animator is posted to run on
            // a later main-thread pass, so it begins from those view settings.
            itemChatFooterBinding.messageControl.post(this::startAnimator);
        } else {
            setToDefault();
        }
        if (editText != null) {
            editText.clearFocus();
        }
    }

    private void changeToInputModeMultiLines(boolean animate) {
        if (animate) {
            itemChatFooterBinding.sticker.setVisibility(View.VISIBLE);
            itemChatFooterBinding.editText.setVisibility(View.VISIBLE);
            itemChatFooterBinding.editText.setSingleLine(false);
            itemChatFooterBinding.messageControl.post(new Runnable() {
                @Override
                public void run() {
                    startAnimator();
                }
            });
        } else {
            // Without animation the layout jumps straight to the input layout, with multi-line
            // text.
            setToInput(false);
        }
    }

    private void changeToInputModeSingleLine(boolean animate) {
        if (animate) {
            itemChatFooterBinding.sticker.setVisibility(View.VISIBLE);
            itemChatFooterBinding.editText.setVisibility(View.VISIBLE);
            itemChatFooterBinding.editText.setSingleLine(true);
            itemChatFooterBinding.messageControl.post(new Runnable() {
                @Override
                public void run() {
                    startAnimator();
                }
            });
        } else {
            setToInput(true);
        }
        if (editText != null) {
            editText.clearFocus();
        }
    }

    /**
     * Inflates into this view and wires every control. Until this runs itemChatFooterBinding is
     * null: setState, setToDefault, setToInput and the animators would throw, while updateUIStatus
     * and the bar methods return early.
     */
    public void bindUserUi() {
        itemChatFooterBinding = ItemChatFooterBinding.inflate(LayoutInflater.from(getContext()), this, true);
        Drawable drawable = ResourceUtils.getDrawableRes(2131231650);
        drawable.setBounds(0, 0, ResourceUtils.dipToPx(18), ResourceUtils.dipToPx(18));
        itemChatFooterBinding.tvSayHello.setCompoundDrawables(drawable, null, null, null);

        send = itemChatFooterBinding.send;
        editText = itemChatFooterBinding.editText;
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus raises the soft keyboard on the edit text.
                if (hasFocus) requestViewFocus();
                if (hasFocus) {
                    ScreenUtils.showSoftInputCompat(editText.getContext(), getFocusView());
                }
                // A single-line input widens to multi-line as soon as the user focuses it.
                if (hasFocus && currentState == STATE_SINGLE_LINE_INPUT) {
                    setState(STATE_MULTI_LINE_INPUT, true);
                }
                if (hasFocus && itemChatFooterBinding != null) {
                    // Focus means the keyboard is up, so the sticker icon and isIcKeyboardOn go
                    // back to their keyboard-closed values.
                    itemChatFooterBinding.sticker.setImageResource(2131231558);
                    isIcKeyboardOn = false;
                }
            }
        });
        itemChatFooterBinding.send.setOnClickListener(this);
        itemChatFooterBinding.voice.setOnClickListener(this);
        itemChatFooterBinding.gift.setOnClickListener(this);
        itemChatFooterBinding.sticker.setOnClickListener(this);
        itemChatFooterBinding.video.setOnClickListener(this);

        itemChatFooterBinding.editText.addTextChangedListener(this);
        itemChatFooterBinding.btnFold.setOnClickListener(this);
        itemChatFooterBinding.translateSwitch.setChecked(AppPreferences.getInstance().getBoolean("is_open_translate"), false);
        itemChatFooterBinding.translateSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored preference, not the switch, is the source of truth: each click flips
                // the stored value and shows the result.
                boolean isOn = AppPreferences.getInstance().getBoolean("is_open_translate");
                itemChatFooterBinding.translateSwitch.setChecked(!isOn, true);
                AppPreferences.getInstance().putBoolean("is_open_translate", !isOn);
            }
        });
        itemChatFooterBinding.video.setImageResource(2131231142);
        itemChatFooterBinding.video.setVisibility(View.VISIBLE);

        itemChatFooterBinding.clGreet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAutoGreet();
                updateUIStatus();
            }
        });
        itemChatFooterBinding.btnAddFriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddFriend();
            }
        });
        itemChatFooterBinding.btnUnlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUnlock();
            }
        });
        // Shows the right overlay bar, then lays out the current state without animation.
        // currentState starts at STATE_DEFAULT (0).
        updateUIStatus();
        updateState(false);
    }

    /** Sends the greeting on the greet bar, through the same filter and free-message gate as typed text. */
    private void onClickAutoGreet() {
        // Marks the chat started as soon as the send is accepted, before the IM callback. A later
        // send error sets it back to false.
        if (itemChatFooterBinding != null && sendText(itemChatFooterBinding.tvSayHello.getText().toString(), null)) {
            chatStarted = true;
        }
    }

    /** A known non-friend gets the add-friend bar, unless the unlock or greet bar is up. */
    public void updateFriendState(FriendState friendState) {
        // Stored even before the binding exists, so a later updateUIStatus can reuse the value
        // without another follow-list query.
        this.friendState = friendState;
        if (itemChatFooterBinding == null) {
            return;
        }
        if (friendState == FriendState.NO_FRIEND) {
            // The bars are checked by visibility, so a visible unlock or greet bar keeps priority
            // over add-friend.
            if (itemChatFooterBinding.clUnlock.getVisibility() != VISIBLE && itemChatFooterBinding.clGreet.getVisibility() != VISIBLE) {
                showBlurAddFriend();
            }
        } else if (friendState != FriendState.UNDEFINED) {
            hideAddFriend();
        }
    }


    /**
     * Detaches listeners, stops any pending follow request and animation, and leaves the event
     * bus. onDetachedFromWindow calls it, and onAttachedToWindow registers again if the view
     * returns.
     */
    public void destroy() {
        if (itemChatFooterBinding != null) {
            itemChatFooterBinding.editText.removeTextChangedListener(this);
            itemChatFooterBinding.editText.setOnFocusChangeListener(null);
        }
        if (friendRequestDisposable != null) {
            friendRequestDisposable.dispose();
        }
        cancelAnimator();
        EventBusHelper.unregister(this);
    }

    public View getFocusView() {
        return editText;
    }

    public int getState() {
        return currentState;
    }

    private void hideAddFriend() {
        if (itemChatFooterBinding != null) {
            itemChatFooterBinding.clAddFriend.setVisibility(GONE);
        }
    }

    private void hideGreet() {
        if (itemChatFooterBinding != null) {
            itemChatFooterBinding.clGreet.setVisibility(GONE);
        }
    }

    private void hideUnLock() {
        if (itemChatFooterBinding != null) {
            itemChatFooterBinding.clUnlock.setVisibility(GONE);
        }
    }

    public void hideAll() {
        hideUnLock();
        hideGreet();
        hideAddFriend();
    }

    private void initPlan() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in destroy, so account events only reach an
        // attached footer.
        EventBusHelper.register(this);
    }

    /** VIP bought or free messages used up: the bars follow the account. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAccountChanged(UserAccountEvent event) {
        updateUIStatus();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice:
                // Without audio permission a click requests it (request code 3). With permission,
                // the voice click folds the input.
                if (!EasyPermissions.hasPermissions(getContext(), PermissionGroups.audioPermissions)) {
                    EasyPermissions.requestPermissions((Activity) getContext(), null, 3, PermissionGroups.audioPermissions);
                } else {
                    notifyChangeToVoice();
                }
                break;
            case R.id.send:
                notifyTextMessage();
                break;
            // fold button
            case 2131296790:
                if (itemChatFooterBinding != null) {
                    // Unlike setState, this leaves the sticker icon and isIcKeyboardOn as they
                    // are.
                    setStateInternal(STATE_DEFAULT, true);
                }
                break;
            case R.id.gift:
                notifyChangeGift();
                break;
            case R.id.sticker:
                // The first press closes the keyboard and sets isIcKeyboardOn. The second press
                // refocuses the edit text, and the focus listener reopens the keyboard.
                if (isIcKeyboardOn) {
                    requestViewFocus();
                    isIcKeyboardOn = false;
                } else {
                    try {
                        // The icon changes only when there is typed text. Any exception from this
                        // check is swallowed, and the panel still opens.
                        if (editText != null && editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
                            itemChatFooterBinding.sticker.setImageResource(2131231589);
                        }
                        isIcKeyboardOn = true;
                    } catch (Exception e) {
                    }
                    notifyChangeSticker();
                }
                break;
            case R.id.video:
                launchVideoCall();
                break;

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The send button's background depends on whether the text, after trimming, is empty.
        // Whitespace alone counts as empty.
        if (TextUtils.isEmpty(s.toString().trim())) {
            send.setBackgroundResource(2131231143);
        } else {
            send.setBackgroundResource(2131231933);
        }
    }

    /**
     * While this flag is set, the voice touch listener swallows every event except ACTION_UP.
     */
    public void onTimeOut() {
        isTimeOut = true;
    }

    private void notifyVideoRequest() {
        UbanLiveActivity.Companion.startVideoChatById(getContext(), mTargetJid);
    }



    private void onClickAddFriend() {
        // The reminder dialog needs a support FragmentManager, so hosts that are not a
        // UbanBaseActivity get no action at all.
        Activity activity = ScreenUtils.getActivity(itemChatFooterBinding.getRoot());
        if (!(activity instanceof UbanBaseActivity)) {
            return;
        }
        // The reminder dialog shows while the first-time flag is true or the balance is under
        // 10000 gems, and its confirm button sends the request. The flag is cleared after the
        // first showing, so later taps with enough gems send directly.
        if (AppPreferences.getInstance().getBoolean("is_first_time_show_friend_tip_dialog") || !checkCoinsEnough()) {
            AddFriendReminderFragment addFriendReminderFragment = new AddFriendReminderFragment();
            Bundle bundle = new Bundle();
            addFriendReminderFragment.setArguments(bundle);
            addFriendReminderFragment.unlockListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSendAddFriend((UbanBaseActivity) activity);
                }
            };
            addFriendReminderFragment.show(((UbanBaseActivity) activity).getSupportFragmentManager(), "AddFriendReminderFragment");
            AppPreferences.getInstance().putBoolean("is_first_time_show_friend_tip_dialog", false);
        } else {
            onSendAddFriend((UbanBaseActivity) activity);
        }
    }

    private boolean checkCoinsEnough() {
        // Gems, checked against the locally known balance. For example, 9999 opens the reminder
        // dialog and 10000 skips it.
        return AccountManager.getInstance().getGemsBalance() >= 10000L;
    }

    /**
     * Friends are the followed anchors: following the target adds it, then IM gets the friend too
     * and the add-friend bar goes away.
     */
    private void onSendAddFriend(UbanBaseActivity activity) {
        // A second tap cancels the earlier follow request, so only the latest result updates the
        // bar.
        if (friendRequestDisposable != null) {
            friendRequestDisposable.dispose();
        }
        friendRequestDisposable = RetrofitFactory.getRetrofit().create(AnchorApi.class).followUser(mTargetJid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only when handleResponse returns false is the friend added in IM and the
                    // add-friend bar hidden. A network error shows its message as a toast instead.
                    if (!ApiResponseHandler.handleResponse(response)) {
                        TimManager.addFriend(mTargetJid);
                        updateFriendState(FriendState.FRIEND);
                    }
                }, error -> ToastUtils.showShort(activity, error.getMessage()));
    }

    private void onClickUnlock() {
        if (itemChatFooterBinding != null) {
            Activity activity = ScreenUtils.getActivity(itemChatFooterBinding.getRoot());
            if (activity instanceof UbanBaseActivity) {
                UnlockReminderFragment unlockReminderFragment = new UnlockReminderFragment();
                Bundle bundle = new Bundle();
                // The unlock dialog receives the target id under "target_jid".
                bundle.putString("target_jid", mTargetJid);
                unlockReminderFragment.setArguments(bundle);
                unlockReminderFragment.show(((UbanBaseActivity) activity).getSupportFragmentManager(), "UnlockReminderFragment");
            }
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /** Voice is held down on the voice button, so the input folds away and the keyboard closes. */
    private void notifyChangeToVoice() {
        setState(STATE_DEFAULT, true);
        ScreenUtils.hideSoftInput(getContext(), editText);
    }

    /**
     * Opens the gift panel over the chat. A gift it sends is charged first (a short balance opens
     * the coin store in the panel), then goes to the target as an IM gift message; its animation
     * plays once its resource is there (VpbPropEvent).
     */
    private void notifyChangeGift() {
        Activity activity = ScreenUtils.getActivity(this);
        if (!(activity instanceof UbanBaseActivity) || TextUtils.isEmpty(mTargetJid)) {
            return;
        }
        // The keyboard closes before the panel is added over the whole activity content.
        ScreenUtils.hideSoftInput(getContext(), editText);
        FragmentManager fm = ((UbanBaseActivity) activity).getSupportFragmentManager();
        GiftsFragment giftsFragment = new GiftsFragment();
        giftsFragment.setTargetId(mTargetJid);
        giftsFragment.setListener(this::sendGift);
        FragmentTransaction transaction = fm.beginTransaction();
        // Any panel already shown is removed in the same transaction, so at most one panel with
        // this tag exists. commitAllowingStateLoss lets the commit go through even after the
        // activity state has been saved.
        Fragment shown = fm.findFragmentByTag("GiftsFragment");
        if (shown != null) {
            transaction.remove(shown);
        }
        transaction.add(android.R.id.content, giftsFragment, "GiftsFragment").commitAllowingStateLoss();
    }

    private void sendGift(GiftMessage gift) {
        // Gifts whose prop is missing are dropped without a message.
        final VPBProp prop = gift == null ? null : (VPBProp) gift.prop;
        if (prop == null) {
            return;
        }
        // The IM message is sent only after this callback reports charged as true. If it reports
        // false, the user gets the failure toast and nothing is sent.
        RemoteApiRepository.updateSetting(mTargetJid, prop.id, charged -> {
            if (!charged) {
                ToastUtils.showShort(getContext(), R.string.send_gift_failed);
                return;
            }
            ChatMessageHelper.sendGift(mTargetJid, userName, prop, result -> {
                // ChatMessageHelper reports failure as a String result.
                if (result instanceof String) {
                    ToastUtils.showShort(getContext(), R.string.send_gift_failed);
                } else if (GiftResourceCache.isRegistered(prop) || GiftResourceCache.isDownloaded(prop)) {
                    EventBusHelper.postEvent(new VpbPropEvent(prop));
                } else {
                    DownloadManager.getInstance().startDownload(GiftResourceCache.getSourcePath(prop));
                }
            });
        });
    }

    /** The sticker button swaps the keyboard for the sticker panel, so the keyboard closes. */
    private void notifyChangeSticker() {
        ScreenUtils.hideSoftInput(getContext(), editText);
    }

    /**
     * Sends the filtered text to the target. Text that filters to nothing is not sent, and without
     * free messages a non-VIP gets the VIP screen instead. A sent message uses up a free message.
     */
    private void notifyTextMessage() {
        String message = editText.getText().toString();
        sendText(message, () -> {
            // The box is cleared only if it still holds the sent text, so anything typed while the
            // send was in flight is kept.
            if (TextUtils.equals(editText.getText().toString(), message)) {
                resetEditText();
            }
        });
    }

    /** False when nothing is sent: the text filters to nothing, or the VIP screen opens instead. */
    private boolean sendText(String message, Runnable onSent) {
        // The filtered and trimmed text is what gets sent and gated. For example, input of "  hi "
        // sends "hi".
        final String text = ChatMessageHelper.filterText(message).trim();
        if (text.isEmpty() || !ChatMessageHelper.canChat(getContext(), text)) {
            return false;
        }
        // The send is asynchronous: this method returns true once the message is handed off,
        // before success or failure is known.
        C2CChatManagerKit.getInstance().sendMessage(MessageInfoUtil.buildTextMessage(text), false, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Non-VIP accounts call RemoteApiRepository.logout with the target after each
                // successful send.
                if (!AccountManager.getInstance().isVip()) {
                    RemoteApiRepository.logout(mTargetJid, null);
                }
                if (onSent != null) {
                    onSent.run();
                }
                // The first successful send turns the greet bar into the friend check by
                // re-running updateUIStatus.
                if (!chatStarted) {
                    chatStarted = true;
                    updateUIStatus();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // A failed send undoes chatStarted, so updateUIStatus checks the history again and
                // may show the greet bar.
                chatStarted = false;
                updateUIStatus();
            }
        });
        return true;
    }


    public void onDialogDismiss() {
    }

    public void onDialogShow() {
    }

    public void requestViewFocus() {
        // Focusing triggers the focus listener, which shows the keyboard and widens a single-line
        // input.
        editText.requestFocus();
    }


    private void launchVideoCall() {
        notifyVideoRequest();
    }

    private void resetEditText() {
        editText.setText("");
    }

    public void setAnchorInfo(UnitPrice unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setState(int state, boolean animate) {
        // Assumes bindUserUi has run. Entering default mode also resets the sticker icon and
        // isIcKeyboardOn.
        currentState = state;
        updateState(animate);
        if (currentState == STATE_DEFAULT) {
            itemChatFooterBinding.sticker.setImageResource(2131231558);
            isIcKeyboardOn = false;
        }
    }

    public void setStep(int step) {
        this.step = step;
    }

    private void setStateInternal(int state, boolean animate) {
        currentState = state;
        updateState(animate);
    }

    public String storyId;

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    private void setToDefault() {
        // Instant default layout: action buttons at full scale and visible; fold and send gone.
        // The alpha resets apply only when useAlphaAnim is set.
        if (useAlphaAnim)
            itemChatFooterBinding.translateSwitch.setAlpha(1);
        itemChatFooterBinding.translateSwitch.setVisibility(VISIBLE);
        itemChatFooterBinding.gift.setVisibility(VISIBLE);
        itemChatFooterBinding.voice.setVisibility(VISIBLE);
        itemChatFooterBinding.sticker.setVisibility(View.VISIBLE);
        if (useAlphaAnim)
            itemChatFooterBinding.video.setImageAlpha(255);
        itemChatFooterBinding.video.setVisibility(VISIBLE);

        if (useAlphaAnim)
            itemChatFooterBinding.btnFold.setImageAlpha(0);
        itemChatFooterBinding.btnFold.setVisibility(GONE);
        itemChatFooterBinding.send.setVisibility(GONE);
        itemChatFooterBinding.editText.setVisibility(VISIBLE);
        itemChatFooterBinding.editText.setSingleLine(true);

        itemChatFooterBinding.gift.setScaleX(1);
        itemChatFooterBinding.gift.setScaleY(1);
        itemChatFooterBinding.voice.setScaleX(1);
        itemChatFooterBinding.voice.setScaleY(1);
    }

    private void setToInput(boolean singleLine) {
        // Instant input layout: gift and voice scaled to 0 and gone; fold, send and sticker shown.
        // The line mode is chosen by the caller.
        if (useAlphaAnim)
            itemChatFooterBinding.translateSwitch.setAlpha(0);
        itemChatFooterBinding.translateSwitch.setVisibility(GONE);
        itemChatFooterBinding.gift.setVisibility(GONE);
        itemChatFooterBinding.voice.setVisibility(GONE);
        if (useAlphaAnim)
            itemChatFooterBinding.video.setImageAlpha(0);
        itemChatFooterBinding.video.setVisibility(GONE);

        itemChatFooterBinding.sticker.setVisibility(View.VISIBLE);
        if (useAlphaAnim)
            itemChatFooterBinding.btnFold.setImageAlpha(255);
        itemChatFooterBinding.btnFold.setVisibility(VISIBLE);
        itemChatFooterBinding.send.setVisibility(VISIBLE);
        itemChatFooterBinding.editText.setVisibility(VISIBLE);
        itemChatFooterBinding.editText.setSingleLine(singleLine);
        itemChatFooterBinding.gift.setScaleX(0);
        itemChatFooterBinding.gift.setScaleY(0);
        itemChatFooterBinding.voice.setScaleX(0);
        itemChatFooterBinding.voice.setScaleY(0);
    }


    public void setTargetJid(String targetJid) {
        // A new target starts with unknown chat and friend status, so the bars are worked out from
        // scratch for it.
        mTargetJid = targetJid;
        chatStarted = false;
        friendState = FriendState.UNDEFINED;
        updateUIStatus();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setTouchDispatcher(View linkDispatchView) {
        if (itemChatFooterBinding != null) {
            itemChatFooterBinding.voice.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every early exit clears the pressed background.
                    if (event == null || getContext() == null) {
                        itemChatFooterBinding.voice.setBackground(null);
                        return false;
                    }
                    // Without audio permission the touch is not forwarded. Returning false lets
                    // the click reach onClick, which asks for the permission.
                    if (!EasyPermissions.hasPermissions(getContext(), PermissionGroups.audioPermissions)) {
                        itemChatFooterBinding.voice.setBackground(null);
                        return false;
                    }
                    // While timed out, every event except ACTION_UP is consumed and not forwarded.
                    // The ACTION_UP passes on below.
                    if (isTimeOut && event.getAction() != MotionEvent.ACTION_UP) {
                        itemChatFooterBinding.voice.setBackground(null);
                        return true;
                    }
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        itemChatFooterBinding.voice.setBackgroundResource(2131231167);
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        itemChatFooterBinding.voice.setBackground(null);
                    }
                    // Any touch that gets this far clears the timeout. Returning false after
                    // forwarding also lets the button's own click handling run.
                    isTimeOut = false;
                    linkDispatchView.dispatchTouchEvent(event);
                    return false;
                }
            });
        }
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private void startAnimator() {
        // Chooses the animator from the state already stored, since it runs from a posted Runnable
        // after setState returned.
        if (currentState == STATE_DEFAULT) {
            startDefaultStateAnimator();
        } else if (currentState == STATE_MULTI_LINE_INPUT || currentState == STATE_SINGLE_LINE_INPUT) {
            startInputStateAnimator();
        }
    }

    private void startDefaultStateAnimator() {
        // Clears any earlier animator before this one replaces it.
        cancelAnimator();
        if (useAlphaAnim) {
            itemChatFooterBinding.send.setImageAlpha(255);
            itemChatFooterBinding.video.setImageAlpha(255);
            itemChatFooterBinding.translateSwitch.setAlpha(0);
        } else {
            itemChatFooterBinding.translateSwitch.setVisibility(VISIBLE);
            itemChatFooterBinding.btnFold.setVisibility(GONE);
            itemChatFooterBinding.video.setVisibility(VISIBLE);
            itemChatFooterBinding.send.setVisibility(GONE);
        }
        // Runs from the current progress up to 1. Duration is scaled by the distance left: from
        // 0.4 it lasts 200 * 0.6 = 120 ms, and from 1 it lasts 0 ms.
        progressValueAnimator = ValueAnimator.ofFloat(currentProgress, 1.f);
        progressValueAnimator.setDuration((long) (ANIMATE_DURATION * (1 - currentProgress)));
        progressValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = (float) animation.getAnimatedValue();
                currentProgress = current;
                if (useAlphaAnim) {
                    itemChatFooterBinding.gift.setAlpha(currentProgress);
                    itemChatFooterBinding.voice.setAlpha(currentProgress);
                    itemChatFooterBinding.send.setAlpha(1 - currentProgress);
                    itemChatFooterBinding.btnFold.setAlpha(1 - currentProgress);
                    itemChatFooterBinding.translateSwitch.setAlpha(currentProgress);
                    itemChatFooterBinding.video.setAlpha(currentProgress);
                }

                itemChatFooterBinding.gift.setScaleX(currentProgress);
                itemChatFooterBinding.gift.setScaleY(currentProgress);
                itemChatFooterBinding.voice.setScaleX(currentProgress);
                itemChatFooterBinding.voice.setScaleY(currentProgress);
                if (ScreenUtils.isRtl(getContext())) {
                    // In left-to-right layouts the offset is (1 - p) * -96 dp, so at p = 0.5 the
                    // edit text sits 48 dp toward the start. Right-to-left flips the sign.
                    itemChatFooterBinding.editText.setTranslationX((1 - currentProgress) * -editTranslationX);
                } else {
                    itemChatFooterBinding.editText.setTranslationX((1 - currentProgress) * editTranslationX);
                }
            }
        });
        progressValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Switch and video become visible before fading in, and the guideline moves to the
                // default margin as the animation begins.
                itemChatFooterBinding.translateSwitch.setVisibility(VISIBLE);
                itemChatFooterBinding.video.setVisibility(VISIBLE);
                ConstraintSet set = new ConstraintSet();
                set.clone(itemChatFooterBinding.messageControl);
                set.setGuidelineBegin(2131297119, defaultMarginBegin);
                set.applyTo(itemChatFooterBinding.messageControl);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Scale and translation are set to exact end values, in case the last update frame
                // stopped short of them.
                itemChatFooterBinding.gift.setScaleX(1);
                itemChatFooterBinding.gift.setScaleY(1);
                itemChatFooterBinding.voice.setScaleX(1);
                itemChatFooterBinding.voice.setScaleY(1);
                itemChatFooterBinding.editText.setTranslationX(0);
                ConstraintSet set = new ConstraintSet();
                set.clone(itemChatFooterBinding.messageControl);
                set.setGuidelineBegin(com.selnevex.pro.R.id.guide_left_34, defaultMarginBegin);
                set.applyTo(itemChatFooterBinding.messageControl);
                itemChatFooterBinding.send.setVisibility(GONE);

                itemChatFooterBinding.btnFold.setVisibility(GONE);
            }
        });
        progressValueAnimator.start();
    }

    private void startInputStateAnimator() {
        cancelAnimator();
        if (useAlphaAnim) {
            itemChatFooterBinding.translateSwitch.setAlpha(1);
            itemChatFooterBinding.send.setImageAlpha(255);
            itemChatFooterBinding.btnFold.setImageAlpha(255);
            itemChatFooterBinding.video.setImageAlpha(255);
        } else {
            itemChatFooterBinding.translateSwitch.setVisibility(GONE);
            itemChatFooterBinding.btnFold.setVisibility(VISIBLE);
            itemChatFooterBinding.video.setVisibility(GONE);
            itemChatFooterBinding.send.setVisibility(VISIBLE);
        }

        // Mirror of the default animator: runs from the current progress down to 0 over 200 * p
        // ms. For example, from 1 it takes 200 ms.
        progressValueAnimator = ValueAnimator.ofFloat(currentProgress, 0.f);
        progressValueAnimator.setDuration((long) (ANIMATE_DURATION * currentProgress));
        progressValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = (float) animation.getAnimatedValue();
                currentProgress = current;

                if (useAlphaAnim) {
                    itemChatFooterBinding.gift.setAlpha(currentProgress);
                    itemChatFooterBinding.voice.setAlpha(currentProgress);
                    itemChatFooterBinding.translateSwitch.setAlpha(currentProgress);

                    itemChatFooterBinding.send.setAlpha(1 - currentProgress);
                    itemChatFooterBinding.btnFold.setAlpha(1 - currentProgress);
                    itemChatFooterBinding.video.setAlpha(currentProgress);
                }


                itemChatFooterBinding.gift.setScaleX(currentProgress);
                itemChatFooterBinding.gift.setScaleY(currentProgress);
                itemChatFooterBinding.voice.setScaleX(currentProgress);
                itemChatFooterBinding.voice.setScaleY(currentProgress);
                if (ScreenUtils.isRtl(getContext())) {
                    itemChatFooterBinding.editText.setTranslationX((1 - currentProgress) * -editTranslationX);
                } else {
                    itemChatFooterBinding.editText.setTranslationX((1 - currentProgress) * editTranslationX);
                }
            }
        });
        progressValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Every control involved is made visible so the fades can be seen. Those that end
                // hidden are set to GONE in onAnimationEnd.
                itemChatFooterBinding.translateSwitch.setVisibility(VISIBLE);
                itemChatFooterBinding.send.setVisibility(VISIBLE);
                itemChatFooterBinding.btnFold.setVisibility(VISIBLE);
                itemChatFooterBinding.video.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                itemChatFooterBinding.gift.setScaleX(0);
                itemChatFooterBinding.gift.setScaleY(0);
                itemChatFooterBinding.voice.setScaleX(0);
                itemChatFooterBinding.voice.setScaleY(0);
                itemChatFooterBinding.editText.setTranslationX(0);
                ConstraintSet set = new ConstraintSet();
                set.clone(itemChatFooterBinding.messageControl);
                // The translation is reset and the guideline moved in the same step. The 96 dp
                // slide equals 140 minus 44 dp, so the edit text stays in the same place on
                // screen.
                set.setGuidelineBegin(com.selnevex.pro.R.id.guide_left_34, inputMarginBegin);
                set.applyTo(itemChatFooterBinding.messageControl);
                itemChatFooterBinding.translateSwitch.setVisibility(GONE);
                itemChatFooterBinding.video.setVisibility(GONE);
            }
        });
        progressValueAnimator.start();
    }

    private void updateState(boolean animate) {
        // Chooses instant or animated layout for the stored state.
        if (currentState == STATE_DEFAULT) {
            changeToDefaultMode(animate);
        } else if (currentState == STATE_MULTI_LINE_INPUT) {
            changeToInputModeMultiLines(animate);
        } else if (currentState == STATE_SINGLE_LINE_INPUT) {
            changeToInputModeSingleLine(animate);
        }
    }

    /**
     * Shows at most one bar: unlock while a non-VIP has no free messages (the same gate as
     * sending), greet while the chat has no message yet, else add-friend while the target is not
     * followed (friends are the followed anchors).
     */
    @SuppressLint("CheckResult")
    public void updateUIStatus() {
        // Nothing is decided without a bound view and a target.
        if (itemChatFooterBinding == null || TextUtils.isEmpty(mTargetJid)) {
            return;
        }
        // A non-VIP with no free messages left gets only the unlock bar, and nothing else is
        // checked.
        if (!AccountManager.getInstance().isVip() && AccountManager.getInstance().getFreeMsgsBalance() <= 0) {
            showBlurUnlock();
            return;
        }
        hideUnLock();
        // The target is captured so callbacks can drop results that arrive after setTargetJid has
        // switched to another chat.
        final String target = mTargetJid;
        if (!chatStarted) {
            // One history message is enough to tell whether the chat has started.
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(target, 1, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> msgs) {
                    // The result is ignored if the target changed or a send already marked the
                    // chat started. A history error leaves the bars unchanged.
                    if (!target.equals(mTargetJid) || chatStarted) {
                        return;
                    }
                    if (msgs.isEmpty()) {
                        showBlurGreet();
                    } else {
                        // With history present, the method re-runs and goes on to the friend
                        // check.
                        chatStarted = true;
                        updateUIStatus();
                    }
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
            return;
        }
        hideGreet();
        // A known friend state is reapplied without another network query.
        if (friendState != FriendState.UNDEFINED) {
            updateFriendState(friendState);
            return;
        }
        // The paging follow-list read blocks, so it runs on the IO scheduler. Any error is
        // swallowed, which leaves friendState UNDEFINED for a later retry.
        Observable.fromCallable(() -> isFollowed(target))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(followed -> {
                    if (target.equals(mTargetJid)) {
                        updateFriendState(followed ? FriendState.FRIEND : FriendState.NO_FRIEND);
                    }
                }, error -> {
                });
    }

    /** Reads /my/follows page by page until the target or the last page. */
    private static boolean isFollowed(String targetId) throws IOException {
        UserMiscApi api = RetrofitFactory.getRetrofit().create(UserMiscApi.class);
        for (int page = 1; ; page++) {
            // Pages of 50, fetched synchronously. For example, 120 follows means pages of 50, 50
            // and 20, and the page of 20 ends the loop with false if the target was not found.
            ApiResponse<ListItemData<AnchorInfo>> response = api.getFollowedAnchors(page, 50).execute().body();
            // Any bad or empty response aborts the whole check with an exception, rather than
            // counting the target as not followed.
            if (response == null || response.getCode() != 200 || response.getData() == null || response.getData().getItems() == null) {
                throw new IOException("no follows");
            }
            List<AnchorInfo> items = response.getData().getItems();
            for (AnchorInfo anchor : items) {
                if (targetId.equals(anchor.getUserId())) {
                    return true;
                }
            }
            if (items.size() < 50) {
                return false;
            }
        }
    }

    /**
     * Each showBlur method shows its own bar and hides the other two, so at most one bar is
     * visible after any of them.
     */
    public void showBlurAddFriend() {
        if (itemChatFooterBinding != null) {
            itemChatFooterBinding.clAddFriend.setVisibility(VISIBLE);
            itemChatFooterBinding.messageControl.setBackgroundColor(ResourceUtils.getColor(2131099763));
            hideUnLock();
            hideGreet();
        }
    }

    public void showBlurGreet() {
        if (itemChatFooterBinding != null) {
            itemChatFooterBinding.clGreet.setVisibility(VISIBLE);
            itemChatFooterBinding.tvSayHello.setVisibility(VISIBLE);
            itemChatFooterBinding.messageControl.setBackgroundColor(ResourceUtils.getColor(2131099763));
            hideUnLock();
            hideAddFriend();
        }
    }

    public void showBlurUnlock() {
        if (itemChatFooterBinding != null) {
            itemChatFooterBinding.clUnlock.setVisibility(VISIBLE);
            itemChatFooterBinding.messageControl.setBackgroundColor(ResourceUtils.getColor(2131099763));
            hideAddFriend();
            hideGreet();
        }
    }

    /**
     * Hides all three bars and keeps the same background color on messageControl.
     */
    public void showBoard() {
        if (itemChatFooterBinding != null) {
            itemChatFooterBinding.messageControl.setBackgroundColor(ResourceUtils.getColor(2131099763));
            hideUnLock();
            hideGreet();
            hideAddFriend();
        }
    }


}
