/*
 * Stand-in server handlers (NOT part of the app) for the requests of the ME area (my page, my
 * profile, cards, AI persona, tags, settings, privacy, reports): what the app sends about the
 * signed-in user is kept on the caller's account record and read back from there. Nothing is
 * canned: every answer comes from what the app sent before. StandInServer.start calls install().
 */
package standin;

import org.json.JSONObject;

import java.util.Map;

public class MeFamily {

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        // the signed-in user's own contact (EditDesActivity): kept on the account as account/update* keeps it
        StandInServer.register("contact/updateContact", (path, p, s) -> s.dispatch("account/updateContact", p));
        StandInServer.register("account/requestSetSocialId", MeFamily::setSocialId);
    }

    /** My friend ID (GroupSetFriendIdAct): one account per ID; the time it was set is kept with it. */
    private static String setSocialId(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        String id = p.get("newId");
        if (id == null || id.isEmpty()) return s.fail(-1, "empty id");
        JSONObject owner = s.find("account", "socialId", id);
        if (owner != null && owner != me) return s.fail(-2, "id already taken");
        long now = System.currentTimeMillis();
        me.put("socialId", id);
        me.put("socialUpdateTime", now);
        me.put("updateSocialIdTime", now);
        return s.ok(new JSONObject().put("socialId", id));
    }
}
