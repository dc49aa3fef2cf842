// Stands in for the app's backend: the state and rules behind the socket actions (not the real server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;

/**
 * Everything the backend keeps, and the one dispatch of socket actions. Every entry point takes
 * this object's lock, so a request, its reply and the events it causes are one step.
 */
final class State {
    static final long MATCH_TTL_MS = TimeUnit.HOURS.toMillis(24);
    private static final DateTimeFormatter TIME =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    static final class User {
        long id;
        String phone, social, name = "", lastName = "", birth = "", blocking = "no", device = "", fcm = "";
        int gender, coins, lang, ageMin = 18, ageMax = 70, seekGender, findGender;
        boolean isNew = true, rocket, hidden, badPhotos;
        List<String> photos = new ArrayList<>();
        JsonObject socialProfile = new JsonObject();
        Double lat, lon;
        final List<WebSocket> conns = new ArrayList<>();
    }

    static final class Media {
        String id, kind;
        long owner;
        byte[] data, thumb;
        int width, height;
        boolean nsfw;
    }

    /** A match or, once friended, a friendship between a and b. */
    static final class Dialog {
        long a, b, created, started, ended;
        boolean friend, unlocked, wroteA, wroteB, videoA, videoB;
        long other(long me) { return me == a ? b : a; }
    }

    static final class Msg {
        long id, from, to, created;
        String text = "", type = "text", media, callType;
        int callDuration;
        boolean read;
    }

    /** A random video chat or a direct call between a (inviter or caller) and b. */
    static final class Chat {
        String uuid;
        long a, b, startedAt;
        boolean direct, startA, startB, likeA, likeB, started;
        JsonObject relay;
        ScheduledFuture<?> timer;
        long other(long me) { return me == a ? b : a; }
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> sms = new LinkedHashMap<>();
    /** When each phone was last sent a code not yet confirmed: the next waits a minute, as the app's resend timer does. */
    final Map<String, Long> smsSent = new HashMap<>();
    final Map<String, String> socialTokens = new HashMap<>();
    final Map<String, Media> media = new HashMap<>();
    final Map<Long, Map<Long, Boolean>> likes = new HashMap<>();
    final Set<String> dislikes = new HashSet<>();
    final List<long[]> reports = new ArrayList<>();
    final Map<String, Dialog> dialogs = new LinkedHashMap<>();
    final Map<String, List<Msg>> messages = new HashMap<>();
    final Set<String> blacklist = new HashSet<>();
    /** Purchase tokens a test marked paid, with the store's order id of each. */
    final Map<String, String> paid = new HashMap<>();
    final Map<String, String> orders = new HashMap<>();
    final List<Long> searching = new ArrayList<>();
    final Map<Long, Chat> chats = new HashMap<>();
    final List<String[]> masks = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();

    int superLikeCost = 1;
    long videochatDuration = 22, videochatProlongingDuration = 60;
    String httpBase = "http://127.0.0.1";
    String relayIp = "127.0.0.1";
    int relayPort;

    private final ScheduledExecutorService timers;
    private final SecureRandom random = new SecureRandom();
    private final List<Object[]> out = new ArrayList<>();
    private long nextId = 1, nextEvent = 1;

    State(ScheduledExecutorService timers) {
        this.timers = timers;
    }

    // ---- entry points -------------------------------------------------------------------------

    /** One request from conn: exactly one reply to conn, then the events it caused. */
    synchronized void onMessage(WebSocket conn, String text) {
        JsonObject reply;
        String action = "?";
        try {
            JsonObject request = new JsonParser().parse(text).getAsJsonObject();
            action = request.get("action").getAsString();
            JsonObject body = request.has("body") && request.get("body").isJsonObject()
                ? request.getAsJsonObject("body") : new JsonObject();
            reply = dispatch(conn, action, body);
        } catch (RuntimeException e) {
            reply = fail("BAD_REQUEST");
        }
        StubServer.log("<- " + action + " -> " + reply.get("status").getAsString()
            + (reply.get("error").getAsString().isEmpty() ? "" : " " + reply.get("error").getAsString()));
        conn.send(reply.toString());
        flush();
    }

    synchronized void onClose(WebSocket conn) {
        Long id = conn.getAttachment();
        if (id != null) unbind(conn, users.get(id));
        flush();
    }

    // ---- dispatch -----------------------------------------------------------------------------

    private JsonObject dispatch(WebSocket conn, String action, JsonObject b) {
        switch (action) {
            case "auth_phone": {
                String phone = str(b, "phone");
                if (!phone.matches("\\d{5,15}")) return fail("WRONG_PHONE");
                Long sent = smsSent.get(phone);
                if (sent != null && now() - sent < 60_000) return fail("SMS_TOO_OFTEN");
                smsSent.put(phone, now());
                String code = String.format("%04d", random.nextInt(10000));
                sms.put(phone, code);
                // The code reaches no phone here: it is only written to the server log, where a
                // run reads it, whereas a real sign-in sends it by SMS.
                StubServer.log("SMS to +" + phone + ": " + code);
                return ok();
            }
            case "confirm": {
                String phone = str(b, "phone");
                String code = sms.get(phone);
                if (code == null || !code.equals(str(b, "code"))) return fail("WRONG_CODE");
                smsSent.remove(phone);
                User u = null;
                for (User x : users.values()) if (phone.equals(x.phone)) u = x;
                if (u == null) { u = newUser(); u.phone = phone; }
                return signedIn(conn, u);
            }
            case "auth_social": {
                // A social token counts only if a run put it into socialTokens; no social network
                // is asked. The part of the mapped id after the first colon becomes the name.
                String social = socialTokens.get(str(b, "access_token"));
                if (social == null) return fail("SOCIAL_TOKEN_INVALID");
                User u = null;
                for (User x : users.values()) if (social.equals(x.social)) u = x;
                if (u == null) {
                    u = newUser();
                    u.social = social;
                    u.name = social.substring(social.indexOf(':') + 1);
                    u.lang = num(b, "lang", 0);
                }
                return signedIn(conn, u);
            }
        }
        User me = bind(conn, tokens.get(str(b, "token")));
        if (me == null) return fail("INVALID_TOKEN");
        JsonObject r = ok();
        switch (action) {
            case "reconnect":
                me.device = str(b, "device_model");
                r.add("user", user(me, me));
                r.add("config", config());
                Chat pending = chats.get(me.id);
                if (pending != null && pending.direct && !pending.started && pending.b == me.id)
                    push(me, "videochat_created", chatEvent(pending, me.id, "incoming"));
                return r;
            case "my_device": me.fcm = str(b, "fcm_device_id"); return r;
            case "my_lang": me.lang = num(b, "lang", me.lang); return r;
            case "my_position":
                me.lat = b.get("latitude").getAsDouble();
                me.lon = b.get("longitude").getAsDouble();
                return r;
            case "my_promotion": return promotion(me, r);
            case "mask_list": {
                JsonArray list = new JsonArray();
                for (String[] m : masks) {
                    JsonObject o = new JsonObject();
                    o.addProperty("preview", java.util.Base64.getEncoder().encodeToString(files.get("/masks/" + m[0] + ".png")));
                    o.addProperty("url", httpBase + "/masks/" + m[0] + ".zip");
                    o.addProperty("name", m[0]);
                    o.addProperty("size", files.get("/masks/" + m[0] + ".zip").length);
                    list.add(o);
                }
                r.add("mask_list", list);
                return r;
            }
            case "my_profile": return myProfile(me, b, r);
            case "user_profile": {
                User u = users.get(lng(b, "user_id"));
                if (u == null) return fail("USER_NOT_FOUND");
                r.add("user", user(u, me));
                return r;
            }
            case "dating_setting":
                me.ageMin = num(b, "age_min", me.ageMin);
                me.ageMax = num(b, "age_max", me.ageMax);
                me.seekGender = num(b, "gender", me.seekGender);
                me.hidden = b.has("is_hided") && b.get("is_hided").getAsBoolean();
                return r;
            case "dating_list": return datingList(me, r);
            case "dating_liked_list": {
                JsonArray list = new JsonArray();
                for (User u : users.values()) {
                    if (likes(u.id, me.id) && !answered(me.id, u.id) && !blocked(me.id, u.id)) list.add(user(u, me));
                }
                r.add("user_list", list);
                return r;
            }
            case "dating_like": return like(me, lng(b, "user_id"), b.has("is_super") && b.get("is_super").getAsBoolean(), r);
            case "dating_dislike":
                if (!users.containsKey(lng(b, "user_id"))) return fail("USER_NOT_FOUND");
                dislikes.add(me.id + ">" + lng(b, "user_id"));
                return r;
            case "dating_remove_dislike": dislikes.remove(me.id + ">" + lng(b, "user_id")); return r;
            case "dating_report":
                reports.add(new long[]{me.id, lng(b, "user_id"), num(b, "type", 0)});
                dislikes.add(me.id + ">" + lng(b, "user_id"));
                return r;
            case "dating_match_extend": {
                Dialog d = dialogs.get(key(me.id, lng(b, "user_id")));
                if (d == null || d.friend) return fail("MATCH_NOT_FOUND");
                if (!me.rocket) return fail("NO_ROCKET_BOOST");
                d.ended = Math.max(d.ended, now()) + MATCH_TTL_MS;
                for (long id : new long[]{d.a, d.b}) {
                    JsonObject match = new JsonObject();
                    match.add("user", user(users.get(d.other(id)), users.get(id)));
                    match.addProperty("started", time(d.started));
                    match.addProperty("ended", time(d.ended));
                    JsonObject e = new JsonObject();
                    e.add("match", match);
                    push(users.get(id), "dating_match_extended", e);
                }
                return r;
            }
            case "chat_list": return chatList(me, r);
            case "chat_history": {
                List<Msg> all = messages.getOrDefault(key(me.id, lng(b, "user_id")), new ArrayList<>());
                int limit = num(b, "limit", 50), offset = num(b, "offset", 0);
                int end = Math.max(0, all.size() - offset), start = Math.max(0, end - limit);
                JsonArray list = new JsonArray();
                for (Msg m : all.subList(start, end)) list.add(message(m, me.id));
                r.add("chat_history", list);
                return r;
            }
            case "chat_write": return chatWrite(me, b, r);
            case "chat_read": {
                long other = lng(b, "user_id");
                for (Msg m : messages.getOrDefault(key(me.id, other), new ArrayList<>())) if (m.to == me.id) m.read = true;
                if (users.containsKey(other)) push(users.get(other), "chat_read", userIdEvent(me.id));
                return r;
            }
            case "chat_remove": {
                long other = lng(b, "user_id");
                dialogs.remove(key(me.id, other));
                messages.remove(key(me.id, other));
                if (b.has("blacklist") && b.get("blacklist").getAsBoolean()) blacklist.add(me.id + ">" + other);
                if (users.containsKey(other)) push(users.get(other), "chat_removed", userIdEvent(me.id));
                r.addProperty("user_id", other);
                return r;
            }
            case "my_add_coin_from_payment": {
                String sku = str(b, "store_pack_android_id"), purchase = str(b, "verify_token");
                Integer coins = coinPack(sku);
                if (coins == null) return fail("UNKNOWN_PRODUCT");
                // No store is asked here: only purchase tokens that a run put into paid count.
                // Each token adds coins once and keeps its first order id, so a repeated call
                // returns the same order without adding coins.
                if (!paid.containsKey(purchase)) return fail("PAYMENT_NOT_VERIFIED");
                String order = orders.get(purchase);
                if (order == null) {
                    order = paid.get(purchase);
                    orders.put(purchase, order);
                    me.coins += coins;
                    push(me, "coin_changed", coinEvent(me));
                }
                r.addProperty("order_id", order);
                return r;
            }
            case "my_activate_subscription": {
                JsonObject receipt = new JsonParser().parse(new String(
                    Base64.getDecoder().decode(str(b, "receipt_data_android")), StandardCharsets.UTF_8)).getAsJsonObject();
                if (!str(receipt, "subscription_id").startsWith("rocket_")) return fail("UNKNOWN_PRODUCT");
                // The receipt is only Base64 JSON whose token must be in paid; no store signature
                // is checked here.
                if (!paid.containsKey(str(receipt, "token"))) return fail("PAYMENT_NOT_VERIFIED");
                me.rocket = true;
                return r;
            }
            case "feedback_add":
                if ("block".equals(me.blocking)) setBlocking(me, "asked_for_mistake");
                return r;
            case "logout":
                tokens.values().removeIf(id -> id == me.id);
                unbind(conn, me);
                return r;
            case "disconnect": unbind(conn, me); return r;
            case "find_start": return findStart(me, num(b, "gender", 0), r);
            case "find_stop": searching.remove(me.id); return r;
            case "videochat_call": return call(me, lng(b, "user_id"), r);
            case "videochat_voip": {
                Chat c = chats.get(me.id);
                if (c == null || !c.uuid.equals(str(b, "videochat_uuid"))) return fail("NO_CHAT");
                JsonObject e = new JsonObject();
                e.addProperty("videochat_uuid", c.uuid);
                e.addProperty("voip_data", str(b, "voip_data"));
                push(users.get(c.other(me.id)), "videochat_voip", e);
                return r;
            }
            case "videochat_start": {
                Chat c = chats.get(me.id);
                if (c == null) return fail("NO_CHAT");
                if (me.id == c.a) c.startA = true; else c.startB = true;
                if (c.started || !(c.startA && c.startB)) {
                    push(users.get(c.other(me.id)), "videochat_partner_started", new JsonObject());
                    return r;
                }
                c.started = true;
                c.startedAt = now();
                push(users.get(c.a), "videochat_started", new JsonObject());
                push(users.get(c.b), "videochat_started", new JsonObject());
                if (!c.direct) schedule(c, videochatDuration);
                return r;
            }
            case "videochat_prolonging": {
                Chat c = chats.get(me.id);
                if (c == null || c.direct || !c.started) return fail("NO_CHAT");
                schedule(c, c.timer.getDelay(TimeUnit.SECONDS) + videochatProlongingDuration);
                push(users.get(c.a), "videochat_prolonged", new JsonObject());
                push(users.get(c.b), "videochat_prolonged", new JsonObject());
                return r;
            }
            case "videochat_face":
            case "videochat_write": {
                Chat c = chats.get(me.id);
                if (c == null) return fail("NO_CHAT");
                JsonObject e = new JsonObject();
                if (action.equals("videochat_face")) e.add("existent", b.get("existent"));
                else e.addProperty("text", str(b, "text"));
                push(users.get(c.other(me.id)), action.equals("videochat_face") ? "videochat_face_changed" : "videochat_write", e);
                return r;
            }
            case "chat_add": {
                Chat c = chats.get(me.id);
                if (c == null) return fail("NO_CHAT");
                if (me.id == c.a) c.likeA = true; else c.likeB = true;
                User other = users.get(c.other(me.id));
                if (c.likeA && c.likeB) {
                    Dialog d = dialog(me.id, other.id);
                    d.friend = d.unlocked = true;
                    push(me, "chat_created", new JsonObject());
                    push(other, "chat_created", new JsonObject());
                } else {
                    push(other, "chat_make_friend", new JsonObject());
                }
                return r;
            }
            case "videochat_reset": {
                searching.remove(me.id);
                Chat c = chats.get(me.id);
                if (c != null) {
                    endChat(c, me.id);
                    // a call screen closes on this answer; a random chat's sender searches again at once instead
                    if (c.direct) push(me, "videochat_reset", new JsonObject());
                }
                return r;
            }
            case "videochat_report":
                reports.add(new long[]{me.id, chats.containsKey(me.id) ? chats.get(me.id).other(me.id) : 0, num(b, "type", 0)});
                return r;
            case "my_upload_screenshot":
                return media.containsKey(str(b, "screenshot_string_id")) ? r : fail("MEDIA_NOT_FOUND");
            default:
                return fail("UNKNOWN_ACTION");
        }
    }

    // ---- sign-in and profile ------------------------------------------------------------------

    private User newUser() {
        User u = new User();
        u.id = nextId++;
        users.put(u.id, u);
        return u;
    }

    private JsonObject signedIn(WebSocket conn, User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u.id);
        bind(conn, u.id);
        JsonObject r = ok();
        r.addProperty("token", token);
        r.add("user", user(u, u));
        r.add("config", config());
        return r;
    }

    private JsonObject myProfile(User me, JsonObject b, JsonObject r) {
        if (b.has("photos_string_ids")) {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("photos_string_ids")) {
                Media m = media.get(e.getAsString());
                if (m == null || m.owner != me.id || m.thumb != null) return fail("PHOTO_NOT_FOUND");
                ids.add(m.id);
            }
            me.photos = ids;
        }
        if (b.has("birth")) {
            try {
                LocalDate birth = LocalDate.parse(str(b, "birth"));
                if (age(birth.toString()) < 18) return fail("TOO_YOUNG");
                me.birth = birth.toString();
            } catch (RuntimeException e) {
                return fail("WRONG_BIRTH");
            }
        }
        if (b.has("name")) me.name = str(b, "name").trim();
        if (b.has("last_name")) me.lastName = str(b, "last_name").trim();
        if (b.has("gender")) me.gender = num(b, "gender", me.gender);
        if (b.has("social_profile")) me.socialProfile = b.getAsJsonObject("social_profile");
        if (!me.name.isEmpty() && !me.birth.isEmpty() && me.gender != 0 && !me.photos.isEmpty()) me.isNew = false;
        me.badPhotos = false;
        for (String id : me.photos) me.badPhotos |= media.get(id).nsfw;
        r.add("user", user(me, me));
        return r;
    }

    /** A moderation decision: the user's blocking status changes and the user is told. */
    void setBlocking(User u, String status) {
        u.blocking = status;
        JsonObject e = new JsonObject();
        e.addProperty("blocking_status", status);
        push(u, "feedback_status_changed", e);
    }

    /** A moderation decision: the photo is marked nsfw and its owner is told. */
    void markNsfw(Media m) {
        m.nsfw = true;
        User u = users.get(m.owner);
        if (!u.photos.contains(m.id)) return;
        u.badPhotos = true;
        JsonObject e = new JsonObject();
        e.addProperty("string_id", m.id);
        push(u, "bad_photos_found", e);
    }

    // ---- dating -------------------------------------------------------------------------------

    private JsonObject datingList(User me, JsonObject r) {
        List<User> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u.id == me.id || u.isNew || u.hidden || u.photos.isEmpty() || !"no".equals(u.blocking)) continue;
            if (answered(me.id, u.id) || blocked(me.id, u.id) || dialogs.containsKey(key(me.id, u.id))) continue;
            int age = age(u.birth);
            if (age < me.ageMin || age > me.ageMax || (me.seekGender != 0 && u.gender != me.seekGender)) continue;
            found.add(u);
        }
        found.sort(Comparator.comparingLong(u -> distance(me, u)));
        JsonArray list = new JsonArray();
        for (User u : found.subList(0, Math.min(10, found.size()))) list.add(user(u, me));
        r.add("user_list", list);
        return r;
    }

    private JsonObject like(User me, long targetId, boolean isSuper, JsonObject r) {
        User target = users.get(targetId);
        if (target == null || targetId == me.id) return fail("USER_NOT_FOUND");
        if (isSuper) {
            if (me.coins < superLikeCost) return fail("NOT_ENOUGH_COINS");
            me.coins -= superLikeCost;
            push(me, "coin_changed", coinEvent(me));
        }
        likes.computeIfAbsent(me.id, k -> new HashMap<>()).merge(targetId, isSuper, Boolean::logicalOr);
        dislikes.remove(me.id + ">" + targetId);
        if (blocked(me.id, targetId)) return r;
        if (isSuper) {
            JsonObject e = new JsonObject();
            e.add("user", user(me, target));
            push(target, "dating_super_liked", e);
        }
        if (likes(targetId, me.id) && !dialogs.containsKey(key(me.id, targetId))) {
            Dialog d = dialog(me.id, targetId);
            d.ended = d.started + MATCH_TTL_MS;
            push(me, "dating_matched", new JsonObject());
            push(target, "dating_matched", new JsonObject());
        } else if (!likes(targetId, me.id)) {
            push(target, "dating_liked", userIdEvent(me.id));
        }
        return r;
    }

    private boolean likes(long from, long to) {
        return likes.containsKey(from) && likes.get(from).containsKey(to);
    }

    private boolean answered(long me, long other) {
        return likes(me, other) || dislikes.contains(me + ">" + other);
    }

    private boolean blocked(long a, long b) {
        return blacklist.contains(a + ">" + b) || blacklist.contains(b + ">" + a);
    }

    private static long distance(User a, User b) {
        if (a.lat == null || b.lat == null) return 0;
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    // ---- dialogs and messages -----------------------------------------------------------------

    private Dialog dialog(long a, long b) {
        return dialogs.computeIfAbsent(key(a, b), k -> {
            Dialog d = new Dialog();
            d.a = a;
            d.b = b;
            d.created = d.started = d.ended = now();
            return d;
        });
    }

    private JsonObject chatList(User me, JsonObject r) {
        JsonArray friends = new JsonArray(), matches = new JsonArray();
        List<Dialog> mine = new ArrayList<>();
        for (Dialog d : dialogs.values()) if (d.a == me.id || d.b == me.id) mine.add(d);
        mine.sort(Comparator.comparingLong(d -> -lastActivity(d)));
        for (Dialog d : mine) {
            List<Msg> all = messages.getOrDefault(key(d.a, d.b), new ArrayList<>());
            Msg last = all.isEmpty() ? null : all.get(all.size() - 1);
            int unread = 0;
            for (Msg m : all) if (m.to == me.id && !m.read) unread++;
            JsonObject o = new JsonObject();
            o.add("user", user(users.get(d.other(me.id)), me));
            o.add("message", last == null ? JsonNull.INSTANCE : message(last, me.id));
            o.addProperty("unread", unread);
            o.addProperty("created", time(d.created));
            o.addProperty("delivered", last == null ? "" : time(last.created));
            o.addProperty("read", last != null && last.from == me.id && last.read ? time(last.created) : "");
            o.addProperty("new", last == null);
            o.addProperty("is_unlocked", d.unlocked);
            o.addProperty("started", time(d.started));
            o.addProperty("ended", time(d.ended));
            (d.friend ? friends : matches).add(o);
        }
        r.add("chat_list", friends);
        r.add("match_list", matches);
        return r;
    }

    private long lastActivity(Dialog d) {
        List<Msg> all = messages.get(key(d.a, d.b));
        return all == null || all.isEmpty() ? d.created : all.get(all.size() - 1).created;
    }

    private JsonObject chatWrite(User me, JsonObject b, JsonObject r) {
        long otherId = lng(b, "user_id");
        Dialog d = dialogs.get(key(me.id, otherId));
        if (d == null || blocked(me.id, otherId)) return fail("NOT_ALLOWED");
        if (!d.friend && d.ended < now()) return fail("MATCH_EXPIRED");
        Msg m = new Msg();
        m.text = str(b, "text");
        if (b.has("media_id")) {
            Media file = media.get(str(b, "media_id"));
            if (file == null || file.owner != me.id) return fail("MEDIA_NOT_FOUND");
            m.media = file.id;
            m.type = file.thumb != null ? "video" : "image";
            if (file.thumb != null && !d.friend && !d.unlocked) return fail("MATCH_LOCKED");
        } else if (m.text.trim().isEmpty()) {
            return fail("EMPTY_MESSAGE");
        }
        User other = users.get(otherId);
        add(me.id, otherId, m);
        r.add("message", message(m, me.id));
        JsonObject e = userIdEvent(me.id);
        e.add("message", message(m, otherId));
        push(other, "chat_write", e);
        if (d.friend) return r;
        boolean mineIsA = me.id == d.a;
        if (mineIsA) d.wroteA = true; else d.wroteB = true;
        if ("video".equals(m.type)) { if (mineIsA) d.videoA = true; else d.videoB = true; }
        if (!d.unlocked && d.wroteA && d.wroteB) {
            d.unlocked = true;
            push(me, "dating_match_unlocked", userIdEvent(otherId));
            push(other, "dating_match_unlocked", userIdEvent(me.id));
        }
        if (d.videoA && d.videoB) friend(d, "video_messages");
        return r;
    }

    private void add(long from, long to, Msg m) {
        m.id = nextId++;
        m.from = from;
        m.to = to;
        m.created = now();
        messages.computeIfAbsent(key(from, to), k -> new ArrayList<>()).add(m);
    }

    private void friend(Dialog d, String reason) {
        if (d.friend) return;
        d.friend = d.unlocked = true;
        for (long id : new long[]{d.a, d.b}) {
            JsonObject e = userIdEvent(d.other(id));
            e.addProperty("reason", reason);
            push(users.get(id), "dating_match_friended", e);
        }
    }

    // ---- billing ------------------------------------------------------------------------------

    private static final String[][] COIN_PACKS = {
        {"coins_10", "10", "0", "single"}, {"coins_50", "50", "10", "small"},
        {"coins_150", "150", "25", "medium"}, {"coins_500", "500", "40", "large"}};
    private static final String[][] ROCKETS = {
        {"rocket_week", "week", "0", "small"}, {"rocket_month", "month", "20", "medium"},
        {"rocket_six_months", "six_months", "40", "large"}, {"rocket_forever", "forever", "60", "forever"}};

    private static Integer coinPack(String sku) {
        for (String[] p : COIN_PACKS) if (p[0].equals(sku)) return Integer.valueOf(p[1]);
        return null;
    }

    private JsonObject promotion(User me, JsonObject r) {
        JsonArray coins = new JsonArray(), subscriptions = new JsonArray(), unlimited = new JsonArray();
        for (int i = 0; i < COIN_PACKS.length; i++) {
            JsonObject o = billingItem(COIN_PACKS[i], i);
            o.addProperty("coin", Integer.parseInt(COIN_PACKS[i][1]));
            coins.add(o);
        }
        for (int i = 0; i < ROCKETS.length; i++) {
            JsonObject o = billingItem(ROCKETS[i], i);
            o.addProperty("is_active", me.rocket);
            o.addProperty("is_promo", false);
            o.addProperty("period", ROCKETS[i][1]);
            (ROCKETS[i][1].equals("forever") ? unlimited : subscriptions).add(o);
        }
        r.add("coin_pack_list", coins);
        r.add("rocket_boost_subscriptions", subscriptions);
        r.add("rocket_boost_fixed_unlims", unlimited);
        return r;
    }

    private static JsonObject billingItem(String[] item, int index) {
        JsonObject o = new JsonObject();
        o.addProperty("store_pack_android_id", item[0]);
        o.addProperty("discount", Integer.parseInt(item[2]));
        o.addProperty("highlighted", index == 1);
        o.addProperty("best_value", index == 2);
        o.addProperty("icon_style", item[3]);
        return o;
    }

    // ---- video chat ---------------------------------------------------------------------------

    /** Pairs me with the first one searching whose gender filter (0 = both) and mine accept each other. */
    private JsonObject findStart(User me, int gender, JsonObject r) {
        if (!"no".equals(me.blocking)) return fail("USER_BANNED");
        if (chats.containsKey(me.id)) endChat(chats.get(me.id), me.id);
        searching.remove(me.id);
        me.findGender = gender;
        for (Long id : searching) {
            User other = users.get(id);
            if (blocked(me.id, id) || other.conns.isEmpty()) continue;
            if ((gender != 0 && other.gender != gender) || (other.findGender != 0 && me.gender != other.findGender)) continue;
            searching.remove(id);
            Chat c = newChat(other.id, me.id, false);
            push(other, "videochat_found", chatEvent(c, other.id, "invite"));
            push(me, "videochat_found", chatEvent(c, me.id, "wait"));
            r.addProperty("advice", "");
            return r;
        }
        searching.add(me.id);
        r.addProperty("advice", "");
        return r;
    }

    private JsonObject call(User me, long calleeId, JsonObject r) {
        User callee = users.get(calleeId);
        if (callee == null) return fail("USER_NOT_FOUND");
        Dialog d = dialogs.get(key(me.id, calleeId));
        if (d == null || blocked(me.id, calleeId) || (!d.friend && d.ended < now())) return fail("NOT_ALLOWED");
        // an offline callee with a push device is reached by the call push; the call waits for its socket
        if (callee.conns.isEmpty() && callee.fcm.isEmpty()) return fail("USER_OFFLINE");
        if (chats.containsKey(calleeId) || searching.contains(calleeId) || chats.containsKey(me.id)) return fail("USER_BUSY");
        Chat c = newChat(me.id, calleeId, true);
        push(callee, "videochat_created", chatEvent(c, calleeId, "incoming"));
        push(me, "videochat_created", chatEvent(c, me.id, "accept"));
        return r;
    }

    private Chat newChat(long a, long b, boolean direct) {
        Chat c = new Chat();
        c.uuid = java.util.UUID.randomUUID().toString();
        c.a = a;
        c.b = b;
        c.direct = direct;
        c.relay = new JsonObject();
        c.relay.addProperty("login", Long.toHexString(random.nextLong()));
        c.relay.addProperty("password", Long.toHexString(random.nextLong()));
        c.relay.addProperty("ip", relayIp);
        c.relay.addProperty("port", relayPort);
        chats.put(a, c);
        chats.put(b, c);
        return c;
    }

    private JsonObject chatEvent(Chat c, long to, String type) {
        JsonObject e = new JsonObject();
        e.add("user", user(users.get(c.other(to)), users.get(to)));
        e.addProperty("videochat_uuid", c.uuid);
        e.addProperty("videochat_type", type);
        e.add("relay", c.relay);
        return e;
    }

    private void schedule(Chat c, long seconds) {
        if (c.timer != null) c.timer.cancel(false);
        c.timer = timers.schedule(() -> timeOver(c), seconds, TimeUnit.SECONDS);
    }

    private synchronized void timeOver(Chat c) {
        if (chats.get(c.a) != c) return;
        chats.remove(c.a);
        chats.remove(c.b);
        push(users.get(c.a), "videochat_time_over", new JsonObject());
        push(users.get(c.b), "videochat_time_over", new JsonObject());
        flush();
    }

    /** The chat ends because user by left it: the partner is told, a direct call leaves its record. */
    private void endChat(Chat c, long by) {
        chats.remove(c.a);
        chats.remove(c.b);
        if (c.timer != null) c.timer.cancel(false);
        push(users.get(c.other(by)), c.started ? "videochat_reset" : "videochat_rejected", new JsonObject());
        if (!c.direct) return;
        Msg m = new Msg();
        m.type = "call";
        m.callType = c.started ? "accepted" : by == c.a ? "canceled" : "declined";
        m.callDuration = c.started ? (int) ((now() - c.startedAt) / 1000) : 0;
        add(c.a, c.b, m);
        Dialog d = dialogs.get(key(c.a, c.b));
        if (c.started && d != null) friend(d, "success_call");
    }

    // ---- connections and events ---------------------------------------------------------------

    private User bind(WebSocket conn, Long id) {
        User u = id == null ? null : users.get(id);
        if (u == null || u.conns.contains(conn)) return u;
        Long previous = conn.getAttachment();
        if (previous != null && users.containsKey(previous)) unbind(conn, users.get(previous));
        conn.setAttachment(u.id);
        u.conns.add(conn);
        if (u.conns.size() == 1) {
            for (Dialog d : dialogs.values()) {
                if (d.a == u.id || d.b == u.id) push(users.get(d.other(u.id)), "user_online", userIdEvent(u.id));
            }
        }
        return u;
    }

    /** The connection no longer speaks for u; the last one going counts as u going offline. */
    private void unbind(WebSocket conn, User u) {
        if (u == null || !u.conns.remove(conn)) return;
        conn.setAttachment(null);
        if (!u.conns.isEmpty()) return;
        searching.remove(u.id);
        if (chats.containsKey(u.id)) endChat(chats.get(u.id), u.id);
        for (Dialog d : dialogs.values()) {
            if (d.a == u.id || d.b == u.id) push(users.get(d.other(u.id)), "user_offline", userIdEvent(u.id));
        }
    }

    void push(User to, String event, JsonObject payload) {
        JsonObject e = new JsonObject();
        e.addProperty("event", event);
        e.addProperty("event_id", nextEvent++);
        for (Map.Entry<String, JsonElement> field : payload.entrySet()) e.add(field.getKey(), field.getValue());
        for (WebSocket conn : to.conns) out.add(new Object[]{conn, e.toString()});
    }

    void flush() {
        for (Object[] o : out) {
            WebSocket conn = (WebSocket) o[0];
            if (conn.isOpen()) conn.send((String) o[1]);
        }
        out.clear();
    }

    // ---- wire objects -------------------------------------------------------------------------

    JsonObject user(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("gender", String.valueOf(u.gender));
        o.addProperty("birth", u.birth);
        o.addProperty("age", age(u.birth));
        o.addProperty("coin", u.coins);
        o.addProperty("lang", u.lang);
        JsonArray photos = new JsonArray();
        for (String id : u.photos) photos.add(photo(media.get(id)));
        o.add("photos", photos);
        o.addProperty("new", u.isNew);
        o.addProperty("online", !u.conns.isEmpty());
        o.addProperty("rating", 0f);
        o.addProperty("verified", false);
        o.addProperty("has_rocket_boost", u.rocket);
        o.add("relay", JsonNull.INSTANCE);
        o.addProperty("is_promo_period_now", false);
        o.addProperty("blocking_status", u.blocking);
        o.addProperty("is_liked_me", likes(u.id, viewer.id));
        o.addProperty("is_super_liked_me", likes(u.id, viewer.id) && likes.get(u.id).get(viewer.id));
        o.addProperty("distance", distance(u, viewer));
        o.addProperty("has_bad_photos", u.badPhotos);
        JsonObject setting = new JsonObject();
        setting.addProperty("age_min", u.ageMin);
        setting.addProperty("age_max", u.ageMax);
        setting.addProperty("gender", String.valueOf(u.seekGender));
        setting.addProperty("is_hided", u.hidden);
        o.add("dating_setting", setting);
        JsonObject social = new JsonObject();
        for (String k : new String[]{"about", "work", "education", "music", "movies", "books", "inspired_by"})
            social.addProperty(k, u.socialProfile.has(k) ? str(u.socialProfile, k) : "");
        for (String k : new String[]{"life_main", "people_main", "smoking", "alcohol"})
            social.addProperty(k, u.socialProfile.has(k) ? u.socialProfile.get(k).getAsString() : "0");
        o.add("social_profile", social);
        o.addProperty("is_use_vk", u.social != null);
        o.add("recommendation_reason", JsonNull.INSTANCE);
        Dialog d = dialogs.get(key(u.id, viewer.id));
        o.addProperty("friend", d != null && d.friend);
        return o;
    }

    JsonObject photo(Media m) {
        JsonObject o = new JsonObject();
        String url = httpBase + "/media/" + m.id;
        o.addProperty("string_id", m.id);
        if (m.thumb != null) {
            o.addProperty("url", url + ".mp4");
            o.addProperty("thumb", url + "/thumb");
        } else {
            o.addProperty("small_url", url + "/small");
            o.addProperty("medium_url", url + "/medium");
            o.addProperty("large_url", url + "/large");
            o.addProperty("is_nsfw", m.nsfw);
        }
        o.addProperty("width", m.width);
        o.addProperty("height", m.height);
        return o;
    }

    private JsonObject message(Msg m, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("from_user_id", m.from);
        o.addProperty("to_user_id", m.to);
        o.addProperty("my", m.from == viewer);
        o.addProperty("text", m.text);
        Media file = m.media == null ? null : media.get(m.media);
        o.add("image", file != null && file.thumb == null ? photo(file) : JsonNull.INSTANCE);
        o.add("video", file != null && file.thumb != null ? photo(file) : JsonNull.INSTANCE);
        JsonObject call = null;
        if (m.callType != null) {
            call = new JsonObject();
            call.addProperty("type", m.callType);
            call.addProperty("duration", m.callDuration);
        }
        o.add("call_information", call == null ? JsonNull.INSTANCE : call);
        o.addProperty("created", time(m.created));
        o.addProperty("type", m.type);
        return o;
    }

    private JsonObject config() {
        JsonObject o = new JsonObject();
        o.addProperty("cost_super_like", superLikeCost);
        o.addProperty("videochat_duration", videochatDuration);
        o.addProperty("videochat_prolonging_duration", videochatProlongingDuration);
        o.addProperty("upload_url", httpBase + "/upload");
        return o;
    }

    // ---- small helpers ------------------------------------------------------------------------

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("error", "");
        return o;
    }

    static JsonObject fail(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "failure");
        o.addProperty("error", code);
        return o;
    }

    private static JsonObject userIdEvent(long id) {
        JsonObject e = new JsonObject();
        e.addProperty("user_id", id);
        return e;
    }

    private static JsonObject coinEvent(User u) {
        JsonObject e = new JsonObject();
        e.addProperty("coin", u.coins);
        return e;
    }

    static String key(long a, long b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String time(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis));
    }

    static int age(String birth) {
        if (birth == null || birth.isEmpty()) return 0;
        return Period.between(LocalDate.parse(birth), LocalDate.now(ZoneOffset.UTC)).getYears();
    }

    static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long lng(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static int num(JsonObject b, String key, int fallback) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }
}
