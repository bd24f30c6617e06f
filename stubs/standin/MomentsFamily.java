/*
 * Stand-in server handlers (NOT part of the app) for the moments requests (朋友圈, FeedApi's feed/ and
 * feedComment/ calls and the home posts UploadInBackgroundController publishes): a post published
 * is kept in the generic store's "feed" records with its media, place and visibility; the friend
 * feed answers the reader's own posts and those of the people the reader's follow/contact/friend
 * records name, newest first; likes (with their style), comments and replies are kept per post and
 * counted into each post as it is read; comments go to the generic "comment" records, where the
 * push stand-in tells the post's author; a person's activity feed (动态) is read from the living rooms
 * they created, followed and joined; a best-IM set (精华, mtype 7) is a post of a room's videos picked
 * by a member, answered with those posts as its feedList, or of a group's or room's chat messages
 * (imIds). Everything answered comes from what the app sent earlier; nothing is canned. StandInServer.start calls install().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MomentsFamily {

    /** Posts and comments live in the generic store's families, so other stand-ins find them. */
    static final String POST = "feed";
    static final String COMMENT = "comment";
    /** The likes of moments, one per reader and post, with the like style (1-7). */
    static final String LIKE = "feed_like";

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("feed/publishHomePost", MomentsFamily::publishHomePost);
        StandInServer.register("feed/getFriendFeed", MomentsFamily::friendFeed);
        StandInServer.register("feed/getFeed", MomentsFamily::feed);
        StandInServer.register("feed/like", MomentsFamily::like);
        StandInServer.register("feed/unlike", MomentsFamily::like);
        StandInServer.register("feed/deleteFeed", MomentsFamily::deleteFeed);
        StandInServer.register("feedComment/addComment", MomentsFamily::addComment);
        StandInServer.register("feedComment/deleteComment", MomentsFamily::deleteComment);
        StandInServer.register("feedComment/getCommentList", MomentsFamily::commentList);
        StandInServer.register("feedComment/sendComment", MomentsFamily::sendComment);
        StandInServer.register("account/updateBackground", MomentsFamily::updateBackground);
        StandInServer.register("feed/requestPersonActives", MomentsFamily::personActives);
        StandInServer.register("contact/createBestIm", MomentsFamily::createBestIm);
        StandInServer.register("feed/loadPostDetail", MomentsFamily::loadPostDetail);
        StandInServer.register("feed/requestFeedDetail", MomentsFamily::loadPostDetail);
        StandInServer.register("feed/requestPersonFeeds", MomentsFamily::personFeeds);
        StandInServer.register("feed/getPersonPostList", MomentsFamily::personPostList);
    }

    // ================================================================ helpers

    private static long num(Map<String, String> p, String k) {
        return StandInServer.num(p.get(k));
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static double dbl(Map<String, String> p, String k, double fallback) {
        try {
            return Double.parseDouble(str(p, k));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long me(Map<String, String> p, StandInServer s) {
        JSONObject a = s.caller(p);
        return a == null ? 0 : a.optLong("aid");
    }

    private static JSONObject list(List<JSONObject> l) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : l) a.put(o);
        return new JSONObject().put("list", a).put("total", l.size()).put("size", l.size());
    }

    private static JSONObject post(StandInServer s, long id) {
        return id == 0 ? null : s.find(POST, "id", String.valueOf(id));
    }

    /** The person as posts, likers and comments carry them: name, logo, gender and mood (feeling). */
    static JSONObject person(StandInServer s, long aid) throws Exception {
        JSONObject o = ImFamily.profile(s, aid);
        JSONObject a = s.find("account", "aid", String.valueOf(aid));
        o.put("accountId", aid);
        o.put("feeling", a == null ? "" : a.optString("feeling"));
        o.put("signature", a == null ? "" : a.optString("signature"));
        o.put("background", a == null ? "" : a.optString("background"));
        return o;
    }

    /** The people the account's own follow/contact/friend records name. */
    static Set<Long> friends(StandInServer s, long aid) {
        Set<Long> ids = new HashSet<>();
        for (String fam : new String[]{"follow", "contact", "friend"}) {
            for (JSONObject r : s.snapshot(fam)) {
                if (r.optLong("ownerId") != aid) continue;
                for (Iterator<String> it = r.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (k.endsWith("Id") && !k.equals("ownerId") && !k.equals("accountId") && r.optLong(k) > 0) {
                        ids.add(r.optLong(k));
                    }
                }
            }
        }
        ids.remove(aid);
        return ids;
    }

    /**
     * Whether the reader sees the post: its author always; others not a secret one (privacy 3) nor
     * one kept out of the author's posts (privacy 2, sent to rooms only).
     */
    static boolean visible(JSONObject r, long me) {
        if (r.optLong("ownerId") == me) return true;
        int privacy = r.optInt("privacy");
        return privacy != 2 && privacy != 3;
    }

    /** A comment as the lists read it: its sender, and the person it answers. */
    static JSONObject commentView(StandInServer s, JSONObject c) throws Exception {
        JSONObject v = new JSONObject(c.toString());
        v.put("senderAid", c.optLong("ownerId"));
        v.put("sender", person(s, c.optLong("ownerId")));
        v.put("ctime", c.optLong("createTime"));
        v.put("appId", c.optLong("postId"));
        String media = c.optString("medialist");
        v.put("medialist", media.startsWith("[") ? new JSONArray(media) : new JSONArray());
        JSONObject target = c.optLong("targetId") > 0 ? s.find(COMMENT, "id", c.optString("targetId")) : null;
        if (target != null) {
            v.put("targetAid", target.optLong("ownerId"));
            v.put("targetAid_person", person(s, target.optLong("ownerId")));
        }
        return v;
    }

    /** The post as a reader gets it: sender, media, its likers and comments and the reader's own like. */
    static JSONObject view(StandInServer s, JSONObject r, long me) throws Exception {
        JSONObject v = new JSONObject(r.toString());
        long id = r.optLong("id");
        long author = r.optLong("ownerId");
        v.put("aid", author);
        v.put("ctime", r.optLong("createTime"));
        v.put("home_id", StandInServer.num(r.optString("homeId")));
        v.put("sender", person(s, author));
        Object media = r.opt("medialist");
        if (!(media instanceof JSONArray)) {
            String m = String.valueOf(media == null ? r.optString("mediaList") : media);
            v.put("medialist", m.startsWith("[") ? new JSONArray(m) : new JSONArray());
        }
        int likes = 0;
        JSONArray likers = new JSONArray();
        v.put("likeFlag", false);
        for (JSONObject l : s.snapshot(LIKE)) {
            if (l.optLong("postId") != id) continue;
            likes++;
            int type = l.optInt("likeType");
            JSONObject who = person(s, l.optLong("aid"));
            who.put("likeFlag", type);
            likers.put(who);
            v.put("likeCount_" + type, v.optInt("likeCount_" + type) + 1);
            if (l.optLong("aid") == me) {
                v.put("likeFlag", true);
                v.put("likeFlag_" + type, true);
            }
        }
        v.put("likeCount", likes);
        v.put("likePersonList", likers);
        JSONArray comments = new JSONArray();
        int count = 0;
        for (JSONObject c : s.snapshot(COMMENT)) {
            if (StandInServer.num(c.optString("postId")) != id) continue;
            count++;
            comments.put(commentView(s, c));
        }
        v.put("commentCount", count);
        v.put("allCommentCount", count);
        v.put("commentList", new JSONObject().put("list", comments).put("num", count));
        if (r.has("bestImIds")) {
            JSONArray feeds = new JSONArray();
            for (String one : r.optString("bestImIds").split(",")) {
                JSONObject f = post(s, StandInServer.num(one));
                if (f != null && visible(f, me)) feeds.put(view(s, f, me));
            }
            v.put("feedList", feeds);
        }
        return v;
    }

    // ================================================================ cover

    /** account/updateBackground: the caller's moments cover (backgroundUrl), kept as the person's "background". */
    private static String updateBackground(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        if (str(p, "backgroundUrl").isEmpty()) return s.fail(-1, "no picture");
        me.put("background", str(p, "backgroundUrl"));
        return s.ok(person(s, me.optLong("aid")));
    }

    // ================================================================ activity feed

    /**
     * One activity about a living room (type 3; feedType 1 created, 2 followed, 3 joined) of the
     * record r it is read from, which keeps the activity's id once one is given.
     */
    private static JSONObject active(StandInServer s, Map<String, String> p, JSONObject r, long person,
                                     long homeId, int feedType, long time) throws Exception {
        synchronized (r) {
            if (!r.has("activeId")) r.put("activeId", s.newId());
        }
        JSONObject home = RoomsFamily.view(s, p, homeId);
        JSONObject a = new JSONObject();
        a.put("id", r.optLong("activeId"));
        a.put("type", 3);
        a.put("feedType", feedType);
        a.put("createTime", time);
        a.put("accountId", person);
        a.put("homeId", homeId);
        a.put("sender", person(s, person));
        a.put("json", new JSONObject().put("home", home == null ? new JSONObject() : home));
        return a;
    }

    /**
     * feed/requestPersonActives: what person personId (the caller when 0) did about living rooms
     * (privacy 0): created one, followed one, joined one as a guest; ids above from when from is
     * sent, below to when to is sent; as data.arr.
     */
    private static String personActives(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long person = num(p, "personId") > 0 ? num(p, "personId") : me;
        Set<Long> rooms = new HashSet<>();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : s.snapshot("im_group")) {
            if (g.optInt("privacy") != 0) continue;
            rooms.add(g.optLong("id"));
            if (g.optLong("creator_id") == person) {
                out.add(active(s, p, g, person, g.optLong("id"), 1, g.optLong("createTime")));
            }
        }
        for (JSONObject f : s.snapshot("home_follow")) {
            if (f.optLong("aid") == person && rooms.contains(f.optLong("homeId"))) {
                out.add(active(s, p, f, person, f.optLong("homeId"), 2, f.optLong("createTime")));
            }
        }
        for (JSONObject m : s.snapshot("im_group_member")) {
            if (m.optLong("aid") == person && m.optInt("role") != 2 && rooms.contains(m.optLong("homeId"))) {
                out.add(active(s, p, m, person, m.optLong("homeId"), 3, m.optLong("joinTime")));
            }
        }
        long from = num(p, "from"), to = num(p, "to");
        out.removeIf(a -> from > 0 && a.optLong("id") <= from || to > 0 && a.optLong("id") >= to);
        JSONArray arr = new JSONArray();
        for (JSONObject a : out) arr.put(a);
        return s.ok(new JSONObject().put("arr", arr));
    }

    /** feed/getPersonPostList (a person's 动态 list): the person's activity, ids above startID or below endID. */
    private static String personPostList(String path, Map<String, String> p, StandInServer s) throws Exception {
        Map<String, String> q = new java.util.HashMap<>(p);
        q.put("from", str(p, "startID"));
        q.put("to", str(p, "endID"));
        return personActives(path, q, s);
    }

    // ================================================================ posts

    /**
     * feed/publishHomePost (UploadInBackgroundController, after the media is uploaded): a post of
     * the caller with its content type, media (toJson), place, visibility (homePrivacy), ext and the
     * rooms it also went to (pubHomeIds).
     */
    private static String publishHomePost(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject r = new JSONObject();
        long id = s.newId();
        r.put("id", id);
        r.put("ownerId", me);
        r.put("accountId", me);
        r.put("createTime", System.currentTimeMillis());
        r.put("homeId", num(p, "homeId"));
        r.put("type", num(p, "contentType"));
        r.put("contentType", num(p, "contentType"));
        String media = str(p, "toJson");
        r.put("medialist", media.startsWith("[") ? new JSONArray(media) : new JSONArray());
        r.put("lat", dbl(p, "lat", -180));
        r.put("lng", dbl(p, "lng", -180));
        r.put("address", str(p, "address"));
        r.put("areacode", str(p, "areacode"));
        r.put("privacy", num(p, "homePrivacy"));
        String ext = str(p, "extJsonStr");
        if (ext.startsWith("{")) r.put("ext", new JSONObject(ext));
        r.put("pubHomeIds", str(p, "pubHomeIds"));
        s.records(POST).add(r);
        return s.ok(view(s, r, me));
    }

    /**
     * feed/getFriendFeed: the reader's and the reader's friends' posts the reader may see, newest
     * first, without those already shown (existIds), keyword in their text, within minCtime and
     * maxCtime, rows at most.
     */
    private static String friendFeed(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        Set<Long> authors = friends(s, me);
        authors.add(me);
        String shown = "," + str(p, "existIds") + ",";
        String kw = str(p, "keyword");
        long min = num(p, "minCtime"), max = num(p, "maxCtime");
        int rows = (int) num(p, "rows");
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = s.snapshot(POST);
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject r = all.get(i);
            if (!authors.contains(r.optLong("ownerId")) || !visible(r, me)) continue;
            if (ContactsFamily.feedHidden(s, me, r.optLong("ownerId"))) continue;
            if (shown.contains("," + r.optLong("id") + ",")) continue;
            if (!kw.isEmpty() && !r.optString("content").contains(kw)) continue;
            long t = r.optLong("createTime");
            if (min > 0 && t < min || max > 0 && t > max) continue;
            out.add(view(s, r, me));
            if (rows > 0 && out.size() >= rows) break;
        }
        return s.ok(list(out));
    }

    /**
     * feed/requestPersonFeeds: person userId's posts of content type type (4: face-chat videos)
     * the reader may see, newest first, without those already shown (postIds).
     */
    private static String personFeeds(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        String shown = "," + str(p, "postIds") + ",";
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = s.snapshot(POST);
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject r = all.get(i);
            if (r.optLong("ownerId") != num(p, "userId") || r.optLong("contentType") != num(p, "type")) continue;
            if (!visible(r, me) || shown.contains("," + r.optLong("id") + ",")) continue;
            if (ContactsFamily.feedHidden(s, me, r.optLong("ownerId"))) continue;
            out.add(view(s, r, me));
        }
        return s.ok(list(out));
    }

    /** feed/getFeed: one post (feed_id) as the reader may see it; 贴子不存在 when it is gone. */
    private static String feed(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        JSONObject r = post(s, num(p, "feed_id"));
        if (r == null || !visible(r, me)) return s.fail(-1, "贴子不存在");
        return s.ok(view(s, r, me));
    }

    /** feed/deleteFeed: the caller's own posts among ids, with their likes and comments. */
    private static String deleteFeed(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        Set<Long> gone = new HashSet<>();
        for (String id : str(p, "ids").split(",")) {
            JSONObject r = post(s, StandInServer.num(id));
            if (r != null && r.optLong("ownerId") == me) {
                s.records(POST).remove(r);
                gone.add(r.optLong("id"));
            }
        }
        if (gone.isEmpty()) return s.fail(-1, "贴子不存在");
        s.records(LIKE).removeIf(l -> gone.contains(l.optLong("postId")));
        s.records(COMMENT).removeIf(c -> gone.contains(StandInServer.num(c.optString("postId"))));
        return s.ok(new JSONObject().put("count", gone.size()));
    }

    // ================================================================ best-IM (精华)

    /**
     * contact/createBestIm: the caller's best-IM set in home homeId of the posts bestImIds (each a
     * post of that home) or of the chat messages bestImIds (each a message of that group or room,
     * kept as imIds), introduced by bestImIntro; kept as a post of mtype 7.
     */
    private static String createBestIm(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long homeId = num(p, "homeId");
        List<String> ids = new ArrayList<>();
        List<String> imIds = new ArrayList<>();
        for (String one : str(p, "bestImIds").split(",")) {
            JSONObject f = post(s, StandInServer.num(one));
            JSONObject m = s.find("im_message", "id", String.valueOf(StandInServer.num(one)));
            if (f == null && m != null && m.optLong("homeId") == homeId) imIds.add(m.optString("id"));
            if (f == null || StandInServer.num(f.optString("homeId")) != homeId || !visible(f, me)) continue;
            ids.add(f.optString("id"));
        }
        if (homeId == 0 || ids.isEmpty() && imIds.isEmpty()) return s.fail(-1, "未选择精华消息");
        JSONObject r = new JSONObject();
        long id = s.newId();
        r.put("id", id);
        r.put("ownerId", me);
        r.put("accountId", me);
        r.put("createTime", System.currentTimeMillis());
        r.put("homeId", homeId);
        r.put("mtype", 7);
        r.put("content", str(p, "bestImIntro"));
        r.put("medialist", new JSONArray());
        r.put("bestImIds", String.join(",", ids));
        r.put("imIds", String.join(",", imIds));
        s.records(POST).add(r);
        return s.ok(view(s, r, me));
    }

    /** feed/loadPostDetail and feed/requestFeedDetail: post id as the reader gets it (a best-IM set with its posts). */
    private static String loadPostDetail(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        JSONObject r = post(s, num(p, "id"));
        if (r == null || !visible(r, me)) return s.fail(-1, "贴子不存在");
        return s.ok(view(s, r, me));
    }

    // ================================================================ likes

    /** feed/like and feed/unlike: the reader's like of post feed_id, once, in style likeType (1 when not sent). */
    private static String like(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject r = post(s, num(p, "feed_id"));
        if (r == null || !visible(r, me)) return s.fail(-1, "贴子不存在");
        long id = r.optLong("id");
        List<JSONObject> likes = s.records(LIKE);
        synchronized (likes) {
            likes.removeIf(l -> l.optLong("postId") == id && l.optLong("aid") == me);
            if (path.equals("feed/like")) {
                long type = p.containsKey("likeType") ? num(p, "likeType") : 1;
                likes.add(new JSONObject().put("id", s.newId()).put("postId", id).put("aid", me)
                        .put("likeType", type).put("createTime", System.currentTimeMillis()));
            }
        }
        return s.ok(view(s, r, me));
    }

    // ================================================================ comments

    /**
     * feedComment/addComment: the reader's comment on post appId, a reply to comment targetId when
     * that is sent; kept in the generic comment records, whose author the push stand-in tells.
     */
    private static String addComment(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject caller = s.caller(p);
        if (caller == null) return s.fail(-2004, "not logged in");
        long me = caller.optLong("aid");
        JSONObject r = post(s, num(p, "appId"));
        if (r == null || !visible(r, me)) return s.fail(-1, "贴子不存在");
        if (str(p, "content").trim().isEmpty() && !str(p, "medialist").startsWith("[")) return s.fail(-1, "评论内容不能为空");
        long target = num(p, "targetId");
        if (target > 0) {
            JSONObject t = s.find(COMMENT, "id", String.valueOf(target));
            if (t == null || StandInServer.num(t.optString("postId")) != r.optLong("id")) return s.fail(-1, "评论不存在");
        }
        JSONObject c = new JSONObject();
        c.put("id", s.newId());
        c.put("postId", r.optLong("id"));
        c.put("targetId", Math.max(target, 0));
        c.put("appType", num(p, "appType"));
        c.put("content", str(p, "content"));
        c.put("medialist", str(p, "medialist"));
        c.put("ownerId", me);
        c.put("accountId", me);
        c.put("createTime", System.currentTimeMillis());
        s.records(COMMENT).add(c);
        PushFamily.onStored(s, COMMENT, "addComment", c, caller);
        return s.ok(commentView(s, c));
    }

    /**
     * feedComment/sendComment (the video comment board): the reader's comment replyText on post
     * postId, a reply to comment commentId when that is not 0; kept as addComment keeps it.
     */
    private static String sendComment(String path, Map<String, String> p, StandInServer s) throws Exception {
        Map<String, String> q = new java.util.HashMap<>(p);
        q.put("appId", str(p, "postId"));
        q.put("targetId", str(p, "commentId"));
        q.put("content", str(p, "replyText"));
        q.put("medialist", str(p, "jsonMediaResource"));
        return addComment(path, q, s);
    }

    /** feedComment/deleteComment: comment comment_id, by its writer or the post's author, with its replies. */
    private static String deleteComment(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject c = s.find(COMMENT, "id", String.valueOf(num(p, "comment_id")));
        if (c == null) return s.fail(-1, "评论不存在");
        JSONObject r = post(s, StandInServer.num(c.optString("postId")));
        if (c.optLong("ownerId") != me && (r == null || r.optLong("ownerId") != me)) return s.fail(-1, "不能删除别人的评论");
        long id = c.optLong("id");
        s.records(COMMENT).removeIf(x -> x.optLong("id") == id || x.optLong("targetId") == id);
        return s.ok(new JSONObject().put("id", id));
    }

    /** feedComment/getCommentList: the comments on post feed_id, oldest first, without existIds. */
    private static String commentList(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        JSONObject r = post(s, num(p, "feed_id"));
        if (r == null || !visible(r, me)) return s.fail(-1, "贴子不存在");
        String shown = "," + str(p, "existIds") + ",";
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.snapshot(COMMENT)) {
            if (StandInServer.num(c.optString("postId")) != r.optLong("id")) continue;
            if (shown.contains("," + c.optLong("id") + ",")) continue;
            out.add(commentView(s, c));
        }
        return s.ok(list(out));
    }
}
