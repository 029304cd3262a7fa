// Stand-in for the TopOn/AnyThink ads SDK (com.anythink, not on any registry; an ad service); see core/api/ATSDK.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

/** A loaded placeholder ad: rendered through the app's renderer, it reports impression and clicks. */
public class NativeAd {
    private final Context context;
    private final ATAdInfo info;
    private final CustomNativeAd ad = new CustomNativeAd();
    private ATNativeEventListener listener;
    private boolean destroyed;

    NativeAd(Context context, String placementId) {
        this.context = context;
        this.info = new ATAdInfo(placementId);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    /** There is no video in a placeholder ad. */
    public void setVideoMute(boolean mute) {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        if (destroyed) return;
        // This stub always passes 0 as the network firm id, where the real SDK passes the id of
        // the network that filled the ad.
        View adView = renderer.createView(context, 0);
        renderer.renderAdView(adView, ad);
        view.removeAllViews();
        view.addView(adView);
    }

    public void prepare(final ATNativeAdView view, List<View> clickViewList, FrameLayout.LayoutParams layoutParams) {
        if (destroyed) return;
        View.OnClickListener click = v -> {
            if (listener != null) listener.onAdClicked(view, info);
        };
        if (clickViewList == null || clickViewList.isEmpty()) {
            view.setOnClickListener(click);
        } else {
            for (View v : clickViewList) v.setOnClickListener(click);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) listener.onAdImpressed(view, info);
        });
    }

    public void destory() {
        destroyed = true;
        listener = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void pauseVideo() {
    }

    public void resumeVideo() {
    }
}
