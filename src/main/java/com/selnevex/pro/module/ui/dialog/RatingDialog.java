/*
 * Five-star rating prompt. While it is open, a looping hand animation sweeps across the stars and
 * lights them in turn, and the first star tap stops it and applies the choice. A tap on the fifth
 * star opens the store listing and closes the dialog. A lower star slides the title, stars and
 * hint up by 200dp once, then enables the feedback field and a submit button that shows a toast
 * and closes. A preference flag is recorded when the view is created, and the animator is
 * cancelled on dismiss and on view destruction.
 */
package com.selnevex.pro.module.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnevex.pro.R;
import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.data.config.AppPreferences;
import com.selnevex.pro.databinding.RatingDialogBinding;
import com.selnevex.pro.module.base.BaseDialogFragment;
import com.selnevex.pro.util.DensityUtils;
import com.selnevex.pro.util.ResourceUtils;
import com.selnevex.pro.util.ScreenUtils;
import com.selnevex.pro.util.ToastUtils;

public class RatingDialog extends BaseDialogFragment {
    private RatingDialogBinding ratingDialogBinding;
    /**
     * Created in onCreateView and cancelled by a star tap, onDismiss or onDestroyView.
     */
    private ValueAnimator mIvHandlAnimator;
    private ImageView[] ivStarts;
    private int currentIndex = 0;

    /**
     * Stars before endIndex get level 1, the star at endIndex gets level 2, and later stars get
     * level 0; for example, endIndex 2 gives levels 1,1,2,0,0. apply is false for the animator's
     * visual sweep and true for a real tap.
     */
    private void updateStars(int endIndex,boolean apply) {
        currentIndex = endIndex;
        for (int i = 0; i < ivStarts.length; i++) {
            if (i < endIndex) {
                ivStarts[i].setImageLevel(1);
            } else if (i == endIndex) {
                ivStarts[i].setImageLevel(2);
            } else {
                ivStarts[i].setImageLevel(0);
            }
        }
        if (apply) {

            // endIndex 4 is the fifth star, and only a tap can reach this branch because the
            // animator passes apply as false.
            if (endIndex >= 4) {
                    ScreenUtils.openInPlayStore(getActivity(), Uri.parse("market://details?id=com.selnevex.pro"));
                    dismissAllowingStateLoss();
            }else{
                // The guard keeps repeated low-star taps from replaying the slide, although the
                // stars still update.
                if (!animationStarted){
                    animationStarted =true;
                    ratingDialogBinding.ivThumb.setEnabled(false);
                    ratingDialogBinding.tvTitle.setEnabled(false);
                    // Each holder moves its view's y from the position at tap time to 200dp
                    // higher.
                    PropertyValuesHolder yTitleShow =  PropertyValuesHolder.ofFloat("y",ratingDialogBinding.tvTitle.getY(),ratingDialogBinding.tvTitle.getY()-ResourceUtils.dipToPx(200));
                    PropertyValuesHolder yStar3This =  PropertyValuesHolder.ofFloat("y",ratingDialogBinding.ivStar3.getY(),ratingDialogBinding.ivStar3.getY()-ResourceUtils.dipToPx(200) );
                    PropertyValuesHolder yTapShow =  PropertyValuesHolder.ofFloat("y",ratingDialogBinding.tvTap.getY(),ratingDialogBinding.tvTap.getY()-ResourceUtils.dipToPx(200) );
                    ObjectAnimator objectAnimator3 = ObjectAnimator.ofPropertyValuesHolder(ratingDialogBinding.ivStar3,yStar3This);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            ObjectAnimator.ofPropertyValuesHolder(ratingDialogBinding.tvTitle,yTitleShow),
                            ObjectAnimator.ofPropertyValuesHolder(ratingDialogBinding.ivStar1,yStar3This),
                            ObjectAnimator.ofPropertyValuesHolder(ratingDialogBinding.ivStar2,yStar3This),
                            ObjectAnimator.ofPropertyValuesHolder(ratingDialogBinding.ivStar3,yStar3This),
                            ObjectAnimator.ofPropertyValuesHolder(ratingDialogBinding.ivStar4,yStar3This),
                            ObjectAnimator.ofPropertyValuesHolder(ratingDialogBinding.ivStar5,yStar3This),
                            ObjectAnimator.ofPropertyValuesHolder(ratingDialogBinding.tvTap,yTapShow)
                    );
                    animatorSet.setDuration(300).start();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The feedback field, email text and submit button are enabled here,
                            // after the slide ends, and submit gets its listener only at this
                            // point.
                            ratingDialogBinding.et.setEnabled(true);
                            ratingDialogBinding.tvEmail.setEnabled(true);
                            ratingDialogBinding.tvSubmit.setEnabled(true);
                            ratingDialogBinding.tvSubmit.setOnClickListener(view -> {
                                ToastUtils.showShort(AppGlobals.getContext(),R.string.rating_success_tips);
                                dismissAllowingStateLoss();
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Set by the first low-star tap and never reset, so the slide runs at most once per instance.
     */
    public boolean animationStarted = false;

    /**
     * Read on every animation frame to mirror the hand's sweep for right-to-left locales.
     */
    public boolean isRtl = false;

    @Override
    public void setStyle() {
        if (getDialog() != null && getDialog().getWindow() != null){
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setWindowAnimations(R.style.RatingDialogAnim);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setStyle();
        ratingDialogBinding = RatingDialogBinding.inflate(inflater, container, false);
        // An empty listener makes the root clickable, so taps on blank areas are absorbed.
        ratingDialogBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Appends a second string resource after the suggestions text.
        ratingDialogBinding.tvEmail.setText(getString(R.string.rating_suggestions)+getString(2131820820));
        ratingDialogBinding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        ivStarts = new ImageView[]{
                ratingDialogBinding.ivStar1,
                ratingDialogBinding.ivStar2,
                ratingDialogBinding.ivStar3,
                ratingDialogBinding.ivStar4,
                ratingDialogBinding.ivStar5
        };
        for (int i = 0; i < ivStarts.length; i++) {
            // A per-iteration copy of i, because the anonymous listener needs an effectively final
            // value.
            int starIndex = i;
            ivStarts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sweep is cancelled before the rating is applied, so a later animator
                    // update cannot overwrite the star that was tapped.
                    ratingDialogBinding.ivHand.setVisibility(View.GONE);
                    if (mIvHandlAnimator != null)
                        mIvHandlAnimator.cancel();
                    updateStars(starIndex, true);
                }
            });
        }

        isRtl = DensityUtils.isRtlLocale();
        // Each 3-second cycle counts from 0 to 190. At value 90 the hand is shifted 90dp and
        // value/45 = 2 lights the third star. The maximum, 190/45 = 4, keeps the index within the
        // five stars.
        mIvHandlAnimator = ValueAnimator.ofInt(0, 190);

        mIvHandlAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            int direction = isRtl ? -1 : 1;
            // The hand is fully opaque below 180, then fades out: 180 gives alpha 250, 185 gives
            // 125 and 190 gives 0.
            if (value < 180)
                ratingDialogBinding.ivHand.setImageAlpha(255);
            else
                ratingDialogBinding.ivHand.setImageAlpha((190 - value) * 25);
            ratingDialogBinding.ivHand.setTranslationX(ResourceUtils.dipToPx(value) * direction);
            updateStars(value / 45, false);
        });
        mIvHandlAnimator.setDuration(3000);
        // The animator repeats forever until a star tap, or until onDismiss or onDestroyView cancels it.
        mIvHandlAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mIvHandlAnimator.start();

        // Back and outside taps do not close the dialog, so it closes only through the close icon,
        // the store path or submit.
        setCancelable(false);
        return ratingDialogBinding.getRoot();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mIvHandlAnimator != null)
            mIvHandlAnimator.cancel();
    }

    @Override
    public void onDestroyView() {
        if (mIvHandlAnimator != null)
            mIvHandlAnimator.cancel();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Makes the transparent window cover the whole screen.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null)
                window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Written each time the view is created, not only the first time.
        AppPreferences.getInstance().putBoolean("rate_showed",true);
    }
}
