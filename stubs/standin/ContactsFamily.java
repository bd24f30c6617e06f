/*
 * Stand-in server handlers (NOT part of the app) for the contact requests of ContactHelper and
 * CloudContactHelper: finding an account by its mobile, friend id (socialId) or social id (aid),
 * and friend requests. A friend request is kept as the generic store keeps friends: a "friend"
 * record owned by the sender naming the person asked (showAccountId); the person asked accepting
 * it (contact/acceptFriendRequest, generic) adds the record back, and two records naming each
 * other make two friends. The person asked is told by a push notice (210002, 新朋友). A person's
 * home page reads the posts the feed stand-in keeps (FeedFamily, rmsg/fetchRmsgs) per channel.
 * Fans-friend requests (粉丝好友) are kept apart, with their state: asked, accepted or refused.
 * Remarks (name, description, phone numbers, picture) are kept per account and person and come
 * back in the person's profile and in the friend list. A block is the generic store's blacklist
 * record (contact/addToBlacklist, removeFromBlacklist); the black list is the caller's own.
 * The phone's numbers sent (contact/queryCloudContactsByMobiles) are matched against the accounts;
 * the people recommended to an account are those whose uploaded phone book holds its mobile.
 * What an account lets a person see or sees of them (不让他看我的朋友圈 and the like: the setXxxFlag
 * requests of the contact's permission settings) is kept per account and person as Xxx's flag and
 * comes back in the person's profile; the feeds (FeedFamily, MomentsFamily) leave out the posts
 * that 不让他看我的朋友圈 and 不看他的朋友圈 hide.
 * contact/searchPersons (发现你想要的) finds the accounts whose name holds the key, or whose mobile
 * or social id is the key, each with its profile, a page at a time (the page size sent as type).
 * contact/getRecommendPersons (人物推荐, the same screen's ranked list) recommends the friends of the
 * caller's friends who are not the caller's friends yet, the most fans first.
 * A person's profile lists the living rooms they follow (RoomsFamily's home follows, quiet ones
 * left out) as followedHomeList, each the home as its screens read it, and their followedHomeCount.
 * An account's follows (关注的人, also the contacts the app loads at sign-in) and fans (粉丝) are read
 * from the follow records, each person with the caller's relation to them; a follow button's 取消关注
 * drops the caller's follow; its 互相关注的人 are those it follows who follow it back.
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
    /** Fans-friend requests: applicant (ownerId), the one asked (showAccountId), status 0 asked, 1 accepted, 2 refused. */
    static final String FANS_FRIEND = "fans_friend";
    /** What an account notes about a person: remark (name), extRemark (remarkDes, mobiles, remarkImage). */
    static final String REMARK = "contact_remark";
    /** An account's permission flags about a person: ownerId, showAccountId, then each flag by name. */
    static final String PERMISSION = "contact_permission";

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("account/searchAccount", ContactsFamily::searchAccount);
        StandInServer.register("contact/searchPersons", ContactsFamily::searchPersons);
        StandInServer.register("contact/getRecommendPersons", ContactsFamily::recommendPersons);
        // requestAddFriend, requestAddFriends, requestAddFriendWithPhone
        StandInServer.register("contact/requestAddFriend", ContactsFamily::friendRequest);
        StandInServer.register("contact/applyFriend", ContactsFamily::friendRequest);
        StandInServer.register("contact/sendFriendRequest", ContactsFamily::friendRequest);
        StandInServer.register("relation/getFriendList", ContactsFamily::friendList);
        StandInServer.register("contact/getNewFriendList", ContactsFamily::newFriends);
        StandInServer.register("follow/getFollowList", ContactsFamily::follows);
        StandInServer.register("relation/getFollowList", ContactsFamily::follows);
        StandInServer.register("follow/loadFansList2", ContactsFamily::follows);
        StandInServer.register("follow/requestMutualFollowList", ContactsFamily::mutualFollows);
        StandInServer.register("contact/unfollowContact", ContactsFamily::unfollow);
        StandInServer.register("follow/requestAddFansFriend", ContactsFamily::fansRequest);
        StandInServer.register("follow/applyFansFriend", ContactsFamily::fansRequest);
        StandInServer.register("follow/getNewFansList", ContactsFamily::newFans);
        StandInServer.register("follow/handleFansRequest", ContactsFamily::answerFans);
        StandInServer.register("follow/acceptFansFriend", ContactsFamily::answerFans);
        StandInServer.register("follow/deleteNewFans", ContactsFamily::deleteNewFans);
        StandInServer.register("contact/requestBlacklist", ContactsFamily::blacklist);
        StandInServer.register("contact/queryCloudContactsByMobiles", ContactsFamily::byMobiles);
        StandInServer.register("contact/requestRecommendFriends", ContactsFamily::recommend);
        for (String path : new String[]{"feed/setDisShowFeedFlag", "feed/setDisShowNearFeedFlag", "account/setDisShowFeelingFlag", "account/setDisShowMoodFlag",
                "feed/setNoSeeFeedFlag", "feed/setNoSeeNearFeedFlag", "paywallet/setDisShowCardFlag", "feed/setNoSeeActiveFlag",
                "feed/setDisShowActiveFlag", "rmsg/setNoSeeRmsgFlag", "rmsg/setNoSeeMoreRmsgFlag", "rmsg/setNoSeeRmsgToMoreFlag",
                "rmsg/setNoSeeMoreRmsgToMoreFlag", "rmsg/setBeDisShowRmsgFlag", "rmsg/setBeDisShowMoreRmsgFlag",
                "rmsg/setBeDisShowRmsgToMoreFlag", "rmsg/setBeDisShowMoreRmsgToMoreFlag", "account/setNoStickerFlag",
                "account/setUnReceiveBatchImFlag", "account/setNotifiBatchImFlag"}) {
            StandInServer.register(path, ContactsFamily::permission);
        }
        StandInServer.register("contact/modifyRemarkName", ContactsFamily::remark);
        StandInServer.register("contact/modifyRemarkExtra", ContactsFamily::remark);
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

    private static String searchPersons(String path, Map<String, String> p, StandInServer s) throws Exception {
        // page and its size (sent as type) as the search screen asks for them
        return s.ok(SearchFamily.page(SearchFamily.accounts(s, str(p, "key").trim()),
                StandInServer.num(p.get("page")), StandInServer.num(p.get("type"))));
    }

    /**
     * contact/getRecommendPersons: the friends of the caller's friends who are neither the caller nor
     * the caller's friends, the most fans first, leaving out those shown already (hids, their aids
     * joined), prePageNum at most; each as its profile answer gives it (profile, fansCount, ...).
     */
    private static String recommendPersons(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long self = me.optLong("aid");
        String shown = "," + str(p, "hids").replace(" ", "") + ",";
        java.util.Set<Long> picked = new java.util.LinkedHashSet<>();
        for (JSONObject r : s.snapshot(FRIEND)) {
            long f = r.optLong("ownerId");
            long c = r.optLong("showAccountId", r.optLong("contactAccountId"));
            if (c != self && friends(s, self, f) && friends(s, f, c) && !friends(s, self, c)
                    && !shown.contains("," + c + ",")) picked.add(c);
        }
        List<JSONObject> people = new ArrayList<>();
        for (long c : picked) {
            Map<String, String> q = new java.util.HashMap<>(p);
            q.put("showAccountId", String.valueOf(c));
            JSONObject d = new JSONObject(s.builtIn("account/getMobilePerson", q)).optJSONObject("data");
            if (d != null && d.has("profile")) people.add(d);
        }
        people.sort((a, b) -> b.optInt("fansCount") - a.optInt("fansCount"));
        long size = StandInServer.num(p.get("prePageNum"));
        JSONArray list = new JSONArray();
        for (JSONObject d : people) {
            if (size > 0 && list.length() >= size) break;
            list.put(d);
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

    /**
     * contact/getNewFriendList (我的二维码's 新的好友申请): the people the caller asked to be friends or
     * was asked by, the newest first: the person (profileSimple), where it stands (inviteFlag 4
     * friends, 3 asked by them, 2 asked by the caller), and their source and greetings (detail).
     */
    private static String newFriends(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long self = me.optLong("aid");
        List<JSONObject> all = s.snapshot(FRIEND);
        List<Long> people = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            long owner = all.get(i).optLong("ownerId"), to = all.get(i).optLong("showAccountId", all.get(i).optLong("contactAccountId"));
            long other = owner == self ? to : to == self ? owner : 0;
            if (other != 0 && other != self && !people.contains(other)) people.add(other);
        }
        JSONArray list = new JSONArray();
        for (long other : people) {
            JSONObject o = new JSONObject().put("profileSimple", ImFamily.profile(s, other));
            o.put("inviteFlag", friends(s, self, other) ? 4 : asked(s, other, self) ? 3 : 2);
            JSONArray detail = new JSONArray();
            for (JSONObject r : all) {
                if (r.optLong("ownerId") != other || r.optLong("showAccountId") != self || r.optString("content").isEmpty()) continue;
                detail.put(new JSONObject().put("aid", other).put("content", r.optString("content")));
                o.put("source", r.optString("source"));
            }
            list.put(o.put("detail", detail));
        }
        return s.ok(new JSONObject().put("list", list).put("size", list.length()));
    }

    /**
     * follow/getFollowList?targetId= (关注的人; relation/getFollowList?personId=, the contacts loaded at
     * sign-in) and follow/loadFansList2?showAccountId= (粉丝): the people
     * the account follows, or who follow it, the newest first: each the follow record with the person
     * (profile, for fans profileSimple), its time (followTime, for fans beFollowTime) and the caller's
     * relation to the person (relationFlag 1 none, 2 the caller follows, 3 follows the caller, 4 both).
     */
    private static String follows(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        long self = me == null ? 0 : me.optLong("aid");
        boolean fans = path.endsWith("loadFansList2");
        long aid = StandInServer.num(p.get(fans ? "showAccountId" : path.startsWith("relation/") ? "personId" : "targetId"));
        List<JSONObject> all = s.snapshot("follow");
        List<Long> seen = new ArrayList<>();
        JSONArray list = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject r = all.get(i);
            long person = fans ? r.optLong("ownerId") : r.optLong("showAccountId");
            if ((fans ? r.optLong("showAccountId") : r.optLong("ownerId")) != aid || person == 0 || seen.contains(person)) continue;
            seen.add(person);
            JSONObject o = new JSONObject(r.toString());
            o.put(fans ? "profileSimple" : "profile", ImFamily.profile(s, person));
            o.put(fans ? "beFollowTime" : "followTime", r.optLong("createTime"));
            boolean mine = follows(s, self, person), theirs = follows(s, person, self);
            list.put(o.put("relationFlag", mine && theirs ? 4 : mine ? 2 : theirs ? 3 : 1));
        }
        return s.ok(new JSONObject().put("list", list).put("size", list.length()));
    }

    private static boolean follows(StandInServer s, long from, long to) {
        for (JSONObject r : s.snapshot("follow")) {
            if (r.optLong("ownerId") == from && r.optLong("showAccountId") == to) return true;
        }
        return false;
    }

    /** follow/requestMutualFollowList?showAccountId= (互相关注的人): the people the account follows who follow it back, each with its profile. */
    private static String mutualFollows(String path, Map<String, String> p, StandInServer s) throws Exception {
        long aid = StandInServer.num(p.get("showAccountId"));
        JSONArray list = new JSONArray();
        for (JSONObject a : s.snapshot("account")) {
            long other = a.optLong("aid");
            if (other != aid && follows(s, aid, other) && follows(s, other, aid)) list.put(new JSONObject().put("profile", ImFamily.profile(s, other)));
        }
        return s.ok(new JSONObject().put("list", list).put("size", list.length()));
    }

    /** contact/unfollowContact (a follow button's 取消关注): the caller no longer follows showAccountId. */
    private static String unfollow(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long aid = StandInServer.num(p.get("showAccountId"));
        List<JSONObject> l = s.records("follow");
        synchronized (l) {
            l.removeIf(r -> r.optLong("ownerId") == me.optLong("aid") && r.optLong("showAccountId") == aid);
        }
        return s.ok(new JSONObject().put("showAccountId", aid));
    }

    /** Whether a friend record of from names to (a request, or one side of a friendship). */
    static boolean asked(StandInServer s, long from, long to) {
        for (JSONObject r : s.snapshot(FRIEND)) {
            if (r.optLong("ownerId") != from) continue;
            for (String k : new String[]{"showAccountId", "contactAccountId"}) {
                if (r.optLong(k) == to) return true;
            }
        }
        return false;
    }

    /** Whether two accounts asked each other (friends). */
    private static boolean friends(StandInServer s, long a, long b) {
        return asked(s, a, b) && asked(s, b, a);
    }

    /** When two became friends: the later of the two records naming each other. */
    private static long friendsSince(StandInServer s, long a, long b) {
        long t = 0;
        for (JSONObject r : s.snapshot(FRIEND)) {
            long owner = r.optLong("ownerId");
            long to = r.optLong("showAccountId", r.optLong("contactAccountId"));
            if (owner == a && to == b || owner == b && to == a) t = Math.max(t, r.optLong("createTime"));
        }
        return t;
    }

    /** The newest fans-friend request between two accounts, either way, or null. */
    static JSONObject fansRequest(StandInServer s, long a, long b) {
        JSONObject hit = null;
        for (JSONObject r : s.snapshot(FANS_FRIEND)) {
            long owner = r.optLong("ownerId"), to = r.optLong("showAccountId");
            if (owner == a && to == b || owner == b && to == a) hit = r;
        }
        return hit;
    }

    /**
     * The caller's relation to a person, put into the person's profile (StandInServer.profile): a
     * friend request from them not answered yet (inviteFlag 3), and the fans-friend request between
     * them (status 0 asked, 1 accepted, 2 refused, -1 none; raid the account asked; fansFriendFlag).
     */
    static void relation(StandInServer s, JSONObject d, long self, long aid) throws Exception {
        boolean friends = asked(s, self, aid) && asked(s, aid, self);
        d.put("inviteFlag", !friends && asked(s, aid, self) ? 3 : 0);
        JSONObject fans = self == 0 || self == aid ? null : fansRequest(s, self, aid);
        d.put("status", fans == null ? -1 : fans.optInt("status"));
        d.put("raid", fans == null ? 0 : fans.optLong("showAccountId"));
        d.put("fansFriendFlag", fans != null && fans.optInt("status") == 1 ? 1 : 0);
        remarkOf(s, d, self, aid);
        d.put("blackFlag", blocked(s, self, aid) ? 1 : 0);
        for (JSONObject r : s.snapshot(PERMISSION)) {
            if (r.optLong("ownerId") != self || r.optLong("showAccountId") != aid) continue;
            for (java.util.Iterator<String> it = r.keys(); it.hasNext(); ) {
                String k = it.next();
                if (k.endsWith("Flag")) d.put(k, r.getInt(k));
            }
        }
    }

    /** The homes aid follows, not quietly, into the profile d as followedHomeList and followedHomeCount. */
    static void followedHomes(StandInServer s, Map<String, String> p, JSONObject d, long aid) throws Exception {
        JSONArray homes = new JSONArray();
        for (JSONObject f : s.snapshot("home_follow")) {
            JSONObject home = f.optLong("aid") == aid && !f.optBoolean("quiet") ? RoomsFamily.view(s, p, f.optLong("homeId")) : null;
            if (home != null) homes.put(home);
        }
        d.put("followedHomeList", homes);
        d.put("followedHomeCount", homes.length());
    }

    /**
     * feed/setDisShowFeedFlag and the other setXxxFlag requests of the permission settings (and of
     * the person page's 设置, rmsg/setNoSeeRmsgFlag and the like, which send it as type): the
     * caller's flag xxxFlag about showAccountId takes the value sent (the one field besides it).
     */
    private static String permission(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long self = me.optLong("aid");
        long aid = StandInServer.num(p.get("showAccountId"));
        if (s.find("account", "aid", String.valueOf(aid)) == null) return s.fail(-7, "no such account");
        String action = path.substring(path.lastIndexOf("/set") + 4);
        String flag = Character.toLowerCase(action.charAt(0)) + action.substring(1);
        String value = null;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().endsWith("Flag")) value = e.getValue();
        }
        if (value == null) value = p.get("type");
        if (value == null) return s.fail(-1, "no flag sent");
        JSONObject r = null;
        for (JSONObject o : s.snapshot(PERMISSION)) {
            if (o.optLong("ownerId") == self && o.optLong("showAccountId") == aid) r = o;
        }
        if (r == null) {
            r = new JSONObject().put("id", s.newId()).put("ownerId", self).put("showAccountId", aid);
            s.records(PERMISSION).add(r);
        }
        r.put(flag, (int) StandInServer.num(value));
        return s.ok(r);
    }

    /** Whether a reader's feeds leave out an author's posts: 不让他看我的朋友圈 set by the author, or 不看他的朋友圈 by the reader. */
    static boolean feedHidden(StandInServer s, long reader, long author) {
        for (JSONObject r : s.snapshot(PERMISSION)) {
            if (r.optLong("ownerId") == author && r.optLong("showAccountId") == reader && r.optInt("disShowFeedFlag") == 1) return true;
            if (r.optLong("ownerId") == reader && r.optLong("showAccountId") == author && r.optInt("noSeeFeedFlag") == 1) return true;
        }
        return false;
    }

    /** Whether an account's blacklist records name a person. */
    static boolean blocked(StandInServer s, long self, long aid) {
        for (JSONObject r : s.snapshot("blacklist")) {
            if (r.optLong("ownerId") == self && r.optLong("showAccountId") == aid) return true;
        }
        return false;
    }

    /** contact/requestBlacklist: the people the caller blocked, newest first, each once (profileSimple). */
    private static String blacklist(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long self = me.optLong("aid");
        JSONArray list = new JSONArray();
        java.util.Set<Long> seen = new java.util.HashSet<>();
        List<JSONObject> all = s.snapshot("blacklist");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject r = all.get(i);
            long aid = r.optLong("showAccountId");
            if (r.optLong("ownerId") != self || !seen.add(aid)) continue;
            list.put(new JSONObject().put("profileSimple", ImFamily.profile(s, aid)).put("showAccountId", aid)
                    .put("createTime", r.optLong("createTime")));
        }
        return s.ok(new JSONObject().put("list", list).put("size", list.length()));
    }

    /**
     * contact/queryCloudContactsByMobiles: the accounts among the numbers sent (mobiles, joined by
     * commas), other than the caller, each with its mobile and whether it is the caller's friend.
     */
    private static String byMobiles(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long self = me.optLong("aid");
        JSONArray list = new JSONArray();
        for (String m : str(p, "mobiles").split(",")) {
            JSONObject a = m.trim().isEmpty() ? null : s.find("account", "mobile", m.trim());
            if (a == null || a.optLong("aid") == self) continue;
            long aid = a.optLong("aid");
            list.put(new JSONObject().put("profileSimple", ImFamily.profile(s, aid)).put("mobile", a.optString("mobile"))
                    .put("friendFlag", asked(s, self, aid) && asked(s, aid, self) ? 1 : 0));
        }
        return s.ok(new JSONObject().put("list", list).put("size", list.length()));
    }

    /**
     * contact/requestRecommendFriends: the accounts whose phone book, as their phone contacts screen
     * last uploaded it (file/uploadLocalMobiles), holds the caller's mobile, newest upload first,
     * each with its mobile, whether it is the caller's friend, and whether the caller asked it
     * already (inviteFlag 2).
     */
    private static String recommend(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long self = me.optLong("aid");
        JSONArray list = new JSONArray();
        java.util.Set<Long> seen = new java.util.HashSet<>();
        List<JSONObject> uploads = s.snapshot("file");
        for (int i = uploads.size() - 1; i >= 0; i--) {
            JSONObject r = uploads.get(i);
            long aid = r.optLong("ownerId");
            if (!r.has("localMobiles") || aid == self || !seen.add(aid)) continue;
            JSONObject a = s.find("account", "aid", String.valueOf(aid));
            if (a == null || !("," + r.optString("localMobiles") + ",").contains("," + me.optString("mobile") + ",")) continue;
            boolean friends = asked(s, self, aid) && asked(s, aid, self);
            list.put(new JSONObject().put("profileSimple", ImFamily.profile(s, aid)).put("mobile", a.optString("mobile"))
                    .put("friendFlag", friends ? 1 : 0).put("inviteFlag", !friends && asked(s, self, aid) ? 2 : 0));
        }
        return s.ok(new JSONObject().put("list", list).put("size", list.length()));
    }

    /** The caller's remark about a person, if any, as remark and extRemark. */
    private static void remarkOf(StandInServer s, JSONObject d, long self, long aid) throws Exception {
        for (JSONObject r : s.snapshot(REMARK)) {
            if (r.optLong("ownerId") != self || r.optLong("showAccountId") != aid) continue;
            if (r.has("remark")) d.put("remark", r.optString("remark"));
            if (r.has("extRemark")) d.put("extRemark", new JSONObject(r.optString("extRemark")));
        }
    }

    /** contact/modifyRemarkName (remarkName), modifyRemarkExtra (value: the JSON of the extras): the caller's remark about showAccountId. */
    private static String remark(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long self = me.optLong("aid");
        long aid = StandInServer.num(p.get("showAccountId"));
        if (s.find("account", "aid", String.valueOf(aid)) == null) return s.fail(-7, "no such account");
        JSONObject r = null;
        for (JSONObject o : s.snapshot(REMARK)) {
            if (o.optLong("ownerId") == self && o.optLong("showAccountId") == aid) r = o;
        }
        if (r == null) {
            r = new JSONObject().put("id", s.newId()).put("ownerId", self).put("showAccountId", aid);
            s.records(REMARK).add(r);
        }
        if (path.endsWith("modifyRemarkName")) {
            r.put("remark", str(p, "remarkName"));
        } else {
            String ext = str(p, "value");
            r.put("extRemark", ext.startsWith("{") ? ext : "{}");
        }
        r.put("updateTime", System.currentTimeMillis());
        return s.ok(r);
    }

    /** One friend as the contact lists read it: "profile" (with the mobile), the relation and the friends both have (sameFriendCount). */
    static JSONObject friend(StandInServer s, long me, long other) throws Exception {
        JSONObject profile = ImFamily.profile(s, other);
        JSONObject a = s.find("account", "aid", String.valueOf(other));
        profile.put("mobile", a == null ? "" : a.optString("mobile"));
        JSONObject c = new JSONObject();
        c.put("profile", profile);
        c.put("aid", other);
        c.put("friendFlag", 1);
        c.put("beFriendTime", friendsSince(s, me, other));
        int same = 0;
        for (JSONObject a3 : s.snapshot("account")) {
            long third = a3.optLong("aid");
            if (third != me && third != other && friends(s, me, third) && friends(s, other, third)) same++;
        }
        c.put("sameFriendCount", same);
        remarkOf(s, c, me, other);
        return c;
    }

    /** relation/getFriendList: the caller's friends, the accounts the caller and they asked each other. */
    private static String friendList(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long self = me.optLong("aid");
        JSONArray list = new JSONArray();
        for (JSONObject a : s.snapshot("account")) {
            long other = a.optLong("aid");
            if (other != self && asked(s, self, other) && asked(s, other, self)) list.put(friend(s, self, other));
        }
        return s.ok(new JSONObject().put("list", list).put("size", list.length()));
    }

    // ================================================================ fans-friend requests

    /** follow/requestAddFansFriend, applyFansFriend: asks showAccountId to be fans friends, with a message; again replaces it. */
    static String fansRequest(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long self = me.optLong("aid");
        JSONObject to = account(s, str(p, "showAccountId"));
        if (to == null || to.optLong("aid") == self) return s.fail(-7, "no such account");
        long aid = to.optLong("aid");
        List<JSONObject> l = s.records(FANS_FRIEND);
        synchronized (l) {
            l.removeIf(r -> r.optLong("ownerId") == self && r.optLong("showAccountId") == aid);
        }
        JSONObject r = new JSONObject();
        r.put("id", s.newId());
        r.put("ownerId", self);
        r.put("showAccountId", aid);
        r.put("content", str(p, "content").isEmpty() ? str(p, "remark") : str(p, "content"));
        r.put("fansSource", str(p, "fansSource"));
        r.put("status", 0);
        r.put("createTime", System.currentTimeMillis());
        l.add(r);
        return s.ok(r);
    }

    /**
     * follow/getNewFansList: the caller's fans-friend requests, sent and received, newest first:
     * the other person (profileSimple), the state, the account asked (raid), the message, and how
     * many of the caller's posts the other liked (beLikeNum).
     */
    private static String newFans(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long self = me.optLong("aid");
        JSONArray list = new JSONArray();
        List<JSONObject> all = s.snapshot(FANS_FRIEND);
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject r = all.get(i);
            long other = r.optLong("ownerId") == self ? r.optLong("showAccountId") : r.optLong("showAccountId") == self ? r.optLong("ownerId") : 0;
            if (other == 0 || r.optBoolean("hiddenFor" + self)) continue;
            int likes = 0;
            for (JSONObject like : s.snapshot(FeedFamily.LIKE)) {
                JSONObject post = s.find(FeedFamily.RMSG, "id", like.optString("rmsgId"));
                if (like.optLong("aid") == other && post != null && post.optLong("aid") == self) likes++;
            }
            JSONObject o = new JSONObject();
            o.put("profileSimple", ImFamily.profile(s, other));
            o.put("status", r.optInt("status"));
            o.put("raid", r.optLong("showAccountId"));
            o.put("fansSource", r.optString("fansSource"));
            o.put("content", r.optString("content"));
            o.put("beLikeNum", likes);
            o.put("createTime", r.optLong("createTime"));
            list.put(o);
        }
        return s.ok(new JSONObject().put("list", list).put("size", list.length()));
    }

    /** follow/handleFansRequest, acceptFansFriend: the caller answers showAccountId's request, type 1 accepting it, else refusing. */
    private static String answerFans(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long self = me.optLong("aid");
        long from = StandInServer.num(p.get("showAccountId"));
        JSONObject hit = null;
        for (JSONObject r : s.snapshot(FANS_FRIEND)) {
            if (r.optLong("ownerId") == from && r.optLong("showAccountId") == self) hit = r;
        }
        if (hit == null) return s.fail(-8, "no such request");
        hit.put("status", "1".equals(p.get("type")) ? 1 : 2);
        hit.put("updateTime", System.currentTimeMillis());
        return s.ok(hit);
    }

    /** follow/deleteNewFans: the request between the caller and showAccountId leaves the caller's list (the relation stays). */
    private static String deleteNewFans(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject r = fansRequest(s, me.optLong("aid"), StandInServer.num(p.get("showAccountId")));
        if (r == null) return s.fail(-8, "no such request");
        r.put("hiddenFor" + me.optLong("aid"), true);
        return s.ok(new JSONObject());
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
