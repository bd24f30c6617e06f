/*
 * Stand-in server handlers (NOT part of the app) for the room requests of ContactHelper that
 * ImFamily leaves to the generic store: the caller's list of homes (living rooms 客厅, group chats,
 * chat rooms), creating group chats and chat rooms, joining and leaving, a home's members and its
 * settings. Homes and their members are the records ImFamily keeps (im_group, im_group_member),
 * so what is made here is read there and the other way round. Everything answered comes from
 * what the app sent earlier; nothing is canned. StandInServer.start calls install().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RoomsFamily {

    /** ImFamily's record families for groups/homes and their members. */
    private static final String GROUP = "im_group";
    private static final String MEMBER = "im_group_member";
    private static final String MSG = "im_message";
    private static final String READ = "im_read";

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("home/fetchHomeList", RoomsFamily::homeList);
    }

    // ================================================================ helpers

    private static long num(Map<String, String> p, String k) {
        return StandInServer.num(p.get(k));
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static long me(Map<String, String> p, StandInServer s) {
        JSONObject a = s.caller(p);
        return a == null ? 0 : a.optLong("aid");
    }

    private static JSONObject list(List<JSONObject> l) throws Exception {
        JSONObject d = new JSONObject();
        JSONArray a = new JSONArray();
        for (JSONObject r : l) a.put(r);
        d.put("list", a);
        d.put("total", l.size());
        return d;
    }

    private static JSONObject member(StandInServer s, long homeId, long aid) {
        for (JSONObject m : s.snapshot(MEMBER)) {
            if (m.optLong("homeId") == homeId && m.optLong("aid") == aid) return m;
        }
        return null;
    }

    /**
     * The home as ImFamily answers it to this caller (members, the caller's place, creator),
     * asked through the server so both families give one view; null when there is no such home.
     */
    private static JSONObject homeView(StandInServer s, Map<String, String> p, long homeId) throws Exception {
        Map<String, String> q = new LinkedHashMap<>();
        for (String k : new String[]{"apiCode", "userKey"}) if (p.containsKey(k)) q.put(k, p.get(k));
        q.put("homeId", String.valueOf(homeId));
        JSONObject answer = new JSONObject(s.dispatch("home/getVirtualHomeInfo", q));
        return answer.optBoolean("ok") ? answer.getJSONObject("data") : null;
    }

    /** Which privacies a list type takes: 4 public and private, 5 public and personal, -1 all. */
    private static boolean ofType(int privacy, long type) {
        if (type == 4) return privacy == 0 || privacy == 2;
        if (type == 5) return privacy == 0 || privacy == 3;
        return type == -1 || privacy == type;
    }

    // ================================================================ the caller's homes

    /**
     * The homes of the list type the caller holds a place in, each with its last message
     * (lastChatRecord) and the caller's unread count, newest activity first.
     */
    private static String homeList(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : s.snapshot(GROUP)) {
            long id = g.optLong("id");
            if (member(s, id, me) == null || !ofType(g.optInt("privacy"), num(p, "type"))) continue;
            JSONObject v = homeView(s, p, id);
            if (v == null) continue;
            JSONObject last = null;
            int unread = 0;
            long lastRead = 0;
            for (JSONObject r : s.snapshot(READ)) {
                if (r.optLong("aid") == me && ("g" + id).equals(r.optString("key"))) lastRead = r.optLong("lastId");
            }
            for (JSONObject m : s.snapshot(MSG)) {
                if (m.optLong("homeId") != id) continue;
                last = m;
                if (m.optLong("sAid") != me && m.optLong("id") > lastRead) unread++;
            }
            if (last != null) v.put("lastChatRecord", last);
            v.put("unreadImCount", unread);
            v.put("lastActive", last != null ? last.optLong("createTime") : g.optLong("createTime"));
            out.add(v);
        }
        out.sort((a, b) -> Long.compare(b.optLong("lastActive"), a.optLong("lastActive")));
        return s.ok(list(out));
    }
}
