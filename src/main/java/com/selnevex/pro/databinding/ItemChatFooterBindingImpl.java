/*
 * Builds the chat footer binding by collecting 27 views with mapBindings, the root plus 26 listed
 * by id. It passes them to the abstract parent in its parameter order and keeps the root in a
 * private ConstraintLayout field. One flag word records whether a rebind is pending. Since nothing
 * is stored or observed, a rebind only clears it.
 */
package com.selnevex.pro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selnevex.pro.widget.TranslateSwitchView;

public class ItemChatFooterBindingImpl extends ItemChatFooterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings only matches ids from the table below.
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array. Slots run 1 to 26 with no
        // gaps or repeats, and the private constructor reads every slot exactly once. A new entry
        // therefore needs both a new slot and a matching read.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297489, 1);
        sViewsWithIds.put(2131297118, 2);
        sViewsWithIds.put(2131297119, 3);
        sViewsWithIds.put(2131296865, 4);
        sViewsWithIds.put(2131297866, 5);
        sViewsWithIds.put(2131296790, 6);
        sViewsWithIds.put(2131298307, 7);
        sViewsWithIds.put(2131297092, 8);
        sViewsWithIds.put(2131297043, 9);
        sViewsWithIds.put(2131296991, 10);
        sViewsWithIds.put(2131297779, 11);
        sViewsWithIds.put(2131296855, 12);
        sViewsWithIds.put(2131298238, 13);
        sViewsWithIds.put(2131297720, 14);
        sViewsWithIds.put(2131296860, 15);
        sViewsWithIds.put(2131298186, 16);
        sViewsWithIds.put(2131296856, 17);
        sViewsWithIds.put(2131297219, 18);
        sViewsWithIds.put(2131298119, 19);
        sViewsWithIds.put(2131297280, 20);
        sViewsWithIds.put(2131296784, 21);
        sViewsWithIds.put(2131296866, 22);
        sViewsWithIds.put(2131297220, 23);
        sViewsWithIds.put(2131298200, 24);
        sViewsWithIds.put(2131297302, 25);
        sViewsWithIds.put(2131296799, 26);
    }
    /**
     * Slot 0, the root, has no public field and is held here so its tag can be cleared.
     */
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemChatFooterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 slots: index 0 for the root and 1 to 26 for the table entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ItemChatFooterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the parent's field order, not table order. Slot 21 becomes
        // btnAddFriend, slot 6 btnFold, slot 1 messageControl, and slots 2 and 3 the two
        // guidelines. Each cast throws ClassCastException if the view in that slot has another
        // type.
        super(bindingComponent, root, 0
            , (TextView) bindings[21]
            , (ImageView) bindings[6]
            , (TextView) bindings[26]
            , (ConstraintLayout) bindings[12]
            , (ConstraintLayout) bindings[17]
            , (ConstraintLayout) bindings[15]
            , (ConstraintLayout) bindings[4]
            , (ConstraintLayout) bindings[22]
            , (EditText) bindings[10]
            , (View) bindings[9]
            , (LottieAnimationView) bindings[8]
            , (Guideline) bindings[2]
            , (Guideline) bindings[3]
            , (ImageView) bindings[18]
            , (ImageView) bindings[23]
            , (LinearLayout) bindings[20]
            , (LinearLayout) bindings[25]
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[14]
            , (ImageView) bindings[11]
            , (TranslateSwitchView) bindings[5]
            , (TextView) bindings[19]
            , (TextView) bindings[16]
            , (TextView) bindings[24]
            , (ImageView) bindings[13]
            , (ImageView) bindings[7]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's marker tag; setRootTag then stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Lowers the flags from their all-ones start to 1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Written under the lock that hasPendingBindings and executeBindings also take.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means pending, and invalidateAll always writes 1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id and value, null included, are accepted and discarded.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were passed up, so no field change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flag word under the lock; no view is written, so the footer keeps
            // whatever state callers set on it directly.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
