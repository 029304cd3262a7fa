/*
 * Declares the typed view fields of the profile screen layout and the static entry points that
 * inflate or bind it. The constructor only stores the views it is handed, so which view lands in
 * which field depends entirely on the argument order the subclass passes. The inflate and bind
 * overloads without a component fill in DataBindingUtil's default component and delegate to the
 * deprecated overloads, which call ViewDataBinding with R.layout.fragment_mine. bind casts
 * whatever binding the library returns for that layout to this type.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selnevex.pro.R;
import com.selnevex.pro.widget.rtlviewpager.RtlViewPager;

import me.relex.circleindicator.CircleIndicator;

/**
 * Binding for R.layout.fragment_mine; the constructor takes the views in the order FragmentMineBindingImpl passes them.
 */
public abstract class FragmentMineBinding extends ViewDataBinding {
  @NonNull
  public final Space anchor;

  @NonNull
  public final ConstraintLayout clAccount;

  @NonNull
  public final ConstraintLayout clCoinStore;

  @NonNull
  public final ConstraintLayout clPaymentHistory;

  @NonNull
  public final ConstraintLayout clSetting;

  @NonNull
  public final ConstraintLayout clVip;

  @NonNull
  public final ConstraintLayout clVipExpired;

  @NonNull
  public final Space headSpace;

  @NonNull
  public final ImageView ivCoin;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final TextView mineVipText;

  @NonNull
  public final ImageView profileAccountIcon;

  @NonNull
  public final TextView profileAccountText;

  @NonNull
  public final ImageView profilePaymentIcon;

  @NonNull
  public final TextView profilePaymentText;

  @NonNull
  public final ImageView profileSettingIcon;

  @NonNull
  public final TextView profileSettingText;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final TextView tvCoins;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvToRenew;

  @NonNull
  public final TextView tvVipExpired;

  @NonNull
  public final TextView userAge;

  @NonNull
  public final TextView userCountry;

  @NonNull
  public final SimpleDraweeView userHead;

  @NonNull
  public final FrameLayout userHeadLayout;

  @NonNull
  public final TextView userName;

  @NonNull
  public final View viewLine;

  @NonNull
  public final RtlViewPager vipDesPager;

  @NonNull
  public final LottieAnimationView vipIcon;

  @NonNull
  public final CircleIndicator vipIndicator;

  @NonNull
  public final LottieAnimationView vipTopIcon;

  /**
   * Parameters follow alphabetical field order; passing views in a different order compiles
   * whenever the types coincide, as with the many TextView parameters, and silently puts views in
   * the wrong fields.
   */
  protected FragmentMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Space anchor, ConstraintLayout clAccount, ConstraintLayout clCoinStore,
      ConstraintLayout clPaymentHistory, ConstraintLayout clSetting, ConstraintLayout clVip,
      ConstraintLayout clVipExpired, Space headSpace, ImageView ivCoin, ImageView ivEdit,
      ImageView ivVip, TextView mineVipText, ImageView profileAccountIcon,
      TextView profileAccountText, ImageView profilePaymentIcon, TextView profilePaymentText,
      ImageView profileSettingIcon, TextView profileSettingText, ConstraintLayout topLayout,
      TextView tvCoins, TextView tvTitle, TextView tvToRenew, TextView tvVipExpired,
      TextView userAge, TextView userCountry, SimpleDraweeView userHead, FrameLayout userHeadLayout,
      TextView userName, View viewLine, RtlViewPager vipDesPager, LottieAnimationView vipIcon,
      CircleIndicator vipIndicator, LottieAnimationView vipTopIcon) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.anchor = anchor;
    this.clAccount = clAccount;
    this.clCoinStore = clCoinStore;
    this.clPaymentHistory = clPaymentHistory;
    this.clSetting = clSetting;
    this.clVip = clVip;
    this.clVipExpired = clVipExpired;
    this.headSpace = headSpace;
    this.ivCoin = ivCoin;
    this.ivEdit = ivEdit;
    this.ivVip = ivVip;
    this.mineVipText = mineVipText;
    this.profileAccountIcon = profileAccountIcon;
    this.profileAccountText = profileAccountText;
    this.profilePaymentIcon = profilePaymentIcon;
    this.profilePaymentText = profilePaymentText;
    this.profileSettingIcon = profileSettingIcon;
    this.profileSettingText = profileSettingText;
    this.topLayout = topLayout;
    this.tvCoins = tvCoins;
    this.tvTitle = tvTitle;
    this.tvToRenew = tvToRenew;
    this.tvVipExpired = tvVipExpired;
    this.userAge = userAge;
    this.userCountry = userCountry;
    this.userHead = userHead;
    this.userHeadLayout = userHeadLayout;
    this.userName = userName;
    this.viewLine = viewLine;
    this.vipDesPager = vipDesPager;
    this.vipIcon = vipIcon;
    this.vipIndicator = vipIndicator;
    this.vipTopIcon = vipTopIcon;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the app-wide default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_mine into root and returns the binding created for it; with attachToRoot
    // false, a non-null root only supplies layout params.
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent, so the returned root gets no layout params from a container and is not attached.
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, null, false, component);
  }

  public static FragmentMineBinding bind(@NonNull View view) {
    // Same as the two-argument form with the app-wide default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMineBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from fragment_mine.
    return (FragmentMineBinding) bind(component, view, R.layout.fragment_mine);
  }
}
