/*
 * Locates the row's eight views with mapBindings, hands them to the abstract parent in its
 * parameter order, and tracks pending rebinds in one flag word. Slot 0, the root, doubles as
 * contentView. No variables or fields are held, so executing bindings only clears the flag.
 */
package com.selnevex.pro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.media.R;

import com.airbnb.lottie.LottieAnimationView;
import com.makeramen.roundedimageview.RoundedImageView;

public class ItemAdForChatBindingImpl extends ItemAdForChatBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Seven ids map to slots 1 to 7, and slot 0 stays reserved for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(com.selnevex.pro.R.id.onlineStatus, 2);
        sViewsWithIds.put(com.selnevex.pro.R.id.userName, 3);
        sViewsWithIds.put(com.selnevex.pro.R.id.ivVip, 4);
        sViewsWithIds.put(com.selnevex.pro.R.id.last_message, 5);
        sViewsWithIds.put(com.selnevex.pro.R.id.messageTime, 6);
        sViewsWithIds.put(com.selnevex.pro.R.id.unReadCount, 7);
    }

    public ItemAdForChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 8 slots: the root plus the seven listed ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemAdForChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the parent's parameter order, not table order: slot 4 becomes ivVip,
        // slot 2 onlineStatus and slot 3 userName. A view of another type in any slot makes its
        // cast throw.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[0]
            , (LottieAnimationView) bindings[1]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (RoundedImageView) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[3]
            );
        // The root is reached through contentView because no separate root field exists. Its
        // marker tag is cleared before setRootTag stores this binding on it.
        this.contentView.setTag(null);
        setRootTag(root);
        // Lowers the all-ones initial flags to 1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks a rebind as pending, and 1 is the only value written
                // here.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores both arguments and always answers true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the word makes hasPendingBindings return false until invalidateAll sets it
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
