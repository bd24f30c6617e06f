/*
 * Stand-in server handlers (NOT part of the app) for the requests of a 1:1 chat's settings and side
 * screens (SingleIMSettingAct and the screens it opens): muting one person (ContactHelper
 * setDisturbFlag, 1 mutes, -1 unmutes) is kept as the caller's record about that person, not on
 * the caller's own account. Everything answered comes from what the app sent; nothing is canned.
 * StandInServer.start calls install().
 */
package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class ImSettingsFamily {

    /** The caller's mute setting per person: ownerId, showAccountId, disturbFlag. */
    private static final String DISTURB = "im_disturb";

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("account/setDisturbFlag", ImSettingsFamily::disturb);
    }

    private static String disturb(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long who = StandInServer.num(p.get("showAccountId"));
        if (s.find("account", "aid", String.valueOf(who)) == null) return s.fail(-7, "no such account");
        List<JSONObject> l = s.records(DISTURB);
        JSONObject r = null;
        synchronized (l) {
            for (JSONObject o : l) {
                if (o.optLong("ownerId") == me.optLong("aid") && o.optLong("showAccountId") == who) r = o;
            }
            if (r == null) {
                r = new JSONObject().put("id", s.newId()).put("ownerId", me.optLong("aid")).put("showAccountId", who);
                l.add(r);
            }
            r.put("disturbFlag", (int) StandInServer.num(p.get("disturbFlag")));
            r.put("updateTime", System.currentTimeMillis());
        }
        return s.ok(new JSONObject(r.toString()));
    }
}
