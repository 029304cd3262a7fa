/*
 * Exposes the views of one row as final fields: an animated icon, a rounded status image, a VIP
 * image and four text views inside a frame. It also gives static entry points that build the
 * binding. inflate creates the views from the layout, while bind wraps views already inflated from
 * it. Overloads without a component fill in DataBindingUtil's default and call the
 * component-taking ones, which pass one shared layout id to ViewDataBinding.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class ItemAdForChatBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final LottieAnimationView icon;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final TextView lastMessage;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final RoundedImageView onlineStatus;

  @NonNull
  public final TextView unReadCount;

  @NonNull
  public final TextView userName;

  /**
   * Assigns each view to the field of the same name; _localFieldCount goes to the base class
   * unchanged.
   */
  protected ItemAdForChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentView, LottieAnimationView icon, ImageView ivVip, TextView lastMessage,
      TextView messageTime, RoundedImageView onlineStatus, TextView unReadCount, TextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.icon = icon;
    this.ivVip = ivVip;
    this.lastMessage = lastMessage;
    this.messageTime = messageTime;
    this.onlineStatus = onlineStatus;
    this.unReadCount = unReadCount;
    this.userName = userName;
  }

  @NonNull
  public static ItemAdForChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new views are added to root. With false, root only supplies
    // layout params, and a null root gives neither.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemAdForChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, through the two-argument overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ItemAdForChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAdForChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id here must equal the one in the other inflate and in bind, or the inflate and
    // bind paths would disagree on the layout.
    return ViewDataBinding.<ItemAdForChatBinding>inflateInternal(inflater, 2131493083, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemAdForChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the frame gets no layout params from a container until it is added
    // somewhere.
    return ViewDataBinding.<ItemAdForChatBinding>inflateInternal(inflater, 2131493083, null, false, component);
  }

  @Deprecated
  public static ItemAdForChatBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind does the lookup, and the cast narrows its result to this type.
    return (ItemAdForChatBinding)bind(component, view, 2131493083);
  }
}
