/*
 * Binds the connecting-call layout: the constructor maps 28 view slots, casts them into the base
 * binding's fields and builds six IndexedClickListener instances numbered 1 to 6. invalidateAll
 * marks the listener wiring dirty and requests a rebind, after which executeBindings attaches each
 * listener to its button. A click reaches _internalCallbackOnClick with its listener's number,
 * which becomes a CallActions call on whatever object setClick last stored. Dirty bits are read
 * and cleared under the instance lock so flags set from setters are not lost between passes.
 */
package com.selnevex.pro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selnevex.pro.R;
import com.selnevex.pro.click.IndexedClickListener;
import com.selnevex.pro.module.live.ui.FaceLiveFragment;

/**
 * Wires the six buttons of the connecting screen (tags binding_1 to binding_6) to FaceLiveFragment.CallActions.
 */
public class FragmentFaceConnectBindingImpl extends FragmentFaceConnectBinding implements IndexedClickListener.IndexedClickCallback {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding expression, keyed by resource id to their slot in
        // the bindings array; slot 0 is the root and slots 1 to 6 are the tagged buttons.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_top, 7);
        sViewsWithIds.put(R.id.iv_bg, 8);
        sViewsWithIds.put(R.id.guide_center, 9);
        sViewsWithIds.put(R.id.guide_center_h, 10);
        sViewsWithIds.put(R.id.guide_video_bottom, 11);
        sViewsWithIds.put(R.id.iv_title, 12);
        sViewsWithIds.put(R.id.tv_title, 13);
        sViewsWithIds.put(R.id.iv_avatar_user, 14);
        sViewsWithIds.put(R.id.iv_avatar_anchor, 15);
        sViewsWithIds.put(R.id.iv_heart, 16);
        sViewsWithIds.put(R.id.match_love, 17);
        sViewsWithIds.put(R.id.match_boom, 18);
        sViewsWithIds.put(R.id.group_call, 19);
        sViewsWithIds.put(R.id.view_shake, 20);
        sViewsWithIds.put(R.id.tv_calling, 21);
        sViewsWithIds.put(R.id.group_connect, 22);
        sViewsWithIds.put(R.id.video_layout, 23);
        sViewsWithIds.put(R.id.iv_cover, 24);
        sViewsWithIds.put(R.id.view_connecting, 25);
        sViewsWithIds.put(R.id.calling_anim, 26);
        sViewsWithIds.put(R.id.tv_price, 27);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback6;

    public FragmentFaceConnectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the slot count: root at 0, six tagged buttons at 1 to 6, and 21 id-only views at 7
        // to 27.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private FragmentFaceConnectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of these casts must match the FragmentFaceConnectBinding constructor
        // parameters; 0 local fields means no observable fields are tracked, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (com.selnevex.pro.widget.AppearLottieAnimationView) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[15]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[14]
            , (android.widget.ImageView) bindings[8]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[24]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[12]
            , (com.airbnb.lottie.LottieAnimationView) bindings[18]
            , (com.airbnb.lottie.LottieAnimationView) bindings[17]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[13]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (com.airbnb.lottie.LottieAnimationView) bindings[20]
            , (android.view.View) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tags were used by mapBindings to find these views; they are cleared once the views
        // sit in fields.
        this.mboundView0.setTag(null);
        this.viewAnswer.setTag(null);
        this.viewCall.setTag(null);
        this.viewCancel.setTag(null);
        this.viewContinue.setTag(null);
        this.viewMessage.setTag(null);
        this.viewReject.setTag(null);
        // Stores this binding on the root so a lookup from the view later returns this instance.
        setRootTag(root);
        // Each listener passes its number back into _internalCallbackOnClick; the numbers must
        // match both the switch cases and the button each is attached to in executeBindings.
        mCallback1 = new IndexedClickListener(this, 1);
        mCallback2 = new IndexedClickListener(this, 2);
        mCallback3 = new IndexedClickListener(this, 3);
        mCallback4 = new IndexedClickListener(this, 4);
        mCallback5 = new IndexedClickListener(this, 5);
        mCallback6 = new IndexedClickListener(this, 6);
        // Marks the click wiring dirty so the first executeBindings attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning replaces any pending bits; executeBindings checks only 0x2, so a pending
            // 0x1 from setClick has no separate effect.
            mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 1 is the click variable; any other id is reported as unknown by returning false.
        if (1 == variableId) {
            setClick((FaceLiveFragment.CallActions) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setClick(@Nullable FaceLiveFragment.CallActions Click) {
        // The handler is read at click time in _internalCallbackOnClick, so listeners need no
        // reattaching; bit 0x1 is set but executeBindings does not act on it.
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change is ever handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Read and reset together under the lock, so a flag set after this point waits for the
            // next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only a pass after invalidateAll attaches listeners; passes triggered by setClick carry
        // 0x1 alone and skip this block.
        if ((dirtyFlags & 0x2L) != 0) {
            this.viewAnswer.setOnClickListener(mCallback1);
            this.viewReject.setOnClickListener(mCallback2);
            this.viewCall.setOnClickListener(mCallback3);
            this.viewMessage.setOnClickListener(mCallback4);
            this.viewContinue.setOnClickListener(mCallback5);
            this.viewCancel.setOnClickListener(mCallback6);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
        // Read once into a local so a concurrent setClick cannot swap it between the null check
        // and the call.
        FaceLiveFragment.CallActions click = mClick;
        // Clicks before setClick, or after setClick(null), are ignored.
        if (click == null) {
            return;
        }
        switch (sourceId) {
            // 1 is the answer button and 3 the call button, both answer; 2 reject and 6 cancel
            // both hang up; 4 message opens the conversation; 5 continue closes the activity.
            case 1:
            case 3:
                click.answerCall();
                break;
            case 2:
            case 6:
                click.hangupCall();
                break;
            case 4:
                click.openConversation();
                break;
            case 5:
                click.closeActivity();
                break;
        }
    }
    /**
     * The initializer runs before the constructor body, where invalidateAll replaces this all-bits
     * value with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
