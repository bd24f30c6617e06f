/*
 * Stand-in server handlers (NOT part of the app) for the chat, group/room and article requests of
 * ImRequest, ImChatHelper, ConversationApi and ArticleHelper: messages sent are kept and read back
 * per conversation with unread counts, groups keep their members, admins and settings, articles
 * keep their comment threads and collections, living rooms (客厅, ContactHelper's home/ entry
 * chain) their creator, guests and visitors, and each account its own stickers (自定义表情, the
 * picture files it uploaded). A message to someone who blocked its sender (ContactsFamily's
 * blacklist) is refused. Everything answered comes from what the app sent
 * earlier; nothing is canned. StandInServer.start calls install().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ImFamily {

    /** Record families kept here, apart from the generic store's own. */
    private static final String MSG = "im_message";
    private static final String HIDDEN = "im_hidden";
    private static final String READ = "im_read";
    private static final String LIKE = "im_like";
    private static final String GROUP = "im_group";
    private static final String MEMBER = "im_group_member";
    private static final String ARTICLE = "article_item";
    private static final String COMMENT = "article_comment";
    private static final String COLLECT = "article_collect";
    private static final String FACE = "im_custom_face";
    /** The time of the newest message kept. */
    private static final AtomicLong lastTime = new AtomicLong();

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("im/send", ImFamily::send);
        StandInServer.register("im/getMessageList", ImFamily::messageList);
        StandInServer.register("im/getConversationList", ImFamily::conversationList);
        StandInServer.register("im/deleteMessages", ImFamily::deleteMessages);
        StandInServer.register("im/recall", ImFamily::recall);
        StandInServer.register("im/like", ImFamily::like);
        StandInServer.register("im/unlike", ImFamily::like);
        StandInServer.register("im/addCustomFace", ImFamily::addFaces);
        StandInServer.register("im/getCustomFaces", ImFamily::faces);
        StandInServer.register("im/deleteCustomFaces", ImFamily::deleteFaces);
        StandInServer.register("imGroup/", ImFamily::group);
        StandInServer.register("home/createValraLia", ImFamily::home);
        StandInServer.register("home/getVirtualHomeInfo", ImFamily::home);
        StandInServer.register("home/fetchHomeInfo", ImFamily::home);
        StandInServer.register("home/fetchHomeMember", ImFamily::home);
        StandInServer.register("home/fetchHomeDetails", ImFamily::home);
        StandInServer.register("article/", ImFamily::article);
        // before ArticleFamily's article/getArticle, which would take it as a longer prefix
        StandInServer.register("article/getArticleList", ImFamily::article);
        StandInServer.register("articleComment/", ImFamily::comment);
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

    /** name/logo/gender of an account, as the app's "sender"/"sProfileSimple" objects. */
    static JSONObject profile(StandInServer s, long aid) throws Exception {
        JSONObject o = new JSONObject();
        o.put("aid", aid);
        o.put("id", aid);
        JSONObject a = s.find("account", "aid", String.valueOf(aid));
        if (a != null) {
            o.put("name", a.optString("name"));
            o.put("logo", a.optString("logo"));
            o.put("gender", a.optInt("gender"));
        }
        return o;
    }

    private static JSONObject copy(JSONObject o) throws Exception {
        return new JSONObject(o.toString());
    }

    private static JSONObject list(List<JSONObject> l) throws Exception {
        JSONObject d = new JSONObject();
        JSONArray a = new JSONArray();
        for (JSONObject r : l) a.put(r);
        d.put("list", a);
        d.put("total", l.size());
        return d;
    }

    private static boolean inList(String csv, long id) {
        return csv != null && ("," + csv.replace(" ", "") + ",").contains("," + id + ",");
    }

    private static String action(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // ================================================================ messages

    private static String send(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long homeId = num(p, "homeId");
        String batch = p.get("receiverAids");
        if (homeId <= 0 && batch != null && !batch.trim().isEmpty()) {
            JSONArray results = new JSONArray();
            for (String r : batch.split(",")) {
                long to = StandInServer.num(r);
                if (to <= 0) continue;
                JSONObject item = new JSONObject();
                item.put("id", to);
                item.put("data", storeMessage(p, s, me, to, 0));
                results.put(item);
            }
            JSONObject d = new JSONObject();
            d.put("batchResultJar", results);
            return s.ok(d);
        }
        long to = num(p, "receiverAccountId");
        if (homeId <= 0 && to <= 0) return s.fail(-1, "no receiver");
        if (homeId <= 0 && ContactsFamily.blocked(s, to, me)) return s.fail(-1, "对方已将你加入黑名单");
        if (homeId > 0 && groupOf(s, homeId) != null && member(s, homeId, me) == null) {
            return s.fail(-10, "not a member of this group");
        }
        return s.ok(storeMessage(p, s, me, homeId > 0 ? 0 : to, homeId));
    }

    private static JSONObject storeMessage(Map<String, String> p, StandInServer s, long from, long to, long homeId)
            throws Exception {
        JSONObject m = new JSONObject();
        long id = s.newId();
        m.put("id", id);
        m.put("chatId", id);
        m.put("sAid", from);
        m.put("rAid", to);
        m.put("homeId", homeId);
        m.put("content", str(p, "content"));
        m.put("msg", str(p, "content"));
        m.put("fileType", num(p, "fileType"));
        m.put("filePath", str(p, "filePath"));
        m.put("fileImagePath", str(p, "fileImagePath"));
        m.put("fileName", str(p, "fileName"));
        m.put("fileSize", num(p, "fileSize"));
        m.put("fileTime", num(p, "fileTime"));
        m.put("roomType", num(p, "roomType"));
        m.put("topicId", num(p, "topicId"));
        m.put("forwardId", num(p, "forwardId"));
        m.put("parentId", num(p, "parentId"));
        m.put("anonymous", num(p, "anonymous"));
        m.put("at", str(p, "at"));
        JSONObject ext;
        try {
            ext = new JSONObject(str(p, "ext"));
        } catch (Exception e) {
            ext = new JSONObject();
        }
        // what the sender put in ext comes back as the message's clientJson (IM, CusRecordSetView read it there)
        m.put("extJson", new JSONObject().put("clientJson", ext));
        // each message is timed after the one before, as the app dates its own (ImTimestampUtil), so
        // two sent within one millisecond still come in order
        m.put("createTime", lastTime.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis())));
        m.put("sProfileSimple", profile(s, from));
        // a group's message carries its group (IM reads id, name and privacy from "home")
        JSONObject g = homeId > 0 ? groupOf(s, homeId) : null;
        if (g != null) m.put("home", new JSONObject().put("id", homeId).put("name", g.optString("name")).put("privacy", g.optInt("privacy")));
        s.records(MSG).add(m);
        // the receiver, or every other member of the group, gets it pushed
        if (homeId <= 0) PushFamily.chat(s, to, m);
        for (JSONObject r : s.snapshot(MEMBER)) {
            if (homeId > 0 && r.optLong("homeId") == homeId && r.optLong("aid") != from) PushFamily.chat(s, r.optLong("aid"), m);
        }
        return m;
    }

    /** Messages of one conversation the caller may see, oldest first. */
    private static List<JSONObject> conversation(StandInServer s, long me, long other, long homeId, long topicId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : s.snapshot(MSG)) {
            boolean in = homeId > 0 ? m.optLong("homeId") == homeId
                    : m.optLong("homeId") == 0 && (m.optLong("sAid") == me && m.optLong("rAid") == other
                    || m.optLong("sAid") == other && m.optLong("rAid") == me);
            if (!in || topicId > 0 && m.optLong("topicId") != topicId) continue;
            if (hidden(s, me, m.optLong("id"))) continue;
            out.add(m);
        }
        return out;
    }

    private static boolean hidden(StandInServer s, long me, long id) {
        for (JSONObject h : s.snapshot(HIDDEN)) {
            if (h.optLong("aid") == me && h.optLong("id") == id) return true;
        }
        return false;
    }

    private static String key(long other, long homeId) {
        return homeId > 0 ? "g" + homeId : "s" + other;
    }

    private static long lastRead(StandInServer s, long me, String key) {
        JSONObject r = readMark(s, me, key);
        return r == null ? 0 : r.optLong("lastId");
    }

    private static JSONObject readMark(StandInServer s, long me, String key) {
        for (JSONObject r : s.snapshot(READ)) {
            if (r.optLong("aid") == me && key.equals(r.optString("key"))) return r;
        }
        return null;
    }

    private static int unread(List<JSONObject> msgs, long me, long lastRead) {
        int n = 0;
        for (JSONObject m : msgs) {
            if (m.optLong("sAid") != me && m.optLong("id") > lastRead) n++;
        }
        return n;
    }

    /** The message as the caller sees it: own like flag and the like count. */
    private static JSONObject view(StandInServer s, JSONObject m, long me) throws Exception {
        JSONObject v = copy(m);
        int count = 0;
        int flag = 0;
        int type = 0;
        for (JSONObject l : s.snapshot(LIKE)) {
            if (l.optLong("imId") != m.optLong("id")) continue;
            count++;
            if (l.optLong("aid") == me) {
                flag = 1;
                type = l.optInt("likeType");
            }
        }
        v.put("curLikeCount", count);
        v.put("curLikeFlag", flag);
        v.put("curLikeType", type);
        return v;
    }

    /**
     * homeFlag 1: group homeId, else the chat with otherAid. mode 0: up to rows messages before
     * imId (0 = the newest); mode 1: up to rows after it. newNum is the number of messages after
     * those handed out (the app shows them as new ones still to load); the read mark then moves to
     * the newest message handed out.
     */
    private static String messageList(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long homeId = num(p, "homeFlag") == 1 ? num(p, "homeId") : 0;
        long other = num(p, "otherAid");
        long imId = num(p, "imId");
        int rows = (int) num(p, "rows");
        if (rows <= 0) rows = 20;
        List<JSONObject> all = conversation(s, me, other, homeId, num(p, "topicId"));
        List<JSONObject> page = new ArrayList<>();
        if (num(p, "mode") == 1) {
            for (JSONObject m : all) {
                if (m.optLong("id") > imId && page.size() < rows) page.add(m);
            }
        } else {
            for (int i = all.size() - 1; i >= 0 && page.size() < rows; i--) {
                JSONObject m = all.get(i);
                if (imId <= 0 || m.optLong("id") < imId) page.add(0, m);
            }
        }
        String key = key(other, homeId);
        long lastRead = lastRead(s, me, key);
        long newest = lastRead;
        // the last id handed out, or the one the page stops before (0 in mode 0: up to the newest)
        long handedOut = num(p, "mode") == 1 ? imId : imId > 0 ? imId - 1 : Long.MAX_VALUE;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : page) {
            out.add(view(s, m, me));
            newest = Math.max(newest, m.optLong("id"));
            handedOut = Math.max(handedOut, m.optLong("id"));
        }
        int newNum = 0;
        for (JSONObject m : all) {
            if (m.optLong("id") > handedOut) newNum++;
        }
        if (newest > lastRead) {
            JSONObject mark = readMark(s, me, key);
            if (mark == null) {
                mark = new JSONObject();
                mark.put("aid", me);
                mark.put("key", key);
                s.records(READ).add(mark);
            }
            mark.put("lastId", newest);
        }
        JSONObject d = list(out);
        d.put("newNum", newNum);
        return s.ok(d);
    }

    /** One row per chat and group the caller has messages in: the last message and the unread count. */
    private static String conversationList(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        Map<String, JSONObject> last = new java.util.LinkedHashMap<>();
        for (JSONObject m : s.snapshot(MSG)) {
            long homeId = m.optLong("homeId");
            long other;
            if (homeId > 0) {
                if (member(s, homeId, me) == null && m.optLong("sAid") != me) continue;
                other = 0;
            } else if (m.optLong("sAid") == me) {
                other = m.optLong("rAid");
            } else if (m.optLong("rAid") == me) {
                other = m.optLong("sAid");
            } else {
                continue;
            }
            if (hidden(s, me, m.optLong("id"))) continue;
            last.put(key(other, homeId), m);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : last.entrySet()) {
            JSONObject m = e.getValue();
            long homeId = m.optLong("homeId");
            long other = homeId > 0 ? 0 : (m.optLong("sAid") == me ? m.optLong("rAid") : m.optLong("sAid"));
            JSONObject c = new JSONObject();
            c.put("homeId", homeId);
            c.put("otherAid", other);
            c.put("lastMessage", view(s, m, me));
            c.put("latestTime", m.optLong("createTime"));
            c.put("newNum", unread(conversation(s, me, other, homeId, 0), me, lastRead(s, me, e.getKey())));
            if (other > 0) c.put("profile", profile(s, other));
            rows.add(0, c);
        }
        return s.ok(list(rows));
    }

    /** Hides the messages ids (comma list) for the caller only. */
    private static String deleteMessages(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        int n = 0;
        for (String id : str(p, "ids").split(",")) {
            long v = StandInServer.num(id);
            if (v <= 0) continue;
            JSONObject h = new JSONObject();
            h.put("aid", me);
            h.put("id", v);
            s.records(HIDDEN).add(h);
            n++;
        }
        JSONObject d = new JSONObject();
        d.put("count", n);
        return s.ok(d);
    }

    // ================================================================ stickers

    /** im/addCustomFace(type, resource): each uploaded picture of the resource list becomes one of the caller's stickers. */
    private static String addFaces(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONArray res = new JSONArray(str(p, "resource").isEmpty() ? "[]" : str(p, "resource"));
        for (int i = 0; i < res.length(); i++) {
            JSONObject f = new JSONObject(res.getJSONObject(i).toString());
            f.put("id", s.newId());
            f.put("aid", me);
            f.put("type", num(p, "type"));
            s.records(FACE).add(f);
        }
        return s.ok(new JSONObject().put("count", res.length()));
    }

    /** im/getCustomFaces(type): the caller's stickers of that type, oldest first, as data.list. */
    private static String faces(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONArray list = new JSONArray();
        for (JSONObject f : s.snapshot(FACE)) {
            if (f.optLong("aid") == me && f.optLong("type") == num(p, "type")) list.put(f);
        }
        return s.ok(new JSONObject().put("list", list));
    }

    /** im/deleteCustomFaces(type, resource): drops the caller's stickers whose file is in the resource list. */
    private static String deleteFaces(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONArray res = new JSONArray(str(p, "resource").isEmpty() ? "[]" : str(p, "resource"));
        List<String> files = new ArrayList<>();
        for (int i = 0; i < res.length(); i++) files.add(res.getJSONObject(i).optString("filePath"));
        int n = 0;
        for (Iterator<JSONObject> it = s.records(FACE).iterator(); it.hasNext(); ) {
            JSONObject f = it.next();
            if (f.optLong("aid") == me && f.optLong("type") == num(p, "type") && files.contains(f.optString("filePath"))) {
                it.remove();
                n++;
            }
        }
        return s.ok(new JSONObject().put("count", n));
    }

    /** The sender takes a message back: it turns into a recall notice for everybody. */
    private static String recall(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        for (JSONObject m : s.snapshot(MSG)) {
            if (m.optLong("id") != num(p, "imId")) continue;
            if (m.optLong("sAid") != me) return s.fail(-1, "only the sender can recall");
            m.put("fileType", 0);
            m.put("content", "");
            m.put("msg", "");
            m.put("recalled", 1);
            return s.ok(new JSONObject().put("id", m.optLong("id")));
        }
        return s.fail(-1, "no such message");
    }

    private static String like(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long imId = num(p, "imId");
        List<JSONObject> likes = s.records(LIKE);
        synchronized (likes) {
            for (Iterator<JSONObject> it = likes.iterator(); it.hasNext(); ) {
                JSONObject l = it.next();
                if (l.optLong("aid") == me && l.optLong("imId") == imId) it.remove();
            }
        }
        if (action(path).equals("like")) {
            JSONObject l = new JSONObject();
            l.put("aid", me);
            l.put("imId", imId);
            l.put("likeType", num(p, "likeType"));
            likes.add(l);
        }
        int count = 0;
        for (JSONObject l : s.snapshot(LIKE)) if (l.optLong("imId") == imId) count++;
        JSONObject d = new JSONObject();
        d.put("likeCount", count);
        return s.ok(d);
    }

    // ================================================================ groups and rooms

    /**
     * A group made through any family (home, group...) is found by id; the first imGroup request
     * about it copies it here so settings and members can be kept.
     */
    private static JSONObject groupOf(StandInServer s, long homeId) throws Exception {
        JSONObject g = s.find(GROUP, "id", String.valueOf(homeId));
        if (g != null) return g;
        for (String f : new String[]{"home", "group", "contact", "room", "imGroup", "valralia"}) {
            JSONObject r = s.find(f, "id", String.valueOf(homeId));
            if (r == null) continue;
            g = copy(r);
            long owner = r.optLong("ownerId");
            g.put("creator_id", owner);
            s.records(GROUP).add(g);
            if (owner > 0) addMember(s, homeId, owner, 2);
            // The people the group was created with.
            for (String k : new String[]{"aids", "memberIds", "accountIds", "memberAids"}) {
                for (String a : r.optString(k).split(",")) {
                    long aid = StandInServer.num(a);
                    if (aid > 0) addMember(s, homeId, aid, 0);
                }
            }
            return g;
        }
        return null;
    }

    private static JSONObject member(StandInServer s, long homeId, long aid) {
        for (JSONObject m : s.snapshot(MEMBER)) {
            if (m.optLong("homeId") == homeId && m.optLong("aid") == aid) return m;
        }
        return null;
    }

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

    private static void removeMember(StandInServer s, long homeId, long aid) {
        List<JSONObject> l = s.records(MEMBER);
        synchronized (l) {
            l.removeIf(m -> m.optLong("homeId") == homeId && m.optLong("aid") == aid);
        }
    }

    private static JSONObject groupView(StandInServer s, JSONObject g, long me) throws Exception {
        JSONObject v = copy(g);
        long id = g.optLong("id");
        JSONArray members = new JSONArray();
        for (JSONObject m : s.snapshot(MEMBER)) {
            if (m.optLong("homeId") != id) continue;
            JSONObject x = profile(s, m.optLong("aid"));
            for (Iterator<String> it = m.keys(); it.hasNext(); ) {
                String k = it.next();
                x.put(k, m.get(k));
            }
            members.put(x);
        }
        v.put("members", members);
        v.put("memberCount", members.length());
        v.put("myRole", role(s, id, me));
        return v;
    }

    private static String group(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        String action = action(path);
        long homeId = num(p, "homeId");
        if (action.equals("getLabelsByRoomType")) {
            // Labels are the tags the groups of this room type were given.
            java.util.LinkedHashSet<String> labels = new java.util.LinkedHashSet<>();
            for (JSONObject g : s.snapshot(GROUP)) {
                if (g.optLong("roomType") != num(p, "roomType")) continue;
                for (String t : g.optString("tags").split(",")) if (!t.trim().isEmpty()) labels.add(t.trim());
            }
            List<JSONObject> out = new ArrayList<>();
            for (String t : labels) out.add(new JSONObject().put("name", t));
            return s.ok(list(out));
        }
        JSONObject g = groupOf(s, homeId);
        if (g == null) return s.fail(-1, "no such group");
        int myRole = role(s, homeId, me);
        switch (action) {
            case "getGroupInfo":
                return s.ok(groupView(s, g, me));
            case "join": {
                int joinFlag = g.optInt("joinFlag", 1);
                if (joinFlag == 3) return s.fail(-1, "this group takes no new members");
                if (joinFlag == 2) {
                    // The owner approves: the application is kept, the caller is not a member yet.
                    JSONObject a = new JSONObject();
                    a.put("homeId", homeId);
                    a.put("aid", me);
                    a.put("reason", str(p, "reason"));
                    a.put("source", num(p, "source"));
                    a.put("createTime", System.currentTimeMillis());
                    s.records("im_group_apply").add(a);
                    return s.fail(1, "application sent");
                }
                addMember(s, homeId, me, 0);
                return s.ok(groupView(s, g, me));
            }
            case "enterRoom":
            case "leaveRoom":
            case "exitRoom": {
                JSONObject m = member(s, homeId, me);
                if (m != null) {
                    m.put("online", action.equals("enterRoom") ? 1 : 0);
                    if (action.equals("enterRoom")) m.put("roomId", num(p, "roomId"));
                }
                int online = 0;
                for (JSONObject x : s.snapshot(MEMBER)) {
                    if (x.optLong("homeId") == homeId && x.optInt("online") == 1) online++;
                }
                g.put("onlineCount", online);
                return s.ok(new JSONObject().put("onlineCount", online));
            }
            case "getAnonymousIdentity": {
                JSONObject m = member(s, homeId, me);
                if (m == null) return s.fail(-10, "not a member of this group");
                if (!m.has("anonymousName")) {
                    m.put("anonymousName", "匿名成员" + (s.snapshot(MEMBER).indexOf(m) + 1));
                }
                return s.ok(new JSONObject().put("name", m.optString("anonymousName")));
            }
            case "getAtAllRemain": {
                // Owners and admins may @all three times a day.
                if (myRole < 1) return s.ok(new JSONObject().put("remain", 0));
                long dayStart = System.currentTimeMillis() / 86400000L * 86400000L;
                int used = 0;
                for (JSONObject m : s.snapshot(MSG)) {
                    if (m.optLong("homeId") == homeId && m.optLong("sAid") == me
                            && m.optLong("createTime") >= dayStart && m.optString("at").contains("-1")) used++;
                }
                return s.ok(new JSONObject().put("remain", Math.max(0, 3 - used)));
            }
            case "saveMyCard": {
                JSONObject m = member(s, homeId, me);
                if (m == null) return s.fail(-10, "not a member of this group");
                m.put("card", str(p, "card"));
                m.put("cardEnableFlag", num(p, "enableFlag"));
                return s.ok(m);
            }
            default:
                break;
        }
        // Everything below changes the group: owner and admins only.
        if (myRole < 1) return s.fail(-5, "no permission");
        switch (action) {
            case "updateGroupInfo":
                for (String k : new String[]{"joinFlag", "roomType", "name", "logo", "tags", "description"}) {
                    if (p.containsKey(k)) g.put(k.equals("description") ? "des" : k, p.get(k));
                }
                return s.ok(groupView(s, g, me));
            case "setFlag":
                g.put(str(p, "name"), num(p, "value"));
                return s.ok(groupView(s, g, me));
            case "setRule":
                g.put("rule", str(p, "rule"));
                g.put("ruleFlag", num(p, "ruleFlag"));
                return s.ok(groupView(s, g, me));
            case "saveCardTemplate":
                g.put("cardTemplate", str(p, "template"));
                g.put("cardTemplateId", str(p, "templateId"));
                g.put("cardEnableFlag", num(p, "enableFlag"));
                return s.ok(groupView(s, g, me));
            case "addAdmins":
                if (myRole < 2) return s.fail(-5, "only the owner sets admins");
                for (String a : str(p, "aids").split(",")) {
                    long aid = StandInServer.num(a);
                    JSONObject m = member(s, homeId, aid);
                    if (m != null && m.optInt("role") == 0) m.put("role", 1);
                }
                return s.ok(groupView(s, g, me));
            case "removeAdmin": {
                if (myRole < 2) return s.fail(-5, "only the owner sets admins");
                JSONObject m = member(s, homeId, num(p, "aid"));
                if (m != null && m.optInt("role") == 1) m.put("role", 0);
                return s.ok(groupView(s, g, me));
            }
            case "removeMembers":
                for (String a : str(p, "aids").split(",")) {
                    long aid = StandInServer.num(a);
                    if (role(s, homeId, aid) < myRole) removeMember(s, homeId, aid);
                }
                return s.ok(groupView(s, g, me));
            case "setRecommend":
            case "cancelRecommend": {
                JSONObject m = member(s, homeId, num(p, "aid"));
                if (m == null) return s.fail(-1, "not a member of this group");
                boolean on = action.equals("setRecommend");
                m.put("recommendFlag", on);
                m.put("recommendExpireTime", on ? num(p, "expireTime") : 0);
                m.put("recommendReason", on ? str(p, "reason") : "");
                return s.ok(m);
            }
            default:
                return s.fail(-1, "unknown request " + path);
        }
    }

    // ================================================================ living rooms (客厅)

    /** Visits of people who hold no place in a living room. */
    private static final String VISIT = "home_visit";

    /** A member's title in a living room: 1 creator, 2 admin, 3 guest; 0 for none. */
    private static int title(JSONObject m) {
        if (m == null) return 0;
        if (m.has("title")) return m.optInt("title");
        int role = m.optInt("role");
        return role == 2 ? 1 : role == 1 ? 2 : 3;
    }

    /** Someone's place in a living room, as "homePerson" with their "profileSimple". */
    private static JSONObject homePerson(StandInServer s, long homeId, long aid) throws Exception {
        JSONObject m = member(s, homeId, aid);
        JSONObject hp = new JSONObject();
        hp.put("homeId", homeId);
        hp.put("aid", aid);
        hp.put("title", title(m));
        hp.put("status", m == null ? 0 : 1);
        if (m != null) {
            hp.put("joinTime", m.optLong("joinTime"));
            hp.put("lastActiveTime", m.optLong("lastActiveTime"));
        }
        return new JSONObject().put("homePerson", hp).put("profileSimple", profile(s, aid));
    }

    private static JSONObject homeView(StandInServer s, JSONObject g, long me) throws Exception {
        JSONObject v = groupView(s, g, me);
        long id = g.optLong("id");
        long creator = g.optLong("creator_id");
        v.put("creatorAid", creator);
        v.put("creatorProfileSimple", profile(s, creator));
        v.put("memberNum", v.optInt("memberCount"));
        v.put("totalNum", v.optInt("memberCount"));
        v.put("homePerson", homePerson(s, id, me).getJSONObject("homePerson"));
        // the home's screens read joinFlag as "the caller is in this home"
        v.put("joinFlag", member(s, id, me) != null ? 1 : 0);
        return v;
    }

    /**
     * Living rooms are groups of privacy 0: createValraLia makes one whose creator holds title 1 and
     * the contacts chosen with it title 3 (guests); fetchHomeMember answers the caller's place when
     * entering (someone without one is counted as a visitor); fetchHomeDetails counts guests,
     * fans (title 5) and visitors.
     */
    private static String home(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        String action = action(path);
        if (action.equals("createValraLia")) {
            if (str(p, "currName").trim().isEmpty()) return s.fail(-1, "name is empty");
            JSONObject g = new JSONObject();
            long id = s.newId();
            g.put("id", id);
            g.put("name", str(p, "currName"));
            g.put("des", str(p, "currDesc"));
            g.put("keywords", str(p, "wmLabel"));
            g.put("roomType", num(p, "roomType"));
            g.put("logo", str(p, "imagePath"));
            g.put("privacy", 0);
            g.put("creator_id", me);
            g.put("createTime", System.currentTimeMillis());
            s.records(GROUP).add(g);
            addMember(s, id, me, 2);
            for (String a : str(p, "chosenUserIds").split(",")) {
                long aid = StandInServer.num(a);
                if (aid > 0) addMember(s, id, aid, 0);
            }
            return s.ok(homeView(s, g, me));
        }
        long homeId = num(p, action.equals("fetchHomeMember") ? "id" : "homeId");
        JSONObject g = groupOf(s, homeId);
        if (g == null) return s.fail(-1, "no such home");
        switch (action) {
            case "fetchHomeMember": {
                long aid = num(p, "userId") > 0 ? num(p, "userId") : me;
                JSONObject m = member(s, homeId, aid);
                if (m != null) {
                    m.put("lastActiveTime", System.currentTimeMillis());
                } else {
                    JSONObject visit = null;
                    for (JSONObject x : s.snapshot(VISIT)) {
                        if (x.optLong("homeId") == homeId && x.optLong("aid") == aid) visit = x;
                    }
                    if (visit == null) {
                        visit = new JSONObject().put("homeId", homeId).put("aid", aid);
                        s.records(VISIT).add(visit);
                    }
                    visit.put("time", System.currentTimeMillis());
                }
                return s.ok(homePerson(s, homeId, aid));
            }
            case "fetchHomeDetails": {
                JSONArray guests = new JSONArray();
                JSONArray fans = new JSONArray();
                for (JSONObject m : s.snapshot(MEMBER)) {
                    if (m.optLong("homeId") != homeId) continue;
                    if (title(m) == 3) guests.put(homePerson(s, homeId, m.optLong("aid")));
                    if (title(m) == 5) fans.put(homePerson(s, homeId, m.optLong("aid")));
                }
                int visitors = 0;
                for (JSONObject x : s.snapshot(VISIT)) {
                    if (x.optLong("homeId") == homeId && member(s, homeId, x.optLong("aid")) == null) visitors++;
                }
                JSONObject d = new JSONObject();
                d.put("watchGuestNum", guests.length());
                d.put("watchFansNum", fans.length());
                d.put("watchVisitorNum", visitors);
                d.put("guestList", guests);
                d.put("fansList", fans);
                return s.ok(d);
            }
            default:
                return s.ok(homeView(s, g, me));
        }
    }

    // ================================================================ articles

    private static JSONObject articleView(StandInServer s, JSONObject a, long me) throws Exception {
        JSONObject v = copy(a);
        long id = a.optLong("id");
        int comments = 0;
        for (JSONObject c : s.snapshot(COMMENT)) if (c.optLong("articleId") == id) comments++;
        v.put("commentNum", comments);
        JSONObject col = collected(s, me, "article", id);
        v.put("saveFlag", col == null ? 0 : 1);
        v.put("saveTime", col == null ? 0 : col.optLong("createTime"));
        v.put("sender", profile(s, a.optLong("senderAid")));
        // the size of its picture, when that was uploaded here, as the card screen reads it
        byte[] image = s.file(a.optString("image"));
        java.awt.image.BufferedImage picture = image == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(image));
        if (picture != null) v.put("extJson", new JSONObject().put("imageWidth", picture.getWidth()).put("imageHeight", picture.getHeight()));
        return v;
    }

    private static JSONObject collected(StandInServer s, long me, String kind, long id) {
        for (JSONObject c : s.snapshot(COLLECT)) {
            if (c.optLong("aid") == me && kind.equals(c.optString("kind")) && c.optLong("targetId") == id) return c;
        }
        return null;
    }

    private static String collect(StandInServer s, long me, String kind, long id, boolean on) throws Exception {
        JSONObject c = collected(s, me, kind, id);
        if (on && c == null) {
            c = new JSONObject();
            c.put("aid", me);
            c.put("kind", kind);
            c.put("targetId", id);
            c.put("createTime", System.currentTimeMillis());
            s.records(COLLECT).add(c);
        } else if (!on && c != null) {
            s.records(COLLECT).remove(c);
        }
        return s.ok(new JSONObject().put("id", id));
    }

    /** This account's collected items of one kind, newest first, rows after lastId. */
    private static List<JSONObject> collection(StandInServer s, long me, String kind, String family, Map<String, String> p)
            throws Exception {
        List<JSONObject> out = new ArrayList<>();
        long lastId = num(p, "lastId");
        boolean started = lastId <= 0;
        List<JSONObject> all = s.snapshot(COLLECT);
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject c = all.get(i);
            if (c.optLong("aid") != me || !kind.equals(c.optString("kind"))) continue;
            if (!started) {
                started = c.optLong("targetId") == lastId;
                continue;
            }
            JSONObject item = s.find(family, "id", c.optString("targetId"));
            if (item == null) continue;
            out.add(kind.equals("article") ? articleView(s, item, me) : commentView(s, item, me, false));
            if (num(p, "rows") > 0 && out.size() >= num(p, "rows")) break;
        }
        return out;
    }

    private static String article(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        String action = action(path);
        switch (action) {
            case "addArticle": {
                JSONObject a = s.find(ARTICLE, "url", str(p, "url"));
                if (a == null) {
                    a = new JSONObject();
                    a.put("id", s.newId());
                    a.put("senderAid", me);
                    a.put("createTime", System.currentTimeMillis());
                    s.records(ARTICLE).add(a);
                }
                fillArticle(a, p);
                return s.ok(articleView(s, a, me));
            }
            case "updateArticle": {
                JSONObject a = s.find(ARTICLE, "id", str(p, "id"));
                if (a == null) return s.fail(-1, "no such article");
                fillArticle(a, p);
                return s.ok(articleView(s, a, me));
            }
            case "getArticleByUrl": {
                JSONObject a = s.find(ARTICLE, "url", str(p, "url"));
                return a == null ? s.fail(-1, "no such article") : s.ok(articleView(s, a, me));
            }
            case "getArticle": {
                JSONObject a = s.find(ARTICLE, "id", str(p, "id"));
                return a == null ? s.fail(-1, "no such article") : s.ok(articleView(s, a, me));
            }
            case "read": {
                JSONObject a = s.find(ARTICLE, "id", str(p, "id"));
                if (a == null) return s.fail(-1, "no such article");
                a.put("viewNum", a.optInt("viewNum") + 1);
                return s.ok(new JSONObject().put("viewNum", a.optInt("viewNum")));
            }
            case "getArticleList":
            case "getHomeArticleList": {
                List<JSONObject> out = new ArrayList<>();
                // the articles ArticleFamily keeps, as the app adds them
                List<JSONObject> all = s.snapshot(ArticleFamily.ARTICLE);
                int rows = (int) (num(p, "rows") > 0 ? num(p, "rows") : 20);
                for (int i = all.size() - 1; i >= 0 && out.size() < rows; i--) {
                    JSONObject a = all.get(i);
                    if (inList(p.get("lastIds"), a.optLong("id"))) continue;
                    if (num(p, "homeId") > 0 && a.optLong("homeId") != num(p, "homeId")) continue;
                    out.add(articleView(s, a, me));
                }
                return s.ok(list(out));
            }
            case "collect":
            case "cancelCollect":
                if (me == 0) return s.fail(-2004, "not logged in");
                return collect(s, me, "article", num(p, "id"), action.equals("collect"));
            case "getCollectList":
                if (me == 0) return s.fail(-2004, "not logged in");
                return s.ok(list(collection(s, me, "article", ARTICLE, p)));
            case "updateTags": {
                JSONObject a = s.find(ArticleFamily.ARTICLE, "id", str(p, "id"));
                if (a == null) return s.fail(-1, "no such article");
                a.put("tag", str(p, "tags"));
                return s.ok(articleView(s, a, me));
            }
            case "getKeywords":
            case "getTagList": {
                // The tags articles were given so far, most used first; with a keyword, those holding it.
                Map<String, Integer> count = new java.util.LinkedHashMap<>();
                for (JSONObject a : s.snapshot(ArticleFamily.ARTICLE)) {
                    for (String t : a.optString("tag").split(",")) {
                        if (!t.trim().isEmpty()) count.merge(t.trim(), 1, Integer::sum);
                    }
                }
                List<Map.Entry<String, Integer>> sorted = new ArrayList<>(count.entrySet());
                sorted.sort((x, y) -> y.getValue() - x.getValue());
                List<JSONObject> out = new ArrayList<>();
                for (Map.Entry<String, Integer> e : sorted) {
                    if (!e.getKey().contains(str(p, "keyword"))) continue;
                    out.add(new JSONObject().put("name", e.getKey()).put("num", e.getValue()));
                }
                return s.ok(list(out));
            }
            case "searchTopic": {
                String kw = str(p, "keyword");
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject c : s.snapshot(COMMENT)) {
                    String topic = c.optString("topic");
                    if (!topic.isEmpty() && topic.contains(kw)) out.add(new JSONObject().put("name", topic));
                }
                return s.ok(list(out));
            }
            default:
                return s.fail(-1, "unknown request " + path);
        }
    }

    private static void fillArticle(JSONObject a, Map<String, String> p) throws Exception {
        for (String k : new String[]{"url", "sourceWeb", "sourceIcon", "author", "title", "image", "html"}) {
            if (p.containsKey(k)) a.put(k, p.get(k));
        }
        if (p.containsKey("summary")) a.put("content", p.get("summary"));
    }

    // ================================================================ comments

    private static JSONObject commentView(StandInServer s, JSONObject c, long me, boolean withSons) throws Exception {
        JSONObject v = copy(c);
        long id = c.optLong("id");
        JSONArray sons = new JSONArray();
        for (JSONObject x : s.snapshot(COMMENT)) {
            if (x.optLong("targetId") == id) sons.put(withSons ? commentView(s, x, me, false) : x);
        }
        v.put("replyNum", sons.length());
        if (withSons) v.put("sonCommentList", sons);
        v.put("sender", profile(s, c.optLong("senderAid")));
        v.put("selfFlag", c.optLong("senderAid") == me ? 1 : 0);
        JSONObject col = collected(s, me, "comment", id);
        v.put("saveTime", col == null ? 0 : col.optLong("createTime"));
        JSONObject a = s.find(ARTICLE, "id", c.optString("articleId"));
        if (a != null) v.put("article", articleView(s, a, me));
        return v;
    }

    /** Newest first, leaving out lastIds, at most rows. */
    private static List<JSONObject> page(StandInServer s, List<JSONObject> hits, Map<String, String> p, long me)
            throws Exception {
        int rows = (int) (num(p, "rows") > 0 ? num(p, "rows") : 20);
        List<JSONObject> out = new ArrayList<>();
        for (int i = hits.size() - 1; i >= 0 && out.size() < rows; i--) {
            JSONObject c = hits.get(i);
            if (inList(p.get("lastIds"), c.optLong("id"))) continue;
            out.add(commentView(s, c, me, true));
        }
        return out;
    }

    private static String comment(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        String action = action(path);
        List<JSONObject> all = s.snapshot(COMMENT);
        List<JSONObject> hits = new ArrayList<>();
        switch (action) {
            case "addComment": {
                if (me == 0) return s.fail(-2004, "not logged in");
                long articleId = num(p, "articleId");
                long parentId = num(p, "parentId");
                JSONObject parent = parentId > 0 ? s.find(COMMENT, "id", String.valueOf(parentId)) : null;
                if (parentId > 0 && parent == null) return s.fail(-1, "no such comment");
                if (parent != null) articleId = parent.optLong("articleId");
                if (s.find(ARTICLE, "id", String.valueOf(articleId)) == null) return s.fail(-1, "no such article");
                JSONObject c = new JSONObject();
                c.put("id", s.newId());
                c.put("articleId", articleId);
                c.put("targetId", parentId);
                c.put("targetAid", parent == null ? 0 : parent.optLong("senderAid"));
                c.put("parentIds", parent == null ? "" : (parent.optString("parentIds").isEmpty() ? ""
                        : parent.optString("parentIds") + ",") + parentId);
                c.put("senderAid", me);
                c.put("content", str(p, "content"));
                c.put("scoreFlag", num(p, "scoreFlag"));
                c.put("score", p.containsKey("score") ? Double.parseDouble(p.get("score")) : 0);
                c.put("atAids", str(p, "inviteAids"));
                c.put("circleIds", str(p, "circleIds"));
                c.put("topic", str(p, "topic"));
                c.put("createTime", System.currentTimeMillis());
                s.records(COMMENT).add(c);
                JSONObject a = s.find(ARTICLE, "id", String.valueOf(articleId));
                if (a != null && a.optLong("firstCommentId") == 0) a.put("firstCommentId", c.optLong("id"));
                if (num(p, "saveFlag") == 1) collect(s, me, "comment", c.optLong("id"), true);
                return s.ok(commentView(s, c, me, false));
            }
            case "deleteComment": {
                JSONObject c = s.find(COMMENT, "id", str(p, "id"));
                if (c == null) return s.fail(-1, "no such comment");
                if (c.optLong("senderAid") != me) return s.fail(-5, "no permission");
                s.records(COMMENT).remove(c);
                return s.ok(new JSONObject().put("id", c.optLong("id")));
            }
            case "getComment": {
                JSONObject c = s.find(COMMENT, "id", str(p, "id"));
                return c == null ? s.fail(-1, "no such comment") : s.ok(commentView(s, c, me, true));
            }
            case "getCommentsByIds":
                for (JSONObject c : all) if (inList(p.get("ids"), c.optLong("id"))) hits.add(commentView(s, c, me, true));
                return s.ok(list(hits));
            case "getSonComments":
                for (JSONObject c : all) if (inList(p.get("parentIds"), c.optLong("targetId"))) hits.add(commentView(s, c, me, false));
                return s.ok(list(hits));
            case "getCommentList":
                for (JSONObject c : all) {
                    if (c.optLong("articleId") == num(p, "articleId") && c.optLong("targetId") == num(p, "parentId")) hits.add(c);
                }
                return s.ok(list(page(s, hits, p, me)));
            case "getHomeCommentList":
                for (JSONObject c : all) {
                    JSONObject a = s.find(ARTICLE, "id", c.optString("articleId"));
                    if (inList(c.optString("circleIds"), num(p, "homeId")) || a != null && a.optLong("homeId") == num(p, "homeId")) hits.add(c);
                }
                return s.ok(list(page(s, hits, p, me)));
            case "getUserCommentList":
                for (JSONObject c : all) if (inList(p.get("aids"), c.optLong("senderAid"))) hits.add(c);
                return s.ok(list(page(s, hits, p, me)));
            case "getTargetCommentList":
                for (JSONObject c : all) if (c.optLong("targetAid") == num(p, "targetAid")) hits.add(c);
                return s.ok(list(page(s, hits, p, me)));
            case "getDailyHotList": {
                // That day's comments (date yyyyMMdd, server time), most replied first.
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd");
                for (JSONObject c : all) {
                    if (f.format(new java.util.Date(c.optLong("createTime"))).equals(str(p, "date"))) hits.add(commentView(s, c, me, false));
                }
                hits.sort((x, y) -> y.optInt("replyNum") - x.optInt("replyNum"));
                return s.ok(list(hits));
            }
            case "getStat": {
                JSONObject c = s.find(COMMENT, "id", str(p, "id"));
                if (c == null) return s.fail(-1, "no such comment");
                int replies = 0;
                int collects = 0;
                for (JSONObject x : all) if (x.optLong("targetId") == c.optLong("id")) replies++;
                for (JSONObject x : s.snapshot(COLLECT)) {
                    if ("comment".equals(x.optString("kind")) && x.optLong("targetId") == c.optLong("id")) collects++;
                }
                return s.ok(new JSONObject().put("replyNum", replies).put("saveNum", collects)
                        .put("readNum", c.optInt("readNum")));
            }
            case "read": {
                JSONObject c = s.find(COMMENT, "id", str(p, "id"));
                if (c == null) return s.fail(-1, "no such comment");
                c.put("readNum", c.optInt("readNum") + 1);
                return s.ok(new JSONObject().put("readNum", c.optInt("readNum")));
            }
            case "collect":
            case "cancelCollect":
                if (me == 0) return s.fail(-2004, "not logged in");
                return collect(s, me, "comment", num(p, "id"), action.equals("collect"));
            case "getCollectList":
                if (me == 0) return s.fail(-2004, "not logged in");
                return s.ok(list(collection(s, me, "comment", COMMENT, p)));
            default:
                return s.fail(-1, "unknown request " + path);
        }
    }
}
