/*
 * Wires the conversation layout to a LiveSession. The constructor finds 38 views through
 * mapBindings, passes them to the parent's fields, and builds eight IndexedClickListener objects
 * that each take this binding as their callback. A bit mask in mDirtyFlags, guarded by
 * synchronized(this), records pending work: invalidateAll and setClick set bits and request a
 * rebind, and executeBindings consumes them. Listeners are attached only when the full-invalidate
 * bit 0x2 is set. Each click is routed by its index through _internalCallbackOnClick to whatever
 * session mClick holds at that moment, so changing the session needs no rewiring.
 */
package com.selnevex.pro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentConversationBindingImpl extends FragmentConversationBinding implements com.selnevex.pro.click.IndexedClickListener.IndexedClickCallback {

    /**
     * There are no included layouts, so mapBindings has nothing to resolve beyond this layout's
     * own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 9 through 37 of the bindings array. Slots 1 through 8 are the
        // views whose tags are cleared in the constructor, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        // The value is a slot number: 9 here means bindings[9], which the private constructor
        // casts to Space and passes as topSpace.
        sViewsWithIds.put(2131297854, 9);
        sViewsWithIds.put(2131298242, 10);
        sViewsWithIds.put(2131298257, 11);
        sViewsWithIds.put(2131297246, 12);
        sViewsWithIds.put(2131298143, 13);
        sViewsWithIds.put(2131296861, 14);
        sViewsWithIds.put(2131297215, 15);
        sViewsWithIds.put(2131298252, 16);
        sViewsWithIds.put(2131298251, 17);
        sViewsWithIds.put(2131298296, 18);
        sViewsWithIds.put(2131298243, 19);
        sViewsWithIds.put(2131296817, 20);
        sViewsWithIds.put(2131297868, 21);
        sViewsWithIds.put(2131297748, 22);
        sViewsWithIds.put(2131296731, 23);
        sViewsWithIds.put(2131296730, 24);
        sViewsWithIds.put(2131296729, 25);
        sViewsWithIds.put(2131296728, 26);
        sViewsWithIds.put(2131297685, 27);
        sViewsWithIds.put(2131298328, 28);
        sViewsWithIds.put(2131297188, 29);
        sViewsWithIds.put(2131297202, 30);
        sViewsWithIds.put(2131297241, 31);
        sViewsWithIds.put(2131297072, 32);
        sViewsWithIds.put(2131298157, 33);
        sViewsWithIds.put(2131297096, 34);
        sViewsWithIds.put(2131297168, 35);
        sViewsWithIds.put(2131298322, 36);
        sViewsWithIds.put(2131297793, 37);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    /**
     * Created once in the constructor and final. Each listener is attached to one view in
     * executeBindings and never replaced.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    /**
     * Builds the bindings array with 38 slots, one per tracked view including the root, then hands
     * it to the private constructor.
     */
    public FragmentConversationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    /**
     * Slots are cast in the parent's constructor order, which differs from slot order; for
     * example, slot 26 becomes askGiftImageView and slot 7 becomes coinBtn. Passing 0 local fields
     * means no observable object is watched.
     */
    private FragmentConversationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.FrameLayout) bindings[23]
            , (com.selnevex.pro.widget.CountDownRing) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.ImageView) bindings[7]
            , (com.selnevex.pro.module.live.view.ClockCountDownView) bindings[8]
            , (com.airbnb.lottie.LottieAnimationView) bindings[32]
            , (com.selnevex.pro.module.live.view.GiftsView) bindings[34]
            , (com.selnevex.pro.module.live.view.VideoChatInputView) bindings[35]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[6]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[15]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (android.widget.Space) bindings[22]
            , (com.opensource.svgaplayer.SVGAImageView) bindings[37]
            , (android.widget.Space) bindings[9]
            , (com.selnevex.pro.widget.notify.TrumpetQueueView) bindings[21]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[33]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.view.View) bindings[11]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[18]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[36]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            );
        // Clears the tag on the eight clickable views and on the root once their slots are known,
        // so those tags do not stay on the views.
        this.coinBtn.setTag(null);
        this.countDownView.setTag(null);
        this.ivCameraSwitch.setTag(null);
        this.ivClose.setTag(null);
        this.ivGift.setTag(null);
        this.ivMessage.setTag(null);
        this.ivReport.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.videoWidget.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new com.selnevex.pro.click.IndexedClickListener(this, 8);
        // Index n selects case n in _internalCallbackOnClick. For example, mCallback15 has index
        // 6, is set on ivGift, and makes a click call onResume. Each mCallback number is its index
        // plus 9.
        mCallback15 = new com.selnevex.pro.click.IndexedClickListener(this, 6);
        mCallback13 = new com.selnevex.pro.click.IndexedClickListener(this, 4);
        mCallback11 = new com.selnevex.pro.click.IndexedClickListener(this, 2);
        mCallback16 = new com.selnevex.pro.click.IndexedClickListener(this, 7);
        mCallback14 = new com.selnevex.pro.click.IndexedClickListener(this, 5);
        mCallback12 = new com.selnevex.pro.click.IndexedClickListener(this, 3);
        mCallback10 = new com.selnevex.pro.click.IndexedClickListener(this, 1);
        // Sets the full-invalidate bit so the first executeBindings attaches all listeners.
        invalidateAll();
    }

    /**
     * Assigns the mask rather than OR-ing it, so a pending 0x1 bit is replaced; executeBindings
     * acts only on 0x2 in any case.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, that is, between a change and the next executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                if (mDirtyFlags != 0) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Accepts only variable id 1, the click variable. Any other id leaves state unchanged and
     * returns false so the caller can tell it was not handled.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setClick((com.selnevex.pro.module.live.conversation.LiveSession) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1, but executeBindings has no work tied to that bit. The new session takes effect
     * because every click case reads mClick when the click happens.
     */
    @Override
    public void setClick(@Nullable com.selnevex.pro.module.live.conversation.LiveSession Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 1 that setVariable accepts, so observers of this binding learn that the
        // session changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Always false: with zero local fields no observable object is registered, so there is no
     * field change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Snapshots and clears the mask under the lock, then does the work outside it, so a setClick
     * arriving mid-run marks a new pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A click-only change (0x1) leaves the listeners as they are. That is enough because the
        // listeners hold no session themselves.
        if ((dirtyFlags & 0x2L) != 0) {
            this.coinBtn.setOnClickListener(mCallback16);
            this.countDownView.setOnClickListener(mCallback17);
            this.ivCameraSwitch.setOnClickListener(mCallback13);
            this.ivClose.setOnClickListener(mCallback11);
            this.ivGift.setOnClickListener(mCallback15);
            this.ivMessage.setOnClickListener(mCallback14);
            this.ivReport.setOnClickListener(mCallback12);
            this.videoWidget.setOnClickListener(mCallback10);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg) {
        // sourceId values map as follows: 1 videoWidget onRetry, 2 ivClose close, 3 ivReport
        // onPause2, 4 ivCameraSwitch onStop2, 5 ivMessage onReady, 6 ivGift onResume, and 7
        // coinBtn and 8 countDownView both onDestroy2. Any other id does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                com.selnevex.pro.module.live.conversation.LiveSession click = mClick;
                // With no session set the click is ignored; every case has the same null check.
                if (click != null) {
                    click.close();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                com.selnevex.pro.module.live.conversation.LiveSession click = mClick;
                if (click != null) {
                    click.onStop2();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                com.selnevex.pro.module.live.conversation.LiveSession click = mClick;
                if (click != null) {
                    click.onDestroy2();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                com.selnevex.pro.module.live.conversation.LiveSession click = mClick;
                if (click != null) {
                    click.onRetry();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                com.selnevex.pro.module.live.conversation.LiveSession click = mClick;
                if (click != null) {
                    click.onDestroy2();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.selnevex.pro.module.live.conversation.LiveSession click = mClick;
                if (click != null) {
                    click.onPause2();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                com.selnevex.pro.module.live.conversation.LiveSession click = mClick;
                if (click != null) {
                    click.onReady();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                com.selnevex.pro.module.live.conversation.LiveSession click = mClick;
                if (click != null) {
                    click.onResume();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): null
    flag mapping end*/
}
