/*
 * Holds the logged-in user as returned by AppApi's login, authenticate and profile calls:
 * everything in User plus the session token and messaging tokens.
 */
package com.selnevex.pro.data.model.user;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class LoginUser extends User {

    @JSONField(name = "imToken")
    private String imToken;

    /**
     * The JSON key is platform, but the field and its accessors are named loginChanel. Renaming
     * the field leaves the wire name unchanged; editing the annotation changes it.
     */
    @JSONField(name = "platform")
    private String loginChanel;

    @JSONField(name = "password")
    private String password;

    @JSONField(name = "rtmToken")
    private String rtmToken;

    /**
     * Kept as a raw fastjson JSONObject, so its keys are read by name where it is used rather than
     * checked by a typed model.
     */
    @JSONField(name = "sso")
    private JSONObject sso;

    @JSONField(name = "timSig")
    private String timSig;

    @JSONField(name = "token")
    private String token;

    public String getImToken() {
        return imToken;
    }

    public String getLoginChanel() {
        return loginChanel;
    }

    public String getPassword() {
        return password;
    }

    public String getRtmToken() {
        return rtmToken;
    }

    public JSONObject getSso() {
        return sso;
    }

    public String getTimSig() {
        return timSig;
    }

    public String getToken() {
        return token;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public void setLoginChanel(String loginChanel) {
        this.loginChanel = loginChanel;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRtmToken(String rtmToken) {
        this.rtmToken = rtmToken;
    }

    public void setSso(JSONObject sso) {
        this.sso = sso;
    }

    public void setTimSig(String timSig) {
        this.timSig = timSig;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
