// Stand-in for DeepLinkDispatch (com.airbnb:deeplinkdispatch, not served): a small working replacement; see BaseDeepLinkDelegate.
package com.airbnb.deeplinkdispatch;

import android.net.Uri;

import java.util.List;

/** The deep links of one module, matched in the order they were registered. */
public abstract class BaseRegistry {
    private final List<DeepLinkEntry> entries;

    /**
     * {@code matchIndex} and {@code pathSegmentReplacementKeys} are the generated registry's
     * arguments; this replacement matches through {@code entries} and reads neither.
     */
    protected BaseRegistry(List<DeepLinkEntry> entries, byte[] matchIndex, String[] pathSegmentReplacementKeys) {
        this.entries = entries;
    }

    /** The first entry whose template matches {@code uri}, or null. */
    public DeepLinkEntry idxMatch(Uri uri) {
        for (DeepLinkEntry entry : entries) {
            if (entry.getParameters(uri) != null) return entry;
        }
        return null;
    }
}
