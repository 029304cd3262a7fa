// Stand-in for the TopOn/AnyThink ads SDK (com.anythink, not on any registry; an ad service); see core/api/ATSDK.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/** The app's side of rendering: makes the ad's view and fills it from the ad. */
public interface ATNativeAdRenderer<T extends CustomNativeAd> {
    View createView(Context context, int networkFirmId);

    void renderAdView(View view, T ad);
}
