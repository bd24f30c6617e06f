/*
 * Builds the request for each article and article-comment endpoint. Every method fills a
 * RequestParams and either passes it to HttpClient.request with a callback or blocks in
 * HttpClient.requestSync and returns the reply text; nothing is kept between calls. Many public
 * names only forward to a shared builder: createArticle to addArticle, the update variants to
 * updateArticle, and the comment aliases to postComment, fetchComment, getCommentsByIds or
 * requestCommentList. A change to a builder therefore changes every alias. Lists page by lastIds
 * or lastId strings together with rows, except the tag and topic searches, which page by number.
 */
package com.calnonia.socialconnect.helper;

import app.constants.AppUrls;
import com.calnonia.util.StringUtil;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * Static entry points for article links and their comment threads (article/*,
 * articleComment/*). The *ByUrl / *ListJson lookups run synchronously and return the reply text;
 * callers run them off the main thread.
 */
public abstract class ArticleHelper {
    /**
     * Each endpoint is the base address plus a path, joined once when the class loads.
     */
    private static final String ADD_ARTICLE_URL = AppUrls.apiBaseUrl + "article/addArticle";
    private static final String UPDATE_ARTICLE_URL = AppUrls.apiBaseUrl + "article/updateArticle";
    private static final String ARTICLE_URL = AppUrls.apiBaseUrl + "article/getArticle";
    private static final String ARTICLE_BY_URL_URL = AppUrls.apiBaseUrl + "article/getArticleByUrl";
    private static final String QUERY_ARTICLE_URL = AppUrls.apiBaseUrl + "article/queryArticle";
    private static final String ARTICLE_LIST_URL = AppUrls.apiBaseUrl + "article/getArticleList";
    private static final String HOME_ARTICLE_LIST_URL = AppUrls.apiBaseUrl + "article/getHomeArticleList";
    private static final String REPORT_READ_URL = AppUrls.apiBaseUrl + "article/read";
    private static final String COLLECT_ARTICLE_URL = AppUrls.apiBaseUrl + "article/collect";
    private static final String CANCEL_COLLECT_ARTICLE_URL = AppUrls.apiBaseUrl + "article/cancelCollect";
    private static final String COLLECTED_ARTICLES_URL = AppUrls.apiBaseUrl + "article/getCollectList";
    private static final String KEYWORDS_URL = AppUrls.apiBaseUrl + "article/getKeywords";
    private static final String UPDATE_TAGS_URL = AppUrls.apiBaseUrl + "article/updateTags";
    private static final String TAG_LIST_URL = AppUrls.apiBaseUrl + "article/getTagList";
    private static final String SEARCH_TOPIC_URL = AppUrls.apiBaseUrl + "article/searchTopic";

    /**
     * The comment endpoints use the same base address as the article endpoints.
     */
    private static final String ADD_COMMENT_URL = AppUrls.apiBaseUrl + "articleComment/addComment";
    private static final String DELETE_COMMENT_URL = AppUrls.apiBaseUrl + "articleComment/deleteComment";
    private static final String COMMENT_URL = AppUrls.apiBaseUrl + "articleComment/getComment";
    private static final String COMMENTS_BY_IDS_URL = AppUrls.apiBaseUrl + "articleComment/getCommentsByIds";
    private static final String SON_COMMENTS_URL = AppUrls.apiBaseUrl + "articleComment/getSonComments";
    private static final String COMMENT_LIST_URL = AppUrls.apiBaseUrl + "articleComment/getCommentList";
    private static final String HOME_COMMENT_LIST_URL = AppUrls.apiBaseUrl + "articleComment/getHomeCommentList";
    private static final String USER_COMMENT_LIST_URL = AppUrls.apiBaseUrl + "articleComment/getUserCommentList";
    private static final String TARGET_COMMENT_LIST_URL = AppUrls.apiBaseUrl + "articleComment/getTargetCommentList";
    private static final String DAILY_HOT_URL = AppUrls.apiBaseUrl + "articleComment/getDailyHotList";
    private static final String COMMENT_STAT_URL = AppUrls.apiBaseUrl + "articleComment/getStat";
    private static final String COMMENT_READ_URL = AppUrls.apiBaseUrl + "articleComment/read";
    private static final String COLLECT_COMMENT_URL = AppUrls.apiBaseUrl + "articleComment/collect";
    private static final String CANCEL_COLLECT_COMMENT_URL = AppUrls.apiBaseUrl + "articleComment/cancelCollect";
    private static final String COLLECTED_COMMENTS_URL = AppUrls.apiBaseUrl + "articleComment/getCollectList";

    // ---------------------------------------------------------------- articles

    private static RequestParams articleParams(String url, String sourceWeb, String sourceIcon, String author,
                                               String title, String summary, String image, String html) {
        // Shared by the add and update requests; every field except html is put as passed,
        // including empty strings.
        RequestParams params = new RequestParams();
        params.putString("url", url);
        params.putString("sourceWeb", sourceWeb);
        params.putString("sourceIcon", sourceIcon);
        params.putString("author", author);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("image", image);
        // The page html is large; it is sent only when there is one.
        if (StringUtil.isNotBlank(html))
            params.putString("html", html);
        return params;
    }

    /** Registers a link as an article; data.id is the new article id. */
    public static void addArticle(String url, String sourceWeb, String sourceIcon, String author, String title,
                                  String summary, String image, String html, HttpCallback callback) {
        // Unlike updateArticle, no id field is sent.
        HttpClient.request(ADD_ARTICLE_URL, articleParams(url, sourceWeb, sourceIcon, author, title, summary, image, html), callback);
    }

    public static void createArticle(String url, String sourceWeb, String sourceIcon, String author, String title,
                                     String summary, String image, String html, HttpCallback callback) {
        // Same request as addArticle, with the arguments in the same order.
        addArticle(url, sourceWeb, sourceIcon, author, title, summary, image, html, callback);
    }

    /** Sends the page html of an article already registered under articleId. */
    public static void updateArticle(String url, long articleId, String html, String sourceWeb, String sourceIcon,
                                     String author, String title, String summary, String image, HttpCallback callback) {
        // This method takes html third, while articleParams takes it last, so the arguments are
        // reordered here.
        RequestParams params = articleParams(url, sourceWeb, sourceIcon, author, title, summary, image, html);
        // The id is added on top of the shared fields from articleParams.
        params.putLong("id", articleId);
        HttpClient.request(UPDATE_ARTICLE_URL, params, callback);
    }

    /** Same update without the link, for a known article. */
    public static void updateArticle(long articleId, String sourceWeb, String sourceIcon, String author,
                                     String title, String summary, String image, String html, HttpCallback callback) {
        // url is sent as an empty string, not left out, because articleParams always puts it.
        updateArticle("", articleId, html, sourceWeb, sourceIcon, author, title, summary, image, callback);
    }

    public static void updateArticleWithHtml(String url, long articleId, String html, String sourceWeb, String sourceIcon,
                                             String author, String title, String summary, String image, HttpCallback callback) {
        // Forwards unchanged to updateArticle, keeping html third.
        updateArticle(url, articleId, html, sourceWeb, sourceIcon, author, title, summary, image, callback);
    }

    public static void uploadArticleContent(String url, long articleId, String html, String sourceWeb, String sourceIcon,
                                            String author, String title, String summary, String image, HttpCallback callback) {
        // Another unchanged forward to updateArticle.
        updateArticle(url, articleId, html, sourceWeb, sourceIcon, author, title, summary, image, callback);
    }

    /** Blocking: the reply text of the lookup of an article by its link. */
    public static String getArticleByUrl(String url) {
        RequestParams params = new RequestParams();
        params.putString("url", url);
        // Blocks the calling thread until the reply arrives, then returns its text.
        return HttpClient.requestSync(ARTICLE_BY_URL_URL, params);
    }

    /** Blocking: like getArticleByUrl, but a link not yet registered answers ok with data.id -1. */
    public static String queryArticle(String url) {
        RequestParams params = new RequestParams();
        params.putString("url", url);
        return HttpClient.requestSync(QUERY_ARTICLE_URL, params);
    }

    /** The organization's recommend screen's lookup: it registers the link when this answers id -1. */
    public static String queryArticleByUrl(String url) {
        // Forwards to queryArticle, not getArticleByUrl, so an unregistered link answers with id
        // -1 here.
        return queryArticle(url);
    }

    public static String requestArticleByUrl(String url) {
        // Forwards to getArticleByUrl.
        return getArticleByUrl(url);
    }

    /** Blocking: the reply text of the article card list after lastIds. */
    public static String getArticleListJson(String lastIds) {
        RequestParams params = new RequestParams();
        params.putString("lastIds", lastIds);
        // Blocking like the lookups above; lastIds is sent as given.
        return HttpClient.requestSync(ARTICLE_LIST_URL, params);
    }

    public static void getArticle(long articleId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("id", articleId);
        // getArticle builds the request; fetchArticle, getArticleDetail and requestArticleDetail
        // all forward here unchanged.
        HttpClient.request(ARTICLE_URL, params, callback);
    }

    public static void fetchArticle(long articleId, HttpCallback callback) {
        getArticle(articleId, callback);
    }

    public static void getArticleDetail(long articleId, HttpCallback callback) {
        getArticle(articleId, callback);
    }

    public static void requestArticleDetail(long articleId, HttpCallback callback) {
        getArticle(articleId, callback);
    }

    /**
     * Asynchronous, scoped to one home, with an explicit rows count, unlike the blocking
     * getArticleListJson.
     */
    public static void requestArticleList(long homeId, int rows, String lastIds, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putInt("rows", rows);
        params.putString("lastIds", lastIds);
        HttpClient.request(HOME_ARTICLE_LIST_URL, params, callback);
    }

    public static void reportRead(long articleId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("id", articleId);
        // Sends only the id field; collect and cancel below have the same shape and differ only in
        // endpoint.
        HttpClient.request(REPORT_READ_URL, params, callback);
    }

    public static void collectArticle(long articleId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("id", articleId);
        HttpClient.request(COLLECT_ARTICLE_URL, params, callback);
    }

    public static void cancelArticleCollect(long articleId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("id", articleId);
        HttpClient.request(CANCEL_COLLECT_ARTICLE_URL, params, callback);
    }

    /** This account's collected articles, rows after lastId. */
    public static void fetchArticles(int rows, String lastId, HttpCallback callback) {
        // Pages by lastId, singular, unlike the lastIds used by the other lists.
        RequestParams params = new RequestParams();
        params.putInt("rows", rows);
        params.putString("lastId", lastId);
        HttpClient.request(COLLECTED_ARTICLES_URL, params, callback);
    }

    public static void loadKeywords(int type, HttpCallback callback) {
        RequestParams params = new RequestParams();
        // type is passed through without checks.
        params.putInt("type", type);
        HttpClient.request(KEYWORDS_URL, params, callback);
    }

    public static void updateTags(long articleId, String tags, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("id", articleId);
        // tags is sent as one string, in whatever joined form the caller built.
        params.putString("tags", tags);
        HttpClient.request(UPDATE_TAGS_URL, params, callback);
    }

    public static void requestTagList(long channelId, String keyword, int page, int rows, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("channelId", channelId);
        params.putString("keyword", keyword);
        params.putInt("page", page);
        // Pages by page number and rows, not by lastIds.
        params.putInt("rows", rows);
        HttpClient.request(TAG_LIST_URL, params, callback);
    }

    public static void getChannelTags(long channelId, int page, int rows, HttpCallback callback) {
        // keyword is sent as an empty string, not omitted.
        requestTagList(channelId, "", page, rows, callback);
    }

    public static void searchTopics(int type, String keyword, int scope, int page, int rows, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putInt("type", type);
        params.putString("keyword", keyword);
        // type and scope are passed through as given; paging is by page number.
        params.putInt("scope", scope);
        params.putInt("page", page);
        params.putInt("rows", rows);
        HttpClient.request(SEARCH_TOPIC_URL, params, callback);
    }

    // ---------------------------------------------------------------- comments

    /**
     * A comment on articleId, or a reply under parentId. scoreFlag says whether score is given;
     * inviteAids and circleIds are comma lists; saveFlag 1 keeps a copy in the collection.
     */
    public static void postComment(long articleId, long parentId, int scoreFlag, double score, String content,
                                   String inviteAids, String circleIds, String images, int saveFlag, String topic,
                                   HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("articleId", articleId);
        params.putLong("parentId", parentId);
        params.putInt("scoreFlag", scoreFlag);
        // score is sent as text from String.valueOf(double): 4.5 becomes "4.5" and 4 becomes
        // "4.0"; it is sent even when scoreFlag says no score was given.
        params.putString("score", String.valueOf(score));
        params.putString("content", content);
        // inviteAids and circleIds are passed through without joining or checks.
        params.putString("inviteAids", inviteAids);
        params.putString("circleIds", circleIds);
        params.putString("images", images);
        params.putInt("saveFlag", saveFlag);
        params.putString("topic", topic);
        HttpClient.request(ADD_COMMENT_URL, params, callback);
    }

    public static void publishComment(long articleId, long parentId, int scoreFlag, double score, String content,
                                      String inviteAids, String circleIds, String images, int saveFlag, String topic,
                                      HttpCallback callback) {
        // Forwards unchanged to postComment.
        postComment(articleId, parentId, scoreFlag, score, content, inviteAids, circleIds, images, saveFlag, topic, callback);
    }

    public static void submitComment(long articleId, long parentId, int scoreFlag, double score, String content,
                                     String inviteAids, String circleIds, String images, int saveFlag, String topic,
                                     HttpCallback callback) {
        // Forwards unchanged to postComment.
        postComment(articleId, parentId, scoreFlag, score, content, inviteAids, circleIds, images, saveFlag, topic, callback);
    }

    public static void deleteComment(long commentId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("id", commentId);
        HttpClient.request(DELETE_COMMENT_URL, params, callback);
    }

    public static void fetchComment(long commentId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("id", commentId);
        // fetchComment builds the request; getCommentDetail and requestComment forward here
        // unchanged.
        HttpClient.request(COMMENT_URL, params, callback);
    }

    public static void getCommentDetail(long commentId, HttpCallback callback) {
        fetchComment(commentId, callback);
    }

    public static void requestComment(long commentId, HttpCallback callback) {
        fetchComment(commentId, callback);
    }

    public static void getCommentsByIds(String ids, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("ids", ids);
        // ids is passed as one string; requestCommentsByIds forwards here.
        HttpClient.request(COMMENTS_BY_IDS_URL, params, callback);
    }

    public static void requestCommentsByIds(String ids, HttpCallback callback) {
        getCommentsByIds(ids, callback);
    }

    /** Replies under the comments parentIds (comma list). */
    public static void fetchSonComments(String parentIds, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("parentIds", parentIds);
        // parentIds is sent as one string, so one request can fetch replies under several
        // comments.
        HttpClient.request(SON_COMMENTS_URL, params, callback);
    }

    /**
     * Comments of an article (parentId 0) or replies to parentId; attitude filters agree/disagree
     * (-2 all); lastIds are the ids already shown.
     */
    public static void requestCommentList(long articleId, long parentId, int attitude, int rows, String lastIds,
                                          HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("articleId", articleId);
        params.putLong("parentId", parentId);
        params.putInt("attitude", attitude);
        params.putInt("rows", rows);
        params.putString("lastIds", lastIds);
        // Sends no sourceType, unlike requestArticleCommentListByType, which uses the same
        // endpoint.
        HttpClient.request(COMMENT_LIST_URL, params, callback);
    }

    /**
     * This overload lists an article's comments; the fetchComments(int, String, callback) overload
     * below reads collected comments instead.
     */
    public static void fetchComments(long articleId, long parentId, int attitude, int rows, String lastIds,
                                     HttpCallback callback) {
        requestCommentList(articleId, parentId, attitude, rows, lastIds, callback);
    }

    public static void loadArticleComments(long articleId, int attitude, int rows, String lastIds, HttpCallback callback) {
        // parentId 0 asks for the article's top-level comments.
        requestCommentList(articleId, 0L, attitude, rows, lastIds, callback);
    }

    /** sourceType picks which comments of the article (as the list's tab sets it). */
    public static void requestArticleCommentList(long articleId, int sourceType, int rows, String lastIds,
                                                 HttpCallback callback) {
        // attitude -2 keeps comments of every attitude.
        requestArticleCommentListByType(articleId, sourceType, -2, rows, lastIds, callback);
    }

    public static void requestArticleCommentListByType(long articleId, int sourceType, int attitude, int rows,
                                                       String lastIds, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("articleId", articleId);
        // parentId is fixed to 0 and sourceType is added, so this method cannot list replies.
        params.putLong("parentId", 0L);
        params.putInt("sourceType", sourceType);
        params.putInt("attitude", attitude);
        params.putInt("rows", rows);
        params.putString("lastIds", lastIds);
        HttpClient.request(COMMENT_LIST_URL, params, callback);
    }

    /** This account's collected comments, rows after lastId. */
    public static void fetchComments(int rows, String lastId, HttpCallback callback) {
        // Same name as the list overload above but a different endpoint: collected comments, paged
        // by lastId.
        RequestParams params = new RequestParams();
        params.putInt("rows", rows);
        params.putString("lastId", lastId);
        HttpClient.request(COLLECTED_COMMENTS_URL, params, callback);
    }

    public static void requestHomeCommentList(long homeId, long articleId, String keyword, String tag, int attitude,
                                              int rows, String lastIds, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putLong("articleId", articleId);
        // keyword and tag are left out only when null; an empty string is still sent.
        if (keyword != null)
            params.putString("keyword", keyword);
        if (tag != null)
            params.putString("tag", tag);
        params.putInt("attitude", attitude);
        params.putInt("rows", rows);
        params.putString("lastIds", lastIds);
        HttpClient.request(HOME_COMMENT_LIST_URL, params, callback);
    }

    public static void getUserCommentList(long accountId, int bizType, int filterType, int rows, String lastIds,
                                          HttpCallback callback) {
        // The single account id becomes the aids string, and filterType is sent as listMode.
        requestUserComments(String.valueOf(accountId), bizType, filterType, rows, lastIds, callback);
    }

    /** Comments written by accountIds (comma list), bizType / listMode as the screen sets them. */
    public static void requestUserComments(String accountIds, int bizType, int listMode, int rows, String lastIds,
                                           HttpCallback callback) {
        RequestParams params = new RequestParams();
        // accountIds is sent under the field name aids.
        params.putString("aids", accountIds);
        params.putInt("bizType", bizType);
        params.putInt("listMode", listMode);
        params.putInt("rows", rows);
        params.putString("lastIds", lastIds);
        HttpClient.request(USER_COMMENT_LIST_URL, params, callback);
    }

    /** Comments aimed at targetAid. */
    public static void loadTargetComments(long targetAid, int listMode, int rows, String lastIds, HttpCallback callback) {
        RequestParams params = new RequestParams();
        // targetAid is sent as a number, unlike the aids string of requestUserComments.
        params.putLong("targetAid", targetAid);
        params.putInt("listMode", listMode);
        params.putInt("rows", rows);
        params.putString("lastIds", lastIds);
        HttpClient.request(TARGET_COMMENT_LIST_URL, params, callback);
    }

    /** date as yyyyMMdd. */
    public static void requestDailyHotComments(int date, int rows, String lastIds, HttpCallback callback) {
        RequestParams params = new RequestParams();
        // The packed date is sent as an int, unchanged.
        params.putInt("date", date);
        params.putInt("rows", rows);
        params.putString("lastIds", lastIds);
        HttpClient.request(DAILY_HOT_URL, params, callback);
    }

    public static void fetchCommentStat(long commentId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("id", commentId);
        // Sends only the id field; the read, collect and cancel calls below have the same shape
        // and differ only in endpoint.
        HttpClient.request(COMMENT_STAT_URL, params, callback);
    }

    public static void markCommentRead(long commentId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("id", commentId);
        HttpClient.request(COMMENT_READ_URL, params, callback);
    }

    public static void collectComment(long commentId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("id", commentId);
        HttpClient.request(COLLECT_COMMENT_URL, params, callback);
    }

    public static void cancelCommentCollect(long commentId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("id", commentId);
        HttpClient.request(CANCEL_COLLECT_COMMENT_URL, params, callback);
    }
}
