/*
 * Stand-in for the app's backend server: region, device registration, tokens, invite/referral/
 * transfer/bonus codes, e-mail and social accounts, and the user profile.
 */
package stub.backend;

import static stub.backend.BackendServer.fail;
import static stub.backend.State.blank;
import static stub.backend.State.num;
import static stub.backend.State.obj;
import static stub.backend.State.ok;
import static stub.backend.State.str;
import static stub.backend.State.strOr;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Registers the account endpoints of the app's backend on a BackendServer: region and device
 * checks, token refresh, invite, referral, transfer and bonus codes, e-mail and social sign-in,
 * and the profile. Each handler reads the shared State through srv.state(), takes the caller's
 * device, owner (the points holder) and optional signed-in user from the request, and reads limits
 * from s.settings and code lists from s.seed. Error outcomes are thrown as fail(code); successes
 * return ok(code, key, value, ...) pairs. Access tokens are sessions made by newSession, which
 * refresh-token and logout mark revoked.
 */
final class AccountApi {
    private AccountApi() {
    }

    static void register(BackendServer srv) {
        // ---- region, device, token ----
        srv.on("GET", "user-region", q -> {
            State s = srv.state();
            // Answers 1008 unless the region is open or this device was admitted earlier by an
            // invite code.
            if (!open(s, q.caller.device)) throw fail(1008);
            return ok(1001, "userRegion", str(s.settings, "region"), "apiDomain", q.baseUrl());
        });

        srv.on("POST", "register-device", q -> {
            State s = srv.state();
            State.Device d = q.caller.device;
            JsonObject info = new JsonObject();
            for (Map.Entry<String, String> e : q.body.form.entrySet()) info.addProperty(e.getKey(), e.getValue());
            // With both key and encryptedData present, the key is opened with the server's private
            // key and the AES-decrypted JSON replaces the form fields entirely, so none of the
            // plain form fields are kept.
            if (info.has("key") && info.has("encryptedData")) {
                try {
                    String keyString = BodyCodec.openKey(str(info, "key"), q.privateKey());
                    info = new JsonParser().parse(BodyCodec.aesDecrypt(keyString, str(info, "encryptedData"))).getAsJsonObject();
                } catch (Exception e) {
                    // kept as the opaque parts it came as
                }
            }
            // Info is merged into the device before any check, so a blocked, outdated or shut-out
            // device still has its latest info recorded.
            for (Map.Entry<String, JsonElement> e : info.entrySet()) d.info.add(e.getKey(), e.getValue());
            if (info.has("appLanguage")) d.appLanguage = str(info, "appLanguage");
            // Checks run in a fixed order, so a device that is both blocked and in maintenance
            // gets 1015: blocked, then maintenance 1000, then region 1008, then version 999003.
            if (State.strings(s.settings, "blockedDevices").contains(d.uuid)) throw fail(1015);
            if (s.settings.has("maintenance") && s.settings.get("maintenance").getAsBoolean()) throw fail(1000);
            if (!open(s, d)) throw fail(1008);
            // For example appVersion "2.3" with minAppVersion "2.10" fails with 999003; a missing
            // appVersion or minimum never blocks.
            if (older(strOr(d.info, "appVersion", ""), strOr(s.settings, "minAppVersion", ""))) throw fail(999003);
            State.Owner o = q.caller.owner;
            return ok(1011, "currentTime", s.time(s.now()), "isDemoApp", 0, "totalDailyNews", 0,
                    "unreadNotification", ContentApi.unread(s, o), "maxActiveHoursPerDay", o.pc.maxActiveHoursPerDay,
                    "chatroomEnabled", false, "fbSharingEnabled", false, "igSharingEnabled", false,
                    "smartphoneBidItemAvailable", s.bidItems.isEmpty() ? 0 : 1,
                    "dailyPoints", s.dailyPoints(o), "points", s.points(o),
                    "brightcove", s.settings.get("brightcove"), "bid", s.settings.get("bid"), "store", s.settings.get("store"),
                    "allowInputTransferCode", num(s.settings, "allowInputTransferCode"), "geoBlock", num(s.settings, "geoBlock"),
                    "fcmTopic", strOr(s.settings, "fcmTopic", ""), "tvDeviceId", d.id,
                    "alert", s.settings.get("alert"), "notice", s.settings.get("notice"));
        });

        srv.on("GET", "refresh-token", q -> {
            State s = srv.state();
            String auth = q.header("Authorization");
            // The token is the trimmed text after "Bearer "; a missing header, another scheme, an
            // unknown or revoked session, or one whose user is gone all give 1004.
            State.Session old = auth == null || !auth.startsWith("Bearer ") ? null : s.sessions.get(auth.substring(7).trim());
            if (old == null || old.revoked || !s.users.containsKey(old.userId)) throw fail(1004);
            // The old session is revoked before a new one is issued, so each token can be
            // refreshed only once.
            old.revoked = true;
            // A non-blank uuid header moves the new session to that device; otherwise the old
            // session's uuid carries over.
            String uuid = blank(q.header("uuid")) ? old.uuid : q.header("uuid");
            return ok(2141, "accessToken", s.newSession(s.users.get(old.userId), uuid).token);
        });

        // ---- codes ----
        srv.on("POST", "verify-invite-code", q -> {
            State s = srv.state();
            String code = q.p("inviteCode");
            if (blank(code)) throw fail(1022);
            JsonObject seeded = find(s, "inviteCodes", code);
            // A code passes if it is a seeded invite code (case-insensitive) or, uppercased, some
            // owner's own invite code; only seeded codes carry points.
            if (seeded == null && !s.inviteOwners.containsKey(code.trim().toUpperCase())) throw fail(1023);
            // A seeded code without a region counts as matching the server's region.
            if (seeded != null && !strOr(seeded, "region", str(s.settings, "region")).equals(str(s.settings, "region"))) {
                throw fail(1008);
            }
            // Admitting the device here is what lets open() pass for it from now on.
            q.caller.device.admitted = true;
            State.Owner o = q.caller.owner;
            // The reward object is sent only when award reports more than zero points; otherwise
            // it is null.
            int got = seeded == null ? 0 : s.award(o, num(seeded, "points"), "invite:" + code);
            return ok(1021, "userRegion", str(s.settings, "region"), "apiDomain", q.baseUrl(),
                    "reward", got > 0 ? s.reward(o, got, "code-reward", "Invite code accepted") : null,
                    "points", s.points(o), "dailyPoints", s.dailyPoints(o));
        });

        srv.on("POST", "verify-referral-code", q -> {
            State s = srv.state();
            String code = q.p("referralCode");
            if (blank(code)) throw fail(1022);
            State.Owner o = q.caller.owner;
            String referrer = s.inviteOwners.get(code.trim().toUpperCase());
            // Unknown codes and the caller's own code both give 1023.
            if (referrer == null || referrer.equals(o.key)) throw fail(1023);
            // A referral can be entered once per owner; parentInviteCode is stored uppercased.
            if (!o.parentInviteCode.isEmpty()) throw fail(1023, "A referral code was already entered");
            o.parentInviteCode = code.trim().toUpperCase();
            int pts = num(s.settings, "referralPoints");
            // The referrer and the caller each get referralPoints, the referrer first; the
            // caller's reward is built even when award gives zero.
            s.award(s.owner(referrer), pts, "referred:" + o.key);
            int got = s.award(o, pts, "referral");
            return ok(1021, "reward", s.reward(o, got, "code-reward", "Referral code accepted"),
                    "points", s.points(o), "dailyPoints", s.dailyPoints(o));
        });

        srv.on("POST", "verify-transfer-code", q -> {
            State s = srv.state();
            String code = q.p("code");
            if (blank(code)) throw fail(1082);
            JsonObject t = find(s, "transferCodes", code);
            // usedTransferCodes is shared by all owners and add returns false for a repeat, so
            // each transfer code works once in total; the seeded spelling is stored, so other
            // casings of the same code are caught too.
            if (t == null || !s.usedTransferCodes.add(str(t, "code"))) throw fail(1083);
            State.Owner o = q.caller.owner;
            // Points go straight onto the balance rather than through award, and the reward shows
            // the seeded amount.
            o.balance += num(t, "points");
            return ok(1001, "reward", s.reward(o, num(t, "points"), "code-reward", "T-coins transferred"),
                    "points", s.points(o), "dailyPoints", s.dailyPoints(o));
        });

        srv.on("POST", "bonus-code/verify", q -> {
            State s = srv.state();
            JsonObject b = find(s, "bonusCodes", strOr(q.p("bonusCode"), ""));
            if (b == null) throw fail(17012);
            State.Owner o = q.caller.owner;
            // Bonus codes are once per owner, unlike transfer codes, which are once overall.
            if (o.usedBonus.contains(str(b, "code"))) throw fail(17013);
            // Expired when the time seedTime derives from _expiresInHours is at or before now; all
            // checks run before the code is marked used, so a refused request spends nothing.
            if (b.has("_expiresInHours") && s.seedTime(b, "_expiresInHours") <= s.now()) throw fail(17014);
            o.usedBonus.add(str(b, "code"));
            int got = s.award(o, num(b, "points"), null);
            return ok(17011, "reward", s.reward(o, got, "code-reward", "Bonus code accepted"));
        });

        // ---- e-mail accounts ----
        srv.on("POST", "register", q -> {
            State s = srv.state();
            JsonObject b = q.secure();
            String email = strOr(b, "email", "").trim();
            String password = strOr(b, "password", "");
            if (!validEmail(email) || !validPassword(s, password)) throw fail(2012);
            State.User u = s.userByEmail(email);
            // A verified address gives 2014; an unverified one is reused, its password and profile
            // overwritten and a fresh code mailed.
            if (u != null && u.verified) throw fail(2014);
            if (u == null) u = s.newUser(email, password);
            u.password = password;
            u.firstName = strOr(b, "firstName", "");
            u.lastName = strOr(b, "lastName", "");
            u.gender = strOr(b, "gender", "");
            u.birthDate = strOr(b, "birthDate", "");
            u.verifyCode = s.digits(6);
            s.mail(email, "Verify your account", "Your verification code is " + u.verifyCode, u.verifyCode);
            return ok(2011, "userId", u.id);
        });

        srv.on("POST", "verify-user-registration-code", q -> {
            State s = srv.state();
            State.User u = s.users.get((long) q.num("id"));
            if (u == null) throw fail(2026);
            // The trimmed code must match; clearing verifyCode makes it work once, and an already
            // verified user gets 2024.
            if (u.verified || u.verifyCode == null || !u.verifyCode.equals(strOr(q.p("code"), "").trim())) throw fail(2024);
            u.verified = true;
            u.verifyCode = null;
            return ok(2021, "userId", u.id, "accessToken", s.newSession(u, q.caller.device.uuid).token, "userName", u.name());
        });

        srv.on("POST", "login/email", q -> {
            State s = srv.state();
            JsonObject b = q.secure();
            State.User u = s.userByEmail(strOr(b, "email", "").trim());
            // Social-only users have no password, so they get the same 2035 as an unknown address.
            if (u == null || u.password == null) throw fail(2035);
            // Checked before the password, so an unverified account answers 2037 with its userId
            // even for a wrong password, mailing the existing code or a new one.
            if (!u.verified) {
                if (u.verifyCode == null) u.verifyCode = s.digits(6);
                s.mail(u.email, "Verify your account", "Your verification code is " + u.verifyCode, u.verifyCode);
                JsonObject unverified = State.error(2037, null);
                unverified.addProperty("userId", u.id);
                return unverified;
            }
            if (!u.password.equals(str(b, "password"))) throw fail(2032);
            return ok(2031, "userId", u.id, "accessToken", s.newSession(u, q.caller.device.uuid).token, "userName", u.name());
        });

        srv.on("POST", "forgot-password", q -> {
            State s = srv.state();
            State.User u = s.userByEmail(strOr(q.p("email"), "").trim());
            if (u == null || u.password == null) throw fail(2035);
            // The old password is replaced at once by a 10-character code, which is mailed to the
            // user.
            u.password = s.code(10);
            s.mail(u.email, "Your new password", "Your new password is " + u.password, u.password);
            return ok(2091);
        });

        srv.on("POST", "change-password", q -> {
            State s = srv.state();
            State.User u = s.requireUser(q);
            JsonObject b = q.secure();
            String next = strOr(b, "newPassword", "");
            // Order of refusals: wrong current password 2032, too short 2102, unchanged 2105.
            if (u.password == null || !u.password.equals(str(b, "currentPassword"))) throw fail(2032);
            if (!validPassword(s, next)) throw fail(2102);
            if (next.equals(u.password)) throw fail(2105);
            u.password = next;
            return ok(2101);
        });

        srv.on("POST", "logout", q -> {
            State s = srv.state();
            s.requireUser(q);
            // Revokes the session of the presented bearer token, taken from the header as
            // refresh-token does.
            s.sessions.get(q.header("Authorization").substring(7).trim()).revoked = true;
            return ok(2081);
        });

        // ---- social accounts ----
        srv.on("POST", "login/facebook", q -> social(srv.state(), q, "facebook", 2041));
        srv.on("POST", "login/gmail", q -> social(srv.state(), q, "gmail", 2061));
        srv.on("POST", "login/instagram", q -> social(srv.state(), q, "instagram", 2051));

        // ---- profile ----
        srv.on("POST", "user-profile", q -> {
            State s = srv.state();
            State.Owner o = q.caller.owner;
            State.User u = q.caller.user;
            // Invite fields are sent for every caller; each {code} in inviteMessage becomes the
            // owner's invite code.
            JsonObject profile = obj("inviteCode", o.inviteCode, "parentInviteCode", o.parentInviteCode,
                    "inviteImage", str(s.settings, "inviteImage"),
                    "inviteMessage", strOr(s.settings, "inviteMessage", "").replace("{code}", o.inviteCode));
            // User fields are added only when the caller is signed in.
            if (u != null) {
                profile.addProperty("id", u.id);
                profile.addProperty("firstName", u.firstName);
                profile.addProperty("lastName", u.lastName);
                profile.addProperty("email", u.email == null ? "" : u.email);
                profile.addProperty("phone", u.phone);
                profile.addProperty("gender", u.gender);
                profile.addProperty("birthDate", u.birthDate);
                profile.addProperty("imageUrl", blank(u.imageUrl) ? q.baseUrl() + "/img/avatar-default.png" : u.imageUrl);
            }
            return ok(2111, "profile", profile, "points", s.points(o), "dailyPoints", s.dailyPoints(o));
        });

        srv.on("POST", "user-profile/update", q -> {
            State.User u = srv.state().requireUser(q);
            // Blank parameters leave a field as it was, so this endpoint cannot clear a field.
            if (!blank(q.p("firstName"))) u.firstName = q.p("firstName");
            if (!blank(q.p("lastName"))) u.lastName = q.p("lastName");
            if (!blank(q.p("email"))) u.email = q.p("email");
            if (!blank(q.p("phone"))) u.phone = q.p("phone");
            if (!blank(q.p("gender"))) u.gender = q.p("gender");
            if (!blank(q.p("birthDate"))) u.birthDate = q.p("birthDate");
            // The uploaded photo is kept on the user and imageUrl points at
            // /files/avatar/<id>.jpg.
            if (q.file("photo") != null) {
                u.photo = q.file("photo");
                u.imageUrl = q.baseUrl() + "/files/avatar/" + u.id + ".jpg";
            }
            return ok(2121);
        });
    }

    private static JsonObject social(State s, BackendServer.Req q, String provider, int code) {
        String id = q.p("id");
        if (blank(id)) throw fail(2034);
        // For example gmail with id 123 gives the key "gmail:123", which links the provider
        // account to one user.
        String key = provider + ":" + id;
        State.User u = null;
        // The loop keeps the last matching user if several share a key.
        for (State.User x : s.users.values()) if (key.equals(x.social)) u = x;
        boolean created = u == null;
        // New social users are verified at once and have no password, so e-mail login and password
        // changes refuse them.
        if (created) {
            u = s.newUser(blank(q.p("email")) ? null : q.p("email"), null);
            u.social = key;
            u.verified = true;
        }
        // Non-blank names, gender and photo from the provider overwrite stored ones on every
        // sign-in.
        if (!blank(q.p("firstName"))) u.firstName = q.p("firstName");
        if (!blank(q.p("lastName"))) u.lastName = q.p("lastName");
        if (!blank(q.p("gender"))) u.gender = q.p("gender");
        if (!blank(q.p("photoUrl"))) u.imageUrl = q.p("photoUrl");
        return ok(code, "userId", u.id, "accessToken", s.newSession(u, q.caller.device.uuid).token, "isNewUser", created ? 1 : 0);
    }

    /** Region open to everyone, or this device was let in by an invite code. */
    private static boolean open(State s, State.Device d) {
        return d.admitted || !s.settings.has("openRegion") || s.settings.get("openRegion").getAsBoolean();
    }

    private static JsonObject find(State s, String list, String code) {
        for (JsonElement e : State.arr(s.seed, list)) {
            // Matching ignores case and surrounding spaces of the given code.
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean validPassword(State s, String password) {
        // The minimum is never below one, so an empty password always fails even when
        // minPasswordLength is zero or missing.
        return password.length() >= Math.max(1, num(s.settings, "minPasswordLength"));
    }

    /** Dotted version compare; an empty minimum never blocks. */
    private static boolean older(String version, String minimum) {
        if (blank(minimum) || blank(version)) return false;
        String[] a = version.split("\\."), b = minimum.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Non-digits are stripped from each part and missing parts count as zero, so "1.2"
            // equals "1.2.0" and "2b" reads as 2.
            int x = i < a.length ? State.toInt(a[i].replaceAll("\\D", "")) : 0;
            int y = i < b.length ? State.toInt(b[i].replaceAll("\\D", "")) : 0;
            // The first differing part decides: "1.9.3" against "1.10" is older because 9 is less
            // than 10.
            if (x != y) return x < y;
        }
        return false;
    }
}
