// Stand-in for the TopOn/AnyThink ads SDK (com.anythink, not on any registry; an ad service); see core/api/ATSDK.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code[ " + code + " ],desc[ " + desc + " ]";
    }
}
