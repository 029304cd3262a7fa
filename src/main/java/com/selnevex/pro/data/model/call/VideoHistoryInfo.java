package com.selnevex.pro.data.model.call;

import com.alibaba.fastjson.annotation.JSONField;
import com.selnevex.pro.data.model.anchor.AnchorInfo;

import java.io.Serializable;

/**
 * One row of the call history (/my/calls); times in seconds.
 */
public class VideoHistoryInfo implements Serializable {

    @JSONField(name = "anchor")
    public AnchorInfo anchor;
    @JSONField(name = "duration")
    public long duration;
    @JSONField(name = "createTime")
    public long createTime;
}
