/*
 * Holds one tab read from JSON: key and title strings that start as null, and a privilege flag
 * that defaults to false.
 */
package com.selnevex.pro.data.model.discover;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TabInfo implements Serializable {

    @JSONField(name = "key")
    public String key = null;

    @JSONField(name = "title")
    public String title = null;

    @JSONField(name = "privilege")
    public boolean privilege;
}
