/*
 * Carries the startup payload that AppApi.getMainInfo decodes: purchasable SKUs, languages, prompt
 * and SDK settings, prop categories, payment and VIP switches, a status code and account info.
 * Fastjson builds it with the no-argument constructor and setters, matching keys by the @JSONField
 * names. Several of those keys differ from the field names, for example iabskus and accountinfo.
 * Keys missing from the JSON leave fields at their initial values: status stays 1 and showVip
 * stays true, booleans otherwise stay false, and lists and objects stay null.
 */
package com.selnevex.pro.data.model.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.selnevex.pro.data.model.account.UserAccount;
import com.selnevex.pro.data.model.billing.iab.IabSku;
import com.selnevex.pro.data.model.chat.PropCategory;
import com.selnevex.pro.data.model.discover.LanguageInfo;
import com.selnevex.pro.data.model.other.PromptConfig;
import com.selnevex.pro.data.model.other.SdkConfig;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also needs its field types, and the elements in its lists, to
 * be serializable.
 */
public class MainInfoResponse implements Serializable {

    @JSONField(name = "iabskus")
    private List<IabSku> iabSkus;

    @JSONField(name = "languageinfo")
    private List<LanguageInfo> languageInfo;

    @JSONField(name = "promptConfig")
    private PromptConfig promptConfig;

    @JSONField(name = "propcategory")
    private List<PropCategory> propCategories;

    @JSONField(name = "sdkconfig")
    private SdkConfig sdkConfig;

    /**
     * Starts at 1, so a payload without a status key still reads as 1. The int constructor
     * overrides it.
     */
    @JSONField(name = "status")
    private int status = 1;

    /**
     * Starts at true, so isShowVip returns true unless the payload sends false.
     */
    @JSONField(name = "showVip")
    private boolean showVip = true;

    /**
     * Has no initializer, so a missing key leaves it false.
     */
    @JSONField(name = "thirdpartypayment")
    private boolean thirdPartyPayment;

    @JSONField(name = "accountinfo")
    private UserAccount userAccount;

    /**
     * Fastjson uses this no-argument constructor before calling the setters, so removing it would
     * break parsing.
     */
    public MainInfoResponse() {
    }

    public List<IabSku> getIabSkus() {
        return iabSkus;
    }

    public List<LanguageInfo> getLanguageInfo() {
        return languageInfo;
    }

    public PromptConfig getPromptConfig() {
        return promptConfig;
    }

    public List<PropCategory> getPropCategories() {
        return propCategories;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public int getStatus() {
        return status;
    }

    public UserAccount getUserAccount() {
        return userAccount;
    }

    public boolean isShowVip() {
        return showVip;
    }

    public boolean isThirdPartyPayment() {
        return thirdPartyPayment;
    }

    public void setIabSkus(List<IabSku> iabSkus) {
        this.iabSkus = iabSkus;
    }

    public void setLanguageInfo(List<LanguageInfo> languageInfo) {
        this.languageInfo = languageInfo;
    }

    public void setPromptConfig(PromptConfig promptConfig) {
        this.promptConfig = promptConfig;
    }

    public void setPropCategories(List<PropCategory> propCategories) {
        this.propCategories = propCategories;
    }

    public void setSdkConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public void setShowVip(boolean showVip) {
        this.showVip = showVip;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThirdPartyPayment(boolean thirdPartyPayment) {
        this.thirdPartyPayment = thirdPartyPayment;
    }

    public void setUserAccount(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * Builds a response locally with only status set. showVip stays true, thirdPartyPayment false,
     * and every list and object field null.
     */
    public MainInfoResponse(int status) {
        this.status = status;
    }
}
