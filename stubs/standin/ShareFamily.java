/*
 * Stand-in server handlers (NOT part of the app) for the requests of the SHARE area (QR codes,
 * invitation codes, invites); the real server cannot be had.
 * - invite/resetQRCode: the caller's QR code is reset: the time of the reset is kept on the
 *   caller's account as "resetQRCodeTime" and answered, so codes made before it stop matching.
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
    }

    private static String resetQRCode(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long time = Math.max(System.currentTimeMillis(), me.optLong("resetQRCodeTime") + 1);
        me.put("resetQRCodeTime", time);
        return s.ok(new JSONObject().put("resetQRCodeTime", time));
    }

    private ShareFamily() {
    }
}
