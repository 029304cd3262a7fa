/*
 * Maps a five-slot layout: the root in slot 0, three included layouts in slots 1 to 3, and one
 * plain view by id in slot 4. It passes invalidation, the lifecycle owner, pending checks and each
 * binding pass on to the three nested bindings. The nested bindings are observed fields 0 to 2,
 * and a change in one sets its bit in a four-bit dirty mask. Bit 3 marks a full invalidation. A
 * rebind clears the mask and then runs each child's pending bindings.
 */
package com.selnevex.pro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.selnevex.pro.module.live.view.AutoHideView;

public class FragmentMockLiveBindingImpl extends FragmentMockLiveBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The three arrays line up by position, placing waiting, connecting and conversation in
        // slots 1, 2 and 3 under root slot 0; a reorder in one array only would cast the wrong
        // child binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"fragment_waiting_new", "fragment_connecting", "fragment_conversation"},
            new int[] {1, 2, 3},
            new int[] {2131493074, 2131493044,
                2131493046});
        sViewsWithIds = new SparseIntArray();
        // Only the hint view is found by id, in slot 4.
        sViewsWithIds.put(2131297839, 4);
    }

    public FragmentMockLiveBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentMockLiveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, one for each nested binding, numbered as onFieldChange reads them: 0
        // conversation, 1 connecting, 2 waiting.
        super(bindingComponent, root, 3
            , (ConstraintLayout) bindings[0]
            , (FragmentConnectingBinding) bindings[2]
            , (FragmentConversationBinding) bindings[3]
            , (AutoHideView) bindings[4]
            , (FragmentWaitingNewBinding) bindings[1]
            );
        // The root here is clRootView from slot 0, so no separate root field is kept.
        this.clRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 (0x8) stands for the whole layout, apart from the per-child bits 0 to 2.
                mDirtyFlags = 0x8L;
        }
        // The children are reset too, so their own first passes run with the parent's pass.
        waitingLayout.invalidateAll();
        connectingLayout.invalidateAll();
        conversationLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The parent counts as pending if any child is, checked in the order waiting, connecting,
        // conversation.
        if (waitingLayout.hasPendingBindings()) {
            return true;
        }
        if (connectingLayout.hasPendingBindings()) {
            return true;
        }
        if (conversationLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each child gets the same owner as the parent.
        waitingLayout.setLifecycleOwner(lifecycleOwner);
        connectingLayout.setLifecycleOwner(lifecycleOwner);
        conversationLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids outside 0 to 2 return false and set no bit.
        switch (localFieldId) {
            case 0 :
                return onChangeConversationLayout((FragmentConversationBinding) object, fieldId);
            case 1 :
                return onChangeConnectingLayout((FragmentConnectingBinding) object, fieldId);
            case 2 :
                return onChangeWaitingLayout((FragmentWaitingNewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeConversationLayout(FragmentConversationBinding ConversationLayout, int fieldId) {
        // Only field id 0 of a child sets a bit; any other id returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0 (0x1) belongs to the conversation layout.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeConnectingLayout(FragmentConnectingBinding ConnectingLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 1 (0x2) belongs to the connecting layout.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeWaitingLayout(FragmentWaitingNewBinding WaitingLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 2 (0x4) belongs to the waiting layout.
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The mask is cleared before the children run, and this binding then has no bindings
            // of its own to apply.
            mDirtyFlags = 0;
        }
        // Runs each child's pending bindings in the order waiting, connecting, conversation.
        executeBindingsOn(waitingLayout);
        executeBindingsOn(connectingLayout);
        executeBindingsOn(conversationLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): conversationLayout
        flag 1 (0x2L): connectingLayout
        flag 2 (0x4L): waitingLayout
        flag 3 (0x8L): null
    flag mapping end*/
}
