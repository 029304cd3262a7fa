package com.selnevex.pro.data.model.billing;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Coin records of one day (/my/records). Item time is in seconds; type 2 is coins received.
 */
public class CoinsOutItem implements Serializable {

    @JSONField(name = "date")
    public String date;
    @JSONField(name = "items")
    public List<ItemsBean> items;

    public static class ItemsBean implements Serializable {
        @JSONField(name = "type")
        public int type;
        @JSONField(name = "time")
        public long time;
        @JSONField(name = "to_uid")
        public String toUid;
        @JSONField(name = "coins")
        public int coins;
    }
}
