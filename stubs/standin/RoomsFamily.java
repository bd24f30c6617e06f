/*
 * Stand-in server handlers (NOT part of the app) for the room requests of ContactHelper that
 * ImFamily leaves to the generic store: the caller's list of homes (living rooms 客厅, group chats,
 * chat rooms), creating group chats and chat rooms, joining and leaving, a home's members and its
 * settings, the group chats a member keeps in their contact book, a room's 缘份圈 (its members'
 * posts). Homes and their members are the records ImFamily keeps (im_group, im_group_member), so
 * what is made here is read there and the other way round. Everything answered comes from what
 * the app sent earlier; nothing is canned. StandInServer.start calls install().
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
        StandInServer.register("home/getHomeInfo", RoomsFamily::homeInfo);
        StandInServer.register("home/requestHomeInfo", RoomsFamily::homeInfo);
        StandInServer.register("home/joinHome", RoomsFamily::joinHome);
        StandInServer.register("home/followHome", RoomsFamily::follow);
        StandInServer.register("home/quietFollowHome", RoomsFamily::follow);
        StandInServer.register("home/unfollowHome", RoomsFamily::follow);
        StandInServer.register("home/createGroup", RoomsFamily::createGroup);
        StandInServer.register("home/fetchHomeMembers", RoomsFamily::members);
        StandInServer.register("home/loadHomeMembers", RoomsFamily::members);
        StandInServer.register("home/getHomeMembers", RoomsFamily::members);
        StandInServer.register("home/requestHomeMembers", RoomsFamily::members);
        StandInServer.register("home/removeHomeMembers", RoomsFamily::removeMembers);
        StandInServer.register("homeMember/updateNickname", RoomsFamily::nickname);
        StandInServer.register("app/getConfig", RoomsFamily::config);
        StandInServer.register("home/createHome", RoomsFamily::createHome);
        StandInServer.register("channel/createHomeInChannel", RoomsFamily::createHomeInChannel);
        StandInServer.register("room/getChatRoomList", RoomsFamily::chatRoomList);
        StandInServer.register("home/setHomeMsgFlag", RoomsFamily::msgFlag);
        StandInServer.register("account/updateMessageFlag", RoomsFamily::msgFlag);
        StandInServer.register("home/updateHomeName", RoomsFamily::homeName);
        StandInServer.register("home/quitHome", RoomsFamily::quitHome);
        StandInServer.register("home/requestHomeRankList", RoomsFamily::rankList);
        StandInServer.register("home/loadHomeList", RoomsFamily::typeList);
        StandInServer.register("contact/loadLabelList", RoomsFamily::labelList);
        StandInServer.register("home/inviteMembers", RoomsFamily::inviteMembers);
        StandInServer.register("homeApply/applyInvite", RoomsFamily::applyInvite);
        StandInServer.register("homeApply/agreeInvitation", RoomsFamily::agreeInvitation);
        StandInServer.register("collect/saveToBook", RoomsFamily::saveToBook);
        StandInServer.register("collect/removeFromBook", RoomsFamily::removeFromBook);
        StandInServer.register("collect/removeSaveToBook", RoomsFamily::removeFromBook);
        StandInServer.register("collect/getSaveToBookList", RoomsFamily::bookList);
        StandInServer.register("rmsg/queryHomeRmsgs", RoomsFamily::homeRmsgs);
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

    /** role: 2 owner, 1 admin, 0 member (ImFamily's scale). */
    private static JSONObject addMember(StandInServer s, long homeId, long aid, int role) throws Exception {
        JSONObject m = member(s, homeId, aid);
        if (m != null) return m;
        m = new JSONObject();
        m.put("homeId", homeId);
        m.put("aid", aid);
        m.put("role", role);
        m.put("joinTime", System.currentTimeMillis());
        s.records(MEMBER).add(m);
        return m;
    }

    private static int role(StandInServer s, long homeId, long aid) {
        JSONObject m = member(s, homeId, aid);
        return m == null ? -1 : m.optInt("role");
    }

    private static JSONObject group(StandInServer s, long homeId) {
        return s.find(GROUP, "id", String.valueOf(homeId));
    }

    private static List<Long> ids(String csv) {
        List<Long> l = new ArrayList<>();
        for (String a : csv.split(",")) {
            long id = StandInServer.num(a);
            if (id > 0 && !l.contains(id)) l.add(id);
        }
        return l;
    }

    /** The first of the fields that names the home. */
    private static long homeId(Map<String, String> p) {
        for (String k : new String[]{"homeId", "roomId", "groupId", "id"}) {
            if (num(p, k) > 0) return num(p, k);
        }
        return 0;
    }

    /** Who follows a home: {homeId, aid, quiet}. */
    private static final String FOLLOW = "home_follow";

    private static JSONObject follower(StandInServer s, long homeId, long aid) {
        for (JSONObject f : s.snapshot(FOLLOW)) {
            if (f.optLong("homeId") == homeId && f.optLong("aid") == aid) return f;
        }
        return null;
    }

    /**
     * The home as its screens read it: ImFamily's view plus the counts of guests (title 3),
     * admins and followers, the caller's follow flags, the members as memberList (each flat, the
     * member's fields with the profile as profileSimple, a member's name in this home as the
     * profile's nicknameJson, the form VirtualHomeMember.homePersonJson keeps whole), the count
     * as totalNum, and the caller's realTitle (a follower who holds no place: 6, quietly 7); a home
     * made without a name has its members' names, joined by 、, as defaultName.
     */
    static JSONObject view(StandInServer s, Map<String, String> p, long homeId) throws Exception {
        JSONObject v = homeView(s, p, homeId);
        if (v == null) return null;
        long me = me(p, s);
        JSONArray memberList = new JSONArray();
        int guests = 0;
        int admins = 0;
        StringBuilder names = new StringBuilder();
        JSONArray members = v.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            names.append(i > 0 ? "、" : "").append(m.optString("name"));
            int role = m.optInt("role");
            int title = m.has("title") ? m.optInt("title") : role == 2 ? 1 : role == 1 ? 2 : 3;
            if (title == 3) guests++;
            if (title == 2) admins++;
            JSONObject hp = new JSONObject(m.toString());
            hp.put("homeId", homeId);
            hp.put("title", title);
            hp.put("realTitle", title);
            hp.put("status", 1);
            JSONObject ps = ImFamily.profile(s, m.optLong("aid"));
            if (!m.optString("nickname").isEmpty()) ps.put("nicknameJson", new JSONObject().put(String.valueOf(homeId), m.optString("nickname")));
            memberList.put(hp.put("profileSimple", ps));
        }
        int followers = 0;
        for (JSONObject f : s.snapshot(FOLLOW)) if (f.optLong("homeId") == homeId) followers++;
        JSONObject mine = follower(s, homeId, me);
        v.put("memberList", memberList);
        if (v.optString("name").isEmpty()) v.put("defaultName", names.toString());
        v.put("totalNum", memberList.length());
        v.put("guestNum", guests);
        v.put("adminNum", admins);
        v.put("followCount", followers);
        v.put("newFollowerNum", followers);
        v.put("followFlag", mine != null && !mine.optBoolean("quiet") ? 1 : 0);
        v.put("quietFollowFlag", mine != null && mine.optBoolean("quiet") ? 1 : 0);
        v.put("joinFlag", member(s, homeId, me) != null ? 1 : 0);
        JSONObject hp = v.optJSONObject("homePerson");
        if (hp != null) {
            int title = hp.optInt("title");
            if (title == 0 && mine != null) title = mine.optBoolean("quiet") ? 7 : 6;
            hp.put("realTitle", title);
            if (hp.optInt("title") == 0) hp.put("title", title);
        }
        return v;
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
            JSONObject v = view(s, p, id);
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

    // ================================================================ one home: its card, joining, following

    private static String homeInfo(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (me(p, s) == 0) return s.fail(-2004, "not logged in");
        JSONObject v = view(s, p, homeId(p));
        return v == null ? s.fail(-1, "no such home") : s.ok(v);
    }

    /** Joining a home is joining its group (ImFamily's imGroup/join: free, by application, or closed). */
    private static String joinHome(String path, Map<String, String> p, StandInServer s) throws Exception {
        Map<String, String> q = new LinkedHashMap<>(p);
        q.put("homeId", String.valueOf(homeId(p)));
        JSONObject answer = new JSONObject(s.dispatch("imGroup/join", q));
        if (!answer.optBoolean("ok")) return answer.toString();
        return s.ok(view(s, p, homeId(p)));
    }

    /** followHome / quietFollowHome keep the caller as a (quiet) follower; unfollowHome drops them. */
    private static String follow(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long homeId = homeId(p);
        if (homeView(s, p, homeId) == null) return s.fail(-1, "no such home");
        String action = path.substring(path.lastIndexOf('/') + 1);
        JSONObject f = follower(s, homeId, me);
        if (action.equals("unfollowHome")) {
            if (f == null) return s.fail(-1, "not following this home");
            s.records(FOLLOW).remove(f);
        } else {
            if (f == null) {
                f = new JSONObject().put("homeId", homeId).put("aid", me).put("createTime", System.currentTimeMillis());
                s.records(FOLLOW).add(f);
            }
            f.put("quiet", action.equals("quietFollowHome"));
        }
        return s.ok(view(s, p, homeId));
    }

    /**
     * The members of a home (owner, admins, then by joining), each entry the member's fields with
     * its profileSimple, and their count as totalNum; the callers pick managers or members out
     * themselves.
     */
    private static String members(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (me(p, s) == 0) return s.fail(-2004, "not logged in");
        JSONObject v = view(s, p, homeId(p));
        if (v == null) return s.fail(-1, "no such home");
        List<JSONObject> l = new ArrayList<>();
        JSONArray all = v.getJSONArray("memberList");
        for (int i = 0; i < all.length(); i++) l.add(all.getJSONObject(i));
        l.sort((a, b) -> Integer.compare(a.optInt("title"), b.optInt("title")));
        return s.ok(list(l).put("totalNum", l.size()));
    }

    /**
     * home/removeHomeMembers(id, ids): the owner removes anyone else, an admin only plain members;
     * answered with the count removed.
     */
    private static String removeMembers(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long homeId = homeId(p);
        int myRole = role(s, homeId, me);
        if (group(s, homeId) == null) return s.fail(-1, "no such home");
        if (myRole < 1) return s.fail(-5, "only the owner or an admin removes members");
        int n = 0;
        for (long aid : ids(str(p, "ids"))) {
            JSONObject m = member(s, homeId, aid);
            if (m == null || m.optInt("role") >= myRole) continue;
            s.records(MEMBER).remove(m);
            n++;
        }
        return s.ok(new JSONObject().put("count", n));
    }

    /** homeMember/updateNickname(homeId, nickname): the caller's name inside this home (empty: none). */
    private static String nickname(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject m = member(s, homeId(p), me);
        if (m == null) return s.fail(-10, "not a member of this home");
        m.put("nickname", str(p, "nickname"));
        return s.ok(new JSONObject());
    }

    // ================================================================ group chats (群, privacy 6) and invitations

    /** home/createGroup: a 群 of the caller (owner) and memberIds; its name is the first value (may be empty). */
    private static String createGroup(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        List<Long> members = ids(str(p, "memberIds"));
        members.remove(me);
        if (members.isEmpty()) return s.fail(-1, "no members");
        JSONObject g = new JSONObject();
        long id = s.newId();
        g.put("id", id);
        g.put("name", str(p, "value"));
        g.put("privacy", 6);
        g.put("creator_id", me);
        g.put("createTime", System.currentTimeMillis());
        s.records(GROUP).add(g);
        addMember(s, id, me, 2);
        for (long aid : members) addMember(s, id, aid, 0);
        return s.ok(view(s, p, id));
    }

    /** Whether the caller may bring people in without asking: owner (群) or admin (客厅), or approval is off. */
    private static boolean mayInvite(StandInServer s, JSONObject g, long me) {
        int role = role(s, g.optLong("id"), me);
        boolean manager = g.optInt("privacy") == 0 ? role >= 1 : role == 2;
        return manager || g.optInt("approvalFlag") != 0;
    }

    private static String inviteMembers(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject g = group(s, homeId(p));
        if (g == null) return s.fail(-1, "no such home");
        if (member(s, g.optLong("id"), me) == null) return s.fail(-10, "not a member of this home");
        if (!mayInvite(s, g, me)) return s.fail(-5, "invitations need the owner's approval");
        for (long aid : ids(str(p, "memberIds"))) addMember(s, g.optLong("id"), aid, 0);
        return s.ok(view(s, p, g.optLong("id")));
    }

    /** A person as invitation cards read them: the profile with its name also as "nickname". */
    private static JSONObject card(StandInServer s, long aid) throws Exception {
        JSONObject c = ImFamily.profile(s, aid);
        c.put("nickname", c.optString("name"));
        return c;
    }

    /**
     * homeApply/applyInvite: a member asks to bring aids in. Where the member may invite, they are
     * in at once; else the application is kept and each invitee gets a system line (file type 17)
     * in the home's chat, "<inviter>邀请1位朋友加入", carrying the home, inviter, invitee, reason and
     * the application's ids for whoever confirms it, pushed to the other members; the answer is
     * code 1 (sent, not yet in).
     */
    private static String applyInvite(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject g = group(s, homeId(p));
        if (g == null) return s.fail(-1, "no such home");
        long homeId = g.optLong("id");
        if (member(s, homeId, me) == null) return s.fail(-10, "not a member of this home");
        List<Long> aids = ids(str(p, "aids"));
        aids.removeIf(aid -> member(s, homeId, aid) != null);
        if (aids.isEmpty()) return s.fail(-1, "nobody to invite");
        if (mayInvite(s, g, me)) {
            for (long aid : aids) addMember(s, homeId, aid, 0);
            return s.ok(view(s, p, homeId));
        }
        long inviteId = s.newId();
        JSONObject home = new JSONObject().put("id", homeId).put("name", g.optString("name")).put("privacy", g.optInt("privacy"));
        for (long aid : aids) {
            JSONObject deal = new JSONObject();
            deal.put("id", s.newId());
            deal.put("inviteId", inviteId);
            deal.put("homeId", homeId);
            deal.put("inviterAid", me);
            deal.put("aid", aid);
            deal.put("reason", str(p, "reason"));
            deal.put("createTime", System.currentTimeMillis());
            s.records(APPLY).add(deal);
            JSONObject ext = new JSONObject();
            ext.put("home", home);
            ext.put("inviteProfileSimple", card(s, me));
            ext.put("sProfileSimple", card(s, aid));
            ext.put("reason", str(p, "reason"));
            ext.put("inviteId", inviteId);
            ext.put("dealId", deal.optLong("id"));
            JSONObject m = new JSONObject();
            long id = s.newId();
            m.put("id", id);
            m.put("chatId", id);
            m.put("sAid", me);
            m.put("homeId", homeId);
            m.put("fileType", 17);
            String text = ImFamily.profile(s, me).optString("name") + "邀请1位朋友加入";
            m.put("content", text);
            m.put("msg", text);
            m.put("extJson", ext);
            m.put("createTime", System.currentTimeMillis());
            m.put("sProfileSimple", ImFamily.profile(s, me));
            s.records(MSG).add(m);
            // every other member gets the line pushed, as any line of the home's chat
            for (JSONObject r : s.snapshot(MEMBER)) {
                if (r.optLong("homeId") == homeId && r.optLong("aid") != me) PushFamily.chat(s, r.optLong("aid"), m);
            }
        }
        return s.fail(1, "application sent");
    }

    /** Invitations waiting for the owner: {id (dealId), inviteId, homeId, inviterAid, aid, reason, done}. */
    private static final String APPLY = "home_invite_apply";

    /** homeApply/agreeInvitation: the owner or an admin lets the invited person in. */
    private static String agreeInvitation(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long homeId = homeId(p);
        if (group(s, homeId) == null) return s.fail(-1, "no such home");
        if (role(s, homeId, me) < 1) return s.fail(-5, "only the owner or an admin confirms invitations");
        JSONObject deal = s.find(APPLY, "id", str(p, "dealId"));
        if (deal == null || deal.optLong("homeId") != homeId || deal.optLong("inviteId") != num(p, "inviteId")
                || deal.optLong("aid") != num(p, "invitedAid")) {
            return s.fail(-1, "no such invitation");
        }
        if (deal.optBoolean("done") || member(s, homeId, deal.optLong("aid")) != null) {
            deal.put("done", true);
            return s.fail(-3, "已处理");
        }
        deal.put("done", true);
        addMember(s, homeId, deal.optLong("aid"), 0);
        return s.ok(view(s, p, homeId));
    }

    // ================================================================ rankings and rooms by type

    /**
     * app/getConfig: the app's settings the operator keeps (room categories quanTypeList, ...), as
     * the newest record of "appConfig"; none kept gives an empty config.
     */
    private static String config(String path, Map<String, String> p, StandInServer s) throws Exception {
        List<JSONObject> l = s.snapshot("appConfig");
        return s.ok(l.isEmpty() ? new JSONObject() : new JSONObject(l.get(l.size() - 1).toString()));
    }

    /** Living rooms (privacy 0), each as the caller sees it, most guests and followers first. */
    private static List<JSONObject> ranked(StandInServer s, Map<String, String> p) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : s.snapshot(GROUP)) {
            if (g.optInt("privacy") != 0) continue;
            JSONObject v = view(s, p, g.optLong("id"));
            if (v == null) continue;
            v.put("type", g.optInt("roomType"));
            out.add(v);
        }
        out.sort((a, b) -> Integer.compare(b.optInt("guestNum") + b.optInt("followCount"),
                a.optInt("guestNum") + a.optInt("followCount")));
        return out;
    }

    private static String rankList(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (me(p, s) == 0) return s.fail(-2004, "not logged in");
        return s.ok(list(ranked(s, p)));
    }

    /** home/loadHomeList: the ranked rooms of category type2, with the label tag when given; count after lastId. */
    private static String typeList(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (me(p, s) == 0) return s.fail(-2004, "not logged in");
        String tag = str(p, "tag");
        long lastId = num(p, "lastId");
        int count = (int) num(p, "count");
        List<JSONObject> out = new ArrayList<>();
        boolean started = lastId <= 0;
        for (JSONObject v : ranked(s, p)) {
            if (v.optInt("type") != num(p, "type2")) continue;
            if (!tag.isEmpty() && !(" " + v.optString("keywords") + " ").contains(" " + tag + " ")) continue;
            if (!started) {
                started = v.optLong("id") == lastId;
                continue;
            }
            if (count > 0 && out.size() >= count) break;
            out.add(v);
        }
        return s.ok(list(out));
    }

    /** contact/loadLabelList: the labels the rooms of category type2 were given, most used first, at most type3. */
    private static String labelList(String path, Map<String, String> p, StandInServer s) throws Exception {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JSONObject g : s.snapshot(GROUP)) {
            if (g.optInt("privacy") != 0 || g.optInt("roomType") != num(p, "type2")) continue;
            for (String k : g.optString("keywords").split(" ")) if (!k.isEmpty()) count.merge(k, 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(count.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : sorted) {
            if (num(p, "type3") > 0 && out.size() >= num(p, "type3")) break;
            out.add(new JSONObject().put("name", e.getKey()).put("type", num(p, "type2")).put("num", e.getValue()));
        }
        return s.ok(list(out));
    }

    // ================================================================ homes made with createHome: chat rooms (privacy 7) and others

    /**
     * home/createHome(roomName, value, value2, type, logo, type2, type3 = privacy, ...): kept in the
     * generic store's "home" family with its owner, where ImFamily (and the push stand-in's
     * allowEnterHome) find it; answered as the new home.
     */
    private static String createHome(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        if (str(p, "roomName").trim().isEmpty()) return s.fail(-1, "name is empty");
        JSONObject h = new JSONObject();
        long id = s.newId();
        h.put("id", id);
        h.put("roomName", str(p, "roomName"));
        h.put("name", str(p, "roomName"));
        h.put("logo", str(p, "logo"));
        h.put("privacy", num(p, "type3"));
        h.put("ownerId", me);
        h.put("accountId", me);
        h.put("createTime", System.currentTimeMillis());
        s.records("home").add(h);
        return s.ok(view(s, p, id));
    }

    /**
     * channel/createHomeInChannel(value = name, value2 = description, value3 = label, type = room type,
     * value4 = logo, type3 = privacy (10, 围观群), inviteAccountIds, ..., channelId): a living room made
     * the way home/createValraLia makes one, with the privacy sent, kept with the channel it was
     * made in; answered as the new home.
     */
    private static String createHomeInChannel(String path, Map<String, String> p, StandInServer s) throws Exception {
        Map<String, String> q = new LinkedHashMap<>(p);
        String[][] names = {{"value", "currName"}, {"value2", "currDesc"}, {"value3", "wmLabel"}, {"type", "roomType"},
                {"value4", "imagePath"}, {"inviteAccountIds", "chosenUserIds"}};
        for (String[] n : names) q.put(n[1], str(p, n[0]));
        JSONObject made = new JSONObject(s.dispatch("home/createValraLia", q));
        if (!made.optBoolean("ok")) return made.toString();
        long id = made.getJSONObject("data").getLong("id");
        group(s, id).put("privacy", num(p, "type3")).put("channelId", num(p, "channelId"));
        return s.ok(view(s, p, id));
    }

    /**
     * room/getChatRoomList: chat rooms (privacy 7), newest first: with hotFlag 0 those the caller
     * is in, else all; leaving out loadIds, at most count.
     */
    private static String chatRoomList(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = s.snapshot(GROUP);
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject g = all.get(i);
            long id = g.optLong("id");
            if (g.optInt("privacy") != 7 || ids(str(p, "loadIds")).contains(id)) continue;
            if (num(p, "hotFlag") == 0 && member(s, id, me) == null) continue;
            if (num(p, "count") > 0 && out.size() >= num(p, "count")) break;
            out.add(view(s, p, id));
        }
        return s.ok(list(out));
    }

    // ================================================================ a member's own settings, leaving

    /** home/setHomeMsgFlag(id, type): the caller's message setting for the home (1 normal, 3 muted). */
    private static String msgFlag(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject m = member(s, homeId(p), me);
        if (m == null) return s.fail(-10, "not a member of this home");
        m.put("msgFlag", num(p, "type"));
        return s.ok(view(s, p, homeId(p)));
    }

    /** home/updateHomeName(id, newName): a member renames a 群; a 客厅 takes its owner or an admin. */
    private static String homeName(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject g = group(s, homeId(p));
        if (g == null) return s.fail(-1, "no such home");
        int role = role(s, g.optLong("id"), me);
        if (role < 0 || (g.optInt("privacy") == 0 && role < 1)) return s.fail(-10, "may not rename this home");
        g.put("name", str(p, "newName"));
        return s.ok(view(s, p, g.optLong("id")));
    }

    /**
     * home/quitHome(groupId): the caller leaves. An owner leaving hands the home to the member who
     * joined first after them; the last one leaving closes it (status -1).
     */
    private static String quitHome(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long homeId = homeId(p);
        JSONObject g = group(s, homeId);
        JSONObject mine = member(s, homeId, me);
        if (g == null || mine == null) return s.fail(-10, "not a member of this home");
        s.records(MEMBER).remove(mine);
        if (mine.optInt("role") == 2) {
            JSONObject next = null;
            for (JSONObject m : s.snapshot(MEMBER)) {
                if (m.optLong("homeId") == homeId && (next == null || m.optLong("joinTime") < next.optLong("joinTime"))) next = m;
            }
            if (next != null) {
                next.put("role", 2);
                g.put("creator_id", next.optLong("aid"));
            } else {
                g.put("status", -1);
            }
        }
        return s.ok(new JSONObject().put("id", homeId));
    }

    /** The group chats a member keeps in their contact book (通讯录 -> 群聊): {aid, homeId}. */
    private static final String BOOK = "home_book";

    private static JSONObject booked(StandInServer s, long homeId, long aid) {
        for (JSONObject b : s.snapshot(BOOK)) {
            if (b.optLong("homeId") == homeId && b.optLong("aid") == aid) return b;
        }
        return null;
    }

    /** collect/saveToBook(id): a member keeps the home in their contact book. */
    private static String saveToBook(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long homeId = homeId(p);
        if (member(s, homeId, me) == null) return s.fail(-10, "not a member of this home");
        if (booked(s, homeId, me) == null) s.records(BOOK).add(new JSONObject().put("aid", me).put("homeId", homeId));
        return s.ok(new JSONObject().put("id", homeId));
    }

    /** collect/removeFromBook(id), collect/removeSaveToBook(id): the home leaves the caller's book. */
    private static String removeFromBook(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject b = booked(s, homeId(p), me);
        if (b != null) s.records(BOOK).remove(b);
        return s.ok(new JSONObject().put("id", homeId(p)));
    }

    /** collect/getSaveToBookList: the caller's kept homes as list of {id}, the ones they still belong to. */
    private static String bookList(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject b : s.snapshot(BOOK)) {
            if (b.optLong("aid") == me && member(s, b.optLong("homeId"), me) != null) l.add(new JSONObject().put("id", b.optLong("homeId")));
        }
        return s.ok(list(l));
    }

    /**
     * rmsg/queryHomeRmsgs(value3 "r_<homeId>"): a room's 缘份圈, the relation posts (FeedFamily's)
     * its members published that the reader may see, newest first; keyword in their text only, up
     * to count.
     */
    private static String homeRmsgs(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        List<Long> homes = new ArrayList<>();
        for (String t : str(p, "value3").trim().split("\\s+")) if (t.startsWith("r_")) homes.add(StandInServer.num(t.substring(2)));
        String kw = str(p, "keyword");
        int count = (int) num(p, "count");
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = s.snapshot(FeedFamily.RMSG);
        for (int i = all.size() - 1; i >= 0 && (count <= 0 || out.size() < count); i--) {
            JSONObject r = all.get(i);
            boolean inRoom = false;
            for (long h : homes) inRoom |= member(s, h, r.optLong("aid")) != null;
            if (!inRoom || !FeedFamily.visible(s, r, me) || !kw.isEmpty() && !r.optString("content").contains(kw)) continue;
            out.add(FeedFamily.view(s, r, me));
        }
        return s.ok(list(out));
    }
}
