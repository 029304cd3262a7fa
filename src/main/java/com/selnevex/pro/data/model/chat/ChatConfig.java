package com.selnevex.pro.data.model.chat;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * /chat/config. mode 1 runs the fake video calls (AIA) automatically. Each interval is seconds,
 * "n" or "min-max".
 */
public class ChatConfig implements Serializable {

    @JSONField(name = "mode")
    public int mode;
    @JSONField(name = "aiaConfig")
    public AiaConfig aiaConfig;
    @JSONField(name = "aibConfig")
    public AibConfig aibConfig;

    /** Fake video calls: shown while the balance is below maxCoins. */
    public static class AiaConfig implements Serializable {
        @JSONField(name = "isOpen")
        public boolean isOpen;
        @JSONField(name = "interval")
        public String interval;
        @JSONField(name = "maxCoins")
        public int maxCoins;
    }

    /** Auto calls: at most maximum a day, while the balance is at least minCoins. */
    public static class AibConfig implements Serializable {
        @JSONField(name = "isOpen")
        public boolean isOpen;
        @JSONField(name = "interval")
        public String interval;
        @JSONField(name = "minCoins")
        public int minCoins;
        @JSONField(name = "maximum")
        public int maximum;
    }
}
