/*
 * Stand-in for the app's backend server: the web pages and files the app opens outside /api/v1/
 * (terms and help pages from the seed, bid winners, the HTML5 game page, VAST for ads, uploaded
 * avatars, placeholder images and a stub HLS playlist).
 */
package stub.backend;

import static stub.backend.State.num;
import static stub.backend.State.str;
import static stub.backend.State.strOr;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class Pages {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static final class Page {
        final String type;
        final byte[] bytes;

        Page(String type, String text) {
            this(type, text.getBytes(StandardCharsets.UTF_8));
        }

        Page(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private Pages() {
    }

    static Page serve(State s, String path) {
        synchronized (s.server) {
            String[] seg = path.substring(1).split("/");
            JsonObject pages = s.seed.getAsJsonObject("pages");
            if (seg.length == 1 && pages != null && pages.has(seg[0])) return html(seg[0], str(pages, seg[0]));
            if (path.equals("/bid-winners")) return winners(s);
            if (seg.length == 3 && seg[0].equals("games") && seg[2].equals("index.html") && s.games.containsKey(seg[1])) {
                return game(s.games.get(seg[1]));
            }
            if (seg.length == 2 && seg[0].equals("vast")) return vast(s, seg[1]);
            if (seg.length == 3 && seg[0].equals("files") && seg[1].equals("avatar")) {
                State.User u = s.users.get((long) State.toInt(seg[2].replace(".jpg", "")));
                return u == null || u.photo == null ? null : new Page("image/jpeg", u.photo);
            }
            if (seg[0].equals("img")) return new Page("image/png", PNG);
            if (seg[0].equals("media") && path.endsWith(".m3u8")) {
                return new Page("application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n");
            }
            return null;
        }
    }

    /**
     * Where Instagram's OAuth redirect lands (/api/v1/instagram/authorization/?uuid=..&code=..): the Instagram user
     * behind the code (seed "instagramCodes", standing in for Instagram's token exchange) as JSON in a div.
     */
    static Page instagram(State s, String query) {
        synchronized (s.server) {
            String code = "";
            for (String kv : query == null ? new String[0] : query.split("&")) {
                if (kv.startsWith("code=")) code = URLDecoder.decode(kv.substring(5), StandardCharsets.UTF_8);
            }
            JsonObject answer = new JsonObject();
            for (JsonElement e : State.arr(s.seed, "instagramCodes")) {
                if (code.equals(str(e.getAsJsonObject(), "code"))) answer.add("result", State.obj("user", e.getAsJsonObject().get("user")));
            }
            if (!answer.has("result")) answer.addProperty("error", "invalid_code");
            return html("instagram", "<div>" + answer + "</div>");
        }
    }

    private static Page html(String title, String body) {
        return new Page("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>");
    }

    private static Page winners(State s) {
        StringBuilder b = new StringBuilder("<h1>Bid winners</h1><ul>");
        for (JsonObject item : s.bidItems.values()) {
            if (s.seedTime(item, "_endsInHours") > s.now()) continue;
            State.BidEntry best = null;
            for (State.BidEntry e : s.bids) if (e.itemId.equals(str(item, "id")) && (best == null || e.points > best.points)) best = e;
            b.append("<li>").append(str(item, "name")).append(": ")
                    .append(best == null ? "no bids" : who(best) + " (" + best.points + " T-coins)").append("</li>");
        }
        return html("bid-winners", b.append("</ul>").toString());
    }

    private static String who(State.BidEntry e) {
        return !State.blank(e.name) ? e.name : !State.blank(e.phone) ? e.phone : e.ownerKey;
    }

    /** A page whose button reports the game's T-coins through the app's JS bridge. */
    private static Page game(JsonObject g) {
        int tcoins = num(g, "_tcoins");
        return html(str(g, "name"), "<h1>" + str(g, "name") + "</h1>"
                + "<button id=\"finish\" onclick=\"if (window.AndroidInterface) AndroidInterface.tcoinRewards('{&quot;tcoins&quot;:"
                + tcoins + "}')\">Finish (" + tcoins + " T-coins)</button>"
                + "<button id=\"ad\" onclick=\"if (window.AndroidInterface) AndroidInterface.playAds()\">Watch ad</button>");
    }

    /** VAST 3.0 inline ad for the seeded ad (of a display ad, or of a stream's pre- or mid-roll) whose vastUrl ends with /vast/{id}. */
    private static Page vast(State s, String id) {
        JsonArray infos = new JsonArray();
        infos.addAll(State.arr(s.seed, "displayAds"));
        List<JsonObject> streams = new ArrayList<>(s.channels.values());
        streams.addAll(s.episodes.values());
        for (JsonObject stream : streams) {
            JsonObject videoAds = stream.getAsJsonObject("_videoAds");
            for (String slot : new String[]{"preroll", "midroll"}) if (videoAds != null && videoAds.has(slot)) infos.add(videoAds.get(slot));
        }
        for (JsonElement info : infos) {
            for (JsonElement e : State.arr(info.getAsJsonObject(), "ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (!strOr(ad, "vastUrl", "").endsWith("/vast/" + id)) continue;
                int d = Math.max(1, num(ad, "adDuration"));
                String dur = String.format("00:%02d:%02d", d / 60, d % 60);
                return new Page("application/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<VAST version=\"3.0\"><Ad id=\"" + id + "\"><InLine><AdSystem>stub</AdSystem><AdTitle>Ad " + id
                        + "</AdTitle><Impression><![CDATA[" + s.server.baseUrl() + "/img/pixel.png]]></Impression><Creatives><Creative><Linear>"
                        + "<Duration>" + dur + "</Duration><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
                        + "<![CDATA[" + strOr(s.settings, "adMediaUrl", "") + "]]></MediaFile></MediaFiles>"
                        + "</Linear></Creative></Creatives></InLine></Ad></VAST>");
            }
        }
        return null;
    }
}
