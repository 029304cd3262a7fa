// Stand-in for the TopOn/AnyThink ads SDK (com.anythink, not on any registry; an ad service); see core/api/ATSDK.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

/** A rewarded "video": a plain placeholder covers the activity for a moment, then the reward is reported. */
public class ATRewardVideoAd {
    /**
     * The placeholder stays up for this fixed second, whereas a real rewarded video lasts as long
     * as the served ad.
     */
    static final long PLAY_MS = 1000;
    private final String placementId;
    private final ATAdInfo info;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
        this.info = new ATAdInfo(placementId);
    }

    /** No ad network here to pass the extras to. */
    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) listener.onRewardedVideoAdFailed(new AdError("3002", "placement id is empty"));
                return;
            }
            ready = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            main.post(() -> {
                if (listener != null) listener.onRewardedVideoAdPlayFailed(new AdError("4001", "no ad is ready"), info);
            });
            return;
        }
        ready = false;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final View placeholder = new View(activity);
        placeholder.setBackgroundColor(0xFF37474F);
        // The placeholder swallows taps and never triggers onRewardedVideoAdPlayClicked, unlike a
        // real ad, which reports clicks.
        placeholder.setClickable(true);
        if (content != null) content.addView(placeholder, new ViewGroup.LayoutParams(-1, -1));
        if (listener != null) listener.onRewardedVideoAdPlayStart(info);
        main.postDelayed(() -> {
            if (content != null) content.removeView(placeholder);
            if (listener != null) {
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
            }
        }, PLAY_MS);
    }
}
