/*
 * Concrete binding for header_detail that locates its twenty views once, root included, and passes
 * nineteen of them to the abstract parent as public fields. The public constructor turns the root
 * into an array through sViewsWithIds, the private one casts each slot, clears and sets the root
 * tag, then marks the binding dirty. There are no variables or observed fields, so executeBindings
 * only resets the dirty flag and no view content is set by this class.
 */
package com.selnevex.pro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selnevex.pro.R;

public class HeaderDetailBindingImpl extends HeaderDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots run from 1 to 19 in the order views are listed; slot 0 is reserved for the root
    // ConstraintLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.banner, 1);
    sViewsWithIds.put(R.id.anchor, 2);
    sViewsWithIds.put(R.id.shadow_1, 3);
    sViewsWithIds.put(R.id.shadow_3, 4);
    sViewsWithIds.put(R.id.cl_container, 5);
    sViewsWithIds.put(R.id.ll_anchor_online, 6);
    sViewsWithIds.put(R.id.iv_anchor_online, 7);
    sViewsWithIds.put(R.id.tv_anchor_online, 8);
    sViewsWithIds.put(R.id.tv_price, 9);
    sViewsWithIds.put(R.id.iv_price, 10);
    sViewsWithIds.put(R.id.iv_avatar, 11);
    sViewsWithIds.put(R.id.tv_name, 12);
    sViewsWithIds.put(R.id.iv_friend, 13);
    sViewsWithIds.put(R.id.tv_country, 14);
    sViewsWithIds.put(R.id.tv_age, 15);
    sViewsWithIds.put(R.id.tv_id, 16);
    sViewsWithIds.put(R.id.tv_about, 17);
    sViewsWithIds.put(R.id.tv_title_language, 18);
    sViewsWithIds.put(R.id.fbl_language, 19);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public HeaderDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 20 is the root plus the nineteen ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }
  private HeaderDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are cast in constructor-parameter order, not slot order; for example slot 19
    // (R.id.fbl_language) becomes fblLanguage and slot 9 (R.id.tv_price) becomes tvPrice, while
    // slot 5 is a second ConstraintLayout, clContainer, distinct from the root in slot 0.
    super(bindingComponent, root, 0
        , (androidx.legacy.widget.Space) bindings[2]
        , (com.selnevex.pro.widget.BannerLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (com.google.android.flexbox.FlexboxLayout) bindings[19]
        , (android.widget.ImageView) bindings[7]
        , (com.facebook.drawee.view.SimpleDraweeView) bindings[11]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.LinearLayout) bindings[6]
        , (android.view.View) bindings[3]
        , (android.view.View) bindings[4]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[18]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag before setRootTag stores this binding on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Runs after the field initializer, so the all-ones start value of mDirtyFlags becomes 0x1
        // before requestRebind asks for a pass.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until executeBindings clears the flags.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts every variableId, returning true without storing the value.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Never reports a change, matching the zero local-field count given to the parent.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting the flags is all a rebind does here.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
