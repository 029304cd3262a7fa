/*
 * An album photo bean: fastjson fills id from the upper-case "ID" key and url from "url".
 */
package com.selnevex.pro.data.model.anchor;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One album photo of /user/{uid}/albums?type=photo.
 */
public class AnchorAlbum implements Serializable {

    @JSONField(name = "ID")
    public String id;
    @JSONField(name = "url")
    public String url;
}
