/*
 * Builds and runs view animations for a screen's bottom area and for general fades, slides,
 * scales, shakes and counting text. Factory methods such as fadeAnimator, slideYAnimator and
 * scaleAnimator return configured but unstarted animators, which playTogether groups. Others, like
 * slideViews, setFadeVisible and moveYAnimator, start at once. An instance of the class is itself
 * a listener that ties a view's visibility to the start and end of a fade. updateBottomViews
 * drives the bottom area in one call by sliding views, moving the gift image and input row, and
 * toggling the Lottie view.
 */
package com.selnevex.pro.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selnevex.pro.R;
import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.data.config.AppPreferences;
import com.selnevex.pro.widget.NoFocusScrollView;

import io.reactivex.rxjava3.functions.Action;

/**
 * Used as the listener for setFadeVisible; it holds the view and the visibility to apply around
 * the fade.
 */
public class AnimationUtil extends AnimatorListenerAdapter {
    /**
     * When true, the target is made VISIBLE as the fade starts, so a fade-in from GONE can be
     * seen.
     */
    public final boolean showOnStart;
    public final View target;
    /**
     * Visibility applied when the fade ends, for example GONE after a fade-out.
     */
    public final int endVisibility;

    public AnimationUtil(boolean showOnStart, View target, int endVisibility) {
        this.showOnStart = showOnStart;
        this.target = target;
        this.endVisibility = endVisibility;
    }

    /**
     * Animates a float through values and writes each frame's value, cut to a whole number, into
     * textView; the animator is returned unstarted.
     */
    public static Animator animateCountText(TextView textView, int durationMillis, Interpolator interpolator, float... values) {
        ValueAnimator valueAnim = ValueAnimator.ofFloat(values);
        valueAnim.addUpdateListener(new CountTextListener(textView));
        valueAnim.setInterpolator(interpolator);
        valueAnim.setDuration(durationMillis);
        return valueAnim;
    }

    /**
     * Animates alpha through values; the listener is optional and the caller must start the
     * result.
     */
    public static ObjectAnimator fadeAnimator(View targetView, int durationMillis, Interpolator interpolator, Animator.AnimatorListener listener, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, View.ALPHA, values);
        // setDuration returns the same animator, so duration is just another reference to it.
        ObjectAnimator duration = animator.setDuration((long) durationMillis);
        duration.setInterpolator(interpolator);
        if (listener != null) {
            duration.addListener(listener);
        }
        return duration;
    }

    /**
     * Same pattern as fadeAnimator, but on translationY in pixels.
     */
    public static ObjectAnimator slideYAnimator(View targetView, int durationMillis, Interpolator interpolator, Animator.AnimatorListener listener, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_Y, values);
        animator.setDuration((long) durationMillis);
        animator.setInterpolator(interpolator);
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * Fades a view in or out and sets its visibility to match: fading in goes from 0 to 1 and ends
     * VISIBLE, fading out goes from 1 to 0 and ends GONE.
     */
    public static void setFadeVisible(View view, boolean visible) {
        float startValue;
        float endValue;
        if (visible) {
            startValue = 0.0f;
        } else {
            startValue = 1.0f;
        }
        if (visible) {
            endValue = 1.0f;
        } else {
            endValue = 0.0f;
        }
        // 0 and 8 are View.VISIBLE and View.GONE.
        int visibility = visible ? 0 : 8;
        // Work is skipped only if both the visibility and the alpha already match the end state.
        // Otherwise alpha is reset to the start value first, so a half-faded view restarts from
        // fully transparent or fully opaque.
        if (visibility != view.getVisibility() || view.getAlpha() != endValue) {
            view.setAlpha(startValue);
            view.animate().alpha(endValue).setListener(new AnimationUtil(visible, view, visibility)).start();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Runs for fades in both directions; Android also calls it after a cancel, so a cancelled
        // fade still lands on endVisibility.
        target.setVisibility(endVisibility);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (showOnStart) {
            target.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels only when an animator is present, so fields that may not hold one yet can be passed
     * directly.
     */
    public static void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * With the gift selector shown, the view with that id and the filler slide down and hide. With
     * neither flag set, they slide back up; with only the carousel shown, nothing slides. The gift
     * image and input row then move down when either flag is set, and the Lottie view is hidden
     * only when the gift selector is shown.
     */
    public static void updateBottomViews(final View rootView, final boolean showGiftSelector, final boolean showLeaderboardCarousel) {
        if (showGiftSelector) {
            View[] viewArr = new View[3];
            viewArr[0] = rootView.findViewById(2131298328);
            viewArr[1] = findGuideView(rootView, false);
            viewArr[2] = rootView.findViewById(R.id.view_bottom_panel_filler);
            slideViews(false, viewArr);
        } else if (!showLeaderboardCarousel) {
            slideViews(true, rootView.findViewById(2131298328), findGuideView(rootView, true));
        }
        toggleBottomBar(rootView, showGiftSelector || showLeaderboardCarousel);
        toggleLottie(rootView, showGiftSelector);
    }

    /**
     * Returns the filler when the flag is false. When the flag is true, it returns null once the
     * preference records the guide as shown, and the filler otherwise; slideViews skips a null.
     */
    public static View findGuideView(View rootView, boolean showLeaderboardCarousel) {
        return (!showLeaderboardCarousel || AppPreferences.getInstance().getBoolean("video_gift_guide_has_show"))
                ? showLeaderboardCarousel ? null : rootView.findViewById(R.id.view_bottom_panel_filler)
                : rootView.findViewById(R.id.view_bottom_panel_filler);
    }

    /**
     * Slides each non-null view up into place (translationY 0, alpha 0 to 1, VISIBLE at start) or
     * down out of view (translationY of height plus 16dp, alpha 1 to 0, GONE at end), over 300 ms.
     * Returns false for a null or empty array or when every element is null, and true otherwise.
     */
    public static boolean slideViews(final boolean slideUp, View... targetViews) {
        if (targetViews == null || targetViews.length <= 0) {
            return false;
        }
        int hiddenClipPosition;
        float endAlpha;
        boolean result = false;
        // Declared outside the loop and changed only to 0 when slideUp; slideUp is the same for
        // every view, so each view gets the same start alpha.
        float startAlpha = 1.0f;
        for (final View targetView : targetViews) {
            if (targetView != null) {
                if (slideUp) {
                    hiddenClipPosition = 0;
                } else {
                    // Example: a 120 px view at density 2 slides to 120 + 32 = 152 px.
                    hiddenClipPosition = targetView.getHeight() + DensityUtils.dpToPx(AppGlobals.getContext(), 16);
                }
                if (slideUp) {
                    startAlpha = 0.0f;
                }
                if (slideUp) {
                    endAlpha = 1.0f;
                } else {
                    endAlpha = 0.0f;
                }
                // A view already at its target offset is left alone, so repeated calls do not
                // replay the animation; such a view still counts toward a true result.
                if (targetView.getTranslationY() != ((float) hiddenClipPosition)) {
                    targetView.setAlpha(startAlpha);
                    targetView.animate().alpha(endAlpha).setDuration(300).start();
                    targetView.animate().translationY((float) hiddenClipPosition).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (!slideUp) {
                                targetView.setVisibility(View.GONE);
                            }
                        }

                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (slideUp) {
                                targetView.setVisibility(View.VISIBLE);
                            }
                        }
                    }).start();
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Moves the view's Y from its current position to 120dp over 200 ms, starting at once, then
     * runs endAction; an exception from endAction is printed rather than thrown.
     */
    public static ValueAnimator moveYAnimator(SimpleDraweeView targetView, Action endAction) {
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{targetView.getY(), ResourceUtils.dipToPx(120.0f)});
        animator.addUpdateListener(startValue -> targetView.setY(((Float) startValue.getAnimatedValue()).floatValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            // Android calls this after a cancel too, so endAction runs whether the move finishes
            // or is cancelled.
            public void onAnimationEnd(Animator animation) {
                try {
                    endAction.run();
                } catch (Throwable throwable12) {
                    throwable12.printStackTrace();
                }
            }
        });
        animator.setDuration(200);
        animator.start();
        return animator;
    }

    /**
     * Fades the view in while it rises from a fraction of the screen height to its resting place;
     * for example, factor 0.5 on a 2000 px screen starts 1000 px down. No duration is set, so the
     * animator's default applies, and the caller starts it.
     */
    public static ObjectAnimator entranceAnimator(View targetView, float fromTranslationFactor) {
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat("translationY", ResourceUtils.getScreenHeight() * fromTranslationFactor, 0.0f);
        return ObjectAnimator.ofPropertyValuesHolder(targetView, alphaHolder, translationHolder);
    }

    public static ObjectAnimator scaleAnimator(View targetView, int durationMillis, Interpolator interpolator, Animator.AnimatorListener listener, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                targetView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, values),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, values));
        animator.setInterpolator(interpolator);
        animator.setDuration((long) durationMillis);
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * Builds an unstarted shake. Scale goes from 1 to values1 at a quarter of the duration, then
     * to values2, held from half to three quarters, then back to 1. Meanwhile, rotation flips
     * between -rotation and +rotation every tenth of the duration and returns to 0.
     */
    public static Animator shakeAnimator(View targetView, float values1, float values2, float rotation, long duration) {
        Keyframe kf0 = Keyframe.ofFloat(0.0f, 1.0f);
        Keyframe kf1 = Keyframe.ofFloat(0.25f, values1);
        Keyframe kf3 = Keyframe.ofFloat(0.5f, values2);
        Keyframe kf4 = Keyframe.ofFloat(0.75f, values2);
        Keyframe kf5 = Keyframe.ofFloat(1.0f, 1.0f);
        Keyframe kr0 = Keyframe.ofFloat(0.0f, 0.0f);
        Keyframe kr1 = Keyframe.ofFloat(0.1f, -rotation);
        Keyframe kr2 = Keyframe.ofFloat(0.2f, rotation);
        Keyframe kr3 = Keyframe.ofFloat(0.3f, -rotation);
        Keyframe kr4 = Keyframe.ofFloat(0.4f, rotation);
        Keyframe kr5 = Keyframe.ofFloat(0.5f, -rotation);
        Keyframe kr6 = Keyframe.ofFloat(0.6f, rotation);
        Keyframe kr7 = Keyframe.ofFloat(0.7f, -rotation);
        Keyframe kr8 = Keyframe.ofFloat(0.8f, rotation);
        Keyframe kr9 = Keyframe.ofFloat(0.9f, -rotation);
        Keyframe krA = Keyframe.ofFloat(1.0f, 0.0f);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, kf0, kf1, kf3, kf4, kf5);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, kf0, kf1, kf3, kf4, kf5);
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofKeyframe(View.ROTATION, kr0, kr1, kr2, kr3, kr4, kr5, kr6, kr7, kr8, kr9, krA);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(targetView, pvhX, pvhY, pvhR);
        anim.setDuration(duration);
        return anim;
    }

    /**
     * show refers to the gift selector: when true, the Lottie view is stopped and removed from
     * layout; when false, it is shown and played.
     */
    public static void toggleLottie(View rootView, boolean show) {
        if (show) {
            ((LottieAnimationView) rootView.findViewById(R.id.lottie_anim)).cancelAnimation();
            ((LottieAnimationView) rootView.findViewById(R.id.lottie_anim)).setVisibility(View.GONE);
            return;
        }
        ((LottieAnimationView) rootView.findViewById(R.id.lottie_anim)).setVisibility(View.VISIBLE);
        ((LottieAnimationView) rootView.findViewById(R.id.lottie_anim)).playAnimation();
    }

    public static ObjectAnimator alphaAnimator(View targetView, int durationMillis, Interpolator interpolator, Animator.AnimatorListener listener, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, View.ALPHA, values).setDuration((long) durationMillis);
        animator.setInterpolator(interpolator);
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * Groups animators to run at the same time; the set is returned unstarted.
     */
    public static AnimatorSet playTogether(Animator... animators) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * Same grouping as playTogether; toggleBottomBar uses this one.
     */
    public static AnimatorSet playTogetherAll(Animator... animators) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * Like animateCountText but with an inline listener; longValue truncates, so 41.9 shows as 41.
     */
    public static Animator countUpAnimator(final TextView terminalCount, int durationMillis, Interpolator interpolator, float... values) {
        ValueAnimator valueAnim = ValueAnimator.ofFloat(values);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                terminalCount.setText(String.valueOf(((Float) animation.getAnimatedValue()).longValue()));
            }
        });
        valueAnim.setInterpolator(interpolator);
        valueAnim.setDuration((long) durationMillis);
        return valueAnim;
    }

    /**
     * Update listener for animateCountText that shows the animated float as a truncated whole
     * number, so 7.6 becomes "7".
     */
    public static class CountTextListener implements ValueAnimator.AnimatorUpdateListener {
        public final TextView textView;

        public CountTextListener(TextView textView) {
            this.textView = textView;
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            textView.setText(String.valueOf(((Float) animation.getAnimatedValue()).longValue()));
        }
    }

    /**
     * Jumps the scroll view to the bottom. After 500 ms, it pulses the image scale from 1 up to
     * 1.2 and back to 1 over 1000 ms, then plays that once more in reverse, so it runs about 2 s
     * before action runs.
     */
    public static ValueAnimator pulseAndScroll(final NoFocusScrollView scrollView, final SimpleDraweeView image, final Action action) {
        scrollView.fullScroll(View.FOCUS_DOWN);
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{1.0f, 1.1f, 1.2f, 1.1f, 1.0f});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // The image becomes visible on the first frame, after the start delay, not when
                // the method is called.
                if (image.getVisibility() != View.VISIBLE) {
                    image.setVisibility(View.VISIBLE);
                }
                float alpha = ((Float) animation.getAnimatedValue()).floatValue();
                image.setScaleX(alpha);
                image.setScaleY(alpha);
                // Each frame nudges the scroll by 10 px, so the total distance scrolled depends on
                // the frame rate.
                scrollView.scrollBy(0, 10);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                try {
                    action.run();
                } catch (Throwable throwable1) {
                    throwable1.printStackTrace();
                }
            }
        });
        animator.setStartDelay(500);
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
        animator.start();
        return animator;
    }

    /**
     * Does nothing if the view already has that visibility, after a partly faded view is stopped
     * and made opaque when VISIBLE is asked for. Switching between GONE and INVISIBLE
     * also does nothing, since neither branch matches.
     */
    public static void setVisibilityAnimated(final View target, int visibility) {
        if (visibility == View.VISIBLE && target.getAlpha() < 1.0f) {
            // Stops a running fade, so a hide still in progress cannot end as GONE afterwards.
            target.animate().cancel();
            target.setAlpha(1.0f);
        }
        if (target.getVisibility() == visibility) {
            return;
        }
        if ((visibility == View.GONE || visibility == View.INVISIBLE) &&
                (target.getVisibility() != View.GONE && target.getVisibility() != View.INVISIBLE)) {
            // Fades out, then applies the requested GONE or INVISIBLE and restores alpha to 1, so
            // a later plain setVisibility(VISIBLE) shows the view opaque.
            target.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    target.setVisibility(visibility);
                    target.setAlpha(1.0f);
                    animation.removeAllListeners();
                }
            }).setDuration(300).start();
            return;
        }
        if (visibility == View.VISIBLE && target.getVisibility() != View.VISIBLE) {
            // Alpha starts at 0 and visibility is set only in onAnimationStart, so the view never
            // flashes opaque before the fade.
            target.setAlpha(0.0f);
            target.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    target.setVisibility(View.VISIBLE);
                }
            }).setDuration(300).start();
        }
    }

    /**
     * Fades a shown view to transparent, then makes it INVISIBLE, which keeps its layout space,
     * and restores alpha to 1. Views that are already GONE or INVISIBLE are left as they are.
     */
    public static void fadeOutHide(final View target) {
        if (target.getVisibility() != View.GONE && target.getVisibility() != View.INVISIBLE) {
            target.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    target.setVisibility(View.INVISIBLE);
                    target.setAlpha(1.0f);
                    animation.removeAllListeners();
                }
            }).setDuration(300).start();
        }
    }

    /**
     * When was_visible is true, the gift image and input row move down from wherever they are by
     * the input row's height plus 16dp; for example, a 100 px row at density 3 gives 100 + 48 =
     * 148 px. When false, both slide back to 0. Each move takes 300 ms, linear.
     */
    public static void toggleBottomBar(View target, boolean was_visible) {
        int moveDest = DensityUtils.dpToPx(AppGlobals.getContext(), 16);
        if (was_visible) {
            int updated_buy = moveDest + target.findViewById(R.id.termianl_input_row).getHeight();
            ObjectAnimator anim1 = slideYAnimatorAlt(target.findViewById(R.id.image_gift), 300, new LinearInterpolator(), null,
                    new float[]{target.findViewById(R.id.image_gift).getTranslationY(), (float) updated_buy});
            AnimatorSet animator_termianl = playTogetherAll(anim1, slideYAnimatorAlt(target.findViewById(R.id.termianl_input_row), 300, new LinearInterpolator(), null,
                    new float[]{target.findViewById(R.id.termianl_input_row).getTranslationY(), (float) updated_buy}));
            animator_termianl.start();
            return;
        }
        ObjectAnimator anim1 = slideYAnimatorAlt(target.findViewById(R.id.termianl_input_row), 300, new LinearInterpolator(), null,
                new float[]{target.findViewById(R.id.termianl_input_row).getTranslationY(), 0.0f});
        AnimatorSet animator_termianl = playTogetherAll(slideYAnimatorAlt(target.findViewById(R.id.image_gift), 300, new LinearInterpolator(), null,
                new float[]{target.findViewById(R.id.image_gift).getTranslationY(), 0.0f}), anim1);
        animator_termianl.start();
    }

    /**
     * Same as slideYAnimator: an unstarted translationY animator with an optional listener.
     */
    public static ObjectAnimator slideYAnimatorAlt(View targetView, int durationMillis, Interpolator interpolator, Animator.AnimatorListener listener, float... values) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_Y, values);
        anim.setDuration((long) durationMillis);
        anim.setInterpolator(interpolator);
        if (listener != null) {
            anim.addListener(listener);
        }
        return anim;
    }
}
