/*
 * Holds typed references to the icon, name and version views of the item_about_us_header layout
 * and offers static factories to inflate that layout or bind to a view already inflated from it.
 * Each factory ends in ViewDataBinding.bind or inflateInternal with R.layout.item_about_us_header
 * and casts the result to this type. Overloads without a component fetch
 * DataBindingUtil.getDefaultComponent() and delegate to the @Deprecated ones taking a component.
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

import com.selnevex.pro.R;

public abstract class ItemAboutUsHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appVersion;

  /**
   * The three fields are final and set once here, in the same order the subclass casts them from
   * its view array.
   */
  protected ItemAboutUsHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView appIcon, TextView appName, TextView appVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appIcon = appIcon;
    this.appName = appName;
    this.appVersion = appVersion;
  }

  /**
   * Attaches to a root view already inflated from item_about_us_header, using the default
   * component.
   */
  public static ItemAboutUsHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemAboutUsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to the given parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAboutUsHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemAboutUsHeaderBinding)bind(component, view, R.layout.item_about_us_header);
  }

  @Deprecated
  @NonNull
  public static ItemAboutUsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemAboutUsHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_about_us_header, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAboutUsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAboutUsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return the root detached for the caller to place.
    return (ItemAboutUsHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_about_us_header, null, false, component);
  }
}
