package com.selnevex.pro.data.model.billing.pre;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * A payment channel of /pay/channel. channelType "googleplay" pays in the app; any other is a web
 * channel, split into sub channels when its filter lists them.
 */
public class PayChannel implements Serializable {

    @JSONField(name = "channelType")
    public String channelType;
    @JSONField(name = "channelName")
    public String channelName;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "filter")
    public Filter filter;

    /** key names the order parameter that carries a sub channel's value. */
    public static class Filter implements Serializable {
        @JSONField(name = "key")
        public String key;
        @JSONField(name = "currency")
        public String currency;
        @JSONField(name = "subPayChannels")
        public List<SubPayChannel> subPayChannels;
    }

    /** pts maps a product id to its price in the filter's currency. */
    public static class SubPayChannel implements Serializable {
        @JSONField(name = "channelType")
        public String channelType;
        @JSONField(name = "value")
        public String value;
        @JSONField(name = "thumbnail")
        public String thumbnail;
        @JSONField(name = "third")
        public boolean third;
        @JSONField(name = "pts")
        public JSONObject pts;
    }
}
