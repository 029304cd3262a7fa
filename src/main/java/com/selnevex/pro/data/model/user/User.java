/*
 * Models a user as listed by the server, with private fields mapped from JSON keys and a plain
 * getter and setter for each. The JSON key uid fills userId, so the Java name differs from the
 * wire name.
 */
package com.selnevex.pro.data.model.user;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

/**
 * A user as the server lists it. gender 1 is male, 2 female; state 1 free, 2 busy.
 */
public class User implements Serializable {

    /**
     * Renamed on the wire: serialising this class writes the key uid, not userId.
     */
    @JSONField(name = "uid")
    private String userId;
    @JSONField(name = "userName")
    private String userName;
    @JSONField(name = "avatar")
    private String avatar;
    /**
     * Compare against 1 and 2; an absent value reads as 0, which matches neither.
     */
    @JSONField(name = "gender")
    private int gender;
    /**
     * Parsed into a Date by fastjson, so any age shown has to be computed from it by the caller.
     */
    @JSONField(name = "birthday")
    private Date birthday;
    @JSONField(name = "country")
    private String country;
    @JSONField(name = "countryCode")
    private String countryCode;
    /**
     * Defaults like gender: a missing state reads as 0, neither free nor busy.
     */
    @JSONField(name = "state")
    private int state;
    /**
     * Zero when the JSON omits it, since the field is a primitive int.
     */
    @JSONField(name = "videoChatPrice")
    private int videoChatPrice;
    @JSONField(name = "about")
    private String about;

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getAvatar() { return avatar; }

    public void setAvatar(String avatar) { this.avatar = avatar; }

    public int getGender() { return gender; }

    public void setGender(int gender) { this.gender = gender; }

    public Date getBirthday() { return birthday; }

    public void setBirthday(Date birthday) { this.birthday = birthday; }

    public String getCountry() { return country; }

    public void setCountry(String country) { this.country = country; }

    public String getCountryCode() { return countryCode; }

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    public int getState() { return state; }

    public void setState(int state) { this.state = state; }

    public int getVideoChatPrice() { return videoChatPrice; }

    public void setVideoChatPrice(int videoChatPrice) { this.videoChatPrice = videoChatPrice; }

    public String getAbout() { return about; }

    public void setAbout(String about) { this.about = about; }
}
