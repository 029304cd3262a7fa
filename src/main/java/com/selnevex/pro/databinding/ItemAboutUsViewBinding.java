/*
 * Exposes the arrow image and title text of one row layout as final fields and offers static ways
 * to get them, either by inflating the layout or by wrapping a view already inflated from it. Each
 * convenience overload adds DataBindingUtil's default component and calls a component-taking
 * overload. Those overloads hand one shared layout id to the ViewDataBinding helpers.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ItemAboutUsViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView title;

  /**
   * Only stores the views it is given; _localFieldCount passes straight to the base class, which
   * sizes its table of observed fields from it.
   */
  protected ItemAboutUsViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrow, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.title = title;
  }

  @NonNull
  public static ItemAboutUsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component, then follows the four-argument path below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemAboutUsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ItemAboutUsViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAboutUsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or in the next method, both with the layout id that bind
    // also uses, so the three must change together.
    return ViewDataBinding.<ItemAboutUsViewBinding>inflateInternal(inflater, 2131493082, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemAboutUsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the new views are neither attached nor given layout params from a parent.
    return ViewDataBinding.<ItemAboutUsViewBinding>inflateInternal(inflater, 2131493082, null, false, component);
  }

  @Deprecated
  public static ItemAboutUsViewBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind does the lookup, and the cast narrows its result to this type.
    return (ItemAboutUsViewBinding)bind(component, view, 2131493082);
  }
}
