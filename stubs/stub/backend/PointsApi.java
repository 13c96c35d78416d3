/*
 * Stand-in for the app's backend server: T-coin rewards (daily cap, one-off events), gift store,
 * vouchers and bid items.
 */
package stub.backend;

import static stub.backend.BackendServer.fail;
import static stub.backend.State.num;
import static stub.backend.State.obj;
import static stub.backend.State.ok;
import static stub.backend.State.str;
import static stub.backend.State.strOr;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PointsApi {
    private PointsApi() {
    }

    static void register(BackendServer srv) {
        srv.on("POST", "points/request-reward/{event}", q -> {
            State s = srv.state();
            JsonObject b = q.secure();
            State.Owner o = q.caller.owner;
            String event = q.var("event");
            String eventCode = str(b, "eventCode");
            int got;
            String message;
            switch (event) {
                case "game-rewards": {
                    JsonObject g = s.games.get(strOr(b, "gameId", ""));
                    int cap = g != null && g.has("_maxPoints") ? num(g, "_maxPoints") : num(s.settings, "perGameCap");
                    got = s.award(o, Math.min(num(b, "points"), cap), eventCode == null ? null : "game:" + str(b, "gameId") + ":" + eventCode);
                    message = "You earned " + got + " T-coins";
                    break;
                }
                case "tutorial-watched": {
                    String id = strOr(b, "tutorialId", "");
                    got = s.award(o, num(s.settings.getAsJsonObject("tutorials"), id), "tutorial:" + id);
                    message = "Thanks for watching";
                    break;
                }
                case "display-ad-engagement-complete-view": {
                    JsonObject ad = servedAd(o, str(b, "platform"));
                    got = ad == null ? 0 : s.award(o, tier(ad, num(b, "adWatchedDuration")), "ad:" + eventCode);
                    message = ad == null ? "" : strOr(ad, "rewardMessage", "");
                    break;
                }
                case "display-ad-ignored":
                    got = 0;
                    message = "";
                    break;
                default:
                    throw fail(0, "Unknown event");
            }
            return ok(1001, "reward", got > 0 ? s.reward(o, got, event, message) : null,
                    "points", s.points(o), "dailyPoints", s.dailyPoints(o));
        });

        // ---- gifts and vouchers ----
        srv.on("GET", "points/gifts/categories", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : State.arr(srv.state().seed, "giftCategories")) list.add(State.view(e.getAsJsonObject()));
            return ok(11041, "categories", list);
        });

        srv.on("POST", "points/gifts", q -> {
            State s = srv.state();
            String cat = q.p("categoryId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : s.gifts.values()) {
                if (State.blank(cat) || cat.equals(str(g, "_categoryId"))) list.add(State.view(g));
            }
            return s.page(11021, "gifts", list, q.num("offset"), "pointsBalance", q.caller.owner.balance,
                    "disableBonusCodeInput", num(s.settings, "disableBonusCodeInput"));
        });

        srv.on("GET", "points/gift/{giftId}", q -> {
            State s = srv.state();
            JsonObject g = s.gifts.get(q.var("giftId"));
            if (g == null) throw fail(11032);
            State.Owner o = q.caller.owner;
            int mine = 0;
            for (State.Voucher v : o.vouchers) if (v.giftId.equals(str(g, "id"))) mine++;
            JsonObject out = ok(11031, "isAllowRedeem", num(g, "stock") > 0 && o.balance >= num(g, "points") ? 1 : 0,
                    "redeemVouchers", mine);
            for (Map.Entry<String, JsonElement> e : State.view(g).entrySet()) out.add(e.getKey(), e.getValue());
            return out;
        });

        srv.on("POST", "points/gift/redeem", q -> {
            State s = srv.state();
            s.requireUser(q);
            JsonObject g = s.gifts.get(strOr(q.p("giftId"), ""));
            if (g == null) throw fail(11052);
            State.Owner o = q.caller.owner;
            if (num(g, "stock") <= 0) throw fail(11053, "Sorry, this gift is out of stock");
            if (o.balance < num(g, "points")) throw fail(11054, "Not enough T-coins");
            o.balance -= num(g, "points");
            g.addProperty("stock", num(g, "stock") - 1);
            State.Voucher v = new State.Voucher();
            v.id = s.nextVoucherId++;
            v.giftId = str(g, "id");
            v.code = s.code(10);
            v.validUntil = s.now() + 86_400_000L * Math.max(1, num(g, "validForDays"));
            o.vouchers.add(0, v);
            return ok(11051, "pointsBalance", o.balance, "voucherId", v.id);
        });

        srv.on("POST", "points/vouchers", q -> {
            State s = srv.state();
            List<JsonObject> list = new ArrayList<>();
            for (State.Voucher v : q.caller.owner.vouchers) list.add(voucher(s, v));
            return s.page(11061, "vouchers", list, q.num("offset"), "pointsBalance", q.caller.owner.balance);
        });

        srv.on("GET", "points/voucher/{voucherId}", q -> {
            JsonObject out = ok(11071);
            JsonObject v = voucher(srv.state(), ownVoucher(q));
            for (Map.Entry<String, JsonElement> e : v.entrySet()) out.add(e.getKey(), e.getValue());
            return out;
        });

        srv.on("POST", "points/voucher/{voucherId}/status", q -> {
            ownVoucher(q).isUsed = "1".equals(q.p("used")) ? 1 : 0;
            return ok(1001);
        });

        // ---- bids ----
        srv.on("POST", "points/bid/items", q -> {
            State s = srv.state();
            State.Owner o = q.caller.owner;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : s.bidItems.values()) {
                long end = s.seedTime(item, "_endsInHours");
                if (end <= s.now()) continue;
                JsonObject v = State.view(item);
                v.remove("tabs");
                v.addProperty("opensAt", s.time(s.seedTime(item, "_opensInHours")));
                v.addProperty("expiresIn", "" + (end - s.now()) / 1000);
                v.addProperty("allowOpen", 1);
                State.BidEntry mine = bidOf(s, o, str(item, "id"));
                if (mine != null) v.add("myBid", obj("datetime", s.time(mine.at), "points", mine.points));
                list.add(v);
            }
            return s.page(1001, "items", list, q.num("offset"), "pointsBalance", o.balance,
                    "verticalBannerImageUrl", str(s.settings, "verticalBannerImageUrl"));
        });

        srv.on("GET", "points/bid/item/{itemId}", q -> {
            State s = srv.state();
            JsonObject item = s.bidItems.get(q.var("itemId"));
            if (item == null) throw fail(0, "No such item");
            long end = s.seedTime(item, "_endsInHours");
            return ok(1001, "name", str(item, "name"), "imageUrl", str(item, "imageUrl"),
                    "opensAt", s.time(s.seedTime(item, "_opensInHours")), "endAt", s.time(end),
                    "expiresIn", (int) Math.max(0, (end - s.now()) / 1000), "tabs", State.arr(item, "tabs"));
        });

        srv.on("POST", "points/bid/place", q -> {
            State s = srv.state();
            s.requireUser(q);
            State.Owner o = q.caller.owner;
            JsonObject item = s.bidItems.get(strOr(q.p("itemId"), ""));
            if (item == null || s.seedTime(item, "_opensInHours") > s.now() || s.seedTime(item, "_endsInHours") <= s.now()) {
                throw fail(11122);
            }
            int points = q.num("points");
            if (points <= 0 || points > o.balance) throw fail(11123);
            if (bidOf(s, o, str(item, "id")) != null) throw fail(11124);
            State.BidEntry bid = new State.BidEntry();
            bid.itemId = str(item, "id");
            bid.ownerKey = o.key;
            bid.points = points;
            bid.at = s.now();
            bid.email = q.p("email");
            bid.phone = q.p("phone");
            bid.name = q.p("name");
            s.bids.add(bid);
            o.balance -= points;
            return ok(1001, "points", s.points(o), "pointsBalance", o.balance);
        });
    }

    /** The ad of the owner's last served display ad that matches the platform (else its first). */
    private static JsonObject servedAd(State.Owner o, String platform) {
        if (o.lastAd == null) return null;
        JsonObject first = null;
        for (JsonElement e : State.arr(o.lastAd, "ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (first == null) first = ad;
            if (platform != null && platform.equals(str(ad, "platform"))) return ad;
        }
        return first;
    }

    /** Points of the first tier whose duration was reached (tiers listed longest first). */
    private static int tier(JsonObject ad, int watched) {
        for (JsonElement e : State.arr(ad, "pointsRewards")) {
            if (watched >= num(e.getAsJsonObject(), "duration")) return num(e.getAsJsonObject(), "points");
        }
        return 0;
    }

    private static State.Voucher ownVoucher(BackendServer.Req q) {
        for (State.Voucher v : q.caller.owner.vouchers) if (String.valueOf(v.id).equals(q.var("voucherId"))) return v;
        throw fail(11072);
    }

    private static JsonObject voucher(State s, State.Voucher v) {
        JsonObject g = s.gifts.get(v.giftId);
        return obj("id", v.id, "name", str(g, "name"), "imageUrl", str(g, "imageUrl"), "description", str(g, "description"),
                "howToUse", str(g, "howToUse"), "terms", str(g, "terms"), "merchant", g.get("merchant"),
                "overlayUrl", str(g, "overlayUrl"), "voucherCode", v.code, "validUntil", s.date(v.validUntil),
                "expiresIn", (int) Math.max(0, (v.validUntil - s.now()) / 1000L), "isUsed", v.isUsed);
    }

    static State.BidEntry bidOf(State s, State.Owner o, String itemId) {
        for (State.BidEntry b : s.bids) if (b.itemId.equals(itemId) && b.ownerKey.equals(o.key)) return b;
        return null;
    }
}
