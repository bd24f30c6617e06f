/*
 * Stand-in server handlers (NOT part of the app) for the requests of a 1:1 chat's settings and side
 * screens (SingleIMSettingAct and the screens it opens): muting one person (ContactHelper
 * setDisturbFlag, 1 mutes, -1 unmutes) and the chat background chosen for one friend (ContactHelper
 * setFriendChatBackground, an uploaded file's path, "" for none) are kept as the caller's record
 * about that person, not on the caller's own account. Everything answered comes from what the app
 * sent; nothing is canned. StandInServer.start calls install().
 */
package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class ImSettingsFamily {

    /** The caller's mute setting per person: ownerId, showAccountId, disturbFlag. */
    private static final String DISTURB = "im_disturb";
    /** The caller's chat background per friend: ownerId, toAccountId, uploadFilePath. */
    private static final String BACKGROUND = "im_chat_background";

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("account/setDisturbFlag",
                (path, p, s) -> perPerson(s, p, DISTURB, "showAccountId", "disturbFlag"));
        StandInServer.register("account/setFriendChatBackground",
                (path, p, s) -> perPerson(s, p, BACKGROUND, "toAccountId", "uploadFilePath"));
    }

    /** Sets the caller's value (field) about the person named by personField; answers the record. */
    private static String perPerson(StandInServer s, Map<String, String> p, String family, String personField,
                                    String field) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long who = StandInServer.num(p.get(personField));
        if (s.find("account", "aid", String.valueOf(who)) == null) return s.fail(-7, "no such account");
        List<JSONObject> l = s.records(family);
        JSONObject r = null;
        synchronized (l) {
            for (JSONObject o : l) {
                if (o.optLong("ownerId") == me.optLong("aid") && o.optLong(personField) == who) r = o;
            }
            if (r == null) {
                r = new JSONObject().put("id", s.newId()).put("ownerId", me.optLong("aid")).put(personField, who);
                l.add(r);
            }
            String v = p.get(field);
            r.put(field, v == null ? "" : v);
            r.put("updateTime", System.currentTimeMillis());
        }
        return s.ok(new JSONObject(r.toString()));
    }
}
