package com.selnevex.pro.data.model.anchor;

import com.alibaba.fastjson.annotation.JSONField;
import com.selnevex.pro.data.model.user.User;

/**
 * An anchor in lists and calls; passed between screens as a Serializable extra.
 */
public class AnchorInfo extends User {

    @JSONField(name = "cover")
    private String cover;

    public String getCover() { return cover; }

    public void setCover(String cover) { this.cover = cover; }

    @JSONField(name = "onCamVideo")
    private String onCamVideo;

    public String getOnCamVideo() { return onCamVideo; }

    public void setOnCamVideo(String onCamVideo) { this.onCamVideo = onCamVideo; }
}
