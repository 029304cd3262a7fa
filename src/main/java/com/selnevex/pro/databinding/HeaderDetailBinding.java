/*
 * Holds typed references to the nineteen views of the header_detail layout, among them a banner,
 * an avatar, several text views and a flexbox for languages, and offers static factories to build
 * the binding. Inflating creates the view tree from R.layout.header_detail, while binding attaches
 * to a tree already inflated from it; both routes go through ViewDataBinding and cast the result
 * to this type. The overloads without a component fetch DataBindingUtil.getDefaultComponent() and
 * forward to the @Deprecated overloads taking an explicit, possibly null, component.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.selnevex.pro.R;
import com.selnevex.pro.widget.BannerLayout;

public abstract class HeaderDetailBinding extends ViewDataBinding {
  /**
   * A Space view from the legacy support widgets, kept as a reference point in the layout.
   */
  @NonNull
  public final Space anchor;

  @NonNull
  public final BannerLayout banner;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final FlexboxLayout fblLanguage;

  @NonNull
  public final ImageView ivAnchorOnline;

  @NonNull
  public final SimpleDraweeView ivAvatar;

  @NonNull
  public final ImageView ivFriend;

  @NonNull
  public final ImageView ivPrice;

  @NonNull
  public final LinearLayout llAnchorOnline;

  /**
   * Both shadow fields are typed as plain View, so only View methods are available on them without
   * a cast.
   */
  @NonNull
  public final View shadow1;

  @NonNull
  public final View shadow3;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvAnchorOnline;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitleLanguage;

  /**
   * Every field is final and assigned once here; the subclass passes the views from its
   * index-mapped array, so the order of these nineteen parameters must match the casts made there.
   */
  protected HeaderDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Space anchor, BannerLayout banner, ConstraintLayout clContainer, FlexboxLayout fblLanguage,
      ImageView ivAnchorOnline, SimpleDraweeView ivAvatar, ImageView ivFriend, ImageView ivPrice,
      LinearLayout llAnchorOnline, View shadow1, View shadow3, TextView tvAbout, TextView tvAge,
      TextView tvAnchorOnline, TextView tvCountry, TextView tvId, TextView tvName, TextView tvPrice,
      TextView tvTitleLanguage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anchor = anchor;
    this.banner = banner;
    this.clContainer = clContainer;
    this.fblLanguage = fblLanguage;
    this.ivAnchorOnline = ivAnchorOnline;
    this.ivAvatar = ivAvatar;
    this.ivFriend = ivFriend;
    this.ivPrice = ivPrice;
    this.llAnchorOnline = llAnchorOnline;
    this.shadow1 = shadow1;
    this.shadow3 = shadow3;
    this.tvAbout = tvAbout;
    this.tvAge = tvAge;
    this.tvAnchorOnline = tvAnchorOnline;
    this.tvCountry = tvCountry;
    this.tvId = tvId;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvTitleLanguage = tvTitleLanguage;
  }

  /**
   * Attaches to a root view already inflated from header_detail, using the default component.
   */
  public static HeaderDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HeaderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated root is added to the given parent; when false the
    // parent may still be used only for the root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (HeaderDetailBinding)bind(component, view, R.layout.header_detail);
  }

  @Deprecated
  @NonNull
  public static HeaderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate routes end here or in the parentless variant below, always with
    // R.layout.header_detail as the layout id.
    return (HeaderDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.header_detail, root, attachToRoot, component);
  }

  @NonNull
  public static HeaderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HeaderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false the root comes back detached and without
    // parent-derived layout parameters.
    return (HeaderDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.header_detail, null, false, component);
  }
}
