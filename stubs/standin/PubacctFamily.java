/*
 * Stand-in server handlers (NOT part of the app) for the share-account (分享号) requests of
 * ContactHelper: account/createAccount makes a share account - a channel of the caller's, named
 * value, with logo value2 and introduction value3 - kept with FeedFamily's channels (category type2,
 * 2 for a share account), so the channel lists, follows and posts read it back; feed/publishFeed
 * posts the content (and article spreadArticle) to share account shareAccountId, kept with
 * FeedFamily's posts so the share account's post list reads it. Publish accounts (发布号, homes of
 * privacy 8 made by OrgsFamily): account/setRecommendFlag keeps whether the owner lets it show in
 * search (-1 not); account/getWeChatOfficialAccount answers the WeChat official account bound to
 * it, or nothing while none is. Everything answered comes from what the app sent earlier;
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
        JSONObject mine = null;
        for (JSONObject m : s.snapshot("im_group_member")) {
            if (m.optLong("homeId") == id && m.optLong("aid") == a.optLong("aid")) mine = m;
        }
        if (mine == null || mine.optInt("role") < 1) return s.fail(-10, "only the owner or an admin may change it");
        for (String family : new String[]{"im_group", "home"}) {
            JSONObject h = s.find(family, "id", String.valueOf(id));
            if (h != null) h.put("recommendFlag", StandInServer.num(p.get("recommendFlag")));
        }
        return s.ok(RoomsFamily.view(s, p, id));
    }

    /** account/getWeChatOfficialAccount(homeId): the official account bound to the home, or an empty answer. */
    private static String weChatAccount(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (s.caller(p) == null) return s.fail(-2004, "not logged in");
        JSONObject bound = s.find(WECHAT, "homeId", str(p, "homeId"));
        return s.ok(bound == null ? new JSONObject() : new JSONObject(bound.toString()));
    }
}
