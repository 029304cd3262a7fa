// Stand-in for the TopOn/AnyThink ads SDK (com.anythink, not on any registry; an ad service); see core/api/ATSDK.
package com.anythink.nativead.unitgroup.api;

/** A native ad's content; the stand-in's ads carry plain placeholder text. */
public class CustomNativeAd {
    public String getTitle() {
        return "Ad";
    }

    public String getDescriptionText() {
        return "";
    }

    public String getCallToActionText() {
        return "Open";
    }
}
