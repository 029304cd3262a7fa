/*
 * Exposes the views of the fragment_conversation layout as final, typed fields and carries one
 * bindable variable: a LiveSession, held in mClick, that receives click events. Callers get an
 * instance from one of the static inflate or bind factories, which hand the layout to the
 * ViewDataBinding machinery and cast the result to this type, and then call setClick to attach a
 * session. The protected constructor fills every view field once, so the references stay fixed for
 * the binding's lifetime. The subclass FragmentConversationBindingImpl decides which views forward
 * clicks to the session.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selnevex.pro.R;
import com.selnevex.pro.module.live.conversation.LiveSession;
import com.selnevex.pro.module.live.view.ClockCountDownView;
import com.selnevex.pro.module.live.view.GiftsView;
import com.selnevex.pro.module.live.view.VideoChatInputView;
import com.selnevex.pro.widget.CountDownRing;
import com.selnevex.pro.widget.notify.TrumpetQueueView;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * setClick has no body here, so a subclass supplies how a new session is stored and when the views
 * are rebound.
 */
public abstract class FragmentConversationBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView askGiftImageView;

  @NonNull
  public final TextView askGiftSendView;

  @NonNull
  public final TextView askGiftTextView;

  @NonNull
  public final FrameLayout askGiftView;

  @NonNull
  public final CountDownRing cdr;

  @NonNull
  public final ConstraintLayout clInfo;

  @NonNull
  public final ImageView coinBtn;

  @NonNull
  public final ClockCountDownView countDownView;

  @NonNull
  public final LottieAnimationView floatLayout;

  @NonNull
  public final GiftsView giftsView;

  @NonNull
  public final VideoChatInputView inputView;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivCameraSwitch;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final SimpleDraweeView ivIcon;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final ImageView ivReport;

  @NonNull
  public final ImageView ivSticker;

  @NonNull
  public final ImageView ivWidgetBlur;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final Space sp5;

  @NonNull
  public final SVGAImageView svgaAnimView;

  @NonNull
  public final Space topSpace;

  @NonNull
  public final TrumpetQueueView trumpetQueueView;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvGiftTips;

  @NonNull
  public final FrameLayout videoFull;

  @NonNull
  public final ImageView videoGender;

  @NonNull
  public final TextView videoName;

  @NonNull
  public final LinearLayout videoParent;

  @NonNull
  public final View videoShadow;

  @NonNull
  public final FrameLayout videoWidget;

  @NonNull
  public final ImageView vipBadge;

  @NonNull
  public final SimpleDraweeView webpAnimView;

  @NonNull
  public final ConstraintLayout widgetsContent;

  @Bindable
  protected LiveSession mClick;

  /**
   * Stores each view passed in without null checks. _localFieldCount goes straight to
   * ViewDataBinding as the number of observable fields the subclass watches, and the shown
   * subclass passes 0.
   */
  protected FragmentConversationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView askGiftImageView, TextView askGiftSendView, TextView askGiftTextView,
      FrameLayout askGiftView, CountDownRing cdr, ConstraintLayout clInfo, ImageView coinBtn,
      ClockCountDownView countDownView, LottieAnimationView floatLayout, GiftsView giftsView,
      VideoChatInputView inputView, ImageView ivCamera, ImageView ivCameraSwitch, ImageView ivClose,
      ImageView ivEmoji, ImageView ivGift, SimpleDraweeView ivIcon, ImageView ivMessage,
      ImageView ivReport, ImageView ivSticker, ImageView ivWidgetBlur, RecyclerView rvChat, Space sp5,
      SVGAImageView svgaAnimView, Space topSpace, TrumpetQueueView trumpetQueueView,
      TextView tvCurrentTime, TextView tvGiftTips, FrameLayout videoFull, ImageView videoGender,
      TextView videoName, LinearLayout videoParent, View videoShadow, FrameLayout videoWidget,
      ImageView vipBadge, SimpleDraweeView webpAnimView, ConstraintLayout widgetsContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.askGiftImageView = askGiftImageView;
    this.askGiftSendView = askGiftSendView;
    this.askGiftTextView = askGiftTextView;
    this.askGiftView = askGiftView;
    this.cdr = cdr;
    this.clInfo = clInfo;
    this.coinBtn = coinBtn;
    this.countDownView = countDownView;
    this.floatLayout = floatLayout;
    this.giftsView = giftsView;
    this.inputView = inputView;
    this.ivCamera = ivCamera;
    this.ivCameraSwitch = ivCameraSwitch;
    this.ivClose = ivClose;
    this.ivEmoji = ivEmoji;
    this.ivGift = ivGift;
    this.ivIcon = ivIcon;
    this.ivMessage = ivMessage;
    this.ivReport = ivReport;
    this.ivSticker = ivSticker;
    this.ivWidgetBlur = ivWidgetBlur;
    this.rvChat = rvChat;
    this.sp5 = sp5;
    this.svgaAnimView = svgaAnimView;
    this.topSpace = topSpace;
    this.trumpetQueueView = trumpetQueueView;
    this.tvCurrentTime = tvCurrentTime;
    this.tvGiftTips = tvGiftTips;
    this.videoFull = videoFull;
    this.videoGender = videoGender;
    this.videoName = videoName;
    this.videoParent = videoParent;
    this.videoShadow = videoShadow;
    this.videoWidget = videoWidget;
    this.vipBadge = vipBadge;
    this.webpAnimView = webpAnimView;
    this.widgetsContent = widgetsContent;
  }

  /**
   * The shown subclass stores the session and requests a rebind. A new session takes effect on the
   * next click because its handlers read mClick at click time.
   */
  public abstract void setClick(@Nullable LiveSession click);

  /**
   * Returns whatever was last passed to setClick, or null if nothing has been set yet.
   */
  @Nullable
  public LiveSession getClick() {
    return mClick;
  }

  /**
   * Inflates fragment_conversation with the default binding component. With attachToRoot true the
   * new view is added to root; otherwise root only supplies layout parameters.
   */
  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the returned root view is not attached anywhere and gets no
   * parent layout parameters.
   */
  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Does the inflation for the overload above by delegating to ViewDataBinding.inflateInternal
   * with this layout; component may be null.
   */
  @Deprecated
  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentConversationBinding>inflateInternal(inflater, R.layout.fragment_conversation, root, attachToRoot, component);
  }

  /**
   * Parentless variant that passes a null root and attachToRoot false to inflateInternal.
   */
  @Deprecated
  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentConversationBinding>inflateInternal(inflater, R.layout.fragment_conversation, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_conversation instead of inflating a new one, using
   * the default component.
   */
  public static FragmentConversationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the binding ViewDataBinding builds for this layout id is a
   * FragmentConversationBinding.
   */
  @Deprecated
  public static FragmentConversationBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentConversationBinding)bind(component, view, R.layout.fragment_conversation);
  }
}
