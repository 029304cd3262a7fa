/*
 * Holds two strings from a JSON reply: the "token" key is stored as rongImToken and the "sig" key
 * as timSig, each with its own getter and setter.
 */
package com.selnevex.pro.data.model.other;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SdkResult implements Serializable {



    @JSONField(name = "token")
    private String rongImToken;

    @JSONField(name = "sig")
    private String timSig;


    public String getRongImToken() {
        return rongImToken;
    }

    public String getTimSig() {
        return timSig;
    }

    public void setRongImToken(String rongImToken) {
        this.rongImToken = rongImToken;
    }

    public void setTimSig(String timSig) {
        this.timSig = timSig;
    }
}
