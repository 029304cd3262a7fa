/*
 * Pairs an anchor's uid with that anchor's video-chat price as read from JSON, through private
 * fields and plain accessors.
 */
package com.selnevex.pro.data.model.chat;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Video-chat price per minute of one anchor (/anchors/price).
 */
public class UnitPrice {

    @JSONField(name = "uid")
    private String uid;
    /**
     * A primitive int, so an absent price reads as 0, not null.
     */
    @JSONField(name = "videoChatPrice")
    private int videoChatPrice;

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public int getVideoChatPrice() { return videoChatPrice; }

    public void setVideoChatPrice(int videoChatPrice) { this.videoChatPrice = videoChatPrice; }
}
