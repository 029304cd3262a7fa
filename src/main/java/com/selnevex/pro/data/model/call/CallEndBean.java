/*
 * Carries the totals the server returns when a video call ends, mapped by fastjson from JSON keys
 * that match each field name.
 */
package com.selnevex.pro.data.model.call;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * /chat/video/end: the call summary; the duration is in seconds.
 */
public class CallEndBean {

    @JSONField(name = "totalVideoChatDuration")
    public long totalVideoChatDuration;
    @JSONField(name = "totalVideoChatPrice")
    public long totalVideoChatPrice;
    @JSONField(name = "totalGiftCoins")
    public long totalGiftCoins;
    /**
     * A primitive long, so a missing key leaves 0 rather than null.
     */
    @JSONField(name = "remainCoins")
    public long remainCoins;
}
