// Stands in for the social server, which cannot be had: players, friends, gifts, messages and shops kept in memory.
package com.doodlemobile.social.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zentelio.dragon.proto.DragonSingleProto.CCUser;
import com.zentelio.dragon.stub.GameServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SocialServer {
    public static final String PATH = "/TinyDragon_V0/SocialService";
    static final long DAY = 24 * 60 * 60 * 1000L;
    static final long THREE_HOURS = 3 * 60 * 60 * 1000L;
    static final int PAGE_LIMIT = 20;
    static final int GIFT_QUOTA = 5;
    static final int MAX_SHOP_SLOTS = 9;

    private static class Player {
        String id;
        long joinTime;
        String userName;
        String facebookId;
        String iconType = "0";
        Set<String> blockIds = new LinkedHashSet<String>();
        long shopCount = 6;
        long messagesSeen;
        Map<String, Integer> relations = new LinkedHashMap<String, Integer>();
        List<JSONObject> giftsSent = new ArrayList<JSONObject>();
        List<JSONObject> giftsRecv = new ArrayList<JSONObject>();
        List<JSONObject> messagesSent = new ArrayList<JSONObject>();
        List<JSONObject> messagesRecv = new ArrayList<JSONObject>();
        List<JSONObject> shop = new ArrayList<JSONObject>();
    }

    private final HttpServer server;
    private final GameServer game;
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private long lastStamp;
    private volatile long latestClientVersion;

    private SocialServer(HttpServer server, GameServer game) {
        this.server = server;
        this.game = game;
    }

    /** Both servers lie in one web application: players' coins and experience are read from the game server's user rows. */
    public static SocialServer start(int port, GameServer game) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final SocialServer social = new SocialServer(http, game);
        http.createContext(PATH, exchange -> social.handle(exchange));
        http.start();
        return social;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + PATH;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            Map<String, String> form = new HashMap<String, String>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String param = form.get("param");
            Object parsed = param == null ? null : JSONValue.parse(new String(Base64.getMimeDecoder().decode(param), StandardCharsets.UTF_8));
            if (form.getOrDefault("clientversion", "").matches("\\d+")) {
                latestClientVersion = Math.max(latestClientVersion, Long.parseLong(form.get("clientversion")));
            }
            JSONObject data = answer(form.get("api"), parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject());
            reply.put("code", 1L);
            reply.put("msg", "ok");
            reply.put("data", encode(data));
        } catch (RuntimeException e) {
            reply.put("code", 2L);
            reply.put("msg", String.valueOf(e.getMessage()));
            reply.put("data", encode(new JSONObject()));
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String encode(JSONObject data) {
        return Base64.getEncoder().encodeToString(data.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JSONObject answer(String api, JSONObject p) {
        JSONObject d = new JSONObject();
        if ("newspaper".equals(api)) {
            return newspaper(d);
        }
        Player me = player((String) p.get("doodleId"));
        Set<String> ids = new LinkedHashSet<String>();
        long now = System.currentTimeMillis();
        switch (String.valueOf(api)) {
        case "OnStartSession":
            List<String> leaders = leaders();
            d.put("user", user(me));
            page(me, false, null, d, "acFriendList", "requestaclastkey", "requestaclastrangekey", ids);
            d.put("servercurrenttime", now);
            JSONArray community = new JSONArray();
            community.addAll(leaders);
            d.put("community_list", community);
            ids.add(me.id);
            ids.addAll(me.relations.keySet());
            ids.addAll(leaders);
            for (List<JSONObject> list : List.of(me.giftsSent, me.giftsRecv, me.messagesSent, me.messagesRecv)) {
                for (JSONObject o : list) {
                    ids.add(other(o));
                }
            }
            users(d, ids);
            return d;
        case "FetchFriend":
            String fetchtype = (String) p.get("fetchtype");
            d.put("fetchtype", fetchtype);
            if ("REQUEST_RECV".equalsIgnoreCase(fetchtype)) {
                page(me, true, (String) p.get("recvlastkey"), d, "recvFriendList", "requestrecvlastkey", "requestrecvlastrangekey", ids);
                boolean include = Boolean.TRUE.equals(p.get("bincludeacfriendandgift"));
                d.put("bincludeacfriendandgift", include);
                if (include) {
                    d.put("recvCount", (long) count(me, true));
                    d.put("acCount", (long) count(me, false));
                    d.put("giftSendList", list(me.giftsSent, now - DAY, null, ids));
                }
            } else if ("REQUEST_AC_and_FACEBOOK_ADD".equalsIgnoreCase(fetchtype)) {
                page(me, false, (String) p.get("aclastkey"), d, "acFriendList", "requestaclastkey", "requestaclastrangekey", ids);
            } else {
                throw new IllegalArgumentException("unknown fetchtype");
            }
            users(d, ids);
            return d;
        case "Friend":
            return friend(me, existing(me, (String) p.get("friendId")), (String) p.get("requestType"), d);
        case "getUserByName":
            String name = (String) p.get("userName");
            if (name != null && name.trim().length() >= 3) {
                for (Player player : players.values()) {
                    if (player != me && ids.size() < PAGE_LIMIT
                            && player.userName.toLowerCase().contains(name.trim().toLowerCase())) {
                        ids.add(player.id);
                    }
                }
            }
            d.put("userList", users(ids, false));
            d.put("userInfoList", users(ids, true));
            return d;
        case "FetchGift":
            d.put("giftSendList", list(me.giftsSent, now - DAY, null, ids));
            d.put("giftRecvList", list(me.giftsRecv, 0, null, ids));
            users(d, ids);
            return d;
        case "Gift":
            d.put("result", gift(me, existing(me, (String) p.get("friendId")), (String) p.get("requestType"),
                    (String) p.get("giftType"), (Long) p.get("timestamp"), now));
            return d;
        case "FetchMessage":
            me.messagesSeen = now;
            d.put("messageSendList", list(me.messagesSent, 0, me.blockIds, ids));
            d.put("messageRecvList", list(me.messagesRecv, 0, me.blockIds, ids));
            users(d, ids);
            return d;
        case "Message":
            d.put("result", message(me, existing(me, (String) p.get("friendId")), (String) p.get("requestType"), (String) p.get("content")));
            return d;
        case "ChangeId":
            String userName = (String) p.get("userName");
            boolean free = userName != null && userName.matches("^[a-z0-9A-Z ]+$") && !nameTaken(userName, me);
            if (free) {
                me.userName = userName;
            }
            d.put("success", free);
            return d;
        case "ChangeIcon":
            String icon = String.valueOf(p.get("iconIndex"));
            boolean valid = icon.matches("[0-6]");
            if (valid) {
                me.iconType = icon;
            }
            d.put("success", valid);
            return d;
        case "BindWithFacebook":
            String facebookId = (String) p.get("facebookId");
            if (facebookId != null && !facebookId.isEmpty() && !facebookId.equalsIgnoreCase("null")) {
                me.facebookId = facebookId;
                String facebookName = (String) p.get("facebookName");
                if (facebookName != null && facebookName.matches("^[a-z0-9A-Z ]+$") && !nameTaken(facebookName, me)) {
                    me.userName = facebookName;
                }
                d.put("user", user(me));
            }
            return d;
        case "addFacebookFriend":
            addFacebookFriends(me, (String) p.get("friendIdList"));
            return d;
        case "getNewsFeedCount":
            d.put("friendNewsFeedCount", (long) count(me, true));
            long gifts = 0;
            for (JSONObject g : me.giftsRecv) {
                if ("2".equals(g.get("status")) && now - stamp(g) <= DAY) {
                    gifts++;
                }
            }
            d.put("giftNewsFeedCount", gifts);
            long messages = 0;
            for (JSONObject m : me.messagesRecv) {
                if (stamp(m) > me.messagesSeen && !me.blockIds.contains(other(m))) {
                    messages++;
                }
            }
            d.put("messageNewsFeedCount", messages);
            return d;
        case "addMoney":
            // No api tells this server of coins owed; a sale is paid by the client on confirm.
            d.put("coincount", 0L);
            d.put("diamondcount", 0L);
            d.put("foodcount", 0L);
            d.put("exprcount", 0L);
            d.put("version", latestClientVersion);
            d.put("flag", findItem(me, null, 1L) != null ? 1L : 0L);
            return d;
        default:
            if (String.valueOf(api).startsWith("shop")) {
                return shop(me, api, p, d, now);
            }
            throw new IllegalArgumentException("unknown api " + api);
        }
    }

    private Player player(String id) {
        if (id == null || id.isEmpty() || id.equalsIgnoreCase("null")) {
            throw new IllegalArgumentException("no doodleId");
        }
        Player player = players.get(id);
        if (player == null) {
            player = new Player();
            player.id = id;
            player.joinTime = System.currentTimeMillis();
            int n = players.size() + 1;
            while (nameTaken("Player " + n, null)) {
                n++;
            }
            player.userName = "Player " + n;
            players.put(id, player);
        }
        return player;
    }

    private Player existing(Player me, String id) {
        Player player = id == null ? null : players.get(id);
        if (player == null || player == me) {
            throw new IllegalArgumentException("no such friend " + id);
        }
        return player;
    }

    private boolean nameTaken(String name, Player me) {
        for (Player player : players.values()) {
            if (player != me && player.userName.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** The community: the players with the most experience on the game server, highest first. */
    private List<String> leaders() {
        List<String> ids = new ArrayList<String>(players.keySet());
        ids.sort(Comparator.comparingLong((String id) -> game.user(id).getExperience()).reversed());
        return ids.subList(0, Math.min(PAGE_LIMIT, ids.size()));
    }

    private JSONObject user(Player player) {
        JSONObject u = new JSONObject();
        u.put("doodleId", player.id);
        u.put("joinTime", player.joinTime);
        u.put("userName", player.userName);
        if (player.facebookId != null) {
            u.put("facebookId", player.facebookId);
        }
        u.put("iconType", player.iconType);
        JSONArray blockIds = new JSONArray();
        blockIds.addAll(player.blockIds);
        u.put("blockIds", blockIds);
        return u;
    }

    private JSONArray users(Collection<String> ids, boolean infos) {
        JSONArray array = new JSONArray();
        for (String id : ids) {
            Player player = players.get(id);
            if (player != null && infos) {
                JSONObject info = new JSONObject();
                CCUser row = game.user(id);
                info.put("user_id", player.id);
                info.put("money", row.getMoney());
                info.put("exprience", row.getExperience());
                array.add(info);
            } else if (player != null) {
                array.add(user(player));
            }
        }
        return array;
    }

    private void users(JSONObject d, Collection<String> ids) {
        d.put("friendUserList", users(ids, false));
        d.put("friendUserInfoList", users(ids, true));
    }

    private static boolean matches(Integer relation, boolean received) {
        return received ? relation == 2 : relation == 3 || relation == 6;
    }

    private static int count(Player me, boolean received) {
        int n = 0;
        for (Integer relation : me.relations.values()) {
            if (matches(relation, received)) {
                n++;
            }
        }
        return n;
    }

    /** Paging keys are plain offsets into the player's list; the range key is the last id sent. */
    private void page(Player me, boolean received, String lastKey, JSONObject d, String listKey,
            String lastKeyName, String rangeKeyName, Set<String> ids) {
        List<String> matching = new ArrayList<String>();
        for (Map.Entry<String, Integer> e : me.relations.entrySet()) {
            if (matches(e.getValue(), received)) {
                matching.add(e.getKey());
            }
        }
        int from = lastKey != null && lastKey.matches("\\d+") ? Math.min(Integer.parseInt(lastKey), matching.size()) : 0;
        int to = Math.min(from + PAGE_LIMIT, matching.size());
        JSONArray list = new JSONArray();
        for (String other : matching.subList(from, to)) {
            JSONObject f = new JSONObject();
            f.put("doodleId", me.id);
            f.put("friendId", other);
            f.put("relationship", String.valueOf(me.relations.get(other)));
            list.add(f);
            ids.add(other);
        }
        d.put(listKey, list);
        d.put(lastKeyName, String.valueOf(to));
        d.put(rangeKeyName, to > 0 ? matching.get(to - 1) : null);
    }

    private static void relate(Player a, Player b, int aToB, int bToA) {
        a.relations.put(b.id, aToB);
        b.relations.put(a.id, bToA);
    }

    private JSONObject friend(Player me, Player other, String requestType, JSONObject d) {
        Integer relation = me.relations.get(other.id);
        boolean result = false;
        if ("request_send".equalsIgnoreCase(requestType)) {
            if (relation == null || relation == 1) {
                relate(me, other, 1, 2);
            } else if (relation == 2) {
                relate(me, other, 3, 3);
            }
            result = true;
        } else if ("request_accept".equalsIgnoreCase(requestType)) {
            if (relation != null && relation == 2) {
                relate(me, other, 3, 3);
                result = true;
            }
        } else if ("request_decline".equalsIgnoreCase(requestType) || "request_unfriend".equalsIgnoreCase(requestType)) {
            // a decline ends a received request, an unfriend a friendship
            boolean decline = "request_decline".equalsIgnoreCase(requestType);
            if (relation != null && matches(relation, decline)) {
                me.relations.remove(other.id);
                other.relations.remove(me.id);
                result = true;
            }
        } else {
            throw new IllegalArgumentException("unknown requestType " + requestType);
        }
        d.put("requestType", requestType);
        d.put("result", result);
        return d;
    }

    private void addFacebookFriends(Player me, String friendIdList) {
        Object parsed = friendIdList == null ? null : JSONValue.parse(friendIdList);
        if (!(parsed instanceof JSONObject) || !(((JSONObject) parsed).get("data") instanceof JSONArray)) {
            return;
        }
        for (Object o : (JSONArray) ((JSONObject) parsed).get("data")) {
            Object facebookId = ((JSONObject) o).get("id");
            for (Player player : players.values()) {
                if (player != me && player.facebookId != null && player.facebookId.equals(String.valueOf(facebookId))
                        && !Integer.valueOf(3).equals(me.relations.get(player.id))) {
                    relate(me, player, 6, 6);
                }
            }
        }
    }

    private static String other(JSONObject o) {
        return ((String) o.get("friendIdAndTimestamp")).split("#")[0];
    }

    private static long stamp(JSONObject o) {
        return Long.parseLong(((String) o.get("friendIdAndTimestamp")).split("#")[1]);
    }

    private long nextStamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private static JSONObject entry(String owner, String other, long stamp, String status, String type) {
        JSONObject o = new JSONObject();
        o.put("doodleId", owner);
        o.put("friendIdAndTimestamp", other + "#" + stamp);
        o.put("status", status);
        o.put("type", type);
        return o;
    }

    private static JSONArray list(List<JSONObject> entries, long since, Set<String> blocked, Set<String> ids) {
        JSONArray array = new JSONArray();
        for (JSONObject o : entries) {
            if (stamp(o) >= since && (blocked == null || !blocked.contains(other(o)))) {
                array.add(o);
                ids.add(other(o));
            }
        }
        return array;
    }

    private static JSONObject find(List<JSONObject> entries, String other, Long stamp) {
        for (JSONObject o : entries) {
            if (o.get("friendIdAndTimestamp").equals(other + "#" + stamp)) {
                return o;
            }
        }
        return null;
    }

    private static int giftsSentToday(Player me) {
        LocalDate today = LocalDate.now();
        int n = 0;
        for (JSONObject g : me.giftsSent) {
            if (Instant.ofEpochMilli(stamp(g)).atZone(ZoneId.systemDefault()).toLocalDate().equals(today)) {
                n++;
            }
        }
        return n;
    }

    private void give(Player me, Player other, String type) {
        long stamp = nextStamp();
        String giftType = type == null ? "1" : type;
        me.giftsSent.add(entry(me.id, other.id, stamp, "1", giftType));
        other.giftsRecv.add(entry(other.id, me.id, stamp, "2", giftType));
    }

    private boolean gift(Player me, Player other, String requestType, String giftType, Long stamp, long now) {
        JSONObject received = find(me.giftsRecv, other.id, stamp);
        if ("send_gift".equalsIgnoreCase(requestType)) {
            Integer relation = me.relations.get(other.id);
            if (relation == null || !matches(relation, false) || giftsSentToday(me) >= GIFT_QUOTA
                    || me.giftsSent.stream().anyMatch(g -> other(g).equals(other.id) && now - stamp(g) <= DAY)) {
                return false;
            }
            give(me, other, giftType);
            return true;
        } else if ("accept_gift".equalsIgnoreCase(requestType)) {
            if (received == null || !"2".equals(received.get("status")) || now - stamp > DAY) {
                return false;
            }
            received.put("status", "3");
            return true;
        } else if ("sendBack_gift".equalsIgnoreCase(requestType)) {
            if (received == null || "4".equals(received.get("status")) || giftsSentToday(me) >= GIFT_QUOTA) {
                return false;
            }
            received.put("status", "4");
            give(me, other, giftType);
            return true;
        } else if ("delete_gift".equalsIgnoreCase(requestType)) {
            return received != null && me.giftsRecv.remove(received);
        }
        throw new IllegalArgumentException("unknown requestType " + requestType);
    }

    private boolean message(Player me, Player other, String requestType, String content) {
        if ("send_message".equalsIgnoreCase(requestType)) {
            if (content == null || content.trim().isEmpty()) {
                return false;
            }
            long stamp = nextStamp();
            JSONObject sent = entry(me.id, other.id, stamp, "1", "1");
            sent.put("content", content);
            me.messagesSent.add(sent);
            if (!other.blockIds.contains(me.id)) {
                JSONObject received = entry(other.id, me.id, stamp, "2", "1");
                received.put("content", content);
                other.messagesRecv.add(received);
            }
            return true;
        } else if ("delete_message".equalsIgnoreCase(requestType)) {
            me.messagesSent.removeIf(m -> other(m).equals(other.id));
            me.messagesRecv.removeIf(m -> other(m).equals(other.id));
            return true;
        } else if ("block_message".equalsIgnoreCase(requestType)) {
            me.blockIds.add(other.id);
            return true;
        }
        throw new IllegalArgumentException("unknown requestType " + requestType);
    }

    private static JSONObject findItem(Player owner, Object id, Long status) {
        for (JSONObject item : owner.shop) {
            if ((id == null || id.equals(item.get("id"))) && (status == null || status.equals(item.get("status")))) {
                return item;
            }
        }
        return null;
    }

    private static boolean advertised(JSONObject item, long now) {
        Long adTime = (Long) item.get("adTime");
        return Boolean.TRUE.equals(item.get("onsale")) && adTime != null && now - adTime <= THREE_HOURS;
    }

    /** Status 0 is for sale, 1 sold and awaiting the seller's confirmation. */
    private JSONObject shop(Player me, String api, JSONObject p, JSONObject d, long now) {
        Player owner = me;
        Object itemId = p.get("itemid");
        JSONObject item = findItem(me, itemId, null);
        boolean success = true;
        long flag = 0;
        switch (api) {
        case "shopGet":
            break;
        case "shopSell":
            JSONObject offer = (JSONObject) p.get("sellitem");
            Long index = (Long) offer.get("index");
            Long price = (Long) offer.get("price");
            if (offer.get("id") instanceof Long && index != null && index >= 0 && index < me.shopCount
                    && price != null && price > 0 && findItem(me, offer.get("id"), null) == null
                    && me.shop.stream().noneMatch(o -> index.equals(o.get("index")))) {
                JSONObject stored = new JSONObject();
                stored.putAll(offer);
                stored.put("status", 0L);
                stored.put("count", 1L);
                stored.put("onsale", Boolean.TRUE.equals(offer.get("onsale")));
                if (Boolean.TRUE.equals(offer.get("onsale"))) {
                    stored.put("adTime", now);
                }
                me.shop.add(stored);
            } else {
                flag = 1;
            }
            break;
        case "shopBuy":
            owner = existing(me, (String) p.get("friendId"));
            JSONObject bought = findItem(owner, itemId, 0L);
            if (bought != null) {
                bought.put("status", 1L);
                flag = 1;
            } else {
                flag = 2;
            }
            break;
        case "shopConf":
            if (item != null && Long.valueOf(1).equals(item.get("status"))) {
                me.shop.remove(item);
                flag = 1;
            }
            break;
        case "shopDel":
            if (item != null) {
                flag = Long.valueOf(0).equals(item.get("status")) ? 2 : 1;
                if (flag == 2) {
                    me.shop.remove(item);
                }
            }
            break;
        case "shopAds":
            success = item != null && Long.valueOf(0).equals(item.get("status"));
            if (success) {
                item.put("onsale", true);
                item.put("adTime", now);
            }
            break;
        case "shopCount":
            Object count = p.get("count");
            success = count instanceof Long && (Long) count == me.shopCount + 1 && (Long) count <= MAX_SHOP_SLOTS;
            if (success) {
                me.shopCount = (Long) count;
            }
            break;
        default:
            throw new IllegalArgumentException("unknown api " + api);
        }
        JSONArray items = new JSONArray();
        for (JSONObject stored : owner.shop) {
            JSONObject shown = new JSONObject();
            shown.putAll(stored);
            shown.remove("adTime");
            shown.put("onsale", advertised(stored, now));
            items.add(shown);
        }
        d.put("success", success);
        d.put("count", owner.shopCount);
        d.put("itemlist", items.toJSONString());
        d.put("flag", flag);
        return d;
    }

    private JSONObject newspaper(JSONObject d) {
        long now = System.currentTimeMillis();
        List<Object[]> ads = new ArrayList<Object[]>();
        for (Player player : players.values()) {
            for (JSONObject item : player.shop) {
                if (Long.valueOf(0).equals(item.get("status")) && advertised(item, now)) {
                    ads.add(new Object[] { player, item });
                }
            }
        }
        ads.sort((a, b) -> Long.compare((Long) ((JSONObject) b[1]).get("adTime"), (Long) ((JSONObject) a[1]).get("adTime")));
        JSONArray news = new JSONArray();
        Set<String> ids = new LinkedHashSet<String>();
        for (Object[] ad : ads.subList(0, Math.min(PAGE_LIMIT, ads.size()))) {
            Player seller = (Player) ad[0];
            JSONObject item = (JSONObject) ad[1];
            news.add(seller.id + "#" + item.get("type") + "#" + item.get("name") + "#" + item.get("level") + "#"
                    + item.get("price") + "#" + item.get("id") + "#" + Boolean.TRUE.equals(item.get("isMoney")));
            ids.add(seller.id);
        }
        JSONArray sellers = new JSONArray();
        for (String id : ids) {
            JSONObject seller = new JSONObject();
            seller.put("doodleId", id);
            seller.put("userName", players.get(id).userName);
            sellers.add(seller);
        }
        d.put("newslist", news);
        d.put("user", sellers);
        return d;
    }
}
