/*
 * Lazily created process-wide holder of unit prices keyed by uid, replaced as a whole by
 * updatePrices. Lookups for unknown ids fall back to a default video-chat price. The loaded flag
 * is only exposed here for callers to read or set.
 */
package com.selnevex.pro.module.helper;

import com.selnevex.pro.data.model.chat.UnitPrice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class UnitPriceManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile UnitPriceManager instance = null;

    public static UnitPriceManager getInstance( ) {
        if (instance == null) {
            synchronized (UnitPriceManager.class) {
                if (instance == null) {
                    instance = new UnitPriceManager();
                }
            }
        }
        return instance;
    }

    private AtomicBoolean loaded = new AtomicBoolean(false);
    public AtomicBoolean getLoaded( ) {
        return loaded;
    }

    private Map<String, UnitPrice> prices = new HashMap<>();
    public UnitPrice defaultPrice = null;

    public void updatePrices(List<UnitPrice> p) {
        // A null list keeps the current prices, while an empty list clears them all; if two
        // entries share a uid, the later one wins.
        if (p == null) return;
        prices.clear();
        for (UnitPrice price : p) {
            this.prices.put(price.getUid(), price);
        }
    }

    public UnitPrice getPrice(String id) {
        UnitPrice price = prices.get(id);

        // Every miss returns its own default price object carrying the requested id.
        if (null == price) {
            // The default is created on first miss with a video-chat price of 60, unless a caller
            // has already assigned defaultPrice.
            if (null == defaultPrice) {
                defaultPrice = new UnitPrice();
                defaultPrice.setVideoChatPrice(60);
            }

            UnitPrice fallback = new UnitPrice();
            fallback.setVideoChatPrice(defaultPrice.getVideoChatPrice());
            fallback.setUid(id);
            return fallback;
        }

        return price;
    }
}
