/*
 * Stand-in for the app's backend server: categories, channels, series, episodes, streaming info,
 * display ads, EPG, explore, favourites, search, parental control, games, notifications.
 */
package stub.backend;

import static stub.backend.BackendServer.fail;
import static stub.backend.State.blank;
import static stub.backend.State.num;
import static stub.backend.State.obj;
import static stub.backend.State.ok;
import static stub.backend.State.str;
import static stub.backend.State.strOr;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ContentApi {
    private ContentApi() {
    }

    static void register(BackendServer srv) {
        // ---- catalogue ----
        srv.on("POST", "categories", q -> {
            State s = srv.state();
            List<JsonObject> list = categories(s, strOr(q.p("type"), ""));
            if (list.isEmpty()) list = categories(s, "tv");
            return ok(3071, "categories", list);
        });

        srv.on("POST", "channel/", q -> {
            State s = srv.state();
            String cat = q.p("categoryId");
            if (blank(cat)) throw fail(3016);
            boolean ytOnly = "youtubePlaylists".equals(q.p("videoType"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : s.channels.values()) {
                if (!State.strings(c, "_categoryIds").contains(cat) || !s.visible(q.caller.owner, c)) continue;
                if (ytOnly && num(c, "isYoutube") != 1) continue;
                list.add(s.channelView(q.caller.owner, c));
            }
            return s.page(3011, "channels", list, q.num("offset"));
        });

        srv.on("POST", "channel/{channelId}/series", q -> {
            State s = srv.state();
            JsonObject c = channel(s, q, 3014);
            String open = q.p("openSeriesId");
            List<JsonObject> list = new ArrayList<>();
            int at = -1;
            for (JsonObject x : s.series.values()) {
                if (!str(c, "id").equals(str(x, "_channelId"))) continue;
                if (str(x, "id").equals(open)) at = list.size();
                JsonObject v = State.view(x);
                v.addProperty("type", "");
                v.addProperty("isFavourite", q.caller.owner.favourites.contains(str(c, "id")) ? 1 : 0);
                JsonObject p = obj("channelId", str(c, "id"), "channelName", str(c, "name"), "seriesId", str(x, "id"),
                        "imageUrl", str(x, "imageUrl"));
                List<String> seasons = seasonIds(x);
                if (!seasons.isEmpty()) p.addProperty("seasonId", seasons.get(0));
                v.add("preview", p);
                list.add(v);
            }
            int offset = q.num("offset");
            if (at >= 0 && offset == 0) offset = at - at % num(s.settings, "chunkSize");
            JsonObject h = s.header(c, s.preview(c));
            return s.page(3021, "series", list, offset, "openSeriesId", open, "channelInfo", h, "liveChannelInfo", h, "seriesInfo", h);
        });

        srv.on("POST", "channel/{channelId}/episode", q -> {
            State s = srv.state();
            JsonObject c = channel(s, q, 3014);
            String seriesId = blank(q.p("seriesId")) ? null : q.p("seriesId");
            JsonObject ser = seriesId == null ? null : s.series.get(seriesId);
            if (seriesId != null && ser == null) throw fail(3022);
            List<String> seasons = ser == null ? new ArrayList<>() : seasonIds(ser);
            String seasonId = blank(q.p("seasonId")) ? (seasons.isEmpty() ? null : seasons.get(0)) : q.p("seasonId");
            String openId = q.body.json != null && q.body.json.has("open") && q.body.json.get("open").isJsonObject()
                    ? str(q.body.json.getAsJsonObject("open"), "episodeId") : null;
            List<JsonObject> list = new ArrayList<>();
            int at = -1;
            String openName = null;
            for (JsonObject e : s.episodes.values()) {
                if (!str(c, "id").equals(str(e, "_channelId")) || !s.playable(e)) continue;
                if (seriesId != null && !seriesId.equals(str(e, "_seriesId"))) continue;
                if (seasonId != null && !seasonId.equals(str(e, "_seasonId"))) continue;
                if (str(e, "id").equals(openId)) {
                    at = list.size();
                    openName = str(e, "name");
                }
                list.add(s.episodeView(e));
            }
            int offset = q.num("offset");
            if (at >= 0 && offset == 0) offset = at - at % num(s.settings, "chunkSize");
            JsonArray seasonList = State.arr(ser, "seasons");
            JsonObject ch = s.header(c, s.preview(c));
            return s.page(3021, "episodes", list, offset, "seasons", seasonList, "channelInfo", ch, "liveChannelInfo", ch,
                    "seriesInfo", ser == null ? ch : s.header(ser, null), "open", obj("episodeId", at >= 0 ? openId : null),
                    "requestedEpisodeName", openName);
        });

        srv.on("POST", "channel/{channelId}/streaming-info", q -> streaming(s(srv), q, null));
        srv.on("POST", "channel/{channelId}/episode/{episodeId}/streaming-info", q -> streaming(s(srv), q, q.var("episodeId")));

        srv.on("POST", "channel/{channelId}/youtube-video/{videoId}", q -> {
            s(srv).unplayableVideos.add(q.var("videoId"));
            return ok(1001);
        });

        srv.on("POST", "channel/{channelId}/display-ads", q -> displayAd(s(srv), q, "channel:" + q.var("channelId"), null));
        srv.on("POST", "channel/{channelId}/episode/{episodeId}/display-ads",
                q -> displayAd(s(srv), q, "episode:" + q.var("episodeId"), "channel:" + q.var("channelId")));
        srv.on("POST", "game/{gameId}/display-ads", q -> displayAd(s(srv), q, "game:" + q.var("gameId"), "game:*"));

        srv.on("POST", "channel/{channelId}/epg/date/{date}", q -> {
            State s = srv.state();
            channel(s, q, 3014);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : State.arr(s.seed, "epg")) {
                JsonObject p = e.getAsJsonObject();
                if (!q.var("channelId").equals(str(p, "_channelId"))) continue;
                if (p.has("_date") && !q.var("date").equals(str(p, "_date"))) continue;
                list.add(State.view(p));
            }
            return ok(10011, "programs", list);
        });

        srv.on("POST", "explore/", q -> {
            State s = srv.state();
            String cat = q.p("categoryId");
            boolean ytOnly = "youtubePlaylists".equals(q.p("videoType"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : s.episodes.values()) {
                if (!State.strings(e, "_exploreIds").contains(cat) || !s.playable(e)) continue;
                JsonObject c = s.channels.get(str(e, "_channelId"));
                if (c != null && !s.visible(q.caller.owner, c)) continue;
                if (ytOnly && !e.has("youtubeId")) continue;
                list.add(s.episodeView(e));
            }
            return s.page(3051, "episodes", list, q.num("offset"));
        });

        srv.on("PUT", "favourite/channel/{channelId}", q -> {
            State s = srv.state();
            State.Owner o = q.caller.owner;
            if (!s.channels.containsKey(q.var("channelId"))) throw fail(3082);
            if (!o.favourites.contains(q.var("channelId")) && o.favourites.size() >= num(s.settings, "favouriteLimit")) throw fail(3083);
            o.favourites.add(q.var("channelId"));
            return ok(3081);
        });

        srv.on("DELETE", "favourite/channel/{channelId}", q -> {
            if (!q.caller.owner.favourites.remove(q.var("channelId"))) throw fail(3092);
            return ok(3091);
        });

        // ---- search ----
        srv.on("POST", "search/suggestion", q -> {
            State s = srv.state();
            String k = strOr(q.p("keyword"), "").trim().toLowerCase();
            LinkedHashSet<String> names = new LinkedHashSet<>();
            if (!k.isEmpty()) {
                for (JsonObject c : s.channels.values()) if (s.visible(q.caller.owner, c)) match(names, c, k);
                for (JsonObject x : s.series.values()) match(names, x, k);
                for (JsonObject e : s.episodes.values()) match(names, e, k);
            }
            return ok(5011, "suggestions", new ArrayList<>(names).subList(0, Math.min(10, names.size())));
        });

        srv.on("POST", "search", q -> {
            State s = srv.state();
            String k = strOr(q.p("keyword"), "").trim().toLowerCase();
            String filter = strOr(q.p("filter"), "");
            if (filter.isEmpty() && !k.isEmpty()) s.trending.merge(k, 1, Integer::sum);
            List<JsonObject> chans = new ArrayList<>(), eps = new ArrayList<>();
            for (JsonObject c : s.channels.values()) {
                if (!k.isEmpty() && strOr(c, "name", "").toLowerCase().contains(k) && s.visible(q.caller.owner, c)) {
                    chans.add(s.channelView(q.caller.owner, c));
                }
            }
            for (JsonObject e : s.episodes.values()) {
                JsonObject c = s.channels.get(str(e, "_channelId"));
                if (!k.isEmpty() && strOr(e, "name", "").toLowerCase().contains(k) && s.playable(e) && (c == null || s.visible(q.caller.owner, c))) {
                    eps.add(s.episodeView(e));
                }
            }
            JsonArray results = new JsonArray();
            int size = filter.isEmpty() ? num(s.settings, "searchGroupSize") : 20;
            int offset = filter.isEmpty() ? 0 : q.num("offset");
            group(results, "channels", chans, filter, offset, size);
            group(results, "episodes", eps, filter, offset, size);
            return ok(5021, "results", results);
        });

        srv.on("GET", "search/info", q -> {
            State s = srv.state();
            List<Map.Entry<String, Integer>> top = new ArrayList<>(s.trending.entrySet());
            top.sort((a, b) -> b.getValue() - a.getValue());
            List<String> trending = new ArrayList<>();
            for (int i = 0; i < top.size() && i < 10; i++) trending.add(top.get(i).getKey());
            List<JsonObject> recent = new ArrayList<>();
            for (String id : q.caller.owner.recent) {
                JsonObject c = s.channels.get(id);
                if (c != null && s.visible(q.caller.owner, c)) recent.add(s.channelView(q.caller.owner, c));
            }
            return ok(5031, "trending", trending, "recentSearches", recent);
        });

        // ---- parental control ----
        srv.on("GET", "parental-control/preference", q -> {
            State.Pc pc = q.caller.owner.pc;
            return ok(4011, "enabled", "" + pc.enabled, "passcodeEnabled", pc.passcode.isEmpty() ? "0" : "1",
                    "maxActiveHoursEnabled", "" + pc.maxActiveHoursEnabled, "maxActiveHoursPerDay", "" + pc.maxActiveHoursPerDay,
                    "rate", "" + pc.rate, "contactEmail", pc.contactEmail);
        });

        srv.on("POST", "parental-control/preference", q -> {
            JsonObject b = q.secure();
            State.Pc pc = q.caller.owner.pc;
            boolean newPasscode = b.has("passcode") && !blank(str(b, "passcode")) && !str(b, "passcode").equals(pc.passcode);
            if (b.has("enabled")) pc.enabled = num(b, "enabled");
            if (b.has("rate") && num(b, "rate") != pc.rate) {
                pc.rate = num(b, "rate");
                pc.allowed = null;
            }
            if (b.has("maxActiveHoursEnabled")) pc.maxActiveHoursEnabled = num(b, "maxActiveHoursEnabled");
            if (b.has("maxActiveHoursPerDay")) pc.maxActiveHoursPerDay = num(b, "maxActiveHoursPerDay");
            if (b.has("contactEmail")) pc.contactEmail = strOr(b, "contactEmail", "");
            if (newPasscode) pc.passcode = str(b, "passcode");
            return ok(newPasscode ? 4041 : 4021);
        });

        srv.on("POST", "parental-control/passcode", q -> {
            String given = strOr(q.secure(), "passcode", "");
            State.Pc pc = q.caller.owner.pc;
            if (pc.passcode.isEmpty() || !pc.passcode.equals(given)) throw fail(4032);
            return ok(4031);
        });

        srv.on("POST", "parental-control/forgot-passcode", q -> {
            State.Pc pc = q.caller.owner.pc;
            if (blank(pc.contactEmail)) throw fail(4042);
            s(srv).mail(pc.contactEmail, "Your parental control passcode", "Your passcode is " + pc.passcode, pc.passcode);
            return ok(1001);
        });

        srv.on("PUT", "parental-control/allowed-channel/{channelId}", q -> {
            State s = srv.state();
            if (!s.channels.containsKey(q.var("channelId"))) throw fail(4052);
            allowed(s, q.caller.owner).add(q.var("channelId"));
            return ok(4051, "channels", allowedList(s, q.caller.owner));
        });

        srv.on("DELETE", "parental-control/allowed-channel/{channelId}", q -> {
            State s = srv.state();
            if (!s.channels.containsKey(q.var("channelId")) || !allowed(s, q.caller.owner).remove(q.var("channelId"))) {
                throw fail(4062);
            }
            return ok(4061, "channels", allowedList(s, q.caller.owner));
        });

        srv.on("POST", "playlist/allowed", q -> ok(3051, "channels", allowedList(s(srv), q.caller.owner)));

        srv.on("POST", "playlist/suitable", q -> {
            State s = srv.state();
            State.Owner o = q.caller.owner;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : s.channels.values()) {
                if (!s.suitable(o, c)) continue;
                JsonObject v = s.channelView(o, c);
                v.addProperty("isAllowed", o.pc.allowed == null || o.pc.allowed.contains(str(c, "id")) ? 1 : 0);
                list.add(v);
            }
            return ok(3051, "channels", list);
        });

        // ---- games, notifications, bumper ----
        srv.on("POST", "game", q -> {
            State s = srv.state();
            String type = q.p("type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : s.games.values()) {
                if (!blank(type) && !type.equals(strOr(g, "_type", type))) continue;
                JsonObject v = State.view(g);
                v.addProperty("url", g.has("_comingSoon") ? "" : q.baseUrl() + "/games/" + str(g, "id") + "/index.html");
                list.add(v);
            }
            int offset = q.num("offset");
            return ok(1001, "games", list.subList(Math.min(offset, list.size()), Math.min(offset + 20, list.size())));
        });

        srv.on("POST", "notification", q -> {
            State s = srv.state();
            String unread = "" + unread(s, q.caller.owner);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : State.arr(s.seed, "notifications")) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                n.addProperty("isRead", q.caller.owner.readNotifications.add(str(n, "id")) ? 0 : 1);
                list.add(n);
            }
            return ok(7011, "unreadNotification", unread, "notifications", list);
        });

        srv.on("GET", "bumper-video", q -> ok(1001, "bumperVideos", State.arr(s(srv).settings, "bumperVideos")));
    }

    private static State s(BackendServer srv) {
        return srv.state();
    }

    static int unread(State s, State.Owner o) {
        int n = 0;
        for (JsonElement e : State.arr(s.seed, "notifications")) {
            if (!o.readNotifications.contains(str(e.getAsJsonObject(), "id"))) n++;
        }
        return n;
    }

    private static List<JsonObject> categories(State s, String tab) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : s.categories.values()) if (tab.equals(str(c, "_tab"))) list.add(State.view(c));
        return list;
    }

    private static JsonObject channel(State s, BackendServer.Req q, int missing) {
        JsonObject c = s.channels.get(q.var("channelId"));
        if (c == null) throw fail(missing);
        return c;
    }

    private static List<String> seasonIds(JsonObject series) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : State.arr(series, "seasons")) ids.add(str(e.getAsJsonObject(), "id"));
        return ids;
    }

    private static JsonObject streaming(State s, BackendServer.Req q, String episodeId) {
        JsonObject c = channel(s, q, 3014);
        if (num(c, "_active") == 0 && c.has("_active")) throw fail(3023);
        State.Owner o = q.caller.owner;
        if (!s.visible(o, c)) throw fail(3013);
        JsonObject item = c;
        if (episodeId != null) {
            item = s.episodes.get(episodeId);
            if (item == null || !str(c, "id").equals(str(item, "_channelId")) || !s.playable(item)) throw fail(3024);
        }
        if ("search".equals(q.p("openedFrom"))) {
            o.recent.remove(str(c, "id"));
            o.recent.addFirst(str(c, "id"));
            while (o.recent.size() > 10) o.recent.removeLast();
        }
        JsonObject preview = episodeId == null ? s.channelView(o, c).getAsJsonObject("preview") : s.episodeView(item).getAsJsonObject("preview");
        return ok(3031, "channelName", str(c, "name"), "haveEpg", num(c, "haveEpg"), "streamingUrl", str(preview, "streamingUrl"),
                "deliveryType", str(preview, "deliveryType"), "brightcoveId", str(preview, "brightcoveId"),
                "displayAds", c.has("_displayAds") ? c.get("_displayAds") : s.settings.get("displayAds"),
                "videoAds", item.has("_videoAds") ? item.get("_videoAds") : s.settings.get("videoAds"), "preview", preview);
    }

    /** The next ad of the first inventory that has any, in turn per owner; none = no displayAdInfo. */
    private static JsonObject displayAd(State s, BackendServer.Req q, String target, String fallback) {
        for (String t : new String[]{target, fallback}) {
            if (t == null) continue;
            List<JsonObject> ads = new ArrayList<>();
            for (JsonElement e : State.arr(s.seed, "displayAds")) {
                if (State.strings(e.getAsJsonObject(), "_targets").contains(t)) ads.add(e.getAsJsonObject());
            }
            if (ads.isEmpty()) continue;
            State.Owner o = q.caller.owner;
            int n = o.adCursor.merge(t, 1, Integer::sum) - 1;
            o.lastAd = ads.get(n % ads.size());
            return ok(3041, "displayAdInfo", State.view(o.lastAd));
        }
        return ok(3041);
    }

    private static void match(LinkedHashSet<String> names, JsonObject item, String k) {
        String name = strOr(item, "name", "");
        if (name.toLowerCase().contains(k)) names.add(name);
    }

    private static void group(JsonArray out, String type, List<JsonObject> items, String filter, int offset, int size) {
        if (!filter.isEmpty() && !filter.equals(type)) return;
        if (filter.isEmpty() && items.isEmpty()) return;
        JsonArray page = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + size; i++) page.add(items.get(i));
        out.add(obj("type", type, "hasMore", offset + size < items.size() ? "1" : "0", "results", page));
    }

    /** The owner's allowed set, made concrete from the suitable channels the first time it is edited. */
    private static Set<String> allowed(State s, State.Owner o) {
        if (o.pc.allowed == null) {
            o.pc.allowed = new LinkedHashSet<>();
            for (JsonObject c : s.channels.values()) if (s.suitable(o, c)) o.pc.allowed.add(str(c, "id"));
        }
        return o.pc.allowed;
    }

    private static List<JsonObject> allowedList(State s, State.Owner o) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : s.channels.values()) {
            boolean in = o.pc.allowed == null ? s.suitable(o, c) : o.pc.allowed.contains(str(c, "id"));
            if (!in) continue;
            JsonObject v = s.channelView(o, c);
            v.addProperty("isAllowed", 1);
            list.add(v);
        }
        return list;
    }
}
