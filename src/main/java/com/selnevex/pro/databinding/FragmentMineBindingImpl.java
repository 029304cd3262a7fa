/*
 * Binds a layout of 33 identified views plus its root to the typed fields of its base binding
 * class. The public constructor has mapBindings walk the view tree into a 34-slot array, using the
 * id-to-slot table built in the static block. The private constructor casts each slot into the
 * base constructor's parameters and tags the root. It then schedules the first pass through
 * invalidateAll. The layout has no variables and no observed fields, so a binding pass only clears
 * the dirty flag.
 */
package com.selnevex.pro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selnevex.pro.widget.rtlviewpager.RtlViewPager;

import me.relex.circleindicator.CircleIndicator;

public class FragmentMineBindingImpl extends FragmentMineBinding {

    /**
     * There are no included layouts, so mapBindings receives null and maps only plain views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each entry pairs a view id, looked up as is, with the slot its view gets in the bindings
        // array; slots run 1 to 33 and slot 0 is left for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297853, 1);
        sViewsWithIds.put(2131298227, 2);
        sViewsWithIds.put(2131298226, 3);
        sViewsWithIds.put(2131296515, 4);
        sViewsWithIds.put(2131297245, 5);
        sViewsWithIds.put(2131298230, 6);
        sViewsWithIds.put(2131297201, 7);
        sViewsWithIds.put(2131298224, 8);
        sViewsWithIds.put(2131298225, 9);
        sViewsWithIds.put(2131296857, 10);
        sViewsWithIds.put(2131297192, 11);
        sViewsWithIds.put(2131298135, 12);
        sViewsWithIds.put(2131296868, 13);
        sViewsWithIds.put(2131298302, 14);
        sViewsWithIds.put(2131298197, 15);
        sViewsWithIds.put(2131298208, 16);
        sViewsWithIds.put(2131296862, 17);
        sViewsWithIds.put(2131297603, 18);
        sViewsWithIds.put(2131297604, 19);
        sViewsWithIds.put(2131296864, 20);
        sViewsWithIds.put(2131297605, 21);
        sViewsWithIds.put(2131297606, 22);
        sViewsWithIds.put(2131296854, 23);
        sViewsWithIds.put(2131297601, 24);
        sViewsWithIds.put(2131297602, 25);
        sViewsWithIds.put(2131298297, 26);
        sViewsWithIds.put(2131298299, 27);
        sViewsWithIds.put(2131296867, 28);
        sViewsWithIds.put(2131298298, 29);
        sViewsWithIds.put(2131297496, 30);
        sViewsWithIds.put(2131297122, 31);
        sViewsWithIds.put(2131298194, 32);
        sViewsWithIds.put(2131298273, 33);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentMineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 34 is the root slot 0 plus the 33 mapped slots, so it covers the
        // highest index, 33.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private FragmentMineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observed fields, since nothing in the layout is watched; the casts must
        // follow the base constructor's parameter order, so moving an index hands a view of the
        // wrong type to a field and fails the cast.
        super(bindingComponent, root, 0
            , (Space) bindings[4]
            , (ConstraintLayout) bindings[23]
            , (ConstraintLayout) bindings[10]
            , (ConstraintLayout) bindings[17]
            , (ConstraintLayout) bindings[20]
            , (ConstraintLayout) bindings[28]
            , (ConstraintLayout) bindings[13]
            , (Space) bindings[31]
            , (ImageView) bindings[11]
            , (ImageView) bindings[7]
            , (ImageView) bindings[5]
            , (TextView) bindings[30]
            , (ImageView) bindings[24]
            , (TextView) bindings[25]
            , (ImageView) bindings[18]
            , (TextView) bindings[19]
            , (ImageView) bindings[21]
            , (TextView) bindings[22]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[12]
            , (TextView) bindings[32]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (SimpleDraweeView) bindings[3]
            , (FrameLayout) bindings[2]
            , (TextView) bindings[6]
            , (View) bindings[33]
            , (RtlViewPager) bindings[26]
            , (LottieAnimationView) bindings[29]
            , (CircleIndicator) bindings[27]
            , (LottieAnimationView) bindings[14]
            );
        // The root sits in slot 0 and is kept only here; its tag is cleared once mapping has used
        // it.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view to this binding so a later bind on the same view can find it.
        setRootTag(root);
        // mDirtyFlags starts as all ones; this call narrows it to bit 0 and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this layout has, so it is assigned rather than ORed in.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings to run later instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a pass was requested but has not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is accepted and true is returned, although nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change notice ever requires a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so the pass only clears the flags, and hasPendingBindings
            // then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
