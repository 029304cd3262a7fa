// Stand-in for the TopOn/AnyThink ads SDK (com.anythink, not on any registry; an ad service); see core/api/ATSDK.
package com.anythink.core.api;

/** What an ad event is about: here, a placeholder ad of one placement. */
public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getAdNetworkType() {
        return "Network";
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", adNetworkType=" + getAdNetworkType() + "}";
    }
}
