/*
 * State of the backend stand-in (see BackendServer): users and their tokens, balances, VIP,
 * follows, blacklists, reports, calls, orders and files, seeded with anchors, gifts, SKUs and
 * settings from backend/seed.json. Shared with other stand-ins: BackendState.get(); their own
 * state goes in ext. Handlers run under this object's lock.
 */
package com.selnevex.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevex.backend.BackendServer.ApiError;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendState {
    public static final int INSUFFICIENT_COINS = 402;
    public static final int NOT_ALLOWED = 403;
    public static final int NOT_FOUND = 404;
    public static final int USER_OFFLINE = 410;

    public static final class User {
        public String id, password, platform, openId, udid, email, phone;
        public String name, avatar = "", birthday = "", country = "", countryCode = "", intro = "";
        public String rtmToken, timSig, deviceToken, adjust, referral;
        public int gender, status = 1, freeMsgs, freeOncam, adWatched;
        public long coins, vipExpire, created, lastSeen, lastOncamTime, adDay;
        public boolean paid, disturb;
        public final Set<String> follows = new LinkedHashSet<>(), likes = new HashSet<>(), blacklist = new LinkedHashSet<>(), videos = new HashSet<>();
        public final List<JSONObject> records = new ArrayList<>();
        public final Map<String, Integer> robotPicks = new HashMap<>();
    }

    public static final class Anchor {
        public String id, name, avatar, cover, birthday, country, countryCode, languages, langs, about;
        public String onCamVideo;
        public int gender, price, presence, likes;
        public boolean oncam, likeback, vip;
        public double lat, lon;
        public List<String> albums = new ArrayList<>();
        public List<JSONObject> videos = new ArrayList<>();
    }

    public static final class Call {
        public String channel, uid, anchorId, endType;
        public int raiseType, status; // 0 ringing, 1 joined, 2 talking, 3 ended, 4 cancelled, 5 refused, 6 left
        public long created, started, ended, charged, giftCoins, price, touched;
    }

    public static final class Order {
        public String tradeSn, uid, type, channel, subChannel, currency, source, purchaseToken;
        public JSONObject sku;
        public int status;
        public long created, paidTime;
    }

    private static BackendState instance = new BackendState();
    /** Port of the customer-service MQTT broker (CsServer.start sets it); kept across reset(). */
    public static volatile int mqttPort = 1883;

    public final JSONObject seed;
    public final JSONObject config;
    public final Map<String, Object> ext = new ConcurrentHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, Long> tokenIssued = new HashMap<>();
    private final Map<String, String> renewed = new HashMap<>();
    public final Map<String, Anchor> anchors = new LinkedHashMap<>();
    public final Map<String, Call> calls = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Set<String> paid = new HashSet<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final Set<String> stsTokens = new HashSet<>();
    public final List<JSONObject> reports = new ArrayList<>();
    public long clockOffset;
    private long nextId = 100001;

    public static synchronized BackendState get() {
        return instance;
    }

    /** Drops all state and reloads the seed. */
    public static synchronized void reset() {
        instance = new BackendState();
    }

    private BackendState() {
        try (InputStream in = BackendState.class.getResourceAsStream("/backend/seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        config = seed.getJSONObject("config");
        for (JSONObject a : seed.getJSONArray("anchors").toJavaList(JSONObject.class)) {
            Anchor anchor = a.toJavaObject(Anchor.class);
            anchors.put(anchor.id, anchor);
        }
    }

    /**
     * The one way an order or a Google Play purchase becomes paid: web orders (trade_sn) are
     * credited at once, purchase tokens when the app verifies them. Only tests call this.
     */
    public synchronized void setPaid(String tradeSnOrPurchaseToken) {
        paid.add(tradeSnOrPurchaseToken);
        Order order = orders.get(tradeSnOrPurchaseToken);
        if (order != null && order.status == 0) {
            order.status = 1;
            order.paidTime = now() / 1000;
            credit(users.get(order.uid), order.sku);
        }
    }

    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public User newUser(String platform) {
        User u = new User();
        u.id = newId();
        u.platform = platform;
        u.password = UUID.randomUUID().toString().substring(0, 8);
        u.name = "User" + u.id;
        u.created = now();
        u.coins = config.getLongValue("newUserCoins");
        u.freeMsgs = config.getIntValue("freeMsgs");
        u.freeOncam = config.getIntValue("freeOncam");
        users.put(u.id, u);
        return u;
    }

    public String issueToken(User u) {
        tokens.entrySet().removeIf(e -> e.getValue().equals(u.id));
        return addToken(u);
    }

    private String addToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        tokenIssued.put(token, now());
        return token;
    }

    public String tokenOf(User u) {
        return tokens.entrySet().stream().filter(e -> e.getValue().equals(u.id))
                .max(Comparator.comparingLong(e -> tokenIssued.get(e.getKey()))).map(Map.Entry::getKey).orElse(null);
    }

    /**
     * 101 for a missing or unknown token; 102 (new token in msg) once a token outlives
     * tokenTtlSeconds. Every request still carrying the expired token gets the same new one, so
     * requests sent at once don't undo each other's renewal.
     */
    public User sessionUser(String token) {
        User u = token == null ? null : users.get(tokens.get(token));
        if (u == null) {
            throw new ApiError(101, "session expired");
        }
        if (now() - tokenIssued.get(token) > config.getLongValue("tokenTtlSeconds") * 1000) {
            String next = renewed.get(token);
            if (!tokens.containsKey(next)) {
                next = addToken(u);
                renewed.put(token, next);
            }
            throw new ApiError(102, next);
        }
        u.lastSeen = now();
        return u;
    }

    public boolean isVip(User u) {
        return u.vipExpire > now() / 1000;
    }

    /** Takes coins for a spend and keeps a record of it; 402 when the balance is short. */
    public void charge(User u, long coins, int type, String toUid) {
        if (coins <= 0) {
            return;
        }
        if (u.coins < coins) {
            throw new ApiError(INSUFFICIENT_COINS, "insufficient coins");
        }
        u.coins -= coins;
        JSONObject record = new JSONObject();
        record.put("type", type);
        record.put("time", now() / 1000);
        record.put("to_uid", toUid);
        record.put("coins", coins);
        u.records.add(record);
    }

    /** Gives what a SKU sells: VIP days for a subscription or time item, else coins. */
    public void credit(User u, JSONObject sku) {
        long days = sku.getLongValue("days") + 30L * sku.getIntValue("months");
        if ("subs".equalsIgnoreCase(sku.getString("type")) || days > 0) {
            u.vipExpire = Math.max(u.vipExpire, now() / 1000) + Math.max(days, 1) * 86400;
        } else {
            u.coins += sku.getLongValue("counts");
        }
        u.coins += sku.getLongValue("rewardCounts") + (u.paid ? 0 : sku.getLongValue("firstRewardCoins"));
        u.paid = true;
    }

    public JSONObject sku(String idOrProductId) {
        for (Object o : seed.getJSONArray("iabskus")) {
            JSONObject sku = (JSONObject) o;
            if (sku.getString("id").equals(idOrProductId) || sku.getString("productId").equalsIgnoreCase(idOrProductId)) {
                return sku;
            }
        }
        throw new ApiError(NOT_FOUND, "no such product: " + idOrProductId);
    }

    public Call newCall(User u, Anchor a, int raiseType) {
        Call c = new Call();
        c.channel = "ch" + newId();
        c.uid = u.id;
        c.anchorId = a.id;
        c.raiseType = raiseType;
        c.price = a.price;
        c.created = c.touched = now();
        calls.put(c.channel, c);
        return c;
    }

    public Anchor anchor(String id) {
        Anchor a = anchors.get(id);
        if (a == null) {
            throw new ApiError(NOT_FOUND, "no such anchor: " + id);
        }
        return a;
    }

    /** 1 online, 2 busy (in a call heard from in the last two minutes), 0 offline. */
    public int state(Anchor a) {
        if (a.presence == 0) {
            return 0;
        }
        for (Call c : calls.values()) {
            if (c.anchorId.equals(a.id) && c.status <= 2 && now() - c.touched < 120_000) {
                return 2;
            }
        }
        return a.presence;
    }

    public JSONArray seedArray(String key) {
        return seed.getJSONArray(key);
    }
}
