// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android): not served here, and its analytics service can't be had; it records events.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    private static final List<AdjustEvent> tracked = new ArrayList<>();

    /** Records the event; an event without a token is dropped, as the SDK drops it. */
    public static void trackEvent(AdjustEvent event) {
        if (event == null || event.eventToken == null || event.eventToken.isEmpty()) return;
        synchronized (tracked) {
            tracked.add(event);
        }
    }

    /** Stand-in only (no such member in the SDK): the events tracked so far, for tests. */
    public static List<AdjustEvent> getTrackedEvents() {
        synchronized (tracked) {
            return Collections.unmodifiableList(new ArrayList<>(tracked));
        }
    }
}
