/*
 * Stand-in for the app's backend server: its in-memory state (devices, users, sessions, wallets,
 * parental control, favourites, vouchers, bids, mails) and the seeded catalogue, plus the JSON
 * envelope {status, code, message, chunkSize, ...fields at top level} every answer uses.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

public final class State {
    private static final Gson GSON = new Gson();
    private static final long DAY = 86_400_000L;

    /** An e-mail the server "sent"; code is the verification code, new password or passcode. */
    public static final class Mail {
        public final String to;
        public final String subject;
        public final String body;
        public final String code;

        Mail(String to, String subject, String body, String code) {
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.code = code;
        }

        @Override
        public String toString() {
            return to + ": " + subject + " [" + code + "]";
        }
    }

    static final class Device {
        final String uuid;
        JsonObject info = new JsonObject();
        String appLanguage;
        boolean admitted;
        int id;

        Device(String uuid) {
            this.uuid = uuid;
        }
    }

    static final class User {
        long id;
        String email;
        String password;
        String firstName = "";
        String lastName = "";
        String gender = "";
        String birthDate = "";
        String phone = "";
        String imageUrl = "";
        boolean verified;
        String verifyCode;
        String social; // "provider:id" for social log-ins
        byte[] photo;

        String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    static final class Session {
        final String token;
        final long userId;
        final String uuid;
        long expiresAt;
        boolean revoked;

        Session(String token, long userId, String uuid, long expiresAt) {
            this.token = token;
            this.userId = userId;
            this.uuid = uuid;
            this.expiresAt = expiresAt;
        }
    }

    /** Parental control settings of one owner; allowed == null means not customised. */
    static final class Pc {
        int enabled;
        int rate;
        int maxActiveHoursEnabled;
        int maxActiveHoursPerDay;
        String passcode = "";
        String contactEmail = "";
        Set<String> allowed;
    }

    static final class Voucher {
        int id;
        String giftId;
        String code;
        int isUsed;
        long validUntil;
    }

    static final class BidEntry {
        String itemId;
        String ownerKey;
        int points;
        long at;
        String email;
        String phone;
        String name;
    }

    /** Whoever holds points and preferences: a signed-in user, else the device (guest). */
    static final class Owner {
        final String key;
        String inviteCode;
        String parentInviteCode = "";
        int balance;
        int earned;
        long day = -1;
        final Set<String> rewardKeys = new HashSet<>();
        final Pc pc = new Pc();
        final Set<String> favourites = new LinkedHashSet<>();
        final LinkedList<String> recent = new LinkedList<>();
        final List<Voucher> vouchers = new ArrayList<>();
        final Map<String, Integer> adCursor = new HashMap<>();
        JsonObject lastAd;
        final Set<String> usedBonus = new HashSet<>();
        final Set<String> readNotifications = new HashSet<>();

        Owner(String key) {
            this.key = key;
        }
    }

    /** The caller of one request. */
    static final class Caller {
        final Device device;
        final User user;
        final Owner owner;

        Caller(Device device, User user, Owner owner) {
            this.device = device;
            this.user = user;
            this.owner = owner;
        }
    }

    final BackendServer server;
    final JsonObject seed;
    final JsonObject settings;
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final Map<String, JsonObject> channels = new LinkedHashMap<>();
    final Map<String, JsonObject> series = new LinkedHashMap<>();
    final Map<String, JsonObject> episodes = new LinkedHashMap<>();
    final Map<String, JsonObject> games = new LinkedHashMap<>();
    final Map<String, JsonObject> gifts = new LinkedHashMap<>();
    final Map<String, JsonObject> bidItems = new LinkedHashMap<>();
    final Map<String, Device> devices = new HashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Owner> owners = new HashMap<>();
    final Map<String, String> inviteOwners = new HashMap<>();
    final Map<String, Integer> trending = new LinkedHashMap<>();
    final Set<String> usedTransferCodes = new HashSet<>();
    final Set<String> unplayableVideos = new HashSet<>();
    final List<BidEntry> bids = new ArrayList<>();
    private final List<Mail> outbox = new ArrayList<>();
    final Random random = new SecureRandom();
    final long seededAt = System.currentTimeMillis();
    private long nextUserId = 1001;
    int nextVoucherId = 1;
    private long clockOffset;

    State(BackendServer server, Path seedFile) throws IOException {
        this.server = server;
        String text;
        if (seedFile != null) {
            text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = State.class.getResourceAsStream("seed.json")) {
                if (in == null) throw new IOException("seed.json not found (set -Dstub.backend.seed=<path>)");
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        seed = new JsonParser().parse(text.replace("{base}", server.baseUrl())).getAsJsonObject();
        settings = seed.getAsJsonObject("settings");
        index("categories", categories);
        index("channels", channels);
        index("series", series);
        index("episodes", episodes);
        index("games", games);
        index("gifts", gifts);
        index("bidItems", bidItems);
        for (JsonElement e : arr(seed, "users")) {
            JsonObject u = e.getAsJsonObject();
            User user = newUser(str(u, "email"), str(u, "password"));
            user.firstName = strOr(u, "firstName", "");
            user.lastName = strOr(u, "lastName", "");
            user.gender = strOr(u, "gender", "");
            user.birthDate = strOr(u, "birthDate", "");
            user.verified = !u.has("verified") || u.get("verified").getAsBoolean();
            owner("u:" + user.id).balance = num(u, "points");
        }
    }

    private void index(String key, Map<String, JsonObject> into) {
        for (JsonElement e : arr(seed, key)) into.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    // ---- public helpers for tests ----

    public List<Mail> outbox() {
        synchronized (server) {
            return new ArrayList<>(outbox);
        }
    }

    public Mail lastMailTo(String email) {
        synchronized (server) {
            for (int i = outbox.size() - 1; i >= 0; i--) if (outbox.get(i).to.equalsIgnoreCase(email)) return outbox.get(i);
            return null;
        }
    }

    /** The seed's "settings" object (maintenance, minAppVersion, openRegion, ...); changes apply at once. */
    public JsonObject settings() {
        return settings;
    }

    /** Favourite channel ids of a user (by e-mail) or of a guest device (by uuid). */
    public Set<String> favourites(String emailOrUuid) {
        synchronized (server) {
            User u = userByEmail(emailOrUuid);
            return new LinkedHashSet<>(owner(u != null ? "u:" + u.id : "d:" + emailOrUuid).favourites);
        }
    }

    /** Sets the parental control of a user (by e-mail) or guest device (by uuid): on/off and the highest rating shown. */
    public void setParentalControl(String emailOrUuid, int enabled, int rate) {
        synchronized (server) {
            User u = userByEmail(emailOrUuid);
            Pc pc = owner(u != null ? "u:" + u.id : "d:" + emailOrUuid).pc;
            pc.enabled = enabled;
            pc.rate = rate;
        }
    }

    /** Video ids (YouTube or episode) reported unplayable. */
    public Set<String> unplayableVideos() {
        synchronized (server) {
            return new HashSet<>(unplayableVideos);
        }
    }

    /** Opens a session for a seeded/registered user on a device, as a log-in would; returns the token. */
    public String issueToken(String email, String uuid) {
        synchronized (server) {
            User u = userByEmail(email);
            if (u == null) throw new IllegalArgumentException("no user " + email);
            return newSession(u, uuid).token;
        }
    }

    /** Makes every live token expired (next call answers 1009, refresh-token renews it). */
    public void expireTokens() {
        synchronized (server) {
            for (Session s : sessions.values()) s.expiresAt = Math.min(s.expiresAt, now());
        }
    }

    /** Moves the server clock (token expiry, daily points cap, bid windows). */
    public void advanceClock(long millis) {
        synchronized (server) {
            clockOffset += millis;
        }
    }

    /** Current T-coin balance of a user (by e-mail) or of a guest device (by uuid). */
    public int balance(String emailOrUuid) {
        synchronized (server) {
            User u = userByEmail(emailOrUuid);
            return owner(u != null ? "u:" + u.id : "d:" + emailOrUuid).balance;
        }
    }

    /** Parental control of a guest device (uuid) or user (e-mail): enabled, rate, passcode, contactEmail, allowed ids. */
    public JsonObject parentalControl(String emailOrUuid) {
        synchronized (server) {
            User u = userByEmail(emailOrUuid);
            Pc pc = owner(u != null ? "u:" + u.id : "d:" + emailOrUuid).pc;
            JsonObject o = new JsonObject();
            o.addProperty("enabled", pc.enabled);
            o.addProperty("rate", pc.rate);
            o.addProperty("passcode", pc.passcode);
            o.addProperty("contactEmail", pc.contactEmail);
            if (pc.allowed != null) o.add("allowed", new Gson().toJsonTree(pc.allowed));
            return o;
        }
    }

    /** The app language a device last registered with, or null. */
    public String appLanguage(String uuid) {
        synchronized (server) {
            return device(uuid).appLanguage;
        }
    }

    // ---- request plumbing ----

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    JsonObject call(BackendServer.Req q, BackendServer.Handler h) throws Exception {
        if (!"refresh-token".equals(q.route)) q.caller = resolve(q);
        return h.handle(q);
    }

    private Caller resolve(BackendServer.Req q) {
        String uuid = q.header("uuid");
        if (uuid == null || uuid.isEmpty()) throw BackendServer.fail(1005);
        Device d = device(uuid);
        User u = null;
        String auth = q.header("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            Session s = sessions.get(auth.substring(7).trim());
            if (s == null || s.revoked) throw BackendServer.fail(1004);
            if (s.expiresAt <= now()) throw BackendServer.fail(1009);
            u = users.get(s.userId);
        }
        return new Caller(d, u, owner(u != null ? "u:" + u.id : "d:" + uuid));
    }

    Device device(String uuid) {
        Device d = devices.get(uuid);
        if (d == null) {
            devices.put(uuid, d = new Device(uuid));
            d.id = devices.size();
        }
        return d;
    }

    Owner owner(String key) {
        Owner o = owners.get(key);
        if (o == null) {
            owners.put(key, o = new Owner(key));
            o.inviteCode = code(6);
            inviteOwners.put(o.inviteCode, key);
            o.balance = num(settings, "startBalance");
        }
        return o;
    }

    User requireUser(BackendServer.Req q) {
        if (q.caller.user == null) throw BackendServer.fail(1006);
        return q.caller.user;
    }

    User userByEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    User newUser(String email, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.email = email;
        u.password = password;
        users.put(u.id, u);
        owner("u:" + u.id);
        return u;
    }

    Session newSession(User u, String uuid) {
        Session s = new Session(code(32).toLowerCase(), u.id, uuid, now() + 1000L * num(settings, "tokenTtlSeconds"));
        sessions.put(s.token, s);
        return s;
    }

    void mail(String to, String subject, String body, String code) {
        outbox.add(new Mail(to, subject, body, code));
    }

    String code(int len) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) b.append(abc.charAt(random.nextInt(abc.length())));
        return b.toString();
    }

    String digits(int len) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    String date(long millis) {
        return time(millis).substring(0, 10);
    }

    /** A seed time given as hours relative to when the seed was loaded. */
    long seedTime(JsonObject o, String key) {
        return seededAt + (long) (o.get(key).getAsDouble() * 3_600_000L);
    }

    // ---- points ----

    private void roll(Owner o) {
        long day = Math.floorDiv(now(), DAY);
        if (o.day != day) {
            o.day = day;
            o.earned = 0;
        }
    }

    /** Credits up to what the daily cap leaves; a repeated dedupKey earns nothing. Returns the amount. */
    int award(Owner o, int requested, String dedupKey) {
        roll(o);
        if (requested <= 0 || (dedupKey != null && !o.rewardKeys.add(dedupKey))) return 0;
        int given = Math.max(0, Math.min(requested, num(settings, "dailyMax") - o.earned));
        o.earned += given;
        o.balance += given;
        return given;
    }

    JsonObject points(Owner o) {
        return obj("balance", o.balance, "expireSoon", 0, "expireIn", 0, "expireMessage", "");
    }

    JsonObject dailyPoints(Owner o) {
        roll(o);
        return obj("maximum", num(settings, "dailyMax"), "earnedInPeriod", o.earned);
    }

    JsonObject reward(Owner o, int points, String type, String message) {
        // The sponsor tutorial flags: set on the reward that takes the balance past 500 or 2000.
        return obj("points", points, "pointsBalance", o.balance, "message", message, "type", type, "hasExtraPoints", 0,
                "showSponsorTutorialEarned500", o.balance >= 500 && o.balance - points < 500 ? 1 : 0,
                "showSponsorTutorialEarned2000", o.balance >= 2000 && o.balance - points < 2000 ? 1 : 0);
    }

    // ---- catalogue views ----

    /** Channels the owner's parental control lets through. */
    boolean visible(Owner o, JsonObject channel) {
        Pc pc = o.pc;
        if (pc.enabled != 1) return true;
        if (pc.allowed != null) return pc.allowed.contains(str(channel, "id"));
        return suitable(o, channel);
    }

    boolean suitable(Owner o, JsonObject channel) {
        return num(channel, "_rating") <= o.pc.rate;
    }

    JsonObject preview(JsonObject item) {
        JsonObject p = item.has("preview") ? item.getAsJsonObject("preview").deepCopy() : new JsonObject();
        for (String k : new String[]{"streamingUrl", "deliveryType", "imageUrl", "youtubeId"}) {
            if (!p.has(k) && item.has(k)) p.add(k, item.get(k));
        }
        return p;
    }

    JsonObject channelView(Owner o, JsonObject c) {
        JsonObject v = view(c);
        JsonObject p = preview(c);
        p.addProperty("channelId", str(c, "id"));
        p.addProperty("channelName", str(c, "name"));
        v.add("preview", p);
        v.addProperty("isFavourite", o.favourites.contains(str(c, "id")) ? 1 : 0);
        return v;
    }

    JsonObject header(JsonObject item, JsonObject preview) {
        return obj("id", str(item, "id"), "name", str(item, "name"), "imageUrl", str(item, "imageUrl"),
                "isYoutube", num(item, "isYoutube"), "preview", preview);
    }

    JsonObject episodeView(JsonObject e) {
        JsonObject v = view(e);
        JsonObject c = channels.get(str(e, "_channelId"));
        JsonObject p = preview(e);
        p.addProperty("channelId", str(e, "_channelId"));
        p.addProperty("channelName", c == null ? "" : str(c, "name"));
        p.addProperty("episodeId", str(e, "id"));
        p.addProperty("episodeName", str(e, "name"));
        if (e.has("_seriesId")) p.addProperty("seriesId", str(e, "_seriesId"));
        if (e.has("_seasonId")) p.addProperty("seasonId", str(e, "_seasonId"));
        v.add("preview", p);
        v.remove("streamingUrl");
        v.remove("deliveryType");
        v.remove("youtubeId");
        return v;
    }

    boolean playable(JsonObject episode) {
        return !unplayableVideos.contains(str(episode, "id")) && !unplayableVideos.contains(strOr(episode, "youtubeId", "-"));
    }

    // ---- JSON helpers ----

    static JsonObject ok(int code, Object... kv) {
        JsonObject o = obj("status", "success", "code", code);
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonObject error(int code, String message) {
        JsonObject o = obj("status", "error", "code", code);
        if (message != null && !message.isEmpty()) o.addProperty("message", message);
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return GSON.toJsonTree(v);
    }

    /** A copy without the server-only keys (those starting with "_"). */
    static JsonObject view(JsonObject o) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) v.add(e.getKey(), e.getValue().deepCopy());
        }
        return v;
    }

    /** One page of a list: {key: items[offset..offset+chunk), chunkSize, currentOffset}. */
    JsonObject page(int code, String key, List<JsonObject> items, int offset, Object... more) {
        int chunk = num(settings, "chunkSize");
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, offset); i < items.size() && i < offset + chunk; i++) a.add(items.get(i));
        JsonObject o = ok(code, more);
        o.add(key, a);
        o.addProperty("chunkSize", chunk);
        o.addProperty("currentOffset", offset);
        return o;
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr(o, key)) out.add(e.getAsString());
        return out;
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String strOr(JsonObject o, String key, String dflt) {
        String s = str(o, key);
        return s == null ? dflt : s;
    }

    static String strOr(String s, String dflt) {
        return s == null ? dflt : s;
    }

    static int num(JsonObject o, String key) {
        return toInt(str(o, key));
    }

    static int toInt(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
