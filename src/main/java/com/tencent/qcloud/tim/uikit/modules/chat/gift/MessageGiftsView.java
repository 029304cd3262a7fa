/*
 * Gift picker widget that shows gift categories as tabbed pages, turns a tapped item into a
 * GiftMessage, and either hands it to the registered GiftSendListener or opens the coin store.
 * setFragmentManager triggers reload, which builds a GiftFragmentAdapter whose pages call back
 * into onItemClick. targetJid should be set before items are tapped, because onItemClick copies it
 * into every gift. The balance text view is shared state: initView, account events and updateCoins
 * all write to it, and a count-up animator may be writing to it at the same time. EventBus
 * delivery of account events runs only while the view is attached.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.gift;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selnevex.pro.R;
import com.selnevex.pro.app.event.UserAccountEvent;
import com.selnevex.pro.app.event.EventBusHelper;
import com.selnevex.pro.app.user.AccountManager;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.callback.OnItemClickListener;
import com.selnevex.pro.data.model.chat.PropCategory;
import com.selnevex.pro.data.model.chat.VPBProp;
import com.selnevex.pro.databinding.LayoutMessageGiftBinding;
import com.selnevex.pro.module.billing.coin.CoinStoreFragment;
import com.selnevex.pro.module.helper.OverlayManager;
import com.selnevex.pro.module.live.view.AbsWidgetView;
import com.selnevex.pro.util.AnimationUtil;
import com.selnevex.pro.util.AppUtils;
import com.selnevex.pro.util.ResourceUtils;
import com.selnevex.pro.util.ScreenUtils;
import com.tencent.qcloud.tim.uikit.modules.chat.gift.page.GiftFragmentAdapter;
import com.tencent.qcloud.tim.uikit.modules.chat.model.GiftMessage;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageGiftsView extends AbsWidgetView<VPBProp, LayoutMessageGiftBinding>
        implements View.OnClickListener, OnItemClickListener<VPBProp> {

    /**
     * Receives gifts the user can obtain; when null, onItemClick builds the gift and then nothing
     * happens with it.
     */
    public GiftSendListener onClickCallback;
    public String targetJid;
    public String storyId;
    public int step = -1;
    public GiftFragmentAdapter adapter;
    /**
     * Kept so a later balance update or a detach can cancel the running count-up before it writes
     * again.
     */
    public Animator gemCountsAnimator;

    public MessageGiftsView(Context context) {
        super(context);
    }

    public MessageGiftsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageGiftsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void callSendGift(final GiftMessage gift) {
        if (onClickCallback != null) {
            onClickCallback.onSend(gift);
        }
    }

    private void callSendGift(final GiftMessage gift, final String from) {
        callSendGift(gift);
    }

    private void toggleRechargeFragmentDelay (final GiftMessage giftToSend) {
        this.post (new Runnable () {
            @Override
            public void run () {
                toggleRechargeFragment (giftToSend, true, "chatroom_send_gift");
            }
        });
    }

    @Override
    public void initView() {
        mBinding.btmLayout.setVisibility(VISIBLE);
        mBinding.btnRecharge.setOnClickListener(this);
        mBinding.btnBack.setOnClickListener(this);
        mBinding.vTouch.setOnClickListener(this);
        Drawable drawableRight = ResourceUtils.getDrawableRes(R.drawable.icon_gift);
        // setCompoundDrawables draws nothing without bounds, so the icon is sized here to an 18dp
        // square.
        drawableRight.setBounds(0, 0, ResourceUtils.dipToPx(18), ResourceUtils.dipToPx(18));
        mBinding.tvCoins.setCompoundDrawables(drawableRight, null, null, null);
        // init gems count
        updateCoins(AccountManager.getInstance().getGemsBalance(), true);
        // With toggleOn false this opens nothing; the store appears only when toggleOn is true.
        toggleRechargeFragment(null, false, null);
    }

    /**
     * Routes outside taps through onItemClick, so the same afford-or-recharge decision applies.
     */
    public void onActivityGiftItemClick(VPBProp activityGift) {
        onItemClick(activityGift);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so a detached view stops receiving
        // account events.
        EventBusHelper.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChange(UserAccountEvent event) {
        if (event != null) {
            // The balance is read again from AccountManager instead of from the event, and the
            // change is animated.
            updateCoins(AccountManager.getInstance().getGemsBalance(), true);
            OverlayManager.getSharedInstance().setState(257);
        }
    }

    @Override
    public void onClick(View v) {
        // View ids are compared as raw integers; one calls toggleRechargeFragment with toggleOn
        // false, one opens the coin store, one hides the view, and any other id is ignored.
        switch (v.getId()) {
            case 2131296788:
                toggleRechargeFragment(null, false, null);
                break;
            case 2131296793:
                toggleRechargeFragment(null, true, "chatroom_recharge");
                break;
            case 2131298235:
                hideView();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_gift;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
        // Stops the count-up so it no longer updates the text after detach.
        if (gemCountsAnimator != null) {
            gemCountsAnimator.cancel();
            gemCountsAnimator = null;
        }
    }

    /**
     * Each call builds a new adapter, so all pages are recreated; isVideoView() is copied into
     * every page's arguments through adapter.source.
     */
    public void reload(List<PropCategory> source) {
        adapter = new GiftFragmentAdapter(getContext(), mFragmentManager);
        adapter.source = isVideoView();
        adapter.onItemClickListener = this;

        // Linking the tabs to the pager before setAdapter lets the tabs follow the adapter and
        // take their titles from getPageTitle.
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
        mBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mBinding.viewPager.setCurrentItem(tab.getPosition());
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mBinding.viewPager.setAdapter(adapter);
        mBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mBinding.viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A null source leaves the new adapter empty: zero pages and a hidden tab bar.
        if (source != null) {
            adapter.categoryList.clear();
            adapter.categoryList.addAll(source);
            adapter.notifyDataSetChanged();
        }
        // Tabs appear only for two or more categories; with exactly one category the bar is GONE.
        mBinding.tabLayout.setVisibility(adapter.getCount() > 1? View.VISIBLE : View.GONE);
    }

    /**
     * Sends a gift for the given item.
     *
     * @param item selected gift
     * @param level not used
     * @return false if item is null, true otherwise
     */
    public boolean sendGiftByClickAskForAnchor (VPBProp item, long level) {
        if (item == null) {
            return false;
        }
        // Goes through onItemClick, so an item the user cannot obtain opens the coin store instead
        // of being sent.
        onItemClick(item);
        return true;
    }

    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {
        super.setFragmentManager(fragmentManager);
        // Each call rebuilds the categories from the current user's main info after AppUtils
        // filters it to active props.
        reload(AppUtils.filterActiveProps(UserCenter.getInstance().getMainInfo()));
    }

    public void setTargetJid(String targetJid) {
        this.targetJid = targetJid;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the view also calls toggleRechargeFragment with toggleOn false.
        if (visibility == GONE || visibility == INVISIBLE) {
            toggleRechargeFragment(null, false, null);
        }
    }

    public void toggleRechargeFragment(final GiftMessage argumentGift, boolean toggleOn, String eventSuffix) {
        // The store opens only when toggleOn is true, a fragment manager has been set and the
        // context is a FragmentActivity; it is shown on the activity's manager, not on
        // mFragmentManager.
        if (mFragmentManager != null && toggleOn && getContext() instanceof FragmentActivity) {
            CoinStoreFragment
                    .newInstance("message_gift_view", null)
                    .show(((FragmentActivity) getContext()).getSupportFragmentManager());
        }
    }

    public void updateCoins(long newValue, boolean withAnim) {
        // Returns early if the binding is not yet there.
        if (mBinding == null) {
            return;
        }
        // Nothing to do when the shown number already matches; for example, text "120" and
        // newValue 120 start no animation.
        if (ScreenUtils.parseTextAsLong(mBinding.tvCoins) == newValue) {
            return;
        }
        if (withAnim) {
            // Cancels any running count-up first so two animators never write to the same text
            // view.
            if (gemCountsAnimator != null) {
                gemCountsAnimator.cancel();
                gemCountsAnimator = null;
            }
            // Counts from the number currently displayed to newValue, for example 100 up to 150,
            // with 300 passed as the duration.
            gemCountsAnimator = AnimationUtil.countUpAnimator(mBinding.tvCoins, 300, new AccelerateDecelerateInterpolator(), new float[] {
                ScreenUtils.parseTextAsLong(mBinding.tvCoins), newValue});
            gemCountsAnimator.start();
        } else {
            updateCoins(String.valueOf(newValue));
        }
    }

    private void updateCoins(String coins) {
        mBinding.tvCoins.setText(coins);
    }

    @Override
    public void onItemClick(VPBProp itemData) {
        // The gift takes its id, icon and prop from the tapped item, its target from targetJid and
        // its sender from the logged-in user.
        final GiftMessage gift = new GiftMessage();
        gift.propId = itemData.id;
        gift.targetJid = targetJid;
        gift.iconUrl = itemData.iconUrl;
        gift.prop = itemData;
        gift.setSender(UserCenter.getCurrentLoginUser());
        // AppUtils.canObtainProp decides the outcome: if true the gift goes to the listener,
        // otherwise the coin store is opened.
        if (AppUtils.canObtainProp(itemData, getContext())) {
            callSendGift(gift);
        } else {
            toggleRechargeFragment(gift, true, "chatroom_send_gift");
        }
    }

    public interface GiftSendListener {
        void onSend(GiftMessage gift);
    }
}
