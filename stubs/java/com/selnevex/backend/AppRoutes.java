/*
 * Endpoints of the backend stand-in (see BackendServer): one handler per path declared in
 * com.selnevex.pro.data.api, answering from BackendState in the JSON the app's models read.
 */
package com.selnevex.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevex.backend.BackendServer.ApiError;
import com.selnevex.backend.BackendServer.Raw;
import com.selnevex.backend.BackendServer.Request;
import com.selnevex.backend.BackendState.Anchor;
import com.selnevex.backend.BackendState.Call;
import com.selnevex.backend.BackendState.Order;
import com.selnevex.backend.BackendState.User;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.selnevex.backend.BackendServer.route;

final class AppRoutes {
    /** Spend record types; the app reads type 2 as coins received, so no spend uses it. */
    private static final int REC_CALL = 1, REC_GIFT = 5, REC_MSG = 3, REC_VIDEO = 4;

    private AppRoutes() {
    }

    private static BackendState s() {
        return BackendState.get();
    }

    static void install() {
        // Accounts and session
        route("POST", "/account/login", req -> {
            User u = s().users.get(or(req.param("account"), ""));
            if (u == null || !u.password.equals(req.param("password"))) {
                throw new ApiError(401, "wrong account or password");
            }
            return loginUser(u, s().issueToken(u));
        });
        route("POST", "/account/authenticate", req -> {
            String platform = req.param("platform");
            boolean visitor = "udid".equals(platform);
            String key = visitor ? req.param("udid") : req.param("uid");
            if (empty(platform) || empty(key) || (!visitor && empty(req.param("access_token")))) {
                throw new ApiError(400, "missing credentials");
            }
            User u = s().users.values().stream()
                    .filter(x -> platform.equals(x.platform) && key.equals(visitor ? x.udid : x.openId))
                    .findFirst().orElse(null);
            if (u == null) {
                u = s().newUser(platform);
                if (visitor) {
                    u.udid = key;
                    u.name = "Guest" + u.id;
                } else {
                    u.openId = key;
                    u.name = empty(req.param("diplayname")) ? u.name : req.param("diplayname");
                    u.avatar = empty(req.param("photourl")) ? "" : req.param("photourl");
                    u.email = req.param("email");
                    u.phone = req.param("phonenumber");
                }
            }
            return loginUser(u, s().issueToken(u));
        });
        route("POST", "/account/heartbeat", req -> String.valueOf(req.user().lastSeen / 1000));
        route("GET", "/my/profile", req -> {
            User u = req.user();
            return loginUser(u, s().tokenOf(u));
        });
        route("POST", "/my/profile", req -> {
            User u = req.user();
            u.name = or(req.param("username"), u.name);
            u.gender = req.intParam("gender", u.gender);
            u.birthday = or(req.param("birthday"), u.birthday);
            u.intro = or(req.param("intro"), u.intro);
            u.avatar = or(req.param("avatar"), u.avatar);
            return "ok";
        });
        route("GET", "/my/maininfo", req -> {
            User u = req.user();
            JSONObject sdk = (JSONObject) s().seed.getJSONObject("sdkconfig").clone();
            JSONObject aiHelp = (JSONObject) sdk.getJSONObject("AIHelp").clone();
            aiHelp.put("domainname", s().config.getString("mqttHost") + ":" + BackendState.mqttPort);
            sdk.put("AIHelp", aiHelp);
            JSONObject o = new JSONObject(true);
            o.put("status", u.status);
            o.put("accountinfo", account(u));
            o.put("languageinfo", s().seedArray("languageinfo"));
            o.put("sdkconfig", sdk);
            o.put("promptConfig", s().seed.get("promptConfig"));
            JSONArray props = JSON.parseArray(s().seedArray("propcategory").toJSONString());
            for (Object c : props) {
                for (Object g : ((JSONObject) c).getJSONArray("vpbProps")) {
                    for (String k : new String[]{"iconUrl", "animateUrl", "svgaUrl"}) {
                        ((JSONObject) g).put(k, url(((JSONObject) g).getString(k)));
                    }
                }
            }
            o.put("propcategory", props);
            o.put("iabskus", s().seedArray("iabskus"));
            o.put("showVip", s().config.getBooleanValue("showVip"));
            o.put("thirdpartypayment", s().config.getBooleanValue("thirdPartyPayment"));
            return o;
        });
        route("GET", "/my/balance", req -> account(req.user()));
        route("POST", "/my/oncams", req -> {
            User u = req.user();
            if (!s().isVip(u)) {
                if (u.freeOncam <= 0) {
                    throw new ApiError(BackendState.NOT_ALLOWED, "no free on-cam plays left");
                }
                u.freeOncam--;
            }
            u.lastOncamTime = s().now() / 1000;
            return account(u);
        });
        route("POST", "/donotdisturb", req -> {
            req.user().disturb = "ON".equalsIgnoreCase(req.param("switch"));
            return req.user().disturb ? "ON" : "OFF";
        });
        route("POST", "/device/token", req -> req.user().deviceToken = req.param("token"));
        route("POST", "/adjust", req -> req.user().adjust = req.param("data"));
        route("POST", "/firebase/rewarded-referral", req -> {
            User u = req.user();
            if (!empty(req.param("params")) && u.referral == null) {
                u.referral = req.param("params");
                u.coins += s().config.getLongValue("referralCoins");
            }
            return "ok";
        });
        route("GET", "/agora/rtm/token", req -> {
            User u = req.user();
            // The RTM token is a local random string ("rtm-", the user id, then a UUID), not one
            // built from an Agora app certificate, so Agora's own servers would not accept it in
            // this stub.
            u.rtmToken = "rtm-" + u.id + "-" + UUID.randomUUID();
            JSONObject o = new JSONObject();
            o.put("token", u.rtmToken);
            o.put("uid", u.id);
            return o;
        });
        route("GET", "/tencent/tlssig", req -> {
            User u = req.user();
            // The signature is a random "sig-" string, not a Tencent Cloud IM UserSig signed with
            // the app's secret key, so Tencent's IM service would reject it in this stub.
            u.timSig = "sig-" + u.id + "-" + UUID.randomUUID();
            JSONObject o = new JSONObject();
            o.put("token", "im-" + u.id);
            o.put("sig", u.timSig);
            return o;
        });
        route("GET", "/task/watchad", req -> adConfig(req.user()));
        route("POST", "/task/watchad", req -> {
            User u = req.user();
            if (adChances(u) <= 0) {
                throw new ApiError(BackendState.NOT_ALLOWED, "no ad rewards left today");
            }
            u.adWatched++;
            u.coins += s().config.getLongValue("adRewardCoins");
            return adConfig(u);
        });
        route("GET", "/reward", req -> {
            User u = req.user();
            long interval = s().config.getLongValue("rewardInterval");
            JSONObject o = new JSONObject();
            o.put("countDown", u.paid ? 0 : interval - (s().now() - u.created) / 1000 % interval);
            o.put("interval", interval);
            return o;
        });
        route("GET", "/chat/config", req -> {
            req.user();
            return s().seed.getJSONObject("chatConfig");
        });
        route("GET", "/robot/medias", req -> {
            User u = req.user();
            JSONArray list = new JSONArray();
            for (Object o : s().seedArray("robotMedias")) {
                JSONObject m = (JSONObject) ((JSONObject) o).clone();
                int picks = u.robotPicks.getOrDefault(m.getString("uid"), 0);
                m.put("pickCount", picks);
                m.put("received", picks > 0);
                m.put("url", url(m.getString("url")));
                list.add(m);
            }
            return list;
        });
        route("POST", "/robot/vv/accept", req -> {
            User u = req.user();
            return String.valueOf(u.robotPicks.merge(robot(req.param("robotid")), 1, Integer::sum));
        });
        route("POST", "/robot/vv/hangup", req -> {
            req.user();
            return robot(req.param("robotid"));
        });
        route("GET", "/advertising", req -> {
            User u = req.user();
            List<Object> banners = new ArrayList<>();
            for (Object o : s().seedArray("banners")) {
                JSONObject b = (JSONObject) o;
                if ((req.param("ks") == null || req.param("ks").equals(b.getString("ks"))) && !(b.getBooleanValue("payersHidden") && u.paid)) {
                    JSONObject banner = (JSONObject) b.clone();
                    banner.put("thumbnail", url(b.getString("thumbnail")));
                    banners.add(banner);
                }
            }
            return page(banners, 1, banners.size());
        });
        route("GET", "/latest", req -> s().seedArray("latest").stream().map(o -> (JSONObject) o)
                .filter(v -> v.getString("package").equals(req.param("package")) && (req.intParam("debug", 0) == 1 || !v.getBooleanValue("internal")))
                .max(Comparator.comparingInt(v -> v.getIntValue("versionCode"))).map(v -> {
                    JSONObject o = (JSONObject) v.clone();
                    o.put("updateUrl", url(v.getString("updateUrl")));
                    return o;
                }).orElseThrow(() -> new ApiError(BackendState.NOT_FOUND, "no release of " + req.param("package"))));
        route("POST", "/flag-as-inappropriate", req -> report(req.user(), null, req.param("index"), req.param("description")));

        // Uploads
        route("GET", "/aliyun/sts", req -> {
            req.user();
            String token = UUID.randomUUID().toString();
            s().stsTokens.add(token);
            JSONObject o = new JSONObject(true);
            // The STS credentials are made up locally. The key id is the fixed string "local" and
            // the secret a random UUID, unlike Alibaba Cloud STS, which issues real temporary
            // keys. The endpoint points back at this server's /upload route, which accepts the
            // security token stored in stsTokens.
            o.put("accessKeyId", "local");
            o.put("accessKeySecret", UUID.randomUUID().toString());
            o.put("securityToken", token);
            o.put("expiration", Instant.ofEpochMilli(s().now() + 3600_000).toString());
            o.put("bucket", "uploads");
            o.put("endpoint", req.base() + "upload");
            return o;
        });
        route("POST", "/upload/{folder}", req -> {
            if (!s().stsTokens.contains(req.header("x-oss-security-token"))) {
                req.user();
            }
            if (req.body.length == 0) {
                throw new ApiError(400, "empty file");
            }
            String name = req.param("folder") + "-" + UUID.randomUUID().toString().substring(0, 8) + "-" + or(req.param("name"), "image.jpg").replaceAll("[^A-Za-z0-9._-]", "_");
            s().files.put(name, req.body);
            return req.base() + "files/" + name;
        });
        route("GET", "/files/{name}", req -> {
            String name = req.param("name");
            byte[] file = s().files.get(name);
            if (file == null) {
                // seed files ship in backend/files/; the videos the seed names (*.mp4) are one placeholder, a second of silence
                name = name.endsWith(".mp4") ? "video.wav" : name;
                try (java.io.InputStream in = name.contains("..") ? null : AppRoutes.class.getResourceAsStream("/backend/files/" + name)) {
                    if (in == null) {
                        return new Raw(404, "text/plain", new byte[0]);
                    }
                    file = in.readAllBytes();
                }
            }
            String type = java.net.URLConnection.guessContentTypeFromName(name);
            return new Raw(200, type == null ? "application/octet-stream" : type, file);
        });

        // Anchors and relations
        route("GET", "/anchors", req -> {
            User u = req.user();
            String l = or(req.param("l"), "");
            Predicate<Anchor> tab = Arrays.asList("", "all", "hot", "new").contains(l) ? a -> true
                    : a -> Arrays.asList(a.langs.split(",")).contains(l.toLowerCase()) || l.equalsIgnoreCase(a.countryCode);
            Comparator<Anchor> order = "hot".equals(l) ? Comparator.comparingInt(a -> -a.likes)
                    : "new".equals(l) ? Comparator.comparing(a -> -Long.parseLong(a.id)) : (a, b) -> 0;
            return page(visible(u).filter(tab).sorted(order).map(a -> anchor(a)).collect(Collectors.toList()), req);
        });
        route("GET", "/search", req -> {
            User u = req.user();
            String q = or(req.param("q"), "").trim().toLowerCase();
            return page(visible(u).filter(a -> !q.isEmpty() && (a.id.equals(q) || a.name.toLowerCase().contains(q)))
                    .map(a -> anchor(a)).collect(Collectors.toList()), req);
        });
        route("GET", "/users/{uid}", req -> {
            req.user();
            Anchor a = s().anchors.get(req.param("uid"));
            if (a == null) {
                User other = s().users.get(req.param("uid"));
                if (other == null) {
                    throw new ApiError(BackendState.NOT_FOUND, "no such user");
                }
                return user(other);
            }
            JSONObject o = anchor(a);
            o.put("about", a.about);
            o.put("languages", a.languages);
            o.put("albums", a.albums.stream().map(AppRoutes::url).collect(Collectors.toList()));
            return o;
        });
        route("GET", "/users/multiple", req -> {
            req.user();
            JSONArray list = new JSONArray();
            for (String id : or(req.param("uids"), "").split(",")) {
                if (s().anchors.containsKey(id.trim())) {
                    list.add(anchor(s().anchors.get(id.trim())));
                } else if (s().users.containsKey(id.trim())) {
                    list.add(user(s().users.get(id.trim())));
                }
            }
            return list;
        });
        route("POST", "/user/{uid}/follow", req -> {
            req.user().follows.add(s().anchor(req.param("uid")).id);
            return "ok";
        });
        route("POST", "/user/{uid}/blacklist", req -> {
            User u = req.user();
            u.blacklist.add(s().anchor(req.param("uid")).id);
            u.follows.remove(req.param("uid"));
            return "ok";
        });
        route("POST", "/user/{uid}/unblacklist", req -> {
            if (!req.user().blacklist.remove(req.param("uid"))) {
                throw new ApiError(BackendState.NOT_FOUND, "not in blacklist");
            }
            return "ok";
        });
        route("POST", "/user/{uid}/report", req -> report(req.user(), s().anchor(req.param("uid")).id, req.param("reasonid"), req.param("reason")));
        route("POST", "/user/{uid}/like", req -> {
            User u = req.user();
            Anchor a = s().anchor(req.param("uid"));
            if (u.likes.add(a.id)) {
                a.likes++;
            }
            JSONObject o = new JSONObject();
            o.put("likes", a.likes);
            o.put("state", s().state(a));
            o.put("isMatch", a.likeback);
            o.put("waitMode", s().state(a) == 2);
            return o;
        });
        route("GET", "/user/{uid}/albums", req -> {
            User u = req.user();
            Anchor a = s().anchor(req.param("uid"));
            List<Object> items = new ArrayList<>();
            if ("video".equals(req.param("type"))) {
                for (JSONObject v : a.videos) {
                    boolean locked = v.getIntValue("coins") > 0 && !u.videos.contains(v.getString("ID"));
                    JSONObject o = new JSONObject(true);
                    o.put("ID", v.getString("ID"));
                    o.put("uid", a.id);
                    o.put("thumbnail", url(v.getString("thumbnail")));
                    o.put("url", locked && !s().isVip(u) ? "" : url(v.getString("url")));
                    o.put("coins", v.getIntValue("coins"));
                    o.put("locked", locked ? 1 : 0);
                    items.add(o);
                }
            } else {
                for (String url : a.albums) {
                    JSONObject o = new JSONObject();
                    o.put("url", url(url));
                    items.add(o);
                }
            }
            return page(items, req);
        });
        route("POST", "/anchor/purchase", req -> {
            User u = req.user();
            Anchor a = s().anchor(req.param("userId"));
            JSONObject video = a.videos.stream().filter(v -> v.getString("ID").equals(req.param("videoId"))).findFirst()
                    .orElseThrow(() -> new ApiError(BackendState.NOT_FOUND, "no such video"));
            if (!u.videos.contains(video.getString("ID"))) {
                s().charge(u, video.getIntValue("coins"), REC_VIDEO, a.id);
                u.videos.add(video.getString("ID"));
            }
            return url(video.getString("url"));
        });
        route("GET", "/my/blacklists", req -> {
            User u = req.user();
            return page(u.blacklist.stream().map(id -> anchor(s().anchors.get(id))).collect(Collectors.toList()), 1, u.blacklist.size());
        });
        route("GET", "/my/follows", req -> {
            User u = req.user();
            int state = req.intParam("state", -1);
            return page(u.follows.stream().map(id -> s().anchors.get(id)).filter(a -> state < 0 || s().state(a) == state)
                    .map(a -> anchor(a)).collect(Collectors.toList()), req);
        });
        route("GET", "/anchors/price", req -> {
            req.user();
            List<Object> prices = new ArrayList<>();
            for (Anchor a : s().anchors.values()) {
                JSONObject o = new JSONObject();
                o.put("uid", a.id);
                o.put("videoChatPrice", a.price);
                prices.add(o);
            }
            return page(prices, 1, prices.size());
        });
        route("GET", "/anchors/oncam", req -> {
            User u = req.user();
            return page(visible(u).filter(a -> a.oncam && s().state(a) != 0).map(a -> {
                JSONObject o = new JSONObject(true);
                o.put("roomid", "room" + a.id);
                o.put("uid", a.id);
                o.put("is_vip", a.vip);
                o.put("is_like", a.likeback);
                JSONObject info = anchor(a);
                info.put("onCamVideo", url(a.onCamVideo));
                o.put("anchor", info);
                return o;
            }).collect(Collectors.toList()), req);
        });
        route("GET", "/anchors/nearby", req -> {
            User u = req.user();
            JSONObject here = s().config.getJSONObject("location");
            JSONArray items = new JSONArray();
            visible(u).filter(a -> s().state(a) != 0)
                    .sorted(Comparator.comparingDouble(a -> km(here, a)))
                    .forEach(a -> {
                        JSONObject o = new JSONObject();
                        o.put("anchor", anchor(a));
                        o.put("distance", String.format(Locale.US, "%.1fkm", km(here, a)));
                        items.add(o);
                    });
            JSONObject o = new JSONObject();
            o.put("items", items);
            o.put("location", here.getString("name"));
            return o;
        });
        route("GET", "/chat/video/autocall", req -> {
            User u = req.user();
            if (u.disturb) {
                throw new ApiError(BackendState.NOT_ALLOWED, "do not disturb");
            }
            return anchor(visible(u).filter(a -> s().state(a) == 1)
                    .min(Comparator.comparingLong(a -> s().calls.values().stream().filter(c -> c.uid.equals(u.id) && c.anchorId.equals(a.id)).count()))
                    .orElseThrow(() -> new ApiError(BackendState.USER_OFFLINE, "no anchor online")));
        });

        // Calls, messages, gifts
        route("POST", "/chat/video/call", req -> {
            User u = req.user();
            Anchor a = s().anchor(req.param("uid"));
            int state = s().state(a);
            if (state != 1 || u.blacklist.contains(a.id)) {
                throw new ApiError(BackendState.USER_OFFLINE, state == 2 ? "busy" : "offline");
            }
            if (u.coins < a.price) {
                throw new ApiError(BackendState.INSUFFICIENT_COINS, "insufficient coins");
            }
            Call c = s().newCall(u, a, req.intParam("raise_type", 0));
            JSONObject o = callToken(c);
            o.put("price", c.price);
            o.put("anchor", anchor(a));
            return o;
        });
        route("POST", "/chat/video/join", req -> {
            Call c = call(req, 0, 1);
            c.status = 1;
            return callToken(c);
        });
        route("POST", "/chat/video/start", req -> {
            Call c = call(req, 0, 2);
            if (c.status != 2) {
                s().charge(req.user(), c.price, REC_CALL, c.anchorId);
                c.charged = c.price;
                c.status = 2;
                c.started = s().now();
            }
            return callDetail(c, req.user());
        });
        route("POST", "/chat/video/sync", req -> {
            Call c = call(req, 2, 2);
            if (s().anchors.get(c.anchorId).presence == 0) {
                finish(c, req.user(), "offline");
                throw new ApiError(BackendState.USER_OFFLINE, "the other side is offline");
            }
            long due = minutes(c) * c.price - c.charged;
            if (req.user().coins < due) {
                finish(c, req.user(), "no_money");
                throw new ApiError(BackendState.INSUFFICIENT_COINS, "insufficient coins");
            }
            s().charge(req.user(), due, REC_CALL, c.anchorId);
            c.charged += due;
            return callDetail(c, req.user());
        });
        route("POST", "/chat/video/end", req -> {
            Call c = call(req, 0, 6);
            finish(c, req.user(), or(req.param("type"), "0"));
            JSONObject o = new JSONObject(true);
            o.put("channel", c.channel);
            o.put("totalVideoChatDuration", c.started == 0 ? 0 : (c.ended - c.started) / 1000);
            o.put("totalVideoChatPrice", c.charged);
            o.put("totalGiftCoins", c.giftCoins);
            o.put("remainCoins", req.user().coins);
            return o;
        });
        route("POST", "/chat/video/cancel", req -> {
            Call c = call(req, 0, 1);
            c.status = 4;
            c.ended = s().now();
            return "ok";
        });
        route("POST", "/chat/video/refuse", req -> {
            Call c = call(req, 0, 1);
            c.status = 5;
            c.ended = s().now();
            return callToken(c);
        });
        route("POST", "/chat/video/leave", req -> {
            Call c = call(req, 0, 6);
            finish(c, req.user(), "leave");
            return "ok";
        });
        route("GET", "/my/calls", req -> {
            User u = req.user();
            List<Object> list = new ArrayList<>();
            s().calls.values().stream().filter(c -> c.uid.equals(u.id)).sorted(Comparator.comparingLong(c -> -c.created)).forEach(c -> {
                JSONObject o = new JSONObject(true);
                o.put("anchor", anchor(s().anchors.get(c.anchorId)));
                o.put("duration", c.started == 0 ? 0 : ((c.ended == 0 ? s().now() : c.ended) - c.started) / 1000);
                o.put("createTime", c.created / 1000);
                list.add(o);
            });
            return page(list, req);
        });
        route("POST", "/my/msgs", req -> {
            User u = req.user();
            if (!s().isVip(u)) {
                if (u.freeMsgs > 0) {
                    u.freeMsgs--;
                } else {
                    s().charge(u, s().config.getLongValue("msgPrice"), REC_MSG, req.param("replyid"));
                }
            }
            return String.valueOf(u.freeMsgs);
        });
        route("POST", "/my/gift/consume", req -> {
            User u = req.user();
            JSONObject gift = s().seedArray("propcategory").stream()
                    .flatMap(c -> ((JSONObject) c).getJSONArray("vpbProps").stream()).map(g -> (JSONObject) g)
                    .filter(g -> g.getString("id").equals(req.param("giftid"))).findFirst()
                    .orElseThrow(() -> new ApiError(BackendState.NOT_FOUND, "no such gift"));
            if (!gift.getBooleanValue("isActive") || (gift.getIntValue("obtainMethod") == 1 && !s().isVip(u))) {
                throw new ApiError(BackendState.NOT_ALLOWED, "gift not available");
            }
            Call c = req.param("channel") == null ? null : s().calls.get(req.param("channel"));
            s().charge(u, gift.getLongValue("gemsPrice"), REC_GIFT, req.param("to_uid"));
            if (c != null) {
                c.giftCoins += gift.getLongValue("gemsPrice");
            }
            return String.valueOf(u.coins);
        });

        // Records and payments
        route("GET", "/my/records", req -> {
            User u = req.user();
            int t = req.intParam("t", 0);
            return page(byDate(u.records.stream().filter(r -> t == 0 || r.getIntValue("type") == t), "time"), req);
        });
        route("GET", "/pay/orders", req -> {
            User u = req.user();
            return page(byDate(s().orders.values().stream().filter(o -> o.uid.equals(u.id) && o.status == 1).map(o -> {
                JSONObject item = new JSONObject(true);
                item.put("type", o.type);
                item.put("pay_time", o.paidTime);
                item.put("price", price(o.sku));
                return item;
            }), "pay_time"), req);
        });
        route("GET", "/pay/channel", req -> {
            req.user();
            JSONObject pay = s().seed.getJSONObject("payChannels");
            String currency = req.param("currency");
            JSONObject o = new JSONObject(true);
            o.put("firstChannel", withIcon(pay.get("firstChannel")));
            o.put("secondChannels", pay.getJSONArray("secondChannels").stream()
                    .filter(c -> empty(currency) || ((JSONObject) c).getJSONArray("currencies").contains(currency))
                    .map(AppRoutes::withIcon).collect(Collectors.toList()));
            o.put("productInfos", pay.get("productInfos"));
            return o;
        });
        route("GET", "/pay/prepare", req -> {
            User u = req.user();
            Order o = new Order();
            o.tradeSn = "T" + s().newId();
            o.uid = u.id;
            o.sku = s().sku(or(req.param("pid"), ""));
            o.type = or(req.param("type"), o.sku.getString("type"));
            o.channel = req.param("channel");
            o.subChannel = req.param("sub_channel");
            o.currency = or(req.param("currency"), o.sku.getString("currency"));
            o.source = "web";
            o.created = s().now() / 1000;
            s().orders.put(o.tradeSn, o);
            JSONObject r = new JSONObject();
            r.put("link", req.base() + "pay/page?trade_sn=" + o.tradeSn);
            r.put("orderId", o.tradeSn);
            r.put("third", false);
            return r;
        });
        route("GET", "/pay/page", req -> {
            Order o = s().orders.get(or(req.param("trade_sn"), ""));
            String body = o == null ? "<p>No such order.</p>"
                    : "<h3>" + o.sku.getString("title") + "</h3><p>" + price(o.sku) + " " + o.currency + "</p><p>Order " + o.tradeSn + ": "
                    + (o.status == 1 ? "paid" : "awaiting payment") + "</p>";
            return new Raw(200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
        route("GET", "/pay/queryorder", req -> {
            User u = req.user();
            JSONArray list = new JSONArray();
            Order o = s().orders.get(or(req.param("trade_sn"), ""));
            if (o != null && o.uid.equals(u.id)) {
                JSONObject item = new JSONObject(true);
                item.put("orderId", o.tradeSn);
                item.put("status", o.status);
                list.add(item);
            }
            return list;
        });
        route("POST", "/pay/iap/receipt/verify/googleplay", req -> {
            User u = req.user();
            String token = or(req.param("purchaseToken"), "");
            Order done = s().orders.get(token);
            if (done != null) {
                if (!done.uid.equals(u.id)) {
                    throw new ApiError(BackendState.NOT_ALLOWED, "purchase belongs to another account");
                }
                return "ok";
            }
            // Google Play is never asked about the token in this stub. A purchase counts as
            // verified only if its token is already in the local paid set, and a token seen before
            // is accepted again for the same account.
            if (!s().paid.contains(token)) {
                throw new ApiError(BackendState.NOT_ALLOWED, "purchase not verified");
            }
            Order o = new Order();
            o.tradeSn = o.purchaseToken = token;
            o.uid = u.id;
            o.sku = s().sku(or(req.param("sku"), ""));
            o.type = or(req.param("type"), o.sku.getString("type"));
            o.currency = o.sku.getString("currency");
            o.source = o.channel = "googleplay";
            o.created = o.paidTime = s().now() / 1000;
            o.status = 1;
            s().orders.put(token, o);
            s().credit(u, o.sku);
            return "ok";
        });
    }

    // ---- JSON shapes ----

    static JSONObject user(User u) {
        JSONObject o = new JSONObject(true);
        o.put("uid", u.id);
        o.put("userName", u.name);
        o.put("avatar", url(u.avatar));
        o.put("gender", u.gender);
        o.put("birthday", empty(u.birthday) ? null : u.birthday);
        o.put("country", u.country);
        o.put("countryCode", u.countryCode);
        o.put("about", u.intro);
        return o;
    }

    static JSONObject loginUser(User u, String token) {
        JSONObject o = user(u);
        o.put("password", u.password);
        o.put("platform", u.platform);
        o.put("token", token);
        o.put("rtmToken", u.rtmToken);
        o.put("timSig", u.timSig);
        o.put("imToken", "im-" + u.id);
        return o;
    }

    static JSONObject anchor(Anchor a) {
        JSONObject o = new JSONObject(true);
        o.put("uid", a.id);
        o.put("userName", a.name);
        o.put("avatar", url(a.avatar));
        o.put("cover", url(a.cover));
        o.put("gender", a.gender);
        o.put("birthday", a.birthday);
        o.put("country", a.country);
        o.put("countryCode", a.countryCode);
        o.put("state", BackendState.get().state(a));
        o.put("videoChatPrice", a.price);
        return o;
    }

    static JSONObject account(User u) {
        JSONObject o = new JSONObject(true);
        o.put("gems_balance", u.coins);
        o.put("free_msgs_balance", u.freeMsgs);
        o.put("free_oncam_balance", u.freeOncam);
        o.put("last_oncam_time", u.lastOncamTime);
        o.put("is_vip", s().isVip(u));
        o.put("vip_expired", u.vipExpire);
        o.put("is_paid", u.paid);
        o.put("grade", u.paid ? 1 : 0);
        o.put("disturbed", u.disturb);
        if (u.status != 1) {
            o.put("token", "This account has been closed.");
        }
        return o;
    }

    private static JSONObject callToken(Call c) {
        JSONObject o = new JSONObject(true);
        o.put("channel", c.channel);
        o.put("token", "rtc-" + c.channel + "-" + c.uid);
        o.put("uid", c.anchorId);
        return o;
    }

    private static JSONObject callDetail(Call c, User u) {
        JSONObject o = new JSONObject(true);
        o.put("channel", c.channel);
        o.put("price", c.price);
        o.put("duration", (s().now() - c.started) / 1000);
        o.put("charged", c.charged);
        o.put("remainCoins", u.coins);
        return o;
    }

    private static JSONObject adConfig(User u) {
        JSONObject o = new JSONObject();
        o.put("isactivite", adChances(u) > 0);
        o.put("rewardperad", s().config.getString("adRewardCoins"));
        o.put("ismute", s().config.getBooleanValue("adMute"));
        o.put("chances", adChances(u));
        return o;
    }

    /** {"items": page of list, "total": size of list}; p counts from 1. */
    static JSONObject page(List<?> list, int p, int pageSize) {
        int from = Math.min(list.size(), Math.max(0, (p - 1) * pageSize));
        JSONObject o = new JSONObject(true);
        o.put("items", new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(0, pageSize)))));
        o.put("total", list.size());
        return o;
    }

    private static JSONObject page(List<?> list, Request req) {
        return page(list, req.intParam("p", 1), req.intParam("pagesize", 20));
    }

    // ---- helpers ----

    private static java.util.stream.Stream<Anchor> visible(User u) {
        return s().anchors.values().stream().filter(a -> !u.blacklist.contains(a.id));
    }

    private static Call call(Request req, int minStatus, int maxStatus) {
        Call c = s().calls.get(or(req.param("channel"), ""));
        if (c == null || !c.uid.equals(req.user().id)) {
            throw new ApiError(BackendState.NOT_FOUND, "no such call");
        }
        if (c.status < minStatus || c.status > maxStatus) {
            throw new ApiError(BackendState.USER_OFFLINE, "call is over");
        }
        c.touched = s().now();
        return c;
    }

    /** Started minutes of a call, the first one included. */
    private static long minutes(Call c) {
        return (s().now() - c.started) / 60_000 + 1;
    }

    /** Ends a call, charging each started minute the balance still covers. */
    private static void finish(Call c, User u, String type) {
        if (c.status == 2) {
            long due = Math.min(minutes(c) * c.price - c.charged, u.coins / Math.max(1, c.price) * c.price);
            s().charge(u, due, REC_CALL, c.anchorId);
            c.charged += Math.max(0, due);
        }
        if (c.status < 3) {
            c.status = 3;
            c.ended = s().now();
            c.endType = type;
        }
    }

    private static String report(User u, String uid, String reason, String text) {
        JSONObject r = new JSONObject();
        r.put("from", u.id);
        r.put("uid", uid);
        r.put("reason", reason);
        r.put("text", text);
        r.put("time", s().now() / 1000);
        s().reports.add(r);
        return "ok";
    }

    private static String robot(String id) {
        for (Object o : s().seedArray("robotMedias")) {
            if (((JSONObject) o).getString("uid").equals(id)) {
                return id;
            }
        }
        throw new ApiError(BackendState.NOT_FOUND, "no such robot");
    }

    private static JSONObject withIcon(Object channel) {
        JSONObject c = JSON.parseObject(((JSONObject) channel).toJSONString());
        c.put("icon", url(c.getString("icon")));
        JSONObject filter = c.getJSONObject("filter");
        for (Object sub : filter == null ? new JSONArray() : filter.getJSONArray("subPayChannels")) {
            ((JSONObject) sub).put("thumbnail", url(((JSONObject) sub).getString("thumbnail")));
        }
        return c;
    }

    private static int adChances(User u) {
        long day = s().now() / 86_400_000;
        if (u.adDay != day) {
            u.adDay = day;
            u.adWatched = 0;
        }
        return s().config.getIntValue("adDailyChances") - u.adWatched;
    }

    /** Groups rows by day, newest first: [{"date": "yyyy-MM-dd", "items": [...]}]. */
    private static List<Object> byDate(java.util.stream.Stream<JSONObject> rows, String timeKey) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        rows.sorted(Comparator.comparingLong(r -> -r.getLongValue(timeKey)))
                .forEach(r -> groups.computeIfAbsent(day.format(new Date(r.getLongValue(timeKey) * 1000)), k -> new ArrayList<>()).add(r));
        List<Object> list = new ArrayList<>();
        groups.forEach((date, items) -> {
            JSONObject g = new JSONObject(true);
            g.put("date", date);
            g.put("items", items);
            list.add(g);
        });
        return list;
    }

    private static String price(JSONObject sku) {
        return String.format(Locale.US, "%.2f", sku.getLongValue("priceMicros") / 1_000_000.0);
    }

    private static double km(JSONObject here, Anchor a) {
        double lat1 = Math.toRadians(here.getDoubleValue("lat")), lat2 = Math.toRadians(a.lat);
        double dLat = lat2 - lat1, dLon = Math.toRadians(a.lon - here.getDoubleValue("lon"));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** Seed paths are relative to the server the request came in on. */
    static String url(String path) {
        return empty(path) || path.startsWith("http") ? path : BackendServer.CURRENT.get().base() + path;
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static String or(String v, String def) {
        return empty(v) ? def : v;
    }
}
