/*
 * Stand-in server handlers (NOT part of the app) for the contact requests of ContactHelper and
 * CloudContactHelper: finding an account by its mobile, friend id (socialId) or social id (aid),
 * and friend requests. A friend request is kept as the generic store keeps friends: a "friend"
 * record owned by the sender naming the person asked (showAccountId); the person asked accepting
 * it (contact/acceptFriendRequest, generic) adds the record back, and two records naming each
 * other make two friends. The person asked is told by a push notice (210002, 新朋友). A person's
 * home page reads the posts the feed stand-in keeps (FeedFamily, rmsg/fetchRmsgs) per channel.
 * Everything answered comes from what the app sent earlier; nothing is canned.
 * StandInServer.start calls install().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactsFamily {

    private static final String FRIEND = "friend";

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("account/searchAccount", ContactsFamily::searchAccount);
        // requestAddFriend, requestAddFriends, requestAddFriendWithPhone
        StandInServer.register("contact/requestAddFriend", ContactsFamily::friendRequest);
        StandInServer.register("contact/applyFriend", ContactsFamily::friendRequest);
        StandInServer.register("contact/sendFriendRequest", ContactsFamily::friendRequest);
        StandInServer.register("rmsg/requestUserRmsgList", ContactsFamily::userPosts);
        StandInServer.register("channel/getChannelCounts", ContactsFamily::channelCounts);
    }

    // ================================================================ helpers

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    /** An account by its aid, else by its mobile. */
    private static JSONObject account(StandInServer s, String idOrMobile) {
        if (idOrMobile == null || idOrMobile.trim().isEmpty()) return null;
        JSONObject a = s.find("account", "aid", idOrMobile.trim());
        return a != null ? a : s.find("account", "mobile", idOrMobile.trim());
    }

    // ================================================================ search

    /**
     * account/searchAccount: the accounts whose mobile or friend id (socialId) is the keyword
     * (addFriendFlag 1, found for a friend request), or whose social id (aid) it is (addFriendFlag
     * 0, found for a fans-friend request).
     */
    private static String searchAccount(String path, Map<String, String> p, StandInServer s) throws Exception {
        String kw = str(p, "keyword").trim();
        JSONArray list = new JSONArray();
        if (!kw.isEmpty()) {
            for (JSONObject a : s.snapshot("account")) {
                boolean byFriendId = kw.equals(a.optString("mobile")) || kw.equals(a.optString("socialId"));
                if (!byFriendId && !kw.equals(a.optString("aid"))) continue;
                JSONObject o = ImFamily.profile(s, a.optLong("aid"));
                o.put("socialId", a.optString("socialId"));
                o.put("addFriendFlag", byFriendId ? 1 : 0);
                list.put(o);
            }
        }
        return s.ok(new JSONObject().put("list", list).put("size", list.length()));
    }

    // ================================================================ friend requests

    /**
     * A friend request to each account named: the person (showAccountId, or "mobile", which the
     * add screens fill with an account id or a mobile) or the people (oneKeyAddIds). A request
     * already sent is replaced by the new one. Each person asked gets a 210002 notice with the
     * message.
     */
    private static String friendRequest(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long self = me.optLong("aid");
        List<JSONObject> to = new ArrayList<>();
        for (String k : new String[]{"showAccountId", "mobile", "phone", "oneKeyAddIds"}) {
            for (String v : str(p, k).split(",")) {
                JSONObject a = account(s, v);
                if (a != null && a.optLong("aid") != self && !to.contains(a)) to.add(a);
            }
        }
        if (to.isEmpty()) return s.fail(-7, "no such account");
        String content = str(p, "content").isEmpty() ? str(p, "message") : str(p, "content");
        String action = path.substring(path.lastIndexOf('/') + 1);
        JSONArray sent = new JSONArray();
        for (JSONObject a : to) {
            long aid = a.optLong("aid");
            List<JSONObject> l = s.records(FRIEND);
            synchronized (l) {
                l.removeIf(r -> r.optLong("ownerId") == self && r.optLong("showAccountId") == aid && r.has("content"));
            }
            JSONObject r = new JSONObject();
            r.put("id", s.newId());
            r.put("showAccountId", aid);
            r.put("content", content);
            r.put("source", str(p, "source").isEmpty() ? str(p, "sourceType") : str(p, "source"));
            r.put("accountId", self);
            r.put("ownerId", self);
            r.put("createTime", System.currentTimeMillis());
            r.put("action", action);
            l.add(r);
            sent.put(r);
            PushFamily.notice(s, aid, self, 210002, content.isEmpty() ? me.optString("name") + "请求添加你为朋友" : content,
                    new JSONObject(), 0);
        }
        return s.ok(new JSONObject().put("list", sent).put("size", sent.length()));
    }

    // ================================================================ a person's home page

    /** The posts of showAccountId the caller may see (the feed stand-in's rmsg/fetchRmsgs), newest first. */
    private static List<JSONObject> posts(StandInServer s, Map<String, String> p) throws Exception {
        Map<String, String> q = new java.util.LinkedHashMap<>(p);
        q.remove("keyword");
        q.remove("count");
        JSONObject answer = new JSONObject(s.dispatch("rmsg/fetchRmsgs", q));
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = answer.optJSONObject("data") == null ? null : answer.getJSONObject("data").optJSONArray("list");
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    /**
     * rmsg/requestUserRmsgList: the person's posts in one channel (category; empty: all of them),
     * after those already shown (startId, their ids joined), pageSize at most.
     */
    private static String userPosts(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (s.caller(p) == null) return s.fail(-2004, "not logged in");
        String category = str(p, "category");
        String shown = "," + str(p, "startId") + ",";
        long size = StandInServer.num(p.get("pageSize"));
        JSONArray list = new JSONArray();
        for (JSONObject r : posts(s, p)) {
            if (!category.isEmpty() && !category.equals(r.optString("channelId"))) continue;
            if (shown.contains("," + r.optString("id") + ",")) continue;
            if (size > 0 && list.length() >= size) break;
            list.put(r);
        }
        return s.ok(new JSONObject().put("list", list).put("size", list.length()));
    }

    /** channel/getChannelCounts: how many of the person's posts the caller may see in each channel named (value). */
    private static String channelCounts(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (s.caller(p) == null) return s.fail(-2004, "not logged in");
        List<JSONObject> posts = posts(s, p);
        JSONArray list = new JSONArray();
        for (String c : str(p, "value").split(",")) {
            if (c.trim().isEmpty()) continue;
            int n = 0;
            for (JSONObject r : posts) if (c.trim().equals(r.optString("channelId"))) n++;
            list.put(new JSONObject().put("channelId", StandInServer.num(c)).put("sendCount", n));
        }
        return s.ok(new JSONObject().put("list", list));
    }

    private ContactsFamily() {
    }
}
