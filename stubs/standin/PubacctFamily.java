/*
 * Stand-in server handlers (NOT part of the app) for the share-account (分享号) requests of
 * ContactHelper: account/createAccount makes a share account - a channel of the caller's, named
 * value, with logo value2 and introduction value3 - kept with FeedFamily's channels (category type2,
 * 2 for a share account), so the channel lists, follows and posts read it back; feed/publishFeed
 * posts the content (and article spreadArticle) to share account shareAccountId, kept with
 * FeedFamily's posts so the share account's post list reads it. Publish accounts (发布号, homes of
 * privacy 8 made by OrgsFamily): account/setRecommendFlag keeps whether the owner lets it show in
 * search (-1 not); account/bindWeChatOfficialAccount binds the WeChat official account the owner
 * picked (in review: nothing here reviews it), account/bindWeChatBiz keeps its biz id, and
 * account/getWeChatOfficialAccount answers the one bound to it, or nothing while none is.
 * article/queryArticle (PublishShareAccountArticleAct's lookup) answers the article kept under a
 * link as article/getArticleByUrl does, or id -1 while none is, which that screen reads as "register
 * it". Notes (留言): a session is one person's (joinId) notes with a home;
 * note/sendSessionNote adds one, sent by that person or answered by the home's owner or an admin,
 * and note/getSessionNoteList reads the session back to them, oldest first; note/getNoteList gives the
 * home's owner or an admin the last note of each session, newest first, and note/getNoteDetail one note
 * with its home and the person whose session it is; note/postNote (群发) lets the owner or an admin
 * send one note to the members toAids, each into that member's session, kept as the other notes;
 * home/fetchVirtualHomeMembers lists the home's members as RoomsFamily's home/fetchHomeMembers
 * does. Everything answered comes from what the app sent earlier;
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
        StandInServer.register("feed/publishFeed", PubacctFamily::publishFeed);
        StandInServer.register("account/setRecommendFlag", PubacctFamily::setRecommendFlag);
        StandInServer.register("account/getWeChatOfficialAccount", PubacctFamily::weChatAccount);
        StandInServer.register("account/bindWeChatOfficialAccount", PubacctFamily::bindWeChatAccount);
        StandInServer.register("account/bindWeChatBiz", PubacctFamily::bindWeChatBiz);
        StandInServer.register("article/queryArticle", PubacctFamily::queryArticle);
        StandInServer.register("note/sendSessionNote", PubacctFamily::sendSessionNote);
        StandInServer.register("note/getSessionNoteList", PubacctFamily::sessionNotes);
        StandInServer.register("note/getNoteList", PubacctFamily::noteList);
        StandInServer.register("note/getNoteDetail", PubacctFamily::noteDetail);
        StandInServer.register("note/postNote", PubacctFamily::postNote);
        StandInServer.register("home/fetchVirtualHomeMembers", (path, p, s) -> s.dispatch("home/fetchHomeMembers", p));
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
        c.put("category", StandInServer.num(p.get("type2")));
        c.put("level", 1);
        c.put("createTime", System.currentTimeMillis());
        s.records(FeedFamily.CHANNEL).add(c);
        return s.ok(FeedFamily.channelView(s, c, me));
    }

    /** A post of the caller's to share account shareAccountId (one of theirs): content, media mediaList, article spreadArticle. */
    private static String publishFeed(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject a = s.caller(p);
        if (a == null) return s.fail(-2004, "not logged in");
        long me = a.optLong("aid");
        if (StandInServer.num(p.get("shareAccountId")) <= 0) return s.builtIn(path, p); // no share account: a moment, kept by the built-in handling
        JSONObject account = s.find(FeedFamily.CHANNEL, "id", str(p, "shareAccountId"));
        if (account == null) return s.fail(-1, "no such share account");
        if (account.optLong("aid") != me) return s.fail(-1, "not the share account's");
        JSONObject r = new JSONObject();
        r.put("id", s.newId());
        r.put("aid", me);
        r.put("ownerId", me);
        r.put("createTime", System.currentTimeMillis());
        r.put("channelId", account.optLong("id"));
        r.put("templateId", StandInServer.num(p.get("mtype")));
        r.put("content", str(p, "content"));
        r.put("privacy", 0);
        String media = str(p, "mediaList");
        r.put("medialist", media.startsWith("[") ? new org.json.JSONArray(media) : new org.json.JSONArray());
        String spread = str(p, "spreadArticle");
        if (spread.startsWith("{")) {
            // the article recommended, as registered through article/addArticle and read by article/getArticle
            Map<String, String> q = new java.util.HashMap<>(p);
            q.put("id", String.valueOf(new JSONObject(spread).optLong("articleId")));
            JSONObject article = new JSONObject(s.dispatch("article/getArticle", q));
            if (!article.optBoolean("ok")) return s.fail(-1, "no such article");
            JSONObject art = article.getJSONObject("data");
            // no comment kept here rates an article (agree/neutral/disagree), so its shares and score are 0
            for (String k : new String[]{"allAgreeRate", "allNeutralRate", "allDisAgreRate", "realScore"}) {
                if (!art.has(k)) art.put(k, 0);
            }
            r.put("articleId", art.optLong("id"));
            r.put("article", art);
        }
        s.records(FeedFamily.RMSG).add(r);
        return s.ok(FeedFamily.view(s, r, me));
    }

    /** The bound WeChat official accounts: homeId, wxId, wxName, bindStatus (1 in review, 2 bound). */
    static final String WECHAT = "wechat_official_account";

    /** account/setRecommendFlag(id, recommendFlag): the home's owner or an admin shows it in search (0) or not (-1). */
    private static String setRecommendFlag(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject a = s.caller(p);
        if (a == null) return s.fail(-2004, "not logged in");
        long id = StandInServer.num(p.get("id"));
        if (RoomsFamily.view(s, p, id) == null) return s.fail(-1, "no such home");
        if (!manages(s, id, a.optLong("aid"))) return s.fail(-10, "only the owner or an admin may change it");
        for (String family : new String[]{"im_group", "home"}) {
            JSONObject h = s.find(family, "id", String.valueOf(id));
            if (h != null) h.put("recommendFlag", StandInServer.num(p.get("recommendFlag")));
        }
        return s.ok(RoomsFamily.view(s, p, id));
    }

    /** Whether aid is the owner or an admin of home. */
    private static boolean manages(StandInServer s, long home, long aid) {
        for (JSONObject m : s.snapshot("im_group_member")) {
            if (m.optLong("homeId") == home && m.optLong("aid") == aid && m.optInt("role") >= 1) return true;
        }
        return false;
    }

    /**
     * account/bindWeChatOfficialAccount(homeId, value, wxId, wxName, wxAccount, wxLogo, wxDesc): the
     * home's owner or an admin binds the official account picked (it replaces one bound before),
     * answered as the app's WeChatOfficialAccount reads it (logo, des), in review (bindStatus 1).
     */
    private static String bindWeChatAccount(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject a = s.caller(p);
        if (a == null) return s.fail(-2004, "not logged in");
        long home = StandInServer.num(p.get("homeId"));
        if (RoomsFamily.view(s, p, home) == null) return s.fail(-1, "no such home");
        if (!manages(s, home, a.optLong("aid"))) return s.fail(-10, "only the owner or an admin may bind it");
        if (str(p, "wxId").trim().isEmpty()) return s.fail(-1, "no official account");
        s.records(WECHAT).removeIf(w -> w.optLong("homeId") == home);
        JSONObject w = new JSONObject();
        w.put("id", s.newId());
        w.put("homeId", home);
        w.put("wxId", str(p, "wxId"));
        w.put("wxName", str(p, "wxName"));
        w.put("wxAccount", str(p, "wxAccount"));
        w.put("logo", str(p, "wxLogo"));
        w.put("des", str(p, "wxDesc"));
        w.put("wxBiz", "");
        w.put("beBindHomeIds", String.valueOf(home));
        w.put("bindStatus", 1);
        w.put("createTime", System.currentTimeMillis());
        s.records(WECHAT).add(w);
        return s.ok(new JSONObject(w.toString()));
    }

    /** account/bindWeChatBiz(wechatAccountId, bizLongName): the biz id read from the account's page, kept by its home's manager. */
    private static String bindWeChatBiz(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject a = s.caller(p);
        if (a == null) return s.fail(-2004, "not logged in");
        JSONObject w = s.find(WECHAT, "id", str(p, "wechatAccountId"));
        if (w == null) return s.fail(-1, "no such official account");
        if (!manages(s, w.optLong("homeId"), a.optLong("aid"))) return s.fail(-10, "only the owner or an admin may bind it");
        if (str(p, "bizLongName").trim().isEmpty()) return s.fail(-1, "no biz");
        w.put("wxBiz", str(p, "bizLongName"));
        return s.ok(new JSONObject(w.toString()));
    }

    /** article/queryArticle(url): the article kept under the link, or id -1 while there is none. */
    private static String queryArticle(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject known = new JSONObject(s.dispatch("article/getArticleByUrl", p));
        return known.optBoolean("ok") ? known.toString() : s.ok(new JSONObject().put("id", -1));
    }

    /** account/getWeChatOfficialAccount(homeId): the official account bound to the home, or an empty answer. */
    private static String weChatAccount(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (s.caller(p) == null) return s.fail(-2004, "not logged in");
        JSONObject bound = s.find(WECHAT, "homeId", str(p, "homeId"));
        return s.ok(bound == null ? new JSONObject() : new JSONObject(bound.toString()));
    }

    /** The session notes, each: id, senderAid, appId (the home), appType, joinId, sessionId, content, mediaList, targetId. */
    static final String NOTE = "session_note";

    /** The session joinId of home the caller may take part in: their own, or any as the home's owner or an admin; else -1. */
    private static long session(StandInServer s, Map<String, String> p, long me, long home, long joinId) throws Exception {
        if (RoomsFamily.view(s, p, home) == null) return -1;
        if (joinId == 0 || joinId == me) return me;
        for (JSONObject m : s.snapshot("im_group_member")) {
            if (m.optLong("homeId") == home && m.optLong("aid") == me && m.optInt("role") >= 1) return joinId;
        }
        return -1;
    }

    /** note/sendSessionNote(homeId, type, joinId, quoteMsgId, msg, bj): a note in the session, answered as {note}. */
    private static String sendSessionNote(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject a = s.caller(p);
        if (a == null) return s.fail(-2004, "not logged in");
        long me = a.optLong("aid");
        long home = StandInServer.num(p.get("homeId"));
        long join = session(s, p, me, home, StandInServer.num(p.get("joinId")));
        if (join < 0) return s.fail(-1, "no such session");
        if (str(p, "msg").trim().isEmpty() && !str(p, "bj").startsWith("[")) return s.fail(-1, "empty note");
        JSONObject n = note(s, me, home, StandInServer.num(p.get("type")), join, str(p, "msg"), str(p, "bj"),
                StandInServer.num(p.get("quoteMsgId")));
        return s.ok(new JSONObject().put("note", n));
    }

    /** Keeps a note from me in the session of join with the home (type: the home's kind). */
    private static JSONObject note(StandInServer s, long me, long home, long type, long join, String content,
                                   String media, long target) throws Exception {
        JSONObject n = new JSONObject();
        n.put("id", s.newId());
        n.put("senderAid", me);
        n.put("appId", home);
        n.put("appType", type);
        n.put("joinId", join);
        n.put("sessionId", home + "_" + type + "_" + join + "_1");
        n.put("createTime", System.currentTimeMillis());
        n.put("content", content);
        n.put("mediaList", media);
        n.put("targetId", target);
        s.records(NOTE).add(n);
        return n;
    }

    /** note/getSessionNoteList(homeId, joinId, bottomCurMsgId, size): the session's last size notes before bottomCurMsgId, oldest first. */
    private static String sessionNotes(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject a = s.caller(p);
        if (a == null) return s.fail(-2004, "not logged in");
        long home = StandInServer.num(p.get("homeId"));
        long join = session(s, p, a.optLong("aid"), home, StandInServer.num(p.get("joinId")));
        if (join < 0) return s.fail(-1, "no such session");
        long before = StandInServer.num(p.get("bottomCurMsgId"));
        int size = (int) StandInServer.num(p.get("size"));
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject n : s.snapshot(NOTE)) {
            if (n.optLong("appId") != home || n.optLong("joinId") != join) continue;
            if (before > 0 && n.optLong("id") >= before) continue;
            out.add(n);
        }
        if (size > 0 && out.size() > size) out = out.subList(out.size() - size, out.size());
        org.json.JSONArray list = new org.json.JSONArray();
        for (JSONObject n : out) list.put(new JSONObject(n.toString()));
        return s.ok(new JSONObject().put("list", list).put("total", list.length()));
    }

    /** A note as the lists read it: with noteToHome (the home) and noteJoinPerson (whose session it is). */
    private static JSONObject withPeople(StandInServer s, Map<String, String> p, JSONObject n) throws Exception {
        JSONObject o = new JSONObject(n.toString());
        o.put("noteToHome", RoomsFamily.view(s, p, n.optLong("appId")));
        o.put("noteJoinPerson", ImFamily.profile(s, n.optLong("joinId")));
        return o;
    }

    /** note/getNoteList(homeId): for the home's owner or an admin, the last note of each session, newest first. */
    private static String noteList(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject a = s.caller(p);
        if (a == null) return s.fail(-2004, "not logged in");
        long home = StandInServer.num(p.get("homeId"));
        boolean manager = false;
        for (JSONObject m : s.snapshot("im_group_member")) {
            if (m.optLong("homeId") == home && m.optLong("aid") == a.optLong("aid") && m.optInt("role") >= 1) manager = true;
        }
        if (!manager) return s.fail(-1, "not the home's manager");
        Map<Long, JSONObject> last = new java.util.LinkedHashMap<>();
        for (JSONObject n : s.snapshot(NOTE)) {
            if (n.optLong("appId") != home) continue;
            last.remove(n.optLong("joinId"));
            last.put(n.optLong("joinId"), n);
        }
        org.json.JSONArray list = new org.json.JSONArray();
        java.util.List<JSONObject> out = new java.util.ArrayList<>(last.values());
        java.util.Collections.reverse(out);
        for (JSONObject n : out) list.put(withPeople(s, p, n));
        return s.ok(new JSONObject().put("list", list).put("total", list.length()));
    }

    /** note/getNoteDetail(noteId): one note of a session the caller takes part in. */
    private static String noteDetail(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject a = s.caller(p);
        if (a == null) return s.fail(-2004, "not logged in");
        JSONObject n = s.find(NOTE, "id", str(p, "noteId"));
        if (n == null || session(s, p, a.optLong("aid"), n.optLong("appId"), n.optLong("joinId")) < 0) return s.fail(-1, "no such note");
        return s.ok(withPeople(s, p, n));
    }

    /**
     * note/postNote(homeId, type, toAids, content, mediaList): the home's owner or an admin sends
     * the note to each member of toAids, into that member's session; answered with the notes kept.
     */
    private static String postNote(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject a = s.caller(p);
        if (a == null) return s.fail(-2004, "not logged in");
        long me = a.optLong("aid");
        long home = StandInServer.num(p.get("homeId"));
        if (RoomsFamily.view(s, p, home) == null) return s.fail(-1, "no such home");
        if (!manages(s, home, me)) return s.fail(-10, "only the owner or an admin may send it");
        if (str(p, "content").trim().isEmpty() && !str(p, "mediaList").startsWith("[")) return s.fail(-1, "empty note");
        java.util.List<Long> to = new java.util.ArrayList<>();
        for (String id : str(p, "toAids").split(",")) {
            long aid = StandInServer.num(id.trim());
            boolean member = false;
            for (JSONObject m : s.snapshot("im_group_member")) {
                if (m.optLong("homeId") == home && m.optLong("aid") == aid) member = true;
            }
            if (!member) return s.fail(-1, "not a member: " + id);
            to.add(aid);
        }
        org.json.JSONArray list = new org.json.JSONArray();
        for (long join : to) {
            JSONObject n = note(s, me, home, StandInServer.num(p.get("type")), join, str(p, "content"),
                    str(p, "mediaList"), 0);
            list.put(new JSONObject(n.toString()));
        }
        return s.ok(new JSONObject().put("list", list).put("total", list.length()));
    }
}
