package com.selnevex.pro.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list, the "data" of a list response: {"items": [...]}.
 */
public class ListItemData<T> implements Serializable {

    @JSONField(name = "items")
    private List<T> items;

    public List<T> getItems() { return items; }

    public void setItems(List<T> items) { this.items = items; }
}
