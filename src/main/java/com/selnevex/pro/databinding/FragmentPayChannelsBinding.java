/*
 * Exposes a layout's button and RecyclerView as public final fields. The static factories either
 * inflate the layout resource or bind a view already inflated from it. Factories without a
 * component argument use DataBindingUtil's default component.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentPayChannelsBinding extends ViewDataBinding {
  @NonNull
  public final Button payNow;

  @NonNull
  public final RecyclerView recycleView;

  protected FragmentPayChannelsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button payNow, RecyclerView recycleView) {
    // The subclass passes 0 local fields, because nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.payNow = payNow;
    this.recycleView = recycleView;
  }

  @NonNull
  public static FragmentPayChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, which inflates with a null parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPayChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPayChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate and bind overloads share this layout resource id.
    return ViewDataBinding.<FragmentPayChannelsBinding>inflateInternal(inflater, 2131493062, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentPayChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPayChannelsBinding>inflateInternal(inflater, 2131493062, null, false, component);
  }

  public static FragmentPayChannelsBinding bind(@NonNull View view) {
    // Uses the default component with an existing view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPayChannelsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (FragmentPayChannelsBinding)bind(component, view, 2131493062);
  }
}
