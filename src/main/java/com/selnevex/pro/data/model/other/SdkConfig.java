/*
 * Groups four configuration blocks that fastjson reads from one JSON object. Each block sits under
 * its own key ("TX", "AIHelp", "AppsFlyer" or "APPCenter") and maps to a small nested class. A
 * block missing from the JSON leaves its field null.
 */
package com.selnevex.pro.data.model.other;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SdkConfig implements Serializable {


    @JSONField(name = "TX")
    public TimConfig timConfig;

    @JSONField(name = "AIHelp")
    public AiHelpConfig aiHelpConfig;

    /**
     * The "AppsFlyer" block becomes a PurchasePostTimes, which holds one flag and two double
     * values.
     */
    @JSONField(name = "AppsFlyer")
    public PurchasePostTimes purchasePostTimes;

    @JSONField(name = "APPCenter")
    public AppCenterConfig appCenterConfig;


    public static class TimConfig implements Serializable {
        @JSONField(name = "appid")
        public int timSdkAppId;
    }

    /**
     * This is the only nested class here that is not static, so each instance is tied to an
     * enclosing SdkConfig object.
     */
    public class AiHelpConfig implements Serializable {

        @JSONField(name = "appid")
        public String appId;

        @JSONField(name = "apikey")
        public String appKey;

        @JSONField(name = "domainname")
        public String domain;
    }


    public static class PurchasePostTimes implements Serializable {
        @JSONField(name = "af_status_off")
        public boolean af_status_off;

        @JSONField(name = "af_facebook_times")
        public double facebook_times;

        @JSONField(name = "af_adjust_times")
        public double adjust_times;

    }

    public static class AppCenterConfig implements Serializable {

        /**
         * Filled from the "appid" key, even though the field has a different name.
         */
        @JSONField(name = "appid")
        public String appCenterSecket;
    }


}
