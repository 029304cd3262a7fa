/*
 * A plain fastjson bean: each private field is bound to the JSON key named in its annotation, and
 * the getters and setters only read and write that field.
 */
package com.selnevex.pro.data.model.account;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Balance and VIP state of the user ("accountinfo" of main info, and /my/balance). vipExpired is in
 * seconds. token, when set, is the notice shown by the forced-exit dialog.
 */
public class UserAccount implements Serializable {

    @JSONField(name = "grade")
    private int grade;
    /**
     * Keys missing from a reply keep Java's defaults of false, 0 or null, so a reply without
     * is_vip reads as not VIP and a zero balance.
     */
    @JSONField(name = "is_vip")
    private boolean isVip;
    /**
     * In seconds, so it has to be multiplied by 1000 before it is compared with
     * System.currentTimeMillis(): 1000 seconds becomes 1000000 ms.
     */
    @JSONField(name = "vip_expired")
    private long vipExpired;
    @JSONField(name = "is_paid")
    private boolean isPaid;
    /**
     * A long, unlike freeMsgsBalance, so a large gem balance is not limited to the int range.
     */
    @JSONField(name = "gems_balance")
    private long gemsBalance;
    @JSONField(name = "free_msgs_balance")
    private int freeMsgsBalance;
    @JSONField(name = "disturbed")
    private boolean disturbed;
    @JSONField(name = "token")
    private String token;

    public int getGrade() { return grade; }

    public void setGrade(int grade) { this.grade = grade; }

    public boolean isVip() { return isVip; }

    public void setVip(boolean vip) { isVip = vip; }

    public long getVipExpired() { return vipExpired; }

    public void setVipExpired(long vipExpired) { this.vipExpired = vipExpired; }

    public boolean isPaid() { return isPaid; }

    public void setPaid(boolean paid) { isPaid = paid; }

    public long getGemsBalance() { return gemsBalance; }

    public void setGemsBalance(long gemsBalance) { this.gemsBalance = gemsBalance; }

    public int getFreeMsgsBalance() { return freeMsgsBalance; }

    public void setFreeMsgsBalance(int freeMsgsBalance) { this.freeMsgsBalance = freeMsgsBalance; }

    public boolean isDisturbed() { return disturbed; }

    public void setDisturbed(boolean disturbed) { this.disturbed = disturbed; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }
}
