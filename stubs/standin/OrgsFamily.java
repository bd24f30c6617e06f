/*
 * Stand-in server handlers (NOT part of the app) for the organization requests of ContactHelper
 * (组织, homes of privacy 6): creating one, the caller's list of them, leaving or (its creator)
 * deleting one (a subscribe group too), applying one's own organizations as lower levels of another
 * (kept as "home_level" records, pending until accepted, which nothing in the app does), the people its
 * owner or admins add as its subscribers (本点受订者, "home_subscriber" records), its members (as RoomsFamily's home/getHomeMembers), its admins (made and unmade as
 * ImFamily's group admins) and an organization's posts; the comments published into a circle; circles (圈子) are made as homes the same way; a
 * home's name, introduction, logo and the like are changed by its owner or admins, and so is its
 * status (home/setHomeStatus: 2 all members banned from speaking, 0 not)
 * (published through it, kept with FeedFamily's posts so likes and comments reach them). An organization is a home
 * kept like RoomsFamily's createHome keeps one (the generic store's "home" family, copied into
 * ImFamily's groups with its creator as owner on first sight), so the home screens read it as any
 * other home. Everything answered comes from what the app sent earlier; nothing is canned.
 * StandInServer.start calls install().
 */
package standin;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgsFamily {

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("home/createVirtualHome", OrgsFamily::create);
        StandInServer.register("home/requestHomeList", OrgsFamily::homeList);
        StandInServer.register("home/getMyHomeList", OrgsFamily::homeList);
        StandInServer.register("home/requestMyCircleList", OrgsFamily::homeList);
        StandInServer.register("home/deleteAndQuitHome", OrgsFamily::deleteAndQuit);
        StandInServer.register("home/createCircle", OrgsFamily::createCircle);
        StandInServer.register("home/updateHomeInfo", OrgsFamily::update);
        StandInServer.register("home/setHomeStatus", OrgsFamily::status);
        StandInServer.register("feed/publishMoment", OrgsFamily::publish);
        StandInServer.register("feed/publish", OrgsFamily::publishVote);
        StandInServer.register("rmsg/requestOrganizationRmsgs", OrgsFamily::posts);
        StandInServer.register("home/getHomeMemberList", OrgsFamily::memberList);
        StandInServer.register("home/addHomeAdmins", OrgsFamily::addAdmins);
        StandInServer.register("home/removeHomeAdmin", OrgsFamily::removeAdmin);
        StandInServer.register("articleComment/getHomeCommentList", OrgsFamily::circleComments);
        StandInServer.register("home/deleteHome", OrgsFamily::deleteHome);
        StandInServer.register("home/getMyHomes", OrgsFamily::myHomes);
        StandInServer.register("home/getHighLevelHomes", OrgsFamily::highLevels);
        StandInServer.register("contact/getApplyStatus", OrgsFamily::applyStatus);
        StandInServer.register("home/applyForLowLevel", OrgsFamily::applyForLowLevel);
        StandInServer.register("home/addSubscribers", OrgsFamily::addSubscribers);
        StandInServer.register("home/getSubscriberList", OrgsFamily::subscribers);
        StandInServer.register("home/getSubscribedList", OrgsFamily::subscribers);
        StandInServer.register("home/removeSubscriber", OrgsFamily::removeSubscriber);
        StandInServer.register("home/searchVirtualHomeList", OrgsFamily::searchHomes);
        StandInServer.register("home/getGroupMonitors", OrgsFamily::monitors);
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

    /**
     * home/createCircle(cname, desc, logoPath, type3 = privacy, ...): a new circle owned by the
     * caller, kept and answered as createVirtualHome keeps and answers a home.
     */
    private static String createCircle(String path, Map<String, String> p, StandInServer s) throws Exception {
        Map<String, String> q = new java.util.LinkedHashMap<>(p);
        q.put("name", str(p, "cname"));
        q.put("content", str(p, "desc"));
        q.put("path", str(p, "logoPath"));
        q.put("serviceCategory", str(p, "type3"));
        return create(path, q, s);
    }

    /**
     * home/updateHomeInfo(homeId, name, des, keywords, logo, background, type, color, suffixType,
     * privacy): an owner or admin changes what was sent (texts left out or empty and numbers of -1
     * stay as they are); answered as the home.
     */
    private static String update(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long id = StandInServer.num(p.get("homeId"));
        if (RoomsFamily.view(s, p, id) == null) return s.fail(-1, "no such home");
        JSONObject mine = null;
        for (JSONObject m : s.snapshot("im_group_member")) {
            if (m.optLong("homeId") == id && m.optLong("aid") == me) mine = m;
        }
        if (mine == null || mine.optInt("role") < 1) return s.fail(-10, "only the owner or an admin may change it");
        for (String family : new String[]{"im_group", "home"}) {
            JSONObject h = s.find(family, "id", String.valueOf(id));
            if (h == null) continue;
            for (String k : new String[]{"name", "des", "keywords", "logo", "background"}) {
                if (!str(p, k).isEmpty()) h.put(k, str(p, k));
            }
            for (String k : new String[]{"type", "color", "suffixType", "privacy"}) {
                if (p.containsKey(k) && StandInServer.num(p.get(k)) != -1) h.put(k, StandInServer.num(p.get(k)));
            }
        }
        return s.ok(RoomsFamily.view(s, p, id));
    }

    /** home/setHomeStatus(organizationId, type): the home's status, set by its owner or an admin. */
    private static String status(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long id = StandInServer.num(p.get("organizationId"));
        JSONObject mine = null;
        for (JSONObject m : s.snapshot("im_group_member")) {
            if (m.optLong("homeId") == id && m.optLong("aid") == me) mine = m;
        }
        if (mine == null || mine.optInt("role") < 1) return s.fail(-10, "only the owner or an admin may change it");
        for (String family : new String[]{"im_group", "home"}) {
            JSONObject h = s.find(family, "id", String.valueOf(id));
            if (h != null) h.put("status", StandInServer.num(p.get("type")));
        }
        return s.ok(new JSONObject());
    }

    /** home/getHomeMemberList(organizationId, ...): the organization's members, as home/getHomeMembers answers them. */
    private static String memberList(String path, Map<String, String> p, StandInServer s) throws Exception {
        Map<String, String> q = new java.util.LinkedHashMap<>(p);
        q.put("homeId", str(p, "organizationId"));
        return s.dispatch("home/getHomeMembers", q);
    }

    /** home/addHomeAdmins(homeId, members = ids): the owner makes those members admins, as ImFamily's imGroup/addAdmins. */
    private static String addAdmins(String path, Map<String, String> p, StandInServer s) throws Exception {
        Map<String, String> q = new java.util.LinkedHashMap<>(p);
        q.put("aids", str(p, "members"));
        return s.dispatch("imGroup/addAdmins", q);
    }

    /** home/removeHomeAdmin(homeId, id): the owner makes that admin a plain member again, as imGroup/removeAdmin. */
    private static String removeAdmin(String path, Map<String, String> p, StandInServer s) throws Exception {
        Map<String, String> q = new java.util.LinkedHashMap<>(p);
        q.put("aid", str(p, "id"));
        return s.dispatch("imGroup/removeAdmin", q);
    }

    /**
     * articleComment/getHomeCommentList(homeId, lastIds = ids already shown, rows): the comments
     * published into that circle (their circleIds name it), newest first, as ArticleFamily answers comments.
     */
    private static String circleComments(String path, Map<String, String> p, StandInServer s) throws Exception {
        long home = StandInServer.num(p.get("homeId"));
        String shown = "," + str(p, "lastIds") + ",";
        long rows = StandInServer.num(p.get("rows"));
        List<JSONObject> all = s.snapshot(ArticleFamily.COMMENT);
        List<JSONObject> out = new java.util.ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && (rows <= 0 || out.size() < rows); i--) {
            JSONObject c = all.get(i);
            if (!("," + c.optString("circleIds") + ",").contains("," + home + ",") || shown.contains("," + c.optLong("id") + ",")) continue;
            out.add(c);
        }
        return s.ok(new JSONObject().put("list", ArticleFamily.list(s, out, me(p, s))));
    }

    /** home/deleteHome(homeId): 删除并退出 of a subscribe group, as deleteAndQuitHome does it. */
    private static String deleteHome(String path, Map<String, String> p, StandInServer s) throws Exception {
        Map<String, String> q = new java.util.LinkedHashMap<>(p);
        q.put("organizationId", str(p, "homeId"));
        return s.dispatch("home/deleteAndQuitHome", q);
    }

    /** requestHomeList / getMyHomeList(type): the homes of that privacy the caller holds a place in. */
    private static String homeList(String path, Map<String, String> p, StandInServer s) throws Exception {
        return s.dispatch("home/fetchHomeList", p);
    }

    /**
     * feed/publishMoment(content, mtype = template, fileStr = media JSON, whoSeeId = the organization, ...): a post of
     * the caller's in that organization, answered as the post.
     */
    private static String publish(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject r = new JSONObject();
        r.put("id", s.newId());
        r.put("aid", me);
        r.put("ownerId", me);
        r.put("createTime", System.currentTimeMillis());
        r.put("homeId", StandInServer.num(p.get("whoSeeId")));
        r.put("templateId", StandInServer.num(p.get("mtype")));
        r.put("content", str(p, "content"));
        r.put("lng", str(p, "longitude"));
        r.put("lat", str(p, "latitude"));
        r.put("address", str(p, "locationName"));
        r.put("discussPrivacy", StandInServer.num(p.get("discussPrivacy")));
        String media = str(p, "fileStr");
        r.put("medialist", media.startsWith("[") ? new JSONArray(media) : new JSONArray());
        if (str(p, "vote").startsWith("{")) r.put("voteInfo", str(p, "vote"));
        s.records(FeedFamily.RMSG).add(r);
        return s.ok(FeedFamily.view(s, r, me));
    }

    /**
     * feed/publish(subject, mtype, vote = items and end time, organizationId, ...) of 发起投票: a vote
     * of the caller's in that organization, kept and answered as publishMoment keeps a post (the
     * other feed/publish* paths that no handler takes go on to the generic store).
     */
    private static String publishVote(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (!path.equals("feed/publish")) return s.builtIn(path, p);
        Map<String, String> q = new java.util.LinkedHashMap<>(p);
        q.put("content", str(p, "subject"));
        q.put("whoSeeId", str(p, "organizationId"));
        return publish(path, q, s);
    }

    /**
     * rmsg/requestOrganizationRmsgs(organizationId, rmsgid = ids already shown, limit): the
     * organization's posts, newest first.
     */
    private static String posts(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long home = StandInServer.num(p.get("organizationId"));
        String shown = "," + str(p, "rmsgid") + ",";
        long limit = StandInServer.num(p.get("limit"));
        List<JSONObject> all = s.snapshot(FeedFamily.RMSG);
        JSONArray out = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject r = all.get(i);
            if (r.optLong("homeId") != home || shown.contains("," + r.optLong("id") + ",")) continue;
            out.put(FeedFamily.view(s, r, me));
            if (limit > 0 && out.length() >= limit) break;
        }
        JSONObject d = new JSONObject();
        d.put("list", out);
        d.put("total", out.length());
        return s.ok(d);
    }

    /**
     * home/deleteAndQuitHome(organizationId): the caller leaves the organization; when the caller
     * owns it, it is deleted (status -1) and every member loses their place.
     */
    private static String deleteAndQuit(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        String home = String.valueOf(StandInServer.num(p.get("organizationId")));
        JSONObject g = s.find("im_group", "id", home);
        JSONObject mine = null;
        for (JSONObject m : s.snapshot("im_group_member")) {
            if (String.valueOf(m.optLong("homeId")).equals(home) && m.optLong("aid") == me) mine = m;
        }
        if (g == null || mine == null) return s.fail(-10, "not a member of this organization");
        boolean owner = mine.optInt("role") == 2;
        List<JSONObject> members = s.records("im_group_member");
        synchronized (members) {
            members.removeIf(m -> String.valueOf(m.optLong("homeId")).equals(home) && (owner || m.optLong("aid") == me));
        }
        if (owner) g.put("status", -1);
        JSONObject d = new JSONObject();
        d.put("id", g.optLong("id"));
        d.put("status", g.optInt("status"));
        return s.ok(d);
    }

    /** An organization's applications to be a lower level of another: homeId applies to organizationId. */
    static final String LEVEL = "home_level";

    /** A home as the level screens read it: the home's view, with its name as fullName. */
    private static JSONObject levelView(StandInServer s, Map<String, String> p, long id) throws Exception {
        JSONObject v = RoomsFamily.view(s, p, id);
        if (v != null) v.put("fullName", v.optString("name"));
        return v;
    }

    /**
     * home/searchVirtualHomeList(type = serviceCategory, str = a word, type3 = page, type4 = page
     * size): the homes of that kind whose name holds the word.
     */
    private static String searchHomes(String path, Map<String, String> p, StandInServer s) throws Exception {
        List<JSONObject> hits = new java.util.ArrayList<>();
        for (JSONObject h : s.snapshot("home")) {
            if (h.optLong("privacy") != StandInServer.num(p.get("type")) || !h.optString("name").contains(str(p, "str"))) continue;
            JSONObject v = RoomsFamily.view(s, p, h.optLong("id"));
            if (v != null) hits.add(v);
        }
        return s.ok(SearchFamily.page(hits, StandInServer.num(p.get("type3")), StandInServer.num(p.get("type4"))));
    }

    /** home/getMyHomes: the organizations the caller owns and has not deleted. */
    private static String myHomes(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (me(p, s) == 0) return s.fail(-2004, "not logged in");
        JSONArray out = new JSONArray();
        for (JSONObject h : s.snapshot("home")) {
            if (h.optInt("privacy") != 6) continue;
            JSONObject v = levelView(s, p, h.optLong("id"));
            if (v != null && v.optInt("myRole") == 2 && v.optInt("status") != -1) out.put(v);
        }
        return s.ok(new JSONObject().put("list", out));
    }

    /** home/getHighLevelHomes(organizationId): the homes whose acceptance made that organization their lower level. */
    private static String highLevels(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (me(p, s) == 0) return s.fail(-2004, "not logged in");
        long org = StandInServer.num(p.get("organizationId"));
        JSONArray out = new JSONArray();
        for (JSONObject a : s.snapshot(LEVEL)) {
            if (a.optLong("homeId") != org || a.optInt("status") != 1) continue;
            JSONObject v = levelView(s, p, a.optLong("organizationId"));
            if (v != null) out.put(v);
        }
        return s.ok(new JSONObject().put("list", out));
    }

    /**
     * contact/getApplyStatus(value = home ids, organizationId): for each home, s -1 for the
     * organization itself (no lower level of its own), -4 with msg 申请中 for one that applied and
     * waits, 1 (free to apply) otherwise.
     */
    private static String applyStatus(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (me(p, s) == 0) return s.fail(-2004, "not logged in");
        long org = StandInServer.num(p.get("organizationId"));
        JSONArray out = new JSONArray();
        for (String id : str(p, "value").split(",")) {
            long home = StandInServer.num(id);
            if (home == 0) continue;
            JSONObject st = new JSONObject().put("homeId", home).put("s", 1).put("msg", "");
            if (home == org) st.put("s", -1);
            for (JSONObject a : s.snapshot(LEVEL)) {
                if (a.optLong("homeId") == home && a.optLong("organizationId") == org && a.optInt("status") == 0) {
                    st.put("s", -4).put("msg", "申请中");
                }
            }
            out.put(st);
        }
        return s.ok(new JSONObject().put("list", out));
    }

    /**
     * home/applyForLowLevel(value = the caller's organization ids, organizationId, value2 = the
     * reason): one pending application for each, answered as the applications kept.
     */
    private static String applyForLowLevel(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long org = StandInServer.num(p.get("organizationId"));
        if (RoomsFamily.view(s, p, org) == null) return s.fail(-1, "no such organization");
        if (str(p, "value2").trim().isEmpty()) return s.fail(-1, "reason is empty");
        JSONArray out = new JSONArray();
        for (String id : str(p, "value").split(",")) {
            long home = StandInServer.num(id);
            JSONObject v = RoomsFamily.view(s, p, home);
            if (v == null || v.optInt("myRole") != 2 || home == org) return s.fail(-10, "only the owner of another organization may apply");
            JSONObject a = new JSONObject();
            a.put("id", s.newId());
            a.put("homeId", home);
            a.put("organizationId", org);
            a.put("aid", me);
            a.put("msg", str(p, "value2"));
            a.put("status", 0);
            a.put("createTime", System.currentTimeMillis());
            out.put(a);
        }
        for (int i = 0; i < out.length(); i++) s.records(LEVEL).add(out.getJSONObject(i));
        return s.ok(new JSONObject().put("list", out));
    }

    /** People added as an organization's subscribers: homeId, aid. */
    static final String SUBSCRIBER = "home_subscriber";

    /** The caller's role in the organization (2 owner, 1 admin, 0 member), -1 for none. */
    private static int role(StandInServer s, Map<String, String> p, long home, long me) throws Exception {
        if (RoomsFamily.view(s, p, home) == null) return -1;
        for (JSONObject m : s.snapshot("im_group_member")) {
            if (m.optLong("homeId") == home && m.optLong("aid") == me) return m.optInt("role");
        }
        return -1;
    }

    /** home/addSubscribers(organizationId, accountIds): its owner or an admin adds those people, each once. */
    private static String addSubscribers(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long home = StandInServer.num(p.get("organizationId"));
        if (role(s, p, home, me) < 1) return s.fail(-10, "only the owner or an admin may add subscribers");
        List<JSONObject> kept = s.records(SUBSCRIBER);
        for (String id : str(p, "accountIds").split(",")) {
            long aid = StandInServer.num(id);
            if (s.find("account", "aid", String.valueOf(aid)) == null) continue;
            synchronized (kept) {
                if (kept.stream().anyMatch(k -> k.optLong("homeId") == home && k.optLong("aid") == aid)) continue;
                kept.add(new JSONObject().put("homeId", home).put("aid", aid).put("createTime", System.currentTimeMillis()));
            }
        }
        return subscribers(path, p, s);
    }

    /** home/getSubscriberList, getSubscribedList(organizationId): its subscribers' profiles, in the order added. */
    private static String subscribers(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (me(p, s) == 0) return s.fail(-2004, "not logged in");
        long home = StandInServer.num(p.get("organizationId"));
        JSONArray out = new JSONArray();
        for (JSONObject k : s.snapshot(SUBSCRIBER)) {
            if (k.optLong("homeId") == home) out.put(ImFamily.profile(s, k.optLong("aid")));
        }
        return s.ok(new JSONObject().put("list", out).put("total", out.length()));
    }

    /** home/removeSubscriber(organizationId, id): its owner or an admin takes that person off. */
    private static String removeSubscriber(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long home = StandInServer.num(p.get("organizationId"));
        if (role(s, p, home, me) < 1) return s.fail(-10, "only the owner or an admin may remove subscribers");
        long aid = StandInServer.num(p.get("id"));
        List<JSONObject> kept = s.records(SUBSCRIBER);
        synchronized (kept) {
            kept.removeIf(k -> k.optLong("homeId") == home && k.optLong("aid") == aid);
        }
        return subscribers(path, p, s);
    }

    /** home/getGroupMonitors(homeId): those home/addGroupMonitor named (the generic store's "admin"), each as profileSimple. */
    private static String monitors(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (me(p, s) == 0) return s.fail(-2004, "not logged in");
        JSONArray out = new JSONArray();
        for (JSONObject k : s.snapshot("admin")) {
            if (k.has("showAccountId") && k.optLong("homeId") == StandInServer.num(p.get("homeId"))) {
                out.put(new JSONObject().put("profileSimple", ImFamily.profile(s, k.optLong("showAccountId"))));
            }
        }
        return s.ok(new JSONObject().put("list", out));
    }
}
