// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android, not served; an animation renderer); see SVGAParser.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** "Plays" its movie once: the placeholder shows for one second, then the callback hears it finish. */
public class SVGAImageView extends ImageView {
    /**
     * The same length for every movie, unlike the library, which plays for the movie's own frame
     * count and frame rate.
     */
    private static final long DURATION_MS = 1000;
    private SVGACallback callback;
    private boolean animating;
    private final Runnable finish = () -> {
        animating = false;
        if (callback != null) {
            callback.onStep(1, 1.0);
            callback.onFinished();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) return;
        removeCallbacks(finish);
        animating = true;
        if (callback != null) callback.onStep(0, 0.0);
        postDelayed(finish, DURATION_MS);
    }

    public void stopAnimation() {
        removeCallbacks(finish);
        if (animating) finish.run();
    }
}
