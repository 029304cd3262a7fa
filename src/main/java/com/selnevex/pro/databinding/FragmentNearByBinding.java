/*
 * Holds references to ten views of one layout: an image view from the Fresco library, two
 * constraint layouts, a spacer, four text views, an ImageView and a plain View. There are no
 * variables and no nested bindings, so the constructor only stores what the subclass hands it. The
 * static inflate overloads go through inflateInternal with one layout resource. The bind overloads
 * wrap a view that is already inflated.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class FragmentNearByBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final Space headSpace;

  @NonNull
  public final ConstraintLayout nearbyLayout;

  @NonNull
  public final TextView nearbyTips;

  @NonNull
  public final ImageView selfSpot;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvSelfLocation;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewLine;

  protected FragmentNearByBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView avatar, ConstraintLayout content, Space headSpace,
      ConstraintLayout nearbyLayout, TextView nearbyTips, ImageView selfSpot, TextView title,
      TextView tvSelfLocation, TextView tvTitle, View viewLine) {
    // The subclass passes 0 local fields, since nothing here is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.content = content;
    this.headSpace = headSpace;
    this.nearbyLayout = nearbyLayout;
    this.nearbyTips = nearbyTips;
    this.selfSpot = selfSpot;
    this.title = title;
    this.tvSelfLocation = tvSelfLocation;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @NonNull
  public static FragmentNearByBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends at the component overload, which inflates with a null parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNearByBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNearByBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All overloads use this one layout resource id; changing it in one place alone makes them
    // inflate different layouts.
    return ViewDataBinding.<FragmentNearByBinding>inflateInternal(inflater, 2131493061, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentNearByBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNearByBinding>inflateInternal(inflater, 2131493061, null, false, component);
  }

  public static FragmentNearByBinding bind(@NonNull View view) {
    // Uses DataBindingUtil's default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNearByBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (FragmentNearByBinding)bind(component, view, 2131493061);
  }
}
