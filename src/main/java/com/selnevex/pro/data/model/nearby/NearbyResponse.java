/*
 * Wraps a JSON reply: its "items" array becomes a list of NearbyInfo and its "location" string is
 * kept as it is.
 */
package com.selnevex.pro.data.model.nearby;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class NearbyResponse implements Serializable {

    /**
     * Is null, not an empty list, when the reply has no "items" key.
     */
    @JSONField(name = "items")
    private List<NearbyInfo> nearbyInfos;
    @JSONField(name = "location")
    private String location;

    public String getLocation() {
        return location;
    }

    public List<NearbyInfo> getNearbyInfos() {
        return nearbyInfos;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNearbyInfos(List<NearbyInfo> nearbyInfos) {
        this.nearbyInfos = nearbyInfos;
    }
}
