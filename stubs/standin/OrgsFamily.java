/*
 * Stand-in server handlers (NOT part of the app) for the organization requests of ContactHelper
 * (组织, homes of privacy 6): creating one and the caller's list of them. An organization is a home
 * kept like RoomsFamily's createHome keeps one (the generic store's "home" family, copied into
 * ImFamily's groups with its creator as owner on first sight), so the home screens read it as any
 * other home. Everything answered comes from what the app sent earlier; nothing is canned.
 * StandInServer.start calls install().
 */
package standin;

import java.util.Map;

import org.json.JSONObject;

public class OrgsFamily {

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("home/createVirtualHome", OrgsFamily::create);
        StandInServer.register("home/requestHomeList", OrgsFamily::homeList);
        StandInServer.register("home/getMyHomeList", OrgsFamily::homeList);
    }

    private static long me(Map<String, String> p, StandInServer s) {
        JSONObject a = s.caller(p);
        return a == null ? 0 : a.optLong("aid");
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    /**
     * home/createVirtualHome(name, content, path = logo, serviceCategory = privacy, ...): a new home
     * owned by the caller, answered as the home (with its createTime).
     */
    private static String create(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        if (str(p, "name").trim().isEmpty()) return s.fail(-1, "name is empty");
        JSONObject h = new JSONObject();
        long id = s.newId();
        h.put("id", id);
        h.put("name", str(p, "name"));
        h.put("des", str(p, "content"));
        h.put("logo", str(p, "path"));
        h.put("privacy", StandInServer.num(p.get("serviceCategory")));
        h.put("ownerId", me);
        h.put("accountId", me);
        h.put("createTime", System.currentTimeMillis());
        s.records("home").add(h);
        return s.ok(RoomsFamily.view(s, p, id));
    }

    /** requestHomeList / getMyHomeList(type): the homes of that privacy the caller holds a place in. */
    private static String homeList(String path, Map<String, String> p, StandInServer s) throws Exception {
        return s.dispatch("home/fetchHomeList", p);
    }
}
