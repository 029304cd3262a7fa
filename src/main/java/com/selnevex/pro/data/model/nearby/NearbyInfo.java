/*
 * Pairs a nested AnchorInfo object with a distance kept as a string, read by fastjson from the
 * "anchor" and "distance" keys. The distance text is kept as received and is never parsed into a
 * number here.
 */
package com.selnevex.pro.data.model.nearby;

import com.alibaba.fastjson.annotation.JSONField;
import com.selnevex.pro.data.model.anchor.AnchorInfo;

import java.io.Serializable;

public class NearbyInfo implements Serializable {

    @JSONField(name = "anchor")
    private AnchorInfo anchorInfo;
    @JSONField(name = "distance")
    private String distance;

    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    public String getDistance() {
        return distance;
    }

    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
