/*
 * Gives typed access to a layout made of a root ConstraintLayout, a hint view, and three nested
 * layouts, each with its own binding object. The constructor stores the five references and
 * registers each nested binding as contained by this one. Every static inflate and bind overload
 * ends at the same layout resource. Overloads that take no component use DataBindingUtil's default
 * component.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selnevex.pro.module.live.view.AutoHideView;

public abstract class FragmentMockLiveBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRootView;

  @NonNull
  public final FragmentConnectingBinding connectingLayout;

  @NonNull
  public final FragmentConversationBinding conversationLayout;

  @NonNull
  public final AutoHideView tips;

  @NonNull
  public final FragmentWaitingNewBinding waitingLayout;

  protected FragmentMockLiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clRootView, FragmentConnectingBinding connectingLayout,
      FragmentConversationBinding conversationLayout, AutoHideView tips,
      FragmentWaitingNewBinding waitingLayout) {
    // _localFieldCount is passed through unchanged; the concrete subclass passes 3, one for each
    // nested binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.clRootView = clRootView;
    this.connectingLayout = connectingLayout;
    // Marks the nested binding as owned by this parent; the hint view is a plain view and is not
    // registered.
    setContainedBinding(this.connectingLayout);
    this.conversationLayout = conversationLayout;
    setContainedBinding(this.conversationLayout);
    this.tips = tips;
    this.waitingLayout = waitingLayout;
    setContainedBinding(this.waitingLayout);
  }

  @NonNull
  public static FragmentMockLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload below, which inflates with a null parent and does not
    // attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMockLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, but with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMockLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every overload uses the same layout resource id, so a change here must be matched in the
    // other overloads.
    return ViewDataBinding.<FragmentMockLiveBinding>inflateInternal(inflater, 2131493060, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentMockLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMockLiveBinding>inflateInternal(inflater, 2131493060, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static FragmentMockLiveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMockLiveBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from this layout's resource.
    return (FragmentMockLiveBinding)bind(component, view, 2131493060);
  }
}
