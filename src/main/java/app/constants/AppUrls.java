package app.constants;

/**
 * Server addresses and a few fixed request values. Every host is taken from one setting, the Java
 * system property "socialconnect.server" (a base URL such as http://127.0.0.1:8080/), read once
 * when the class loads; without it the base is http://localhost:8080/ . Values ending in a slash
 * are joined with paths like "account/login"; the web hosts have no trailing slash and are joined
 * with paths starting with "/".
 */
public abstract class AppUrls {

    private static String base() {
        String s = System.getProperty("socialconnect.server", "http://localhost:8080/");
        return s.endsWith("/") ? s : s + "/";
    }

    /** Base of every API path, with trailing slash. */
    public static final String apiBaseUrl = base();
    public static final String apiHost = apiBaseUrl;
    public static final String apiHostSlash = apiBaseUrl;
    public static final String BASE_URL = apiBaseUrl;

    /** Domain put in front of relative file paths; DomainConfig.saveDomains replaces it after login. */
    public static String currentDomain = apiBaseUrl;
    public static String CURRENT_DOMAIN = currentDomain;
    public static String IMAGE_SERVER = apiBaseUrl;

    /** Web pages, without trailing slash. */
    public static final String webHost = apiBaseUrl.substring(0, apiBaseUrl.length() - 1);
    public static final String webHostBase = webHost;
    public static final String WEB_HOST_BASE = webHost;
    public static final String h5Host = webHost;

    // Share links; the id is appended or formatted in by the caller.
    public static final String webAppUrl = webHost + "/web/home?id=";
    public static final String shareUrl = webHost + "/web/record?id=";
    public static final String videoChatUrl = webHost + "/web/faceChat?id=";
    public static final String quanliaoDetailsUrl = webHost + "/web/post?id=";
    public static final String articleUrl = webHost + "/web/article?id=%s";
    public static final String articleLevelUrl = webHost + "/web/article?id=%s&level=%s";
    public static final String commentUrl = webHost + "/web/article/comment?articleId=%s&commentId=%s";
    public static final String dailyCommentUrl = webHost + "/web/dailyComment?%s";
    public static final String rmShareUrl = webHost + "/web/rmsg?id=%s&accountId=%s";

    public static final String checkUpdateUrl = apiBaseUrl + "app/checkUpdate";

    /** Environment number; caches and stores key their data with it. */
    public static final int env = 1;
    public static final boolean debugEnabled = false;

    /** Comment list / comment media types: first and second kind. */
    public static final int errorCodeFirst = 1;
    public static final int errorCodeSecond = 2;
    /** Comment type for a reply to a person in a home. */
    public static final int ADD_HOME_REPLY_PERSON = 3;

    /** Thumbnail edge sizes in pixels. */
    public static final int AVATAR_THUMB = 200;
    public static final int HEAD_THUMB_SIZE = 100;

    /** Third-party sign-in is not available here: no app id or secret. */
    public static final String wechatAppId = "";
    public static final String wechatAppSecret = "";
}
