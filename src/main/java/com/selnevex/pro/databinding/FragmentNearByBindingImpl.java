/*
 * Maps an 11-slot view tree, with the root in slot 0 and ten views found by id in slots 1 to 10,
 * into the base binding's fields. The layout has no variables or observed fields. Construction
 * schedules one pass, and that pass only clears the dirty flag.
 */
package com.selnevex.pro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.R;

public class FragmentNearByBindingImpl extends FragmentNearByBinding {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Keys are view ids, given either as number literals or as R class constants; each value
        // is the array slot its view is placed in.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297122, 1);
        sViewsWithIds.put(2131298194, 2);
        sViewsWithIds.put(2131298273, 3);
        sViewsWithIds.put(R.id.content, 4);
        sViewsWithIds.put(2131297544, 5);
        sViewsWithIds.put(2131297719, 6);
        sViewsWithIds.put(2131296742, 7);
        sViewsWithIds.put(2131298187, 8);
        sViewsWithIds.put(androidx.media.R.id.title, 9);
        sViewsWithIds.put(2131297545, 10);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentNearByBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is root slot 0 plus slots 1 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentNearByBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's parameter order, not slot order; avatar, for
        // example, comes from slot 7 and headSpace from slot 1.
        super(bindingComponent, root, 0
            , (SimpleDraweeView) bindings[7]
            , (ConstraintLayout) bindings[4]
            , (Space) bindings[1]
            , (ConstraintLayout) bindings[5]
            , (TextView) bindings[10]
            , (ImageView) bindings[6]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (View) bindings[3]
            );
        // The root is taken from slot 0 and its tag is cleared after mapping.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties the root view to this binding for later bind calls.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, so it is assigned directly.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero flag means a scheduled pass has not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id returns true, and nothing is kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass, since no values are bound.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
