/*
 * Stand-in server handlers (NOT part of the app) for the article requests (ArticleHelper's article/
 * and articleComment/ calls: links registered as articles, their comments 首评/抬/杠 and replies):
 * an article added is kept with its link and page fields, its sender the caller; a comment is kept
 * with its article, the comment it answers and its attitude (scoreFlag, score). An article is
 * answered with what is counted from its comments as it is read: the comment count, the first
 * comment and its writer (首评), the score as the mean of the comments' scores, the shares of
 * agreeing, disagreeing and neutral comments, and the reads. Articles and comments an account
 * collects are kept per account and read back newest first.
 * Everything answered comes from what the app sent earlier; nothing is canned.
 * StandInServer.start calls install().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticleFamily {

    static final String ARTICLE = "article";
    static final String COMMENT = "article_comment";
    /** What each account collected: family (article or comment), targetId, saveTime. */
    static final String COLLECT = "article_collect";

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("article/addArticle", ArticleFamily::addArticle);
        StandInServer.register("article/getArticleByUrl", ArticleFamily::articleByUrl);
        StandInServer.register("article/updateArticle", ArticleFamily::updateArticle);
        StandInServer.register("article/getArticle", ArticleFamily::article);
        StandInServer.register("article/read", ArticleFamily::read);
        StandInServer.register("articleComment/addComment", ArticleFamily::addComment);
        StandInServer.register("articleComment/getComment", ArticleFamily::comment);
        StandInServer.register("articleComment/getSonComments", ArticleFamily::chain);
        StandInServer.register("articleComment/getCommentsByIds", ArticleFamily::chain);
        StandInServer.register("articleComment/getCommentList", ArticleFamily::commentList);
        StandInServer.register("articleComment/read", ArticleFamily::readComment);
        StandInServer.register("article/collect", (path, p, s) -> collect(p, s, ARTICLE, true));
        StandInServer.register("article/cancelCollect", (path, p, s) -> collect(p, s, ARTICLE, false));
        StandInServer.register("article/getCollectList", (path, p, s) -> collected(p, s, ARTICLE));
        StandInServer.register("articleComment/collect", (path, p, s) -> collect(p, s, COMMENT, true));
        StandInServer.register("articleComment/cancelCollect", (path, p, s) -> collect(p, s, COMMENT, false));
        StandInServer.register("articleComment/getCollectList", (path, p, s) -> collected(p, s, COMMENT));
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

    /** The writer of a comment or sender of an article as the app's CloudContact reads it (key ""). */
    private static JSONObject person(StandInServer s, long aid) throws Exception {
        JSONObject a = s.find("account", "aid", String.valueOf(aid));
        JSONObject p = new JSONObject().put("aid", aid);
        if (a != null) {
            p.put("name", a.optString("name"));
            p.put("logo", a.optString("logo"));
        }
        return p;
    }

    private static JSONObject find(StandInServer s, String family, long id) {
        return s.find(family, "id", String.valueOf(id));
    }

    /** The comments on an article (or under one comment when parentId > 0), oldest first. */
    private static List<JSONObject> comments(StandInServer s, long articleId, long parentId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.snapshot(COMMENT)) {
            if (c.optLong("articleId") == articleId && (parentId < 0 || c.optLong("parentId") == parentId)) out.add(c);
        }
        return out;
    }

    // ================================================================ articles

    /** article/addArticle: a link registered as an article, or the one already kept under that link. */
    private static String addArticle(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (str(p, "url").trim().isEmpty()) return s.fail(-1, "no url");
        JSONObject known = s.find(ARTICLE, "url", str(p, "url"));
        if (known != null) return s.ok(articleView(s, known));
        JSONObject a = new JSONObject();
        for (String k : new String[]{"url", "sourceWeb", "sourceIcon", "author", "title", "summary", "image", "html"}) {
            a.put(k, str(p, k));
        }
        a.put("id", s.newId());
        a.put("senderAid", me(p, s));
        a.put("createTime", System.currentTimeMillis());
        a.put("viewNum", 0);
        s.records(ARTICLE).add(a);
        return s.ok(articleView(s, a));
    }

    /**
     * article/updateArticle: the page fields (html, title, summary, ...) sent for the article id,
     * or, while the app does not know the id yet, for the article kept under the link.
     */
    private static String updateArticle(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject a = find(s, ARTICLE, num(p, "id"));
        if (a == null) a = s.find(ARTICLE, "url", str(p, "url"));
        if (a == null) return s.fail(-1, "no article");
        synchronized (a) {
            for (String k : new String[]{"sourceWeb", "sourceIcon", "author", "title", "summary", "image", "html"}) {
                if (!str(p, k).isEmpty()) a.put(k, str(p, k));
            }
        }
        return s.ok(articleView(s, a));
    }

    /** article/getArticleByUrl: the article kept under the link, or a failure when there is none. */
    private static String articleByUrl(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject a = s.find(ARTICLE, "url", str(p, "url"));
        return a == null ? s.fail(-1, "no article") : s.ok(articleView(s, a));
    }

    private static String article(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (!path.equals("article/getArticle")) return s.builtIn(path, p);
        JSONObject a = find(s, ARTICLE, num(p, "id"));
        return a == null ? s.fail(-1, "no article") : s.ok(articleView(s, a));
    }

    /** article/read: one more read of the article. */
    private static String read(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject a = find(s, ARTICLE, num(p, "id"));
        if (a == null) return s.fail(-1, "no article");
        synchronized (a) {
            a.put("viewNum", a.optInt("viewNum") + 1);
        }
        return s.ok(articleView(s, a));
    }

    /** The article with its counts taken from its comments (top-level ones: 首评 is the first). */
    static JSONObject articleView(StandInServer s, JSONObject a) throws Exception {
        JSONObject v = new JSONObject(a.toString());
        v.remove("html");
        v.put("content", a.optString("summary"));
        List<JSONObject> all = comments(s, a.optLong("id"), 0);
        v.put("commentNum", all.size());
        int agree = 0, disagree = 0, neutral = 0;
        double sum = 0;
        for (JSONObject c : all) {
            double score = c.optDouble("score", 0);
            sum += score;
            if (score > 0) agree++;
            else if (score < 0) disagree++;
            else neutral++;
        }
        v.put("agreeNum", agree);
        v.put("disAgreeNum", disagree);
        v.put("neutralNum", neutral);
        int n = Math.max(all.size(), 1);
        v.put("allAgreeNum", agree);
        v.put("allDisAgreeNum", disagree);
        v.put("allNeutralNum", neutral);
        v.put("allAgreeRate", agree / (double) n);
        v.put("allDisAgreRate", disagree / (double) n);
        v.put("allNeutralRate", neutral / (double) n);
        double mean = all.isEmpty() ? 0 : Math.round(sum / all.size() * 10) / 10.0;
        v.put("realScore", mean);
        v.put("score", mean);
        v.put("sender", person(s, a.optLong("senderAid")));
        if (!all.isEmpty()) {
            JSONObject first = all.get(0);
            v.put("firstCommentId", first.optLong("id"));
            v.put("firstComment", new JSONObject(first.toString()));
            v.put("firstCommenter", person(s, first.optLong("senderAid")));
        }
        return v;
    }

    // ================================================================ comments

    /**
     * articleComment/addComment: a comment on articleId (parentId 0) or a reply to parentId, with
     * the attitude the writer chose (scoreFlag, score), the invited people and circles as sent.
     */
    private static String addComment(String path, Map<String, String> p, StandInServer s) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not signed in");
        JSONObject a = find(s, ARTICLE, num(p, "articleId"));
        if (a == null) return s.fail(-1, "no article");
        if (str(p, "content").trim().isEmpty()) return s.fail(-1, "empty comment");
        JSONObject c = new JSONObject();
        long id = s.newId();
        c.put("id", id);
        c.put("articleId", a.optLong("id"));
        long parentId = num(p, "parentId");
        c.put("parentId", parentId);
        JSONObject parent = parentId > 0 ? find(s, COMMENT, parentId) : null;
        c.put("parentIds", parent == null ? "" : (parent.optString("parentIds").isEmpty() ? "" : parent.optString("parentIds") + ",") + parentId);
        c.put("level", parent == null ? 1 : parent.optInt("level") + 1);
        c.put("targetAid", parent == null ? a.optLong("senderAid") : parent.optLong("senderAid"));
        c.put("scoreFlag", (int) num(p, "scoreFlag"));
        c.put("score", Double.parseDouble(str(p, "score").isEmpty() ? "0" : str(p, "score")));
        c.put("content", str(p, "content"));
        c.put("inviteAids", str(p, "inviteAids"));
        c.put("circleIds", str(p, "circleIds"));
        c.put("images", str(p, "images"));
        c.put("topic", str(p, "topic"));
        c.put("saveFlag", (int) num(p, "saveFlag"));
        c.put("senderAid", me);
        c.put("createTime", System.currentTimeMillis());
        s.records(COMMENT).add(c);
        JSONObject v = commentView(s, c, me);
        v.put("comment", commentView(s, c, me));
        return s.ok(v);
    }

    /** articleComment/getComment: one comment with the one it answers, its article and counts. */
    private static String comment(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject c = find(s, COMMENT, num(p, "id"));
        return c == null ? s.fail(-1, "no comment") : s.ok(commentView(s, c, me(p, s)));
    }

    /**
     * articleComment/getSonComments and getCommentsByIds: the comments named by parentIds (a
     * chain's upper ones) or ids, in that order.
     */
    private static String chain(String path, Map<String, String> p, StandInServer s) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (String id : (p.containsKey("ids") ? str(p, "ids") : str(p, "parentIds")).split(",")) {
            JSONObject c = id.trim().isEmpty() ? null : find(s, COMMENT, StandInServer.num(id.trim()));
            if (c != null) out.add(c);
        }
        return s.ok(new JSONObject().put("list", list(s, out, me(p, s))));
    }

    /**
     * articleComment/getCommentList: the comments on articleId under parentId (0: the article's
     * own), newest first, those of one attitude (1 agree/抬, -1 disagree/杠, -2 all), after lastIds.
     */
    private static String commentList(String path, Map<String, String> p, StandInServer s) throws Exception {
        int attitude = p.containsKey("attitude") ? (int) num(p, "attitude") : -2;
        String shown = "," + str(p, "lastIds") + ",";
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : comments(s, num(p, "articleId"), num(p, "parentId"))) {
            if (attitude != -2 && attitude(c) != attitude) continue;
            if (shown.contains("," + c.optLong("id") + ",")) continue;
            out.add(0, c);
        }
        int rows = (int) num(p, "rows");
        if (rows > 0 && out.size() > rows) out = new ArrayList<>(out.subList(0, rows));
        return s.ok(new JSONObject().put("list", list(s, out, me(p, s))));
    }

    /** articleComment/read: one more read of the comment. */
    private static String readComment(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject c = find(s, COMMENT, num(p, "id"));
        if (c == null) return s.fail(-1, "no comment");
        synchronized (c) {
            c.put("viewNum", c.optInt("viewNum") + 1);
        }
        return s.ok(new JSONObject().put("viewNum", c.optInt("viewNum")));
    }

    // ================================================================ collections

    /** article|articleComment/collect and cancelCollect: the caller keeps (or drops) article or comment id. */
    private static String collect(Map<String, String> p, StandInServer s, String family, boolean keep) throws Exception {
        long me = me(p, s);
        if (me == 0) return s.fail(-2004, "not signed in");
        long id = num(p, "id");
        if (find(s, family, id) == null) return s.fail(-1, "nothing to collect");
        List<JSONObject> saves = s.records(COLLECT);
        synchronized (saves) {
            saves.removeIf(r -> r.optLong("ownerId") == me && r.optString("family").equals(family) && r.optLong("targetId") == id);
            if (keep) {
                saves.add(new JSONObject().put("ownerId", me).put("family", family).put("targetId", id)
                        .put("saveTime", System.currentTimeMillis()));
            }
        }
        return s.ok(new JSONObject().put("id", id).put("saveFlag", keep ? 1 : 0));
    }

    /** article|articleComment/getCollectList: what the caller kept, newest first, rows after the ids in lastId. */
    private static String collected(Map<String, String> p, StandInServer s, String family) throws Exception {
        long me = me(p, s);
        String shown = "," + str(p, "lastId") + ",";
        JSONArray out = new JSONArray();
        int rows = (int) num(p, "rows");
        List<JSONObject> saves = s.snapshot(COLLECT);
        for (int i = saves.size() - 1; i >= 0 && (rows <= 0 || out.length() < rows); i--) {
            JSONObject r = saves.get(i);
            if (r.optLong("ownerId") != me || !r.optString("family").equals(family)) continue;
            if (shown.contains("," + r.optLong("targetId") + ",")) continue;
            JSONObject kept = find(s, family, r.optLong("targetId"));
            if (kept == null) continue;
            JSONObject v = family.equals(ARTICLE) ? articleView(s, kept) : commentView(s, kept, me);
            v.put("saveTime", r.optLong("saveTime"));
            v.put("saveFlag", 1);
            out.put(v);
        }
        return s.ok(new JSONObject().put("list", out));
    }

    /** 1 for 抬 or a plus score, -1 for 杠 or a minus score, 0 neutral. */
    static int attitude(JSONObject c) {
        int flag = c.optInt("scoreFlag");
        if (flag == 10086) return 1;
        if (flag == -10086) return -1;
        return (int) Math.signum(c.optDouble("score", 0));
    }

    /**
     * The comment with its writer, the person it answers, its article and the comment it answers
     * (targetComment), and its replies counted: all, 抬 (agreeNum), 杠 (disAgreeNum), and the
     * reader's own 抬 or 杠 of it (attitudeFlag, the scoreFlag of the reader's answer).
     */
    static JSONObject commentView(StandInServer s, JSONObject c, long reader) throws Exception {
        JSONObject v = counted(s, c, reader);
        v.put("targeter", person(s, c.optLong("targetAid")));
        JSONObject a = find(s, ARTICLE, c.optLong("articleId"));
        if (a != null) v.put("article", articleView(s, a));
        JSONObject parent = find(s, COMMENT, c.optLong("parentId"));
        if (parent != null) v.put("targetComment", counted(s, parent, reader));
        return v;
    }

    private static JSONObject counted(StandInServer s, JSONObject c, long reader) throws Exception {
        JSONObject v = new JSONObject(c.toString());
        v.put("sender", person(s, c.optLong("senderAid")));
        int agree = 0, disagree = 0, mine = 0;
        List<JSONObject> replies = comments(s, c.optLong("articleId"), c.optLong("id"));
        for (JSONObject r : replies) {
            int at = attitude(r);
            if (at > 0) agree++;
            if (at < 0) disagree++;
            int flag = r.optInt("scoreFlag");
            if (r.optLong("senderAid") == reader && (flag == 10086 || flag == -10086)) mine = flag;
        }
        v.put("replyNum", replies.size());
        v.put("agreeNum", agree);
        v.put("realAgreeNum", agree);
        v.put("disAgreeNum", disagree);
        v.put("realDisAgreeNum", disagree);
        v.put("attitudeFlag", mine);
        v.put("atAids", c.optString("inviteAids"));
        return v;
    }

    static JSONArray list(StandInServer s, List<JSONObject> comments, long reader) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject c : comments) out.put(commentView(s, c, reader));
        return out;
    }
}
