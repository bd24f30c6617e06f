/*
 * Stand-in server handlers (NOT part of the app) for the search requests of ContactHelper and
 * ImRequest (SearchAllAct, SearchGlobalHomeAct, SearchGlobalPeopleAct, SearchValraLiaAct): people
 * by name, mobile or friend id, posts by their text, AI personas by their card, living rooms by
 * name or id, the caller's collects by their text. Every answer is computed from the records the
 * other families keep (accounts, ImFamily's groups, FeedFamily's posts, MeFamily's personas, the
 * collects that ToolsFamily keeps from collect/addCollect); nothing is canned. Also the caller's
 * homes of one privacy (home/getHomeListByPrivacy: the joined 群 the device searches). The caller's
 * friends named with the word (contact/searchContacts); territories (MapFamily's 地盘) whose text or
 * address holds it (findMap/searchMaps). One friend's 脸聊 videos (mtype 4) or moments (mtype 1)
 * holding the word (feed/getPersonFeed, from MomentsFamily's posts; other mtypes keep the built-in answer).
 * StandInServer.start calls install().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchFamily {

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("contact/searchUsers", SearchFamily::users);
        StandInServer.register("contact/searchPeople", SearchFamily::people);
        StandInServer.register("contact/searchContent", SearchFamily::content);
        StandInServer.register("robot/searchRobots", SearchFamily::robots);
        StandInServer.register("room/searchWatchRooms", SearchFamily::watchRooms);
        StandInServer.register("collect/searchCollects", SearchFamily::collects);
        StandInServer.register("collect/searchCollect", SearchFamily::collects);
        StandInServer.register("contact/searchContacts", SearchFamily::friendsNamed);
        StandInServer.register("findMap/searchMaps", SearchFamily::maps);
        StandInServer.register("feed/getPersonFeed", SearchFamily::personVideos);
        StandInServer.register("home/getHomeListByPrivacy", (path, p, s) -> s.dispatch("home/fetchHomeList", p));
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static long me(Map<String, String> p, StandInServer s) {
        JSONObject a = s.caller(p);
        return a == null ? 0 : a.optLong("aid");
    }

    /** One page (1-based) of size rows of all, as data.list. */
    static JSONObject page(List<JSONObject> all, long page, long size) throws Exception {
        int from = (int) Math.max(0, (Math.max(page, 1) - 1) * size);
        int to = size > 0 ? (int) Math.min(all.size(), from + size) : all.size();
        JSONArray a = new JSONArray();
        for (int i = from; i < to; i++) a.put(all.get(i));
        return new JSONObject().put("list", a).put("total", all.size());
    }

    /** contact/searchUsers(query, page, pageSize): accounts whose name holds the query, or whose mobile or friend id it is. */
    private static String users(String path, Map<String, String> p, StandInServer s) throws Exception {
        return s.ok(page(accounts(s, str(p, "query")), StandInServer.num(p.get("type")), StandInServer.num(p.get("type2"))));
    }

    /** contact/searchPeople(keyword, page, rows): the same accounts as searchUsers, for the 更多联系人 list. */
    private static String people(String path, Map<String, String> p, StandInServer s) throws Exception {
        return s.ok(page(accounts(s, str(p, "keyword")), StandInServer.num(p.get("page")), StandInServer.num(p.get("rows"))));
    }

    /** Accounts whose name holds q, or whose mobile or friend id it is, each as {profile}. */
    static List<JSONObject> accounts(StandInServer s, String q) throws Exception {
        List<JSONObject> hit = new ArrayList<>();
        if (!q.isEmpty()) {
            for (JSONObject a : s.snapshot("account")) {
                if (!a.optString("name").contains(q) && !q.equals(a.optString("mobile")) && !q.equals(a.optString("socialId"))) continue;
                hit.add(new JSONObject().put("profile", ImFamily.profile(s, a.optLong("aid"))));
            }
        }
        return hit;
    }

    /** contact/searchContent(query, ..., count in type3): the posts the caller may see whose text holds the query, newest first. */
    private static String content(String path, Map<String, String> p, StandInServer s) throws Exception {
        String q = str(p, "query");
        long me = me(p, s);
        List<JSONObject> hit = new ArrayList<>();
        List<JSONObject> posts = s.snapshot(FeedFamily.RMSG);
        for (int i = posts.size() - 1; i >= 0 && !q.isEmpty(); i--) {
            JSONObject r = posts.get(i);
            if (r.optString("content").contains(q) && FeedFamily.visible(s, r, me)) hit.add(FeedFamily.view(s, r, me));
        }
        return s.ok(page(hit, 1, StandInServer.num(p.get("type3"))));
    }

    /** robot/searchRobots(query, ..., count in type): the AI personas switched on whose card or owner's name holds the query. */
    private static String robots(String path, Map<String, String> p, StandInServer s) throws Exception {
        String q = str(p, "query");
        List<JSONObject> hit = new ArrayList<>();
        for (JSONObject a : s.snapshot("account")) {
            JSONObject r = a.optJSONObject("personRobot");
            if (q.isEmpty() || r == null || r.optInt("status") != 1) continue;
            if (!(r.toString() + a.optString("name")).contains(q)) continue;
            hit.add(new JSONObject(r.toString()).put("sender", ImFamily.profile(s, a.optLong("aid"))));
        }
        return s.ok(page(hit, 1, StandInServer.num(p.get("type"))));
    }

    /** room/searchWatchRooms(query, page, pageSize): living rooms (groups of privacy 0) named with the query or of that id. */
    private static String watchRooms(String path, Map<String, String> p, StandInServer s) throws Exception {
        String q = str(p, "query");
        List<JSONObject> hit = new ArrayList<>();
        for (JSONObject g : s.snapshot("im_group")) {
            if (q.isEmpty() || g.optInt("privacy") != 0) continue;
            if (!g.optString("name").contains(q) && !q.equals(g.optString("id"))) continue;
            JSONObject v = RoomsFamily.view(s, p, g.optLong("id"));
            if (v != null) hit.add(v);
        }
        return s.ok(page(hit, StandInServer.num(p.get("firstPage")), StandInServer.num(p.get("type"))));
    }

    /**
     * collect/searchCollects(count in type, keyword), collect/searchCollect(count in pageSize,
     * atIds: the ids already shown, keyword): the caller's collects (ToolsFamily's) whose text
     * holds the keyword, newest first, as the collect lists read them.
     */
    private static String collects(String path, Map<String, String> p, StandInServer s) throws Exception {
        String q = str(p, "keyword");
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        List<JSONObject> hit = new ArrayList<>();
        List<JSONObject> kept = s.snapshot(ToolsFamily.COLLECT);
        String shown = "," + str(p, "atIds") + ",";
        for (int i = kept.size() - 1; i >= 0 && !q.isEmpty(); i--) {
            JSONObject c = kept.get(i);
            if (c.optLong("aid") != me || !c.optString("collectContent").contains(q) || shown.contains("," + c.optLong("id") + ",")) continue;
            JSONObject ext = new JSONObject().put("content", c.optString("collectContent")).put("extJsonStr", c.optJSONObject("ext").toString());
            hit.add(new JSONObject().put("id", c.optLong("id")).put("aid", me).put("type", c.optInt("type"))
                    .put("createTime", c.optLong("createTime")).put("roomId", c.getJSONObject("fromPerson").optLong("aid")).put("ext", ext));
        }
        return s.ok(page(hit, 1, StandInServer.num(p.get(p.containsKey("pageSize") ? "pageSize" : "type"))));
    }

    /** The territories the caller may see, not past their end, whose content or address holds q. */
    private static List<JSONObject> territories(StandInServer s, long me, String q) throws Exception {
        List<JSONObject> hit = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject m : s.snapshot(MapFamily.FIND_MAP)) {
            if (q.isEmpty() || !MapFamily.visible(m, me)) continue;
            if (m.optInt("mtype") == 3 && m.getJSONObject("ext").optLong("endTime") < now) continue;
            if (m.optString("content").contains(q) || m.optString("address").contains(q)) hit.add(m);
        }
        return hit;
    }

    /**
     * contact/searchContacts(keyword, page, rows): the caller's friends named with the keyword,
     * or of that mobile or friend id, each as {profile} (the territory and video searches list
     * them, each to search that friend's own).
     */
    private static String friendsNamed(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        List<JSONObject> hit = new ArrayList<>();
        for (JSONObject a : accounts(s, str(p, "keyword"))) {
            long aid = a.getJSONObject("profile").optLong("aid");
            if (aid != me && ContactsFamily.asked(s, me, aid) && ContactsFamily.asked(s, aid, me)) hit.add(a);
        }
        return s.ok(page(hit, StandInServer.num(p.get("page")), StandInServer.num(p.get("rows"))));
    }

    /**
     * findMap/searchMaps(keyword, mapIds: the ids already shown, value/value2: lat/lng, value3:
     * km): the territories with the keyword within value3 km, newest first, as findMap/getList gives them.
     */
    private static String maps(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        double lat = Double.parseDouble(p.getOrDefault("value", "0"));
        double lng = Double.parseDouble(p.getOrDefault("value2", "0"));
        double within = Double.parseDouble(p.getOrDefault("value3", "0"));
        String shown = "," + str(p, "mapIds") + ",";
        JSONArray list = new JSONArray();
        List<JSONObject> hit = territories(s, me, str(p, "keyword"));
        for (int i = hit.size() - 1; i >= 0; i--) {
            JSONObject m = hit.get(i);
            if (shown.contains("," + m.optLong("id") + ",")) continue;
            if (within > 0 && MapFamily.km(lat, lng, m.optDouble("lat"), m.optDouble("lng")) > within) continue;
            list.put(m);
        }
        return s.ok(new JSONObject().put("list", list).put("total", list.length()));
    }

    /**
     * feed/getPersonFeed(showAccountId, mtype 4, rows, existIds, keyword): the person's 脸聊 posts
     * (content type 4: the chat posts the upload sends, with their media in toJson, and the home
     * posts), or with mtype 1 their moments (朋友圈 posts of mtype 1), the reader may see, newest
     * first, past the ids already shown, with the keyword in their text.
     */
    private static String personVideos(String path, Map<String, String> p, StandInServer s) throws Exception {
        long mtype = StandInServer.num(p.get("mtype"));
        if (mtype != 4 && mtype != 1) return s.builtIn(path, p);
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long who = StandInServer.num(p.get("showAccountId"));
        String q = str(p, "keyword");
        String shown = "," + str(p, "existIds") + ",";
        List<JSONObject> hit = new ArrayList<>();
        List<JSONObject> posts = s.snapshot(MomentsFamily.POST);
        for (int i = posts.size() - 1; i >= 0; i--) {
            JSONObject r = posts.get(i);
            long type = r.has("mtype") ? r.optLong("mtype") : r.has("contentType") ? r.optLong("contentType") : r.optLong("type");
            if (r.optLong("ownerId") != who || type != mtype || !MomentsFamily.visible(r, me)) continue;
            if (shown.contains("," + r.optLong("id") + ",") || !r.optString("content").contains(q)) continue;
            if (ContactsFamily.feedHidden(s, me, who)) continue;
            JSONObject v = MomentsFamily.view(s, r, me);
            if (!r.has("medialist") && r.optString("toJson").startsWith("[")) v.put("medialist", new JSONArray(r.optString("toJson")));
            hit.add(v);
        }
        return s.ok(page(hit, 1, StandInServer.num(p.get("rows"))));
    }
}
