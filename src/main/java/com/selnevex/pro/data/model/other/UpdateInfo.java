/*
 * Holds update details read by fastjson: a changelog, package and display names, a download
 * address, a numeric versionCode, a versionName string, and force and internal flags. Every field
 * has a getter and a setter. The boolean getters use the "is" prefix, while the matching setters
 * drop it, for example isForce and setForce.
 */
package com.selnevex.pro.data.model.other;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

    @JSONField(name = "changelog")
    private String changelog;
    /**
     * Read from "isForce" and accessed through the pair isForce and setForce.
     */
    @JSONField(name = "isForce")
    private boolean isForce;
    /**
     * Mapped from the JSON key "package", which cannot be a field name because it is a reserved
     * word in Java.
     */
    @JSONField(name = "package")
    private String packageName;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "updateUrl")
    private String updateUrl;
    /**
     * Is 0 when the key is absent. versionName is a separate string and is not derived from this
     * value.
     */
    @JSONField(name = "versionCode")
    private int versionCode;
    @JSONField(name = "versionName")
    private String versionName;
    /**
     * Defaults to false when the key is absent, the same as isForce.
     */
    @JSONField(name = "internal")
    private boolean internal;

    public String getChangelog() {
        return changelog;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }


    @Override
    public String toString() {
        // Lists every field except internal.
        return "UpdateInfo{" +
            "name='" + name + '\'' +
            ", packageName='" + packageName + '\'' +
            ", versionName='" + versionName + '\'' +
            ", versionCode=" + versionCode +
            ", changelog='" + changelog + '\'' +
            ", isForce=" + isForce +
            ", updateUrl='" + updateUrl + '\'' +
            '}';
    }
}
