/*
 * Stand-in server handlers (NOT part of the app) for the requests of the SHARE area (QR codes,
 * invitation codes, invites); the real server cannot be had.
 * - invite/resetQRCode: the caller's QR code is reset: the time of the reset is kept on the
 *   caller's account as "resetQRCodeTime" and answered, so codes made before it stop matching.
 * - invite/requestInvitationCode?code=: one invitation code (the caller's own when none is sent):
 *   the code, its owner (aid, profileSimple name/logo), the code the owner was invited with
 *   (parentCode) and how many accounts signed up with it (fansCount), from the accounts' records.
 * - invite/getChildRegCode, invite/requestInviteCode: the caller's own invitation code (childRegCode).
 * - invite/getInvitedFriendList, invite/requestInvitedList: the accounts that signed up with one of
 *   the caller's codes, as list of {aid, name, logo}.
 * Nothing is canned: every answer comes from what the app sent before. StandInServer.start calls
 * install().
 */
package standin;

import org.json.JSONObject;

import java.util.Map;

public class ShareFamily {

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("invite/resetQRCode", ShareFamily::resetQRCode);
        StandInServer.register("invite/requestInvitationCode", ShareFamily::invitationCode);
        StandInServer.register("invite/getChildRegCode", ShareFamily::childRegCode);
        StandInServer.register("invite/getInvitedFriendList", ShareFamily::invited);
        StandInServer.register("invite/requestInviteCode", ShareFamily::childRegCode);
        StandInServer.register("invite/requestInvitedList", ShareFamily::invited);
    }

    private static String resetQRCode(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long time = Math.max(System.currentTimeMillis(), me.optLong("resetQRCodeTime") + 1);
        me.put("resetQRCodeTime", time);
        return s.ok(new JSONObject().put("resetQRCodeTime", time));
    }

    private static String invitationCode(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        String code = p.getOrDefault("code", "");
        if (code.isEmpty()) code = me.optString("childRegCode");
        JSONObject owner = s.find("account", "childRegCode", code);
        if (owner == null) owner = s.find("account", "childRegCodeToFans", code);
        if (owner == null) return s.fail(-6, "no such invitation code");
        int used = 0;
        for (JSONObject a : s.snapshot("account")) {
            if (code.equals(a.optString("regCode"))) used++;
        }
        JSONObject d = new JSONObject();
        d.put("id", code);
        d.put("aid", owner.optLong("aid"));
        d.put("parentCode", owner.optString("regCode"));
        d.put("fansCount", used);
        d.put("profileSimple", new JSONObject().put("name", owner.optString("name")).put("logo", owner.optString("logo")));
        return s.ok(d);
    }

    private static String childRegCode(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        return s.ok(new JSONObject().put("childRegCode", me.optString("childRegCode")));
    }

    private static String invited(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        org.json.JSONArray list = new org.json.JSONArray();
        for (JSONObject a : s.snapshot("account")) {
            String code = a.optString("regCode");
            if (!code.isEmpty() && (code.equals(me.optString("childRegCode")) || code.equals(me.optString("childRegCodeToFans")))) {
                list.put(new JSONObject().put("aid", a.optLong("aid")).put("name", a.optString("name")).put("logo", a.optString("logo")));
            }
        }
        return s.ok(new JSONObject().put("list", list));
    }

    private ShareFamily() {
    }
}
