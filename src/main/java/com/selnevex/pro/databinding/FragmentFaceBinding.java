/*
 * Holds typed references to the views of the fragment_face layout, so callers can reach them
 * without calling findViewById themselves. The static inflate methods create the layout through
 * ViewDataBinding.inflateInternal, which returns the matching concrete subclass. The bind methods
 * attach that subclass to a view tree that already exists. The subclass constructor fills every
 * final field and passes in the two included sub-bindings, cover and loading. The constructor
 * registers both with this binding so their pending bindings run as part of this binding's own
 * pass.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selnevex.pro.R;
import com.selnevex.pro.module.faceu.player.ShowVideoWrapPlayer;
import com.selnevex.pro.module.faceu.view.FaceLayout;
import com.selnevex.pro.widget.RoundFrameLayout;

/**
 * Abstract so that the matching concrete subclass supplies the binding logic; this type only fixes
 * the public field set that callers compile against.
 */
abstract public class FragmentFaceBinding extends ViewDataBinding {
  @NonNull
  public final View cameraBorder;

  @NonNull
  public final RoundedImageView cameraMask;

  @NonNull
  public final LayoutFaceCoverBinding cover;

  @NonNull
  public final ImageView coverVip;

  @NonNull
  public final ImageView coverVipLeft;

  @NonNull
  public final ConstraintLayout empty;

  @NonNull
  public final FaceLayout fl;

  @NonNull
  public final Guideline guideH30;

  @NonNull
  public final Guideline guideVideoBottom;

  @NonNull
  public final Guideline guideVideoLeft;

  @NonNull
  public final Guideline guideVideoRight;

  @NonNull
  public final Space headSpace;

  @NonNull
  public final ImageView icVipLeft;

  @NonNull
  public final ImageView ivNoUser;

  @NonNull
  public final ImageView ivSelfVip;

  @NonNull
  public final LayoutFaceLoadingBinding loading;

  @NonNull
  public final ShowVideoWrapPlayer matchVideo;

  @NonNull
  public final ImageView noSoundLeft;

  @NonNull
  public final ImageView noSoundRight;

  @NonNull
  public final TextView tvLeave;

  @NonNull
  public final TextView tvNoFace;

  @NonNull
  public final TextView tvNoUser;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final CardView videoLayoutContainer;

  @NonNull
  public final RoundFrameLayout videoLeft;

  @NonNull
  public final View videoShadow;

  @NonNull
  public final View viewLine;

  /**
   * _localFieldCount is passed to the superclass to size its table of observed objects; the
   * concrete subclass passes 2, one slot each for loading and cover.
   */
  protected FragmentFaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View cameraBorder, RoundedImageView cameraMask, LayoutFaceCoverBinding cover,
      ImageView coverVip, ImageView coverVipLeft, ConstraintLayout empty, FaceLayout fl,
      Guideline guideH30, Guideline guideVideoBottom, Guideline guideVideoLeft,
      Guideline guideVideoRight, Space headSpace, ImageView icVipLeft, ImageView ivNoUser,
      ImageView ivSelfVip, LayoutFaceLoadingBinding loading, ShowVideoWrapPlayer matchVideo,
      ImageView noSoundLeft, ImageView noSoundRight, TextView tvLeave, TextView tvNoFace,
      TextView tvNoUser, TextView tvTitle, CardView videoLayoutContainer,
      RoundFrameLayout videoLeft, View videoShadow, View viewLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraBorder = cameraBorder;
    this.cameraMask = cameraMask;
    this.cover = cover;
    // Registering cover as a contained binding routes its rebind requests through this binding, so
    // it is refreshed in this binding's pass rather than scheduled on its own.
    setContainedBinding(this.cover);
    this.coverVip = coverVip;
    this.coverVipLeft = coverVipLeft;
    this.empty = empty;
    this.fl = fl;
    this.guideH30 = guideH30;
    this.guideVideoBottom = guideVideoBottom;
    this.guideVideoLeft = guideVideoLeft;
    this.guideVideoRight = guideVideoRight;
    this.headSpace = headSpace;
    this.icVipLeft = icVipLeft;
    this.ivNoUser = ivNoUser;
    this.ivSelfVip = ivSelfVip;
    this.loading = loading;
    // loading is an included layout like cover and needs the same registration, or its updates
    // would not be coordinated with this binding.
    setContainedBinding(this.loading);
    this.matchVideo = matchVideo;
    this.noSoundLeft = noSoundLeft;
    this.noSoundRight = noSoundRight;
    this.tvLeave = tvLeave;
    this.tvNoFace = tvNoFace;
    this.tvNoUser = tvNoUser;
    this.tvTitle = tvTitle;
    this.videoLayoutContainer = videoLayoutContainer;
    this.videoLeft = videoLeft;
    this.videoShadow = videoShadow;
    this.viewLine = viewLine;
  }

  /**
   * Uses the default binding component, so any component set globally through DataBindingUtil
   * applies here.
   */
  @NonNull
  public static FragmentFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; when false, root is only used
    // to build layout params for the layout's top-level view.
    return ViewDataBinding.<FragmentFaceBinding>inflateInternal(inflater, R.layout.fragment_face, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the top-level view's layout params are not resolved against any
    // container until the caller adds it somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false keeps the new view detached; the caller must add binding.getRoot() to
    // a parent itself.
    return ViewDataBinding.<FragmentFaceBinding>inflateInternal(inflater, R.layout.fragment_face, null, false, component);
  }

  /**
   * Expects a view tree that was already inflated from fragment_face, for example by a fragment
   * that inflated the layout without a binding.
   */
  public static FragmentFaceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFaceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the superclass bind returns the general ViewDataBinding type; the
    // layout id is what selects the concrete class.
    return (FragmentFaceBinding)bind(component, view, R.layout.fragment_face);
  }
}
