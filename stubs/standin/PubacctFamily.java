/*
 * Stand-in server handlers (NOT part of the app) for the share-account (分享号) requests of
 * ContactHelper: account/createAccount makes a share account - a channel of the caller's, named
 * value, with logo value2 and introduction value3 - kept with FeedFamily's channels, so the channel
 * lists, follows and posts read it back. Everything answered comes from what the app sent earlier;
 * nothing is canned. StandInServer.start calls install().
 */
package standin;

import org.json.JSONObject;

import java.util.Map;

public class PubacctFamily {

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("account/createAccount", PubacctFamily::createAccount);
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    /** A share account of the caller's: name value, logo value2, introduction value3, kind type/type2. */
    private static String createAccount(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject a = s.caller(p);
        if (a == null) return s.fail(-2004, "not logged in");
        long me = a.optLong("aid");
        if (str(p, "value").trim().isEmpty()) return s.fail(-1, "empty name");
        JSONObject c = new JSONObject();
        c.put("id", s.newId());
        c.put("aid", me);
        c.put("name", str(p, "value"));
        c.put("logo", str(p, "value2"));
        c.put("des", str(p, "value3"));
        c.put("type", StandInServer.num(p.get("type")));
        c.put("type2", StandInServer.num(p.get("type2")));
        c.put("level", 1);
        c.put("createTime", System.currentTimeMillis());
        s.records(FeedFamily.CHANNEL).add(c);
        return s.ok(FeedFamily.channelView(s, c, me));
    }
}
