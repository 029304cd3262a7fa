/*
 * Holds one matched entry read by fastjson: a room id stored as liveId, a uid, VIP and like flags,
 * and a nested AnchorInfo object.
 */
package com.selnevex.pro.data.model.faceu;

import com.alibaba.fastjson.annotation.JSONField;
import com.selnevex.pro.data.model.anchor.AnchorInfo;

import java.io.Serializable;

public class MatchAnchorItem implements Serializable {

    /**
     * The JSON key "roomid" fills this field, so getLiveId returns the room id from the reply.
     */
    @JSONField(name = "roomid")
    private String liveId;
    @JSONField(name = "uid")
    private String uid;
    @JSONField(name = "is_vip")
    private boolean isVip;
    /**
     * Both flags are false when their keys are absent, and their setters are named setVip and
     * setLikeUser.
     */
    @JSONField(name = "is_like")
    private boolean isLikeUser;
    /**
     * Stays null when the "anchor" key is missing.
     */
    @JSONField(name = "anchor")
    private AnchorInfo anchorInfo;

    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getUid() {
        return uid;
    }

    public boolean isLikeUser() {
        return isLikeUser;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    public void setLikeUser(boolean likeUser) {
        isLikeUser = likeUser;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
