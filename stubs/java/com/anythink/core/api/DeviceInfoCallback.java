// Stand-in for the TopOn/AnyThink ads SDK (com.anythink, not on any registry; an ad service); see core/api/ATSDK.
package com.anythink.core.api;

public interface DeviceInfoCallback {
    void deviceInfo(String deviceInfo);
}
