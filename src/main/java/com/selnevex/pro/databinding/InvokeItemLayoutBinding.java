/*
 * Holds typed references to eight views of the invoke_item_layout layout, such as an icon, a price
 * text, a reward coin text and a radio button, plus static factories to inflate or bind it. Every
 * factory ends in ViewDataBinding.bind or ViewDataBinding.inflateInternal with
 * R.layout.invoke_item_layout and casts the result to this type. Overloads without a component
 * fetch DataBindingUtil.getDefaultComponent() first and hand it to the @Deprecated overloads that
 * take a component.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selnevex.pro.R;

public abstract class InvokeItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView coinsIcon;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View flag;

  @NonNull
  public final SimpleDraweeView imIcon;

  @NonNull
  public final ConstraintLayout innerParent;

  @NonNull
  public final LinearLayout llContainer;

  /**
   * A RadioButton, so its checked state can be read and set through this field.
   */
  @NonNull
  public final RadioButton paySelect;

  @NonNull
  public final TextView rewardCoin;

  @NonNull
  public final TextView tvPrice;

  /**
   * The fields are final and set once here from the subclass's index-mapped view array; the
   * parameter order must match the casts there.
   */
  protected InvokeItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coinsIcon, View flag, SimpleDraweeView imIcon, ConstraintLayout innerParent,
      LinearLayout llContainer, RadioButton paySelect, TextView rewardCoin, TextView tvPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coinsIcon = coinsIcon;
    this.flag = flag;
    this.imIcon = imIcon;
    this.innerParent = innerParent;
    this.llContainer = llContainer;
    this.paySelect = paySelect;
    this.rewardCoin = rewardCoin;
    this.tvPrice = tvPrice;
  }

  /**
   * Attaches to a root view already inflated from invoke_item_layout, using the default component.
   */
  public static InvokeItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InvokeItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to the given parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InvokeItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (InvokeItemLayoutBinding)bind(component, view, R.layout.invoke_item_layout);
  }

  @Deprecated
  @NonNull
  public static InvokeItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component passed in may be null.
    return (InvokeItemLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.invoke_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static InvokeItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InvokeItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the root detached, so the caller must add it
    // to a hierarchy.
    return (InvokeItemLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.invoke_item_layout, null, false, component);
  }
}
