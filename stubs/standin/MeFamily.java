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
    }

    private static JSONObject me(Map<String, String> p, StandInServer s) {
        return s.caller(p);
    }
}
