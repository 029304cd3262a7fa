/*
 * Concrete binding for fragment_face that locates every view once and then coordinates its two
 * included layouts. A static table lists the layouts included inside the view at slot 1 and maps
 * view ids to slot numbers. mapBindings fills a 29-element array from these tables, and the
 * constructor hands those slots to the parent's fields in parameter order. A dirty-flag word has
 * one bit per included binding plus one bit for a full invalidation. executeBindings clears that
 * word and then runs the loading binding's pending work before the cover binding's. No layout
 * variables exist, so setVariable stores nothing.
 */
package com.selnevex.pro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selnevex.pro.BR;
import com.selnevex.pro.R;

public class FragmentFaceBindingImpl extends FragmentFaceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 29 is the total number of slots: 0 and 1 for the two unnamed ConstraintLayouts, 2 and 3
        // for the includes, and 4 to 28 for the views with ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(29);
        // Both includes sit inside the view at slot 1; layout_face_loading goes to slot 2 and
        // layout_face_cover to slot 3, matching the bindings[2] and bindings[3] casts below.
        sIncludes.setIncludes(1, 
            new String[] {"layout_face_loading", "layout_face_cover"},
            new int[] {2, 3},
            new int[] {R.layout.layout_face_loading, R.layout.layout_face_cover});
        // Views with an id are found by id and stored at the mapped slot; for example,
        // camera_border maps to 18, which is why bindings[18] becomes the cameraBorder argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.head_space, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.view_line, 6);
        sViewsWithIds.put(R.id.fl, 7);
        sViewsWithIds.put(R.id.guide_video_bottom, 8);
        sViewsWithIds.put(R.id.guide_videoLeft, 9);
        sViewsWithIds.put(R.id.guide_videoRight, 10);
        sViewsWithIds.put(R.id.video_left, 11);
        sViewsWithIds.put(R.id.match_video, 12);
        sViewsWithIds.put(R.id.ic_vip_left, 13);
        sViewsWithIds.put(R.id.cover_vip_left, 14);
        sViewsWithIds.put(R.id.view_shadow, 15);
        sViewsWithIds.put(R.id.video_layout_container, 16);
        sViewsWithIds.put(R.id.camera_mask, 17);
        sViewsWithIds.put(R.id.camera_border, 18);
        sViewsWithIds.put(R.id.iv_self_vip, 19);
        sViewsWithIds.put(R.id.cover_vip, 20);
        sViewsWithIds.put(R.id.no_sound_left, 21);
        sViewsWithIds.put(R.id.no_sound_right, 22);
        sViewsWithIds.put(R.id.guide_h30, 23);
        sViewsWithIds.put(R.id.tv_no_face, 24);
        sViewsWithIds.put(R.id.empty, 25);
        sViewsWithIds.put(R.id.iv_no_user, 26);
        sViewsWithIds.put(R.id.tv_no_user, 27);
        sViewsWithIds.put(R.id.tv_leave, 28);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public FragmentFaceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the filled slot array, so no view
        // lookup happens after construction.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentFaceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the parent constructor's parameter order exactly; the 2 reserves
        // observer slots 0 and 1, which onFieldChange handles.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[18]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[17]
            , (com.selnevex.pro.databinding.LayoutFaceCoverBinding) bindings[3]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (com.selnevex.pro.module.faceu.view.FaceLayout) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[23]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (android.widget.Space) bindings[4]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[19]
            , (com.selnevex.pro.databinding.LayoutFaceLoadingBinding) bindings[2]
            , (com.selnevex.pro.module.faceu.player.ShowVideoWrapPlayer) bindings[12]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (com.selnevex.pro.widget.RoundFrameLayout) bindings[11]
            , (android.view.View) bindings[15]
            , (View) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that marked these unnamed layouts for lookup, leaving their tags free for
        // other use.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so a later lookup of the binding for that view
        // finds this instance.
        setRootTag(root);
        // Schedules the first binding pass; without it, the included layouts would not bind until
        // something else changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x4 means everything is stale, and it also replaces
                // the all-ones initial value set by the field initializer.
                mDirtyFlags = 0x4L;
        }
        // The included bindings are invalidated too, so a full refresh of this layout also fully
        // refreshes their content.
        loading.invalidateAll();
        cover.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work in either included binding also counts as pending here, so callers such as
        // executePendingBindings do not skip work still queued in a child.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (loading.hasPendingBindings()) {
            return true;
        }
        if (cover.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for every variableId and keeps no value.
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passing the owner to both included bindings lets any lifecycle-aware data they observe
        // follow the same owner as this layout.
        super.setLifecycleOwner(lifecycleOwner);
        loading.setLifecycleOwner(lifecycleOwner);
        cover.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The ids 0 and 1 are the observer slots reserved in the constructor; any other id returns
        // false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((com.selnevex.pro.databinding.LayoutFaceLoadingBinding) object, fieldId);
            case 1 :
                return onChangeCover((com.selnevex.pro.databinding.LayoutFaceCoverBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoading(com.selnevex.pro.databinding.LayoutFaceLoadingBinding Loading, int fieldId) {
        // Only a change to the whole included binding (BR._all) marks it dirty; a more specific
        // fieldId returns false and causes no rebind here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x1 is OR-ed in so marks already set for cover or for a full
                    // invalidation are kept.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCover(com.selnevex.pro.databinding.LayoutFaceCoverBinding Cover, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x2 is OR-ed in for the same reason, so it can sit alongside the loading
                    // bit.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are reset before the child passes run, so a change that arrives during those
        // passes sets a new bit and is picked up on the next pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs only the child's pending work; loading is always processed before
        // cover.
        executeBindingsOn(loading);
        executeBindingsOn(cover);
    }
    /**
     * Starts with every bit set so the binding counts as stale from construction; the
     * constructor's invalidateAll then narrows it to 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Loading
        flag 1 (0x2L): Cover
    flag mapping end*/
}
