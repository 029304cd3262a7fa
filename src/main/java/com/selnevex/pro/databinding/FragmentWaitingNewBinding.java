/*
 * Holds typed references to five views of the fragment_waiting_new layout and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Each
 * factory ends in one of two ViewDataBinding calls, bind(component, view, layoutId) or
 * inflateInternal, both given R.layout.fragment_waiting_new, and casts the returned binding to
 * this type. Overloads without a component argument fetch DataBindingUtil.getDefaultComponent()
 * and forward to the @Deprecated overloads that take one.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selnevex.pro.R;
import com.selnevex.pro.widget.NoFocusScrollView;

public abstract class FragmentWaitingNewBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final NoFocusScrollView sv;

  @NonNull
  public final ImageView svImage;

  @NonNull
  public final SimpleDraweeView waitingIvAvatar;

  @NonNull
  public final SimpleDraweeView waitingIvBg;

  /**
   * The view fields are final and set only here; the subclass fills them from its index-mapped
   * view array, so the parameter order must stay aligned with that mapping.
   */
  protected FragmentWaitingNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline, NoFocusScrollView sv, ImageView svImage,
      SimpleDraweeView waitingIvAvatar, SimpleDraweeView waitingIvBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.sv = sv;
    this.svImage = svImage;
    this.waitingIvAvatar = waitingIvAvatar;
    this.waitingIvBg = waitingIvBg;
  }

  /**
   * For a root view that was already inflated from fragment_waiting_new, using the default
   * component.
   */
  public static FragmentWaitingNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentWaitingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWaitingNewBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWaitingNewBinding)bind(component, view, R.layout.fragment_waiting_new);
  }

  @Deprecated
  @NonNull
  public static FragmentWaitingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The attachToRoot flag goes straight to the inflater, so with true the new root is added to
    // the given parent.
    return (FragmentWaitingNewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_waiting_new, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWaitingNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWaitingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return the inflated root detached, so the caller must
    // add it to a hierarchy itself.
    return (FragmentWaitingNewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_waiting_new, null, false, component);
  }
}
