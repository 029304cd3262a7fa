/*
 * Holds typed references to the views of the fragment_face_connect layout and one bindable
 * click-handler variable of type FaceLiveFragment.CallActions. The static inflate and bind methods
 * create or attach the matching concrete subclass through the layout id, as in the other layout
 * bindings here. The constructor only stores the views; unlike fragment_face, it registers no
 * included sub-bindings. Callers supply the click handler through setClick, which the concrete
 * subclass implements, presumably so the layout's expressions can use it. getClick returns
 * whatever value was last stored in the protected field.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selnevex.pro.R;
import com.selnevex.pro.module.live.ui.FaceLiveFragment;
import com.selnevex.pro.widget.AppearLottieAnimationView;

/**
 * The abstract setClick is what forces a concrete subclass to exist; callers use this type and its
 * static methods.
 */
abstract public class FragmentFaceConnectBinding extends ViewDataBinding {
  @NonNull
  public final AppearLottieAnimationView callingAnim;

  @NonNull
  public final ConstraintLayout groupCall;

  @NonNull
  public final ConstraintLayout groupConnect;

  @NonNull
  public final Guideline guideCenter;

  @NonNull
  public final Guideline guideCenterH;

  @NonNull
  public final Guideline guideVideoBottom;

  @NonNull
  public final SimpleDraweeView ivAvatarAnchor;

  @NonNull
  public final SimpleDraweeView ivAvatarUser;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final SimpleDraweeView ivCover;

  @NonNull
  public final ImageView ivHeart;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final LottieAnimationView matchBoom;

  @NonNull
  public final LottieAnimationView matchLove;

  @NonNull
  public final TextView tvCalling;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FrameLayout videoLayout;

  @NonNull
  public final ImageView viewAnswer;

  @NonNull
  public final FrameLayout viewCall;

  @NonNull
  public final ImageView viewCancel;

  @NonNull
  public final TextView viewConnecting;

  @NonNull
  public final LinearLayout viewContinue;

  @NonNull
  public final FrameLayout viewMessage;

  @NonNull
  public final ImageView viewReject;

  @NonNull
  public final LottieAnimationView viewShake;

  @NonNull
  public final View viewTop;

  /**
   * Protected so the concrete setClick can write it directly; it stays null until setClick is
   * called, so getClick can return null.
   */
  @Bindable
  protected FaceLiveFragment.CallActions mClick;

  /**
   * Each argument is stored as is; the 28 views arrive already located by the subclass, so this
   * constructor performs no lookups.
   */
  protected FragmentFaceConnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppearLottieAnimationView callingAnim, ConstraintLayout groupCall,
      ConstraintLayout groupConnect, Guideline guideCenter, Guideline guideCenterH,
      Guideline guideVideoBottom, SimpleDraweeView ivAvatarAnchor, SimpleDraweeView ivAvatarUser,
      ImageView ivBg, SimpleDraweeView ivCover, ImageView ivHeart, ImageView ivTitle,
      LottieAnimationView matchBoom, LottieAnimationView matchLove, TextView tvCalling,
      TextView tvPrice, TextView tvTitle, FrameLayout videoLayout, ImageView viewAnswer,
      FrameLayout viewCall, ImageView viewCancel, TextView viewConnecting,
      LinearLayout viewContinue, FrameLayout viewMessage, ImageView viewReject,
      LottieAnimationView viewShake, View viewTop) {
    // _localFieldCount sizes the superclass's table of observed objects.
    super(_bindingComponent, _root, _localFieldCount);
    this.callingAnim = callingAnim;
    this.groupCall = groupCall;
    this.groupConnect = groupConnect;
    this.guideCenter = guideCenter;
    this.guideCenterH = guideCenterH;
    this.guideVideoBottom = guideVideoBottom;
    this.ivAvatarAnchor = ivAvatarAnchor;
    this.ivAvatarUser = ivAvatarUser;
    this.ivBg = ivBg;
    this.ivCover = ivCover;
    this.ivHeart = ivHeart;
    this.ivTitle = ivTitle;
    this.matchBoom = matchBoom;
    this.matchLove = matchLove;
    this.tvCalling = tvCalling;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
    this.videoLayout = videoLayout;
    this.viewAnswer = viewAnswer;
    this.viewCall = viewCall;
    this.viewCancel = viewCancel;
    this.viewConnecting = viewConnecting;
    this.viewContinue = viewContinue;
    this.viewMessage = viewMessage;
    this.viewReject = viewReject;
    this.viewShake = viewShake;
    this.viewTop = viewTop;
  }

  /**
   * Delegates with the default binding component set through DataBindingUtil.
   */
  @NonNull
  public static FragmentFaceConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFaceConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new view is added to root; with false, root only supplies
    // layout params for the layout's top-level view.
    return ViewDataBinding.<FragmentFaceConnectBinding>inflateInternal(inflater, R.layout.fragment_face_connect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFaceConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must add the root view to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFaceConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // null and false keep the view detached and leave its layout params unresolved against any
    // parent.
    return ViewDataBinding.<FragmentFaceConnectBinding>inflateInternal(inflater, R.layout.fragment_face_connect, null, false, component);
  }

  /**
   * For a view tree that was already inflated from fragment_face_connect; the layout id selects
   * the concrete class.
   */
  public static FragmentFaceConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFaceConnectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general ViewDataBinding returned by the superclass bind.
    return (FragmentFaceConnectBinding)bind(component, view, R.layout.fragment_face_connect);
  }

  /**
   * Returns the stored handler without copying it, so callers get the same instance that was
   * passed to setClick.
   */
  @Nullable
  public FaceLiveFragment.CallActions getClick() {
    return mClick;
  }

  /**
   * Implementations store the handler in mClick; whether that triggers a rebind depends on the
   * concrete subclass.
   */
  public abstract void setClick(@Nullable FaceLiveFragment.CallActions click);
}
