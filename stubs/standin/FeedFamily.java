/*
 * Stand-in server handlers (NOT part of the app) for the relation feed (Rmsg) requests of
 * ContactHelper: posts published from the publish screens (picture posts, votes, link
 * recommendations, forwards) are kept with their channel, visibility and media, and read back by
 * relation depth, channel and author; likes, comments, votes and stats are counted from what was
 * sent; channels are created, followed and listed. Relation depth is counted over the same
 * relations the generic store's circle uses (follow, contact and friend records): depth 1 is the
 * people the reader's own records name, depth 2 the people theirs name, and so on; the reader's
 * own posts count as depth 1. Everything answered comes from what the app sent earlier; nothing is
 * canned. StandInServer.start calls install().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedFamily {

    /** Record families kept here, apart from the generic store's own. */
    static final String RMSG = "rmsg_post";
    static final String LIKE = "rmsg_like";
    static final String COMMENT = "rmsg_comment";
    static final String COMMENT_LIKE = "rmsg_comment_like";
    static final String VOTE = "rmsg_vote";
    static final String SAVE = "rmsg_save";
    /** A reader's 屏蔽此人内容: showAccountId's posts are left out for aid. */
    static final String NO_SEE = "rmsg_no_see";
    /** A reader's 减少这类信息 (deleteRmsg on another's post): that post is left out for aid. */
    static final String DROPPED = "rmsg_dropped";
    /** A reader took on a reward-help post (承接). */
    static final String HELP = "rmsg_help";
    /** Each time a post went out to a reader: kind "show" in a list, "view" opened alone. */
    static final String SEEN = "rmsg_seen";
    /** Channels; official ones (platformFlag 1) are put there by the platform, as a back office would. */
    public static final String CHANNEL = "channel_item";
    static final String CHANNEL_FOLLOW = "channel_follow";
    /** A reader's marks on a channel: kind "top" (pinned) or "black" (blocked). */
    static final String CHANNEL_MARK = "channel_mark";

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("feed/publishDynamic", FeedFamily::publish);
        StandInServer.register("note/publishNote", FeedFamily::publish);
        StandInServer.register("rmsg/requestRmsgList", FeedFamily::rmsgList);
        StandInServer.register("rmsg/requestRecommendRmsgList", FeedFamily::recommended);
        StandInServer.register("rmsg/loadRmsgListByTag", FeedFamily::tagged);
        StandInServer.register("rmsg/getRmsgDetail", FeedFamily::detail);
        StandInServer.register("rmsg/loadRmsgDetail", FeedFamily::detail);
        StandInServer.register("rmsg/fetchRmsg", FeedFamily::detail);
        StandInServer.register("rmsg/likeRmsg", FeedFamily::like);
        StandInServer.register("rmsg/cancelLikeRmsg", FeedFamily::like);
        StandInServer.register("feed/postForward", FeedFamily::forward);
        StandInServer.register("feed/getForwardList", FeedFamily::forwards);
        StandInServer.register("rmsg/fetchRmsgs", FeedFamily::ownPosts);
        StandInServer.register("rmsg/fetchJoinedRmsgs", FeedFamily::joinedPosts);
        StandInServer.register("rmsg/getRmsgCommentList", FeedFamily::comments);
        StandInServer.register("rmsg/getRmsgStats", FeedFamily::stats);
        StandInServer.register("channel/getChannelStats", FeedFamily::channelStats);
        StandInServer.register("rmsg/setNoSeeRmsg", FeedFamily::noSee);
        StandInServer.register("rmsg/updateRmsgTag", FeedFamily::retag);
        StandInServer.register("paywallet/acceptRewardRequest", FeedFamily::acceptReward);
        StandInServer.register("paywallet/getRewardHelpList", FeedFamily::rewardHelpers);
        StandInServer.register("paywallet/submitRewardReport", FeedFamily::rewardReport);
        StandInServer.register("rmsg/saveRmsg", FeedFamily::save);
        StandInServer.register("rmsg/cancelSaveRmsg", FeedFamily::save);
        StandInServer.register("rmsg/deleteRmsg", FeedFamily::delete);
        StandInServer.register("rmsgComment/addComment", FeedFamily::addComment);
        StandInServer.register("rmsg/sendRmsgComment", FeedFamily::sessionReply);
        StandInServer.register("rmsg/likeRmsgComment", FeedFamily::likeComment);
        StandInServer.register("rmsg/cancelLikeRmsgComment", FeedFamily::likeComment);
        StandInServer.register("rmsg/unlikeRmsgComment", FeedFamily::likeComment);
        StandInServer.register("feedComment/getCommentSessionList", FeedFamily::session);
        StandInServer.register("feedComment/getCommentSessionListByFirstComment", FeedFamily::session);
        StandInServer.register("contact/submitVote", FeedFamily::vote);
        StandInServer.register("channel/createCategoryChannel", FeedFamily::createChannel);
        StandInServer.register("channel/getOfficialChannelList", FeedFamily::channels);
        StandInServer.register("channel/requestOfficialChannels", FeedFamily::channels);
        StandInServer.register("channel/getChannelList", FeedFamily::channels);
        StandInServer.register("channel/getFollowedChannelList", FeedFamily::channels);
        StandInServer.register("channel/getJoinedChannelList", FeedFamily::channels);
        StandInServer.register("channel/getSelfCreatedChannelList", FeedFamily::channels);
        StandInServer.register("channel/getCreatedChannelList", FeedFamily::channels);
        StandInServer.register("channel/fetchChannel", FeedFamily::channels);
        StandInServer.register("channel/followChannel", FeedFamily::followChannel);
        StandInServer.register("channel/unfollowChannel", FeedFamily::followChannel);
        StandInServer.register("channel/getChannelFans", FeedFamily::channelFans);
        StandInServer.register("channel/requestChannelFans", FeedFamily::channelFans);
        StandInServer.register("channel/topChannel", FeedFamily::markChannel);
        StandInServer.register("channel/unTopChannel", FeedFamily::markChannel);
        StandInServer.register("channel/blackChannel", FeedFamily::markChannel);
        StandInServer.register("channel/unblackChannel", FeedFamily::markChannel);
        StandInServer.register("channel/requestTopChannel", FeedFamily::markChannel);
        StandInServer.register("channel/requestUntopChannel", FeedFamily::markChannel);
        StandInServer.register("channel/requestBlockChannel", FeedFamily::markChannel);
        StandInServer.register("channel/requestUnblockChannel", FeedFamily::markChannel);
        StandInServer.register("channel/modifyChannel", FeedFamily::modifyChannel);
        StandInServer.register("contact/getBlackList", FeedFamily::blackList);
        StandInServer.register("channel/fetchChannelList", FeedFamily::channelsOf);
        StandInServer.register("article/searchTopic", FeedFamily::searchTopics);
    }

    // ================================================================ helpers

    private static long num(Map<String, String> p, String k) {
        return StandInServer.num(p.get(k));
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static double dbl(Map<String, String> p, String k) {
        try {
            return Double.parseDouble(str(p, k));
        } catch (NumberFormatException e) {
            return 0;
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
        return s.find(RMSG, "id", String.valueOf(id));
    }

    /** Accounts an account's own follow/contact/friend records name (the follow records only, if onlyFollow). */
    private static Set<Long> named(StandInServer s, long aid, boolean onlyFollow) {
        Set<Long> ids = new HashSet<>();
        for (String fam : onlyFollow ? new String[]{"follow"} : new String[]{"follow", "contact", "friend"}) {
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

    /** Relation depth of every account the reader reaches within five steps (the reader: 0). */
    static Map<Long, Integer> depths(StandInServer s, long me) {
        Map<Long, Integer> d = new HashMap<>();
        d.put(me, 0);
        List<Long> ring = new ArrayList<>();
        ring.add(me);
        for (int depth = 1; depth <= 5 && !ring.isEmpty(); depth++) {
            List<Long> next = new ArrayList<>();
            for (long a : ring) {
                for (long b : named(s, a, false)) {
                    if (!d.containsKey(b)) {
                        d.put(b, depth);
                        next.add(b);
                    }
                }
            }
            ring = next;
        }
        return d;
    }

    /**
     * Whether the reader may see the post: its author always; else not if the black list names
     * the reader; privacy 2 (secret) only the white list, 3 only the author's first-degree
     * relations (records of either naming the other), any other everyone.
     */
    static boolean visible(StandInServer s, JSONObject r, long me) {
        long author = r.optLong("aid");
        if (author == me) return true;
        if (ContactsFamily.feedHidden(s, me, author)) return false;
        for (JSONObject n : s.snapshot(NO_SEE)) if (n.optLong("aid") == me && n.optLong("showAccountId") == author) return false;
        for (JSONObject n : s.snapshot(DROPPED)) if (n.optLong("aid") == me && n.optLong("rmsgId") == r.optLong("id")) return false;
        String id = "," + me + ",";
        String black = r.optString("blackAids");
        if (!black.isEmpty() && ("," + black + ",").contains(id)) return false;
        if (r.optInt("privacy") == 2) return ("," + r.optString("whiteAids") + ",").contains(id);
        if (r.optInt("privacy") == 3) return named(s, author, false).contains(me) || named(s, me, false).contains(author);
        return true;
    }

    /** The post as the reader gets it: sender, channel, counts and the reader's own flags. */
    static JSONObject view(StandInServer s, JSONObject r, long me) throws Exception {
        JSONObject v = new JSONObject(r.toString());
        v.put("sender", ImFamily.profile(s, r.optLong("aid")));
        int likes = 0;
        boolean liked = false;
        JSONArray likeList = new JSONArray();
        for (JSONObject l : s.snapshot(LIKE)) {
            if (l.optLong("rmsgId") != r.optLong("id")) continue;
            likes++;
            liked |= l.optLong("aid") == me;
            likeList.put(ImFamily.profile(s, l.optLong("aid")));
        }
        int comments = 0, first = 0;
        for (JSONObject c : s.snapshot(COMMENT)) {
            if (c.optLong("rmsgId") != r.optLong("id")) continue;
            comments++;
            if (c.optLong("parentId") == 0) first++;
        }
        v.put("likeCount", likes);
        v.put("likeFlag", liked);
        v.put("likeList", likeList);
        v.put("commentCount", comments);
        v.put("firstCommentCount", first);
        v.put("canReadFirstCommentCount", first);
        v.put("saveFlag", saved(s, r.optLong("id"), me) ? 1 : 0);
        int helps = 0;
        boolean helped = false;
        for (JSONObject h : s.snapshot(HELP)) {
            if (h.optLong("rmsgId") != r.optLong("id")) continue;
            helps++;
            helped |= h.optLong("aid") == me;
        }
        v.put("helpCount", helps).put("helpFlag", helped);
        if (r.has("voteInfo")) {
            // the vote's items and end time as sent, its count per item, and the reader's choice
            JSONObject info = new JSONObject(r.optString("voteInfo"));
            v.put("ext", info);
            v.put("showTitle", r.optString("content"));
            JSONObject stat = new JSONObject();
            for (int i = 1; i <= info.optInt("voteItemNum"); i++) stat.put(String.valueOf(i), 0);
            for (JSONObject b : s.snapshot(VOTE)) {
                if (b.optLong("rmsgId") != r.optLong("id")) continue;
                String item = String.valueOf(b.optInt("item"));
                stat.put(item, stat.optInt(item) + 1);
                if (b.optLong("aid") == me) v.put("curVoteItem", b.optInt("item"));
            }
            v.put("voteStat", stat);
        }
        JSONObject c = channel(s, r.optLong("channelId"));
        if (c != null) v.put("channel", channelView(s, c, me));
        int forwards = 0;
        for (JSONObject f : s.snapshot(RMSG)) {
            JSONObject ext = f.optJSONObject("ext");
            if (ext != null && ext.optLong("targetRmsgId") == r.optLong("id")) forwards++;
        }
        v.put("forwardCount", forwards);
        JSONObject ext = r.optJSONObject("ext");
        // a link post (ext.articleId): the article its card binds, as ArticleFamily gives it
        JSONObject article = ext == null ? null : s.find(ArticleFamily.ARTICLE, "id", ext.optString("articleId"));
        if (article != null) v.put("article", ArticleFamily.articleView(s, article));
        if (r.optInt("templateId") == 4 && ext != null) {
            // a forward: the post it started from, and the forwards it came through on the way
            JSONObject source = post(s, ext.optLong("sourceRmsgId"));
            if (source != null) v.put("sourceRmsg", view(s, source, me));
            JSONArray chain = new JSONArray();
            for (String id : ext.optString("forwardRmsgIds").split(",")) {
                JSONObject f = id.isEmpty() ? null : post(s, StandInServer.num(id));
                if (f != null) chain.put(view(s, f, me));
            }
            v.put("forwardRmsgList", chain);
        }
        return v;
    }

    // ================================================================ publishing

    /**
     * feed/publishDynamic (picture posts, link recommendations) and note/publishNote (votes): the
     * post's channel is targetId/channelId, its media the JSON list sent (channelId of
     * publishDynamic, imgList of publishNote), its visibility whoVisible/privacy with the white
     * and black lists.
     */
    private static String publish(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        boolean note = path.startsWith("note/");
        JSONObject r = new JSONObject();
        r.put("id", s.newId());
        r.put("aid", me);
        r.put("ownerId", me);
        r.put("createTime", System.currentTimeMillis());
        r.put("templateId", note ? num(p, "mtype") : num(p, "templateId"));
        r.put("channelId", note ? num(p, "channelId") : num(p, "targetId"));
        r.put("content", note ? str(p, "note") : str(p, "content"));
        r.put("tag", str(p, "selectedTags"));
        r.put("privacy", note ? num(p, "privacy") : num(p, "whoVisible"));
        r.put("whiteAids", str(p, "whiteListIds"));
        r.put("blackAids", str(p, "blackListIds"));
        r.put("lng", dbl(p, "longitude"));
        r.put("lat", dbl(p, "latitude"));
        r.put("address", str(p, "locationName"));
        String media = note ? str(p, "imgList") : str(p, "channelId");
        r.put("medialist", media.startsWith("[") ? new JSONArray(media) : new JSONArray());
        String ext = str(p, "extraStr");
        if (ext.startsWith("{")) r.put("ext", new JSONObject(ext));
        if (note && str(p, "voteInfo").startsWith("{")) r.put("voteInfo", str(p, "voteInfo"));
        s.records(RMSG).add(r);
        return s.ok(view(s, r, me));
    }

    // ================================================================ reading

    /**
     * rmsg/requestRmsgList: the posts the reader may see, newest first. requestTypePre picks the
     * authors: -1 those the reader follows, 1..5 those at that relation depth (symbolPre 0: within
     * it), 0 everyone reachable (anyone, within one channel's list). channelId keeps one channel's posts; pageIds (ids already shown)
     * pages on, pageSize ends a page.
     */
    private static String rmsgList(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        int type = (int) num(p, "requestTypePre");
        boolean within = "0".equals(p.get("symbolPre"));
        Map<Long, Integer> depth = depths(s, me);
        Set<Long> follows = named(s, me, true);
        String channel = str(p, "channelId");
        String shown = "," + str(p, "pageIds") + ",";
        int size = (int) num(p, "pageSize");
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = s.snapshot(RMSG);
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject r = all.get(i);
            long author = r.optLong("aid");
            Integer d = depth.get(author);
            if (d != null && d == 0) d = 1;
            boolean pick;
            if (type == -1) pick = follows.contains(author) || author == me;
            else if (type == 0) pick = d != null || !channel.isEmpty();
            else pick = d != null && (within ? d <= type : d == type);
            if (!pick || !visible(s, r, me)) continue;
            if (!channel.isEmpty() && !channel.equals(r.optString("channelId"))) continue;
            if (shown.contains("," + r.optLong("id") + ",")) continue;
            out.add(view(s, r, me));
            seen(s, r, me, "show");
            if (size > 0 && out.size() >= size) break;
        }
        return s.ok(list(out));
    }

    /**
     * rmsg/requestRecommendRmsgList (the discover list, read signed out too): the posts of anyone,
     * near or not, that the reader may see, newest first; searchKey (the ids already shown) pages
     * on, requestSize ends a page.
     */
    private static String recommended(String path, Map<String, String> p, StandInServer s) throws Exception {
        return s.ok(list(newest(s, me(p, s), null, "", str(p, "searchKey"), (int) num(p, "requestSize"))));
    }

    /**
     * rmsg/loadRmsgListByTag: the posts the reader may see that carry tag among their tags (and are
     * in channelId, if given), newest first; lastId (the ids already shown) pages on, size ends a page.
     */
    private static String tagged(String path, Map<String, String> p, StandInServer s) throws Exception {
        return s.ok(list(newest(s, me(p, s), str(p, "tag"), str(p, "channelId"), str(p, "lastId"), (int) num(p, "size"))));
    }

    /** Posts the reader may see, newest first, with the tag (if not null) and channel (if not empty), less those shown. */
    private static List<JSONObject> newest(StandInServer s, long me, String tag, String channel, String shownIds, int size) throws Exception {
        String shown = "," + shownIds + ",";
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = s.snapshot(RMSG);
        for (int i = all.size() - 1; i >= 0 && (size <= 0 || out.size() < size); i--) {
            JSONObject r = all.get(i);
            if (!visible(s, r, me) || shown.contains("," + r.optLong("id") + ",")) continue;
            if (tag != null && !java.util.Arrays.asList(r.optString("tag").trim().split("\\s+")).contains(tag)) continue;
            if (!channel.isEmpty() && !channel.equals(r.optString("channelId"))) continue;
            out.add(view(s, r, me));
            seen(s, r, me, "show");
        }
        return out;
    }

    /** rmsg/getRmsgDetail, loadRmsgDetail, fetchRmsg: one post (rmsgId or id), as the reader may see it. */
    private static String detail(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        JSONObject r = post(s, p.containsKey("rmsgId") ? num(p, "rmsgId") : num(p, "id"));
        if (r == null || !visible(s, r, me)) return s.fail(-1, "no such post");
        if (path.equals("rmsg/getRmsgDetail")) seen(s, r, me, "view");
        return s.ok(view(s, r, me));
    }

    // ================================================================ likes

    /** rmsg/likeRmsg and rmsg/cancelLikeRmsg: the reader's like of post id, once each. */
    private static String like(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject r = post(s, num(p, "id"));
        if (r == null) return s.fail(-1, "no such post");
        List<JSONObject> likes = s.records(LIKE);
        synchronized (likes) {
            likes.removeIf(l -> l.optLong("rmsgId") == r.optLong("id") && l.optLong("aid") == me);
            if (path.equals("rmsg/likeRmsg")) {
                likes.add(new JSONObject().put("id", s.newId()).put("rmsgId", r.optLong("id")).put("aid", me)
                        .put("createTime", System.currentTimeMillis()));
            }
        }
        return s.ok(view(s, r, me));
    }

    // ================================================================ channels

    private static JSONObject channel(StandInServer s, long id) {
        return s.find(CHANNEL, "id", String.valueOf(id));
    }

    private static boolean follows(StandInServer s, long aid, long channelId) {
        for (JSONObject f : s.snapshot(CHANNEL_FOLLOW)) {
            if (f.optLong("aid") == aid && f.optLong("channelId") == channelId) return true;
        }
        return false;
    }

    /** The channel as the reader gets it: its creator, follower and post counts, the reader's flags. */
    static JSONObject channelView(StandInServer s, JSONObject c, long me) throws Exception {
        JSONObject v = new JSONObject(c.toString());
        long id = c.optLong("id");
        int followers = 0;
        for (JSONObject f : s.snapshot(CHANNEL_FOLLOW)) if (f.optLong("channelId") == id) followers++;
        int posts = 0;
        for (JSONObject r : s.snapshot(RMSG)) if (r.optLong("channelId") == id && visible(s, r, me)) posts++;
        v.put("followerNum", followers);
        v.put("rmsgCount", posts);
        v.put("totalRmsgCount", posts);
        v.put("followFlag", follows(s, me, id) ? 1 : 0);
        v.put("topFlag", marked(s, me, id, "top") ? 1 : 0);
        v.put("blackFlag", marked(s, me, id, "black") ? 1 : 0);
        v.put("adminFlag", c.optLong("aid") == me && me != 0 ? 1 : 0);
        if (c.optLong("aid") > 0) {
            v.put("sender", ImFamily.profile(s, c.optLong("aid")));
            v.put("relationJson", new JSONObject().put("selfFlag", c.optLong("aid") == me ? 1 : 0));
        }
        return v;
    }

    /**
     * channel/createCategoryChannel: a channel named value (logo value2, description value3) under
     * parentId, one level below it, with its parent's templates; waits for the platform's review
     * (auditStatus 0).
     */
    private static String createChannel(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        if (str(p, "value").trim().isEmpty()) return s.fail(-1, "empty name");
        JSONObject parent = channel(s, num(p, "parentId"));
        JSONObject c = new JSONObject();
        c.put("id", s.newId());
        c.put("aid", me);
        c.put("name", str(p, "value"));
        c.put("logo", str(p, "value2"));
        c.put("des", str(p, "value3"));
        c.put("parentId", num(p, "parentId"));
        c.put("level", parent == null ? 1 : parent.optInt("level") + 1);
        c.put("templateIds", parent == null ? "" : parent.optString("templateIds"));
        c.put("category", 1);
        c.put("auditStatus", 0);
        c.put("createTime", System.currentTimeMillis());
        s.records(CHANNEL).add(c);
        return s.ok(channelView(s, c, me));
    }

    /**
     * The channel lists: getOfficialChannelList and requestOfficialChannels the platform's (platformFlag 1); getFollowedChannelList
     * and getJoinedChannelList those showAccountId follows; getSelfCreatedChannelList and
     * getCreatedChannelList those it made; fetchChannel one (id); getChannelList every channel, or
     * showAccountId's own, count at a time after the ids already shown (jsonPoiIds).
     */
    private static String channels(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        String action = path.substring(path.indexOf('/') + 1);
        long who = p.containsKey("showAccountId") ? num(p, "showAccountId") : 0;
        if (action.equals("fetchChannel")) {
            JSONObject c = channel(s, num(p, "id"));
            return c == null ? s.fail(-1, "no such channel") : s.ok(channelView(s, c, me));
        }
        String shown = "," + str(p, "jsonPoiIds") + ",";
        int count = (int) num(p, "count");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.snapshot(CHANNEL)) {
            boolean pick;
            switch (action) {
                case "getOfficialChannelList": case "requestOfficialChannels": pick = c.optInt("platformFlag") == 1; break;
                case "getFollowedChannelList": case "getJoinedChannelList": pick = follows(s, who, c.optLong("id")); break;
                case "getSelfCreatedChannelList": case "getCreatedChannelList": pick = c.optLong("aid") == who; break;
                default: pick = who == 0 || c.optLong("aid") == who;
            }
            if (!pick || shown.contains("," + c.optLong("id") + ",")) continue;
            out.add(channelView(s, c, me));
            if (count > 0 && out.size() >= count) break;
        }
        return s.ok(list(out));
    }

    /** channel/followChannel and unfollowChannel: the reader follows channelId, once. */
    private static String followChannel(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject c = channel(s, num(p, "channelId"));
        if (c == null) return s.fail(-1, "no such channel");
        List<JSONObject> l = s.records(CHANNEL_FOLLOW);
        synchronized (l) {
            l.removeIf(f -> f.optLong("aid") == me && f.optLong("channelId") == c.optLong("id"));
            if (path.equals("channel/followChannel")) {
                l.add(new JSONObject().put("id", s.newId()).put("aid", me).put("channelId", c.optLong("id"))
                        .put("createTime", System.currentTimeMillis()));
            }
        }
        return s.ok(channelView(s, c, me));
    }

    // ================================================================ mine, joined, comments, votes, saves, stats

    private static boolean saved(StandInServer s, long rmsgId, long me) {
        for (JSONObject x : s.snapshot(SAVE)) if (x.optLong("rmsgId") == rmsgId && x.optLong("aid") == me) return true;
        return false;
    }

    /** A post went out to a reader other than its author. */
    private static void seen(StandInServer s, JSONObject r, long me, String kind) throws Exception {
        if (me == 0 || r.optLong("aid") == me) return;
        s.records(SEEN).add(new JSONObject().put("rmsgId", r.optLong("id")).put("aid", me).put("kind", kind)
                .put("createTime", System.currentTimeMillis()));
    }

    /** Up to count of a list of posts, newest first, those with keyword in their text only. */
    private static String page(StandInServer s, Map<String, String> p, List<JSONObject> posts, long me) throws Exception {
        String kw = str(p, "keyword");
        int count = (int) num(p, "count");
        List<JSONObject> out = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JSONObject r = posts.get(i);
            if (!visible(s, r, me) || !kw.isEmpty() && !r.optString("content").contains(kw)) continue;
            out.add(view(s, r, me));
            if (count > 0 && out.size() >= count) break;
        }
        return s.ok(list(out));
    }

    /** rmsg/fetchRmsgs: the posts showAccountId published. */
    private static String ownPosts(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long who = num(p, "showAccountId");
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject r : s.snapshot(RMSG)) if (r.optLong("aid") == who) posts.add(r);
        return page(s, p, posts, me);
    }

    /** rmsg/fetchJoinedRmsgs: others' posts the reader took part in (liked, commented or voted on). */
    private static String joinedPosts(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        Set<Long> ids = new HashSet<>();
        for (String fam : new String[]{LIKE, COMMENT, VOTE}) {
            for (JSONObject x : s.snapshot(fam)) if (x.optLong("aid") == me) ids.add(x.optLong("rmsgId"));
        }
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject r : s.snapshot(RMSG)) if (ids.contains(r.optLong("id")) && r.optLong("aid") != me) posts.add(r);
        return page(s, p, posts, me);
    }

    /**
     * rmsgComment/addComment: the reader's comment on a post. RequestHelper.submitComment sends the
     * post's id as channelId (its caller's name for it), the comment replied to as rmsgId, the media
     * list as atJson and the slider's attitude as attitude, kept as the comment's score. A reply
     * belongs to the session (the commenter's exchange with the author) of the comment it answers.
     */
    private static String addComment(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject r = post(s, num(p, "channelId"));
        if (r == null || !visible(s, r, me)) return s.fail(-1, "no such post");
        String media = str(p, "atJson");
        if (str(p, "content").trim().isEmpty() && !media.startsWith("[")) return s.fail(-1, "empty comment");
        JSONObject parent = s.find(COMMENT, "id", str(p, "rmsgId"));
        JSONObject c = keepComment(s, r, me, parent == null ? me : parent.optLong("sessionAid"), num(p, "rmsgId"),
                str(p, "content"), media.startsWith("[") ? new JSONArray(media) : new JSONArray());
        c.put("score", num(p, "attitude"));
        return s.ok(commentView(s, c, me));
    }

    /** Keeps my comment on post r, in the session with sessionAid, answering parentId. */
    private static JSONObject keepComment(StandInServer s, JSONObject r, long me, long sessionAid, long parentId,
                                          String content, JSONArray media) throws Exception {
        JSONObject c = new JSONObject();
        c.put("id", s.newId());
        c.put("rmsgId", r.optLong("id"));
        c.put("rmsgAid", r.optLong("aid"));
        c.put("aid", me);
        c.put("senderAid", me);
        c.put("sessionAid", sessionAid);
        c.put("parentId", parentId);
        c.put("content", content);
        c.put("medialist", media);
        c.put("createTime", System.currentTimeMillis());
        s.records(COMMENT).add(c);
        return c;
    }

    /** The comment with its sender and the post it is on, as the reader gets it. */
    private static JSONObject commentView(StandInServer s, JSONObject c, long me) throws Exception {
        JSONObject v = new JSONObject(c.toString());
        JSONObject r = post(s, c.optLong("rmsgId"));
        if (r != null) v.put("rmsg", view(s, r, me));
        v.put("sender", ImFamily.profile(s, c.optLong("aid")));
        v.put("sessionPerson", ImFamily.profile(s, c.optLong("sessionAid")));
        int likes = 0;
        boolean mine = false;
        for (JSONObject l : s.snapshot(COMMENT_LIKE)) {
            if (l.optLong("cmtId") != c.optLong("id")) continue;
            likes++;
            mine |= l.optLong("aid") == me;
        }
        v.put("likeCount", likes).put("likeFlag", mine);
        return v;
    }

    /** rmsg/likeRmsgComment, cancelLikeRmsgComment, unlikeRmsgComment: the reader's like of comment cmtId (or id), once each. */
    private static String likeComment(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject c = s.find(COMMENT, "id", p.containsKey("cmtId") ? str(p, "cmtId") : str(p, "id"));
        if (c == null) return s.fail(-1, "no such comment");
        List<JSONObject> l = s.records(COMMENT_LIKE);
        synchronized (l) {
            l.removeIf(x -> x.optLong("cmtId") == c.optLong("id") && x.optLong("aid") == me);
            if (path.equals("rmsg/likeRmsgComment")) l.add(new JSONObject().put("cmtId", c.optLong("id")).put("aid", me));
        }
        return s.ok(commentView(s, c, me));
    }

    /** rmsg/getRmsgCommentList: the comments on post id, oldest first. */
    private static String comments(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        JSONObject r = post(s, num(p, "id"));
        if (r == null || !visible(s, r, me)) return s.fail(-1, "no such post");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.snapshot(COMMENT)) if (c.optLong("rmsgId") == r.optLong("id")) out.add(commentView(s, c, me));
        return s.ok(list(out));
    }

    /**
     * feedComment/getCommentSessionList(ByFirstComment): the comments of one session on post rmsgId,
     * the session of sessionAid (or of the comment id), oldest first: those after afterCommentId or
     * before beforeCommentId when given, less the ids already loaded (cursor), the newest pageSize.
     */
    private static String session(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        JSONObject r = post(s, num(p, "rmsgId"));
        if (r == null || !visible(s, r, me)) return s.fail(-1, "no such post");
        JSONObject first = s.find(COMMENT, "id", str(p, "id"));
        long sessionAid = first != null ? first.optLong("sessionAid") : num(p, "sessionAid");
        long after = num(p, "afterCommentId"), before = num(p, "beforeCommentId");
        Set<String> loaded = new HashSet<>(java.util.Arrays.asList(str(p, "cursor").split(",")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.snapshot(COMMENT)) {
            long id = c.optLong("id");
            if (c.optLong("rmsgId") != r.optLong("id") || c.optLong("sessionAid") != sessionAid) continue;
            if (after > 0 && id <= after || before > 0 && id >= before || loaded.contains(String.valueOf(id))) continue;
            out.add(commentView(s, c, me));
        }
        int size = (int) num(p, "pageSize");
        return s.ok(list(size > 0 && out.size() > size ? out.subList(out.size() - size, out.size()) : out));
    }

    /**
     * rmsg/sendRmsgComment: a message written in a comment session (sessionAid's exchange with the
     * author on post rmsgId); it answers the quoted comment commentId, else the session's first
     * comment id. Answered as {comment}.
     */
    private static String sessionReply(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject r = post(s, num(p, "rmsgId"));
        if (r == null || !visible(s, r, me)) return s.fail(-1, "no such post");
        if (str(p, "content").trim().isEmpty() && str(p, "chatFile").isEmpty()) return s.fail(-1, "empty comment");
        long parent = num(p, "commentId") > 0 ? num(p, "commentId") : num(p, "id");
        JSONObject c = keepComment(s, r, me, num(p, "sessionAid"), parent, str(p, "content"), new JSONArray());
        return s.ok(new JSONObject().put("comment", commentView(s, c, me)));
    }

    /** contact/submitVote: the reader's choice i on the vote id, once (a second choice replaces it). */
    private static String vote(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject r = post(s, num(p, "id"));
        if (r == null || !r.has("voteInfo") || !visible(s, r, me)) return s.fail(-1, "no such vote");
        int item = (int) num(p, "i");
        if (item < 1 || item > new JSONObject(r.optString("voteInfo")).optInt("voteItemNum")) return s.fail(-1, "no such item");
        List<JSONObject> l = s.records(VOTE);
        synchronized (l) {
            l.removeIf(b -> b.optLong("rmsgId") == r.optLong("id") && b.optLong("aid") == me);
            l.add(new JSONObject().put("rmsgId", r.optLong("id")).put("aid", me).put("item", item));
        }
        return s.ok(view(s, r, me));
    }

    /** rmsg/saveRmsg and cancelSaveRmsg: the reader keeps post id. */
    private static String save(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject r = post(s, num(p, "id"));
        if (r == null || !visible(s, r, me)) return s.fail(-1, "no such post");
        List<JSONObject> l = s.records(SAVE);
        synchronized (l) {
            l.removeIf(x -> x.optLong("rmsgId") == r.optLong("id") && x.optLong("aid") == me);
            if (path.equals("rmsg/saveRmsg")) l.add(new JSONObject().put("rmsgId", r.optLong("id")).put("aid", me));
        }
        return s.ok(view(s, r, me));
    }

    /** rmsg/deleteRmsg: the author removes post id, which leaves every list; a reader sends it for 减少这类信息. */
    private static String delete(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        JSONObject r = post(s, num(p, "id"));
        if (r == null || me == 0) return s.fail(-1, "no such post");
        if (r.optLong("aid") != me) {
            // a reader's 减少这类信息: the post goes from that reader's lists only
            s.records(DROPPED).add(new JSONObject().put("aid", me).put("rmsgId", r.optLong("id")));
            return s.ok(new JSONObject().put("id", r.optLong("id")));
        }
        List<JSONObject> l = s.records(RMSG);
        synchronized (l) {
            l.removeIf(x -> x.optLong("id") == r.optLong("id"));
        }
        return s.ok(new JSONObject().put("id", r.optLong("id")));
    }

    /**
     * rmsg/getRmsgStats: the author's counters for post commentId: how many others got it in a list
     * (showCount) and opened it (viewCount), its comments, likes and saves.
     */
    private static String stats(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        JSONObject r = post(s, num(p, "commentId"));
        if (r == null || r.optLong("aid") != me) return s.fail(-1, "not your post");
        long id = r.optLong("id");
        int comments = 0, likes = 0, saves = 0;
        Set<Long> shows = new HashSet<>(), views = new HashSet<>();
        for (JSONObject x : s.snapshot(SEEN)) {
            if (x.optLong("rmsgId") != id) continue;
            (x.optString("kind").equals("show") ? shows : views).add(x.optLong("aid"));
        }
        for (JSONObject x : s.snapshot(COMMENT)) if (x.optLong("rmsgId") == id) comments++;
        for (JSONObject x : s.snapshot(LIKE)) if (x.optLong("rmsgId") == id) likes++;
        for (JSONObject x : s.snapshot(SAVE)) if (x.optLong("rmsgId") == id) saves++;
        return s.ok(new JSONObject().put("showCount", shows.size()).put("viewCount", views.size()).put("commentCount", comments)
                .put("likeCount", likes).put("saveCount", saves));
    }

    /**
     * channel/getChannelStats: for each channel id in value, what personAid's posts there got: the
     * people who commented on them (beCommentCount), votes (beVoteCount), forwards (sendCount) and
     * likes (beLikeCount).
     */
    private static String channelStats(String path, Map<String, String> p, StandInServer s) throws Exception {
        long person = num(p, "personAid");
        List<JSONObject> out = new ArrayList<>();
        for (String channel : str(p, "value").split(",")) {
            if (channel.trim().isEmpty()) continue;
            long channelId = StandInServer.num(channel.trim());
            Set<Long> posts = new HashSet<>(), commenters = new HashSet<>();
            for (JSONObject r : s.snapshot(RMSG)) {
                if (r.optLong("aid") == person && r.optLong("channelId") == channelId) posts.add(r.optLong("id"));
            }
            int votes = 0, forwards = 0, likes = 0;
            for (JSONObject x : s.snapshot(COMMENT)) {
                if (posts.contains(x.optLong("rmsgId")) && x.optLong("aid") != person) commenters.add(x.optLong("aid"));
            }
            for (JSONObject x : s.snapshot(VOTE)) if (posts.contains(x.optLong("rmsgId"))) votes++;
            for (JSONObject x : s.snapshot(LIKE)) if (posts.contains(x.optLong("rmsgId"))) likes++;
            for (JSONObject x : s.snapshot(RMSG)) {
                JSONObject ext = x.optJSONObject("ext");
                if (x.optInt("templateId") == 4 && ext != null && posts.contains(ext.optLong("targetRmsgId"))) forwards++;
            }
            out.add(new JSONObject().put("channelId", channelId).put("beCommentCount", commenters.size())
                    .put("beVoteCount", votes).put("sendCount", forwards).put("beLikeCount", likes));
        }
        return s.ok(list(out));
    }

    /** rmsg/updateRmsgTag: the author sets post id's tags to value (space separated). */
    private static String retag(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject r = post(s, num(p, "id"));
        if (r == null || r.optLong("aid") != me) return s.fail(-1, "not your post");
        r.put("tag", str(p, "value"));
        return s.ok(view(s, r, me));
    }

    /** rmsg/setNoSeeRmsg: type 1, the reader no longer sees showAccountId's posts; 0, sees them again. */
    private static String noSee(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        long who = num(p, "showAccountId");
        if (who == 0 || who == me) return s.fail(-1, "no such person");
        List<JSONObject> l = s.records(NO_SEE);
        synchronized (l) {
            l.removeIf(n -> n.optLong("aid") == me && n.optLong("showAccountId") == who);
            if (num(p, "type") == 1) l.add(new JSONObject().put("aid", me).put("showAccountId", who));
        }
        return s.ok(new JSONObject().put("showAccountId", who).put("type", num(p, "type")));
    }

    /** paywallet/acceptRewardRequest: a reader other than the author takes on reward-help post commentId, once. */
    private static String acceptReward(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject r = post(s, num(p, "commentId"));
        if (r == null || r.optLong("channelId") != 9998 || !visible(s, r, me)) return s.fail(-1, "no such reward");
        if (r.optLong("aid") == me) return s.fail(-1, "own reward");
        List<JSONObject> l = s.records(HELP);
        synchronized (l) {
            l.removeIf(h -> h.optLong("rmsgId") == r.optLong("id") && h.optLong("aid") == me);
            l.add(new JSONObject().put("rmsgId", r.optLong("id")).put("aid", me).put("createTime", System.currentTimeMillis()));
        }
        return s.ok(view(s, r, me));
    }

    /** paywallet/submitRewardReport: the author ends open reward-help post commentId, status 2 done or 1 cancelled, with a remark. */
    private static String rewardReport(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject r = post(s, num(p, "commentId"));
        if (r == null || r.optLong("channelId") != 9998 || r.optLong("aid") != me) return s.fail(-1, "not your reward");
        long status = num(p, "status");
        if (status != 1 && status != 2) return s.fail(-1, "no such status");
        if (str(p, "remark").trim().isEmpty()) return s.fail(-1, "no remark");
        if (r.optInt("status") != 0) return s.fail(-1, "reward already ended");
        // the word is kept apart from "remark", which the app reads as the sender's alias
        r.put("status", status).put("reportRemark", str(p, "remark"));
        return s.ok(view(s, r, me));
    }

    /** paywallet/getRewardHelpList: the people who took on post rmsgId, first come first. */
    private static String rewardHelpers(String path, Map<String, String> p, StandInServer s) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject h : s.snapshot(HELP)) {
            if (h.optLong("rmsgId") == num(p, "rmsgId")) out.add(ImFamily.profile(s, h.optLong("aid")));
        }
        return s.ok(list(out));
    }

    // ================================================================ channel settings

    private static boolean marked(StandInServer s, long aid, long channelId, String kind) {
        for (JSONObject m : s.snapshot(CHANNEL_MARK)) {
            if (m.optLong("aid") == aid && m.optLong("channelId") == channelId && kind.equals(m.optString("kind"))) return true;
        }
        return false;
    }

    /** channel/getChannelFans and requestChannelFans (the fans list): the channel's followers (as contacts) and their number n. */
    private static String channelFans(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject c = channel(s, num(p, "channelId"));
        if (c == null) return s.fail(-1, "no such channel");
        JSONArray fans = new JSONArray();
        for (JSONObject f : s.snapshot(CHANNEL_FOLLOW)) {
            if (f.optLong("channelId") != c.optLong("id")) continue;
            JSONObject who = ImFamily.profile(s, f.optLong("aid"));
            fans.put(new JSONObject(who.toString()).put("profile", who));
        }
        return s.ok(new JSONObject().put("list", fans).put("n", fans.length()));
    }

    /** channel/topChannel, unTopChannel, blackChannel, unblackChannel and their request... forms: the reader pins or blocks channelId. */
    private static String markChannel(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        // the category settings' pin sends the channel as shareAccountId (share accounts are channels too)
        JSONObject c = channel(s, num(p, p.containsKey("channelId") ? "channelId" : "shareAccountId"));
        if (c == null) return s.fail(-1, "no such channel");
        String action = path.substring(path.indexOf('/') + 1).toLowerCase().replaceFirst("^request", "");
        String kind = action.contains("top") ? "top" : "black";
        List<JSONObject> l = s.records(CHANNEL_MARK);
        synchronized (l) {
            l.removeIf(m -> m.optLong("aid") == me && m.optLong("channelId") == c.optLong("id") && kind.equals(m.optString("kind")));
            if (!action.startsWith("un")) l.add(new JSONObject().put("aid", me).put("channelId", c.optLong("id")).put("kind", kind));
        }
        return s.ok(channelView(s, c, me));
    }

    /**
     * channel/fetchChannelList with userId (the channel cache loaded at sign-in): the channels userId
     * made or follows, with the reader's flags; without userId it is left to the generic store.
     */
    private static String channelsOf(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (!p.containsKey("userId")) return s.builtIn(path, p);
        long who = num(p, "userId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.snapshot(CHANNEL)) {
            if (c.optLong("aid") == who || follows(s, who, c.optLong("id"))) out.add(channelView(s, c, me(p, s)));
        }
        return s.ok(list(out));
    }

    /**
     * article/searchTopic (话题, the topic picker): the topics that article comments were posted
     * under whose text holds keyword, each with how often it was used and its latest comment.
     */
    private static String searchTopics(String path, Map<String, String> p, StandInServer s) throws Exception {
        Map<String, JSONObject> topics = new java.util.LinkedHashMap<>();
        for (JSONObject c : s.snapshot("article_comment")) {
            String topic = c.optString("topic");
            if (topic.isEmpty() || !topic.contains(str(p, "keyword"))) continue;
            JSONObject t = topics.computeIfAbsent(topic, k -> new JSONObject());
            t.put("id", topic).put("keyword", topic).put("allUsedNum", t.optInt("allUsedNum") + 1)
                    .put("createTime", t.has("createTime") ? t.optLong("createTime") : c.optLong("createTime")).put("lastComment", c);
        }
        return s.ok(list(new ArrayList<>(topics.values())));
    }

    /** contact/getBlackList (隐私's 屏蔽的分类): the channels of that category which showAccountId blocked. */
    private static String blackList(String path, Map<String, String> p, StandInServer s) throws Exception {
        long who = num(p, "showAccountId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.snapshot(CHANNEL)) {
            if (c.optInt("category") == num(p, "category") && marked(s, who, c.optLong("id"), "black")) out.add(channelView(s, c, me(p, s)));
        }
        return s.ok(list(out));
    }

    /** channel/modifyChannel: its creator changes the channel's name, logo, description, tag, templates or type. */
    private static String modifyChannel(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        JSONObject c = channel(s, num(p, "id"));
        if (c == null) return s.fail(-1, "no such channel");
        if (c.optLong("aid") != me || me == 0) return s.fail(-1, "not your channel");
        for (String k : new String[]{"name", "logo", "des", "tag", "templateIds"}) {
            if (p.containsKey(k)) c.put(k, str(p, k));
        }
        if (p.containsKey("type")) c.put("type", num(p, "type"));
        return s.ok(channelView(s, c, me));
    }

    // ================================================================ forwards

    /**
     * feed/postForward: the reader forwards post id with a text (and media): a post of template 4
     * whose ext names the post forwarded (targetRmsgId), the original it started from (sourceRmsgId)
     * and the forwards in between (forwardRmsgIds).
     */
    private static String forward(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not logged in");
        JSONObject target = post(s, num(p, "id"));
        if (target == null || !visible(s, target, me)) return s.fail(-1, "no such post");
        JSONObject targetExt = target.optJSONObject("ext");
        boolean targetIsForward = target.optInt("templateId") == 4 && targetExt != null;
        String chain = targetIsForward ? targetExt.optString("forwardRmsgIds") : "";
        if (targetIsForward) chain = chain.isEmpty() ? target.optString("id") : chain + "," + target.optLong("id");
        JSONObject ext = new JSONObject();
        ext.put("targetRmsgId", target.optLong("id"));
        ext.put("sourceRmsgId", targetIsForward ? targetExt.optLong("sourceRmsgId") : target.optLong("id"));
        ext.put("forwardRmsgIds", chain);
        JSONObject r = new JSONObject();
        r.put("id", s.newId());
        r.put("aid", me);
        r.put("ownerId", me);
        r.put("createTime", System.currentTimeMillis());
        r.put("templateId", 4);
        r.put("channelId", target.optLong("channelId"));
        r.put("content", str(p, "content"));
        r.put("privacy", 1);
        String media = str(p, "mediaList");
        r.put("medialist", media.startsWith("[") ? new JSONArray(media) : new JSONArray());
        r.put("ext", ext);
        s.records(RMSG).add(r);
        return s.ok(view(s, r, me));
    }

    /** feed/getForwardList: the forwards of post id the reader may see, newest first, after existIds. */
    private static String forwards(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        long id = num(p, "id");
        String shown = "," + str(p, "existIds") + ",";
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = s.snapshot(RMSG);
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject f = all.get(i);
            JSONObject ext = f.optJSONObject("ext");
            if (ext == null || ext.optLong("targetRmsgId") != id || !visible(s, f, me)) continue;
            if (shown.contains("," + f.optLong("id") + ",")) continue;
            out.add(view(s, f, me));
        }
        return s.ok(list(out));
    }
}
