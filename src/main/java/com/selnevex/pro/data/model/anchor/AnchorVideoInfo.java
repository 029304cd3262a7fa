package com.selnevex.pro.data.model.anchor;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One video of /user/{uid}/albums?type=video. locked 1 needs VIP or a purchase for coins.
 */
public class AnchorVideoInfo implements Serializable {

    @JSONField(name = "ID")
    public String ID;
    @JSONField(name = "uid")
    public String uid;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "thumbnail")
    public String thumbnail;
    @JSONField(name = "locked")
    public int locked;
    @JSONField(name = "coins")
    public int coins;
}
