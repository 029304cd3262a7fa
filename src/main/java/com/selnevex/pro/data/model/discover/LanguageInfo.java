/*
 * Holds one language entry read by fastjson: the "language" key becomes a string and the "tabs"
 * key becomes a list of TabInfo items.
 */
package com.selnevex.pro.data.model.discover;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class LanguageInfo implements Serializable {

    @JSONField(name = "language")
    private String language;
    /**
     * Stays null when the JSON has no "tabs" key, and getTabs hands back this same list object.
     */
    @JSONField(name = "tabs")
    private List<TabInfo> tabs;

    public String getLanguage() {
        return language;
    }

    public List<TabInfo> getTabs() {
        return tabs;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTabs(List<TabInfo> tabs) {
        this.tabs = tabs;
    }

}
