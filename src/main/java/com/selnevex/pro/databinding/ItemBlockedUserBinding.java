/*
 * Exposes a frame container, a SimpleDraweeView image and two text views of one row layout as
 * final fields. Static methods either inflate that layout or wrap views already inflated from it.
 * Each default overload supplies DataBindingUtil's default component and forwards to a
 * component-taking overload, and all of those use the same layout id.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class ItemBlockedUserBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final SimpleDraweeView icon;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUnlock;

  /**
   * Stores the given views only; the subclass finds and types them before calling here.
   */
  protected ItemBlockedUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, SimpleDraweeView icon, TextView tvName, TextView tvUnlock) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.icon = icon;
    this.tvName = tvName;
    this.tvUnlock = tvUnlock;
  }

  @NonNull
  public static ItemBlockedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and keeps the caller's root and attachToRoot choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemBlockedUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ItemBlockedUserBinding bind(@NonNull View view) {
    // Wraps views already inflated from this layout instead of creating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemBlockedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Builds new views from the layout; root and attachToRoot behave as in LayoutInflater.inflate.
    return ViewDataBinding.<ItemBlockedUserBinding>inflateInternal(inflater, 2131493084, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemBlockedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root the new views are not attached and get no layout params from a parent.
    return ViewDataBinding.<ItemBlockedUserBinding>inflateInternal(inflater, 2131493084, null, false, component);
  }

  @Deprecated
  public static ItemBlockedUserBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base helper's result to this binding type.
    return (ItemBlockedUserBinding)bind(component, view, 2131493084);
  }
}
