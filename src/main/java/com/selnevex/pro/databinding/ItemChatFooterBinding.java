/*
 * Exposes the chat footer layout's views as 26 final fields. These cover text and image buttons,
 * constraint and linear containers, an edit text with a plain background view, two guidelines, a
 * Lottie gift animation and a TranslateSwitchView. Static inflate overloads build the views from
 * the layout, and bind wraps views already inflated from it. Overloads without a component add
 * DataBindingUtil's default one and forward to component-taking overloads, which pass one shared
 * layout id to the ViewDataBinding helpers.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selnevex.pro.widget.TranslateSwitchView;

public abstract class ItemChatFooterBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnAddFriend;

  @NonNull
  public final ImageView btnFold;

  @NonNull
  public final TextView btnUnlock;

  @NonNull
  public final ConstraintLayout clAction;

  @NonNull
  public final ConstraintLayout clAddFriend;

  @NonNull
  public final ConstraintLayout clGreet;

  @NonNull
  public final ConstraintLayout clStart;

  @NonNull
  public final ConstraintLayout clUnlock;

  @NonNull
  public final EditText editText;

  /**
   * Typed only as View, so callers get no widget-specific methods through it.
   */
  @NonNull
  public final View fakeEditBg;

  @NonNull
  public final LottieAnimationView gift;

  /**
   * Guideline views are constraint-layout helpers that mark positions for other views and draw
   * nothing themselves.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guidelineEdit;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivLockUnlock;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final LinearLayout llUnlockAction;

  @NonNull
  public final ConstraintLayout messageControl;

  @NonNull
  public final ImageView send;

  @NonNull
  public final ImageView sticker;

  @NonNull
  public final TranslateSwitchView translateSwitch;

  @NonNull
  public final TextView tvAddFriend;

  @NonNull
  public final TextView tvSayHello;

  @NonNull
  public final TextView tvUnlock;

  @NonNull
  public final ImageView video;

  @NonNull
  public final ImageView voice;

  /**
   * Takes the 26 views in field order and stores each one without checks. The subclass supplies
   * them from its slot array in this same order, so adding or removing a view means changing the
   * parameter list, the assignments and the subclass call together.
   */
  protected ItemChatFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnAddFriend, ImageView btnFold, TextView btnUnlock, ConstraintLayout clAction,
      ConstraintLayout clAddFriend, ConstraintLayout clGreet, ConstraintLayout clStart,
      ConstraintLayout clUnlock, EditText editText, View fakeEditBg, LottieAnimationView gift,
      Guideline guideline, Guideline guidelineEdit, ImageView ivLock, ImageView ivLockUnlock,
      LinearLayout llAction, LinearLayout llUnlockAction, ConstraintLayout messageControl,
      ImageView send, ImageView sticker, TranslateSwitchView translateSwitch, TextView tvAddFriend,
      TextView tvSayHello, TextView tvUnlock, ImageView video, ImageView voice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddFriend = btnAddFriend;
    this.btnFold = btnFold;
    this.btnUnlock = btnUnlock;
    this.clAction = clAction;
    this.clAddFriend = clAddFriend;
    this.clGreet = clGreet;
    this.clStart = clStart;
    this.clUnlock = clUnlock;
    this.editText = editText;
    this.fakeEditBg = fakeEditBg;
    this.gift = gift;
    this.guideline = guideline;
    this.guidelineEdit = guidelineEdit;
    this.ivLock = ivLock;
    this.ivLockUnlock = ivLockUnlock;
    this.llAction = llAction;
    this.llUnlockAction = llUnlockAction;
    this.messageControl = messageControl;
    this.send = send;
    this.sticker = sticker;
    this.translateSwitch = translateSwitch;
    this.tvAddFriend = tvAddFriend;
    this.tvSayHello = tvSayHello;
    this.tvUnlock = tvUnlock;
    this.video = video;
    this.voice = voice;
  }

  @NonNull
  public static ItemChatFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component. attachToRoot true adds the footer to root, while false uses
    // root only to build layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemChatFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, through the two-argument overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ItemChatFooterBinding bind(@NonNull View view) {
    // Wraps views already inflated from this layout instead of creating new ones; the result
    // carries no @NonNull mark.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemChatFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id here must match the one in the next method and in bind, since all three
    // describe the same footer layout.
    return ViewDataBinding.<ItemChatFooterBinding>inflateInternal(inflater, 2131493086, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemChatFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the views are neither attached nor given a parent's layout params.
    return ViewDataBinding.<ItemChatFooterBinding>inflateInternal(inflater, 2131493086, null, false, component);
  }

  @Deprecated
  public static ItemChatFooterBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind does the lookup, and the cast narrows the result to this type.
    return (ItemChatFooterBinding)bind(component, view, 2131493086);
  }
}
