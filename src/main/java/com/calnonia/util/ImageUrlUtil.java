/*
 * Turns image and file paths into the URL form the app loads or sends. Server-relative paths are
 * joined with AppUrls.currentDomain, while http(s) URLs and device paths pass through, all via
 * getFullUrl. Thumbnail variants add a size query parameter, but only to URLs on the app's own
 * hosts. The many public names are aliases of a few core methods (isHttpUrl, isLocalPath,
 * getFullUrl, getOriginalUrl, withSize, getUploadPath), so changing a core method changes every
 * alias. Domains are read from AppUrls on each call, so a domain switch takes effect without any
 * reset.
 */
package com.calnonia.util;

import android.text.TextUtils;

import com.calnonia.socialconnect.helper.ContactHelper;

import java.io.File;
import java.util.Locale;

import app.constants.AppUrls;

/**
 * 图片/文件地址工具
 * 服务器返回的文件路径是相对路径（如 /upload/...），显示前要拼上文件域名（AppUrls.currentDomain）；
 * 本地文件路径和完整的 http(s) 地址原样使用。不同尺寸的图片通过地址参数 size 向服务器取。
 */
public final class ImageUrlUtil {

    /** 尺寸参数名 */
    private static final String SIZE_PARAM = "size";
    /**
     * These are the values sent as the size parameter. getThumbUrl(path, int) and getSizedUrl send
     * a pixel count there instead.
     */
    private static final String SIZE_SMALL = "small";
    private static final String SIZE_SMALLER = "smaller";
    private static final String SIZE_MIDDLE = "middle";
    private static final String SIZE_LARGE = "large";

    /**
     * A path with one of these prefixes counts as local in isLocalPath without any existence
     * check. A path starting with /data/ is therefore local even if no file is there.
     */
    private static final String[] LOCAL_PREFIXES = {"file://", "content://", "/storage/", "/sdcard", "/data/", "/mnt/"};
    /**
     * isImageFile matches these case-insensitively after cutting off the query string, so
     * "a.JPG?size=small" counts as an image.
     */
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic"};

    private ImageUrlUtil() {
    }

    // ---------------------------------------------------------------- 判断

    /** 完整的网络地址（http/https） */
    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String s = url.trim().toLowerCase(Locale.US);
        return s.startsWith("http://") || s.startsWith("https://");
    }

    /**
     * This and the next four methods are plain aliases of isHttpUrl.
     */
    public static boolean isAbsoluteUrl(String url) {
        return isHttpUrl(url);
    }

    public static boolean isCompleteUrl(String url) {
        return isHttpUrl(url);
    }

    public static boolean isRemoteUrl(String url) {
        return isHttpUrl(url);
    }

    public static boolean isNetworkUrl(String url) {
        return isHttpUrl(url);
    }

    public static boolean isExternalUrl(String url) {
        return isHttpUrl(url);
    }

    /** 本机文件（file://、content://、设备存储路径，或本机上存在的文件的绝对路径） */
    public static boolean isLocalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for (String prefix : LOCAL_PREFIXES) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        // Any other path starting with "/" is local only if a file exists there on this device. A
        // server path such as /upload/a.jpg therefore stays non-local and is treated as relative.
        return path.startsWith("/") && new File(path).exists();
    }

    /**
     * This alias, the ones below it and needsUpload all return isLocalPath unchanged.
     */
    public static boolean isLocalFile(String path) {
        return isLocalPath(path);
    }

    public static boolean isLocalFilePath(String path) {
        return isLocalPath(path);
    }

    public static boolean isLocalUrl(String path) {
        return isLocalPath(path);
    }

    public static boolean isValidPath(String path) {
        return isLocalPath(path);
    }

    /** 本地文件还没上传到服务器 */
    public static boolean needsUpload(String path) {
        return isLocalPath(path);
    }

    /** 服务器上的相对路径 */
    public static boolean isRelativePath(String path) {
        // Relative here means "neither http(s) nor local". For example, "upload/a.jpg" and
        // "/upload/a.jpg" are relative unless a file exists at the latter path.
        return !TextUtils.isEmpty(path) && !isHttpUrl(path) && !isLocalPath(path);
    }

    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The query is removed first so a trailing size parameter does not hide the extension.
        String s = stripQuery(path).toLowerCase(Locale.US);
        for (String suffix : IMAGE_SUFFIXES) {
            if (s.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- 整理

    /** null 变成 ""，去掉首尾空白 */
    public static String normalizeUrl(String url) {
        return url == null ? "" : url.trim();
    }

    public static String normalize(String url) {
        return normalizeUrl(url);
    }

    /** 去掉 file:// 前缀，得到本地文件路径 */
    public static String normalizeFilePath(String path) {
        String s = normalizeUrl(path);
        return s.startsWith("file://") ? s.substring("file://".length()) : s;
    }

    /** 去掉文件域名，得到相对路径 */
    public static String stripDomain(String url) {
        String s = normalizeUrl(url);
        // One trailing slash is dropped, so the leading slash of the path survives: with
        // currentDomain "D/", the URL "D/upload/a" becomes "/upload/a". The match is a plain
        // prefix test. Other hosts, or an empty or null domain, leave the trimmed input unchanged.
        String domain = trimTrailingSlash(AppUrls.currentDomain);
        if (!TextUtils.isEmpty(domain) && s.startsWith(domain)) {
            s = s.substring(domain.length());
        }
        return s;
    }

    public static String toRelativeUrl(String url) {
        return stripDomain(url);
    }

    // ---------------------------------------------------------------- 完整地址

    /**
     * 相对路径拼上域名得到完整地址；完整地址和本地路径原样返回，空路径返回 ""
     */
    public static String getFullUrl(String path, String domain) {
        // Empty input returns "", and http(s) URLs and local paths return trimmed but otherwise
        // unchanged. A relative path with no domain also comes back unchanged, still relative.
        String s = normalizeUrl(path);
        if (s.length() == 0 || isHttpUrl(s) || isLocalPath(s)) {
            return s;
        }
        if (TextUtils.isEmpty(domain)) {
            return s;
        }
        // Joining keeps exactly one slash. Domain "host/" with path "/upload/a.jpg" gives
        // "host/upload/a.jpg", and "host" with "upload/a.jpg" gives the same. When only one side
        // has a slash, the two are simply concatenated at the last line.
        if (domain.endsWith("/") && s.startsWith("/")) {
            return domain + s.substring(1);
        }
        if (!domain.endsWith("/") && !s.startsWith("/")) {
            return domain + "/" + s;
        }
        return domain + s;
    }

    /**
     * The domain is read from AppUrls.currentDomain at call time, not cached.
     */
    public static String getFullUrl(String path) {
        return getFullUrl(path, AppUrls.currentDomain);
    }

    /**
     * Every method from here down to getPlayUrl forwards to getFullUrl with the same path (and
     * domain, where given). The one-argument forms use AppUrls.currentDomain.
     */
    public static String toFullUrl(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String toFullUrl(String path) {
        return getFullUrl(path);
    }

    public static String addDomain(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String appendDomain(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String withDomain(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String completeUrl(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String toDomainUrl(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String getUrlWithDomain(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String getFileUrlWithDomain(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String getImageUrlWithDomain(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String getFullMediaUrl(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String buildUrl(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String buildUrl(String path) {
        return getFullUrl(path);
    }

    public static String buildImageUrl(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String buildImageUrl(String path) {
        return getFullUrl(path);
    }

    public static String getImageUrl(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String getImageUrl(String path) {
        return getFullUrl(path);
    }

    public static String resolveUrl(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String resolveUrl(String path) {
        return getFullUrl(path);
    }

    public static String toAbsoluteUrl(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String toAbsoluteUrl(String path) {
        return getFullUrl(path);
    }

    public static String normalizePath(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String normalizePath(String path) {
        return getFullUrl(path);
    }

    public static String getLogoUrl(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String getLogoUrl(String path) {
        return getFullUrl(path);
    }

    public static String getVideoUrl(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String toVideoUrl(String path, String domain) {
        return getFullUrl(path, domain);
    }

    public static String toVideoUrl(String path) {
        return getFullUrl(path);
    }

    public static String completeFileUrl(String path) {
        return getFullUrl(path);
    }

    public static String convertUrl(String path) {
        return getFullUrl(path);
    }

    public static String formatUrl(String path) {
        return getFullUrl(path);
    }

    public static String formatImageUrl(String path) {
        return getFullUrl(path);
    }

    public static String getAbsoluteUrl(String path) {
        return getFullUrl(path);
    }

    public static String toCompleteUrl(String path) {
        return getFullUrl(path);
    }

    public static String resolve(String path) {
        return getFullUrl(path);
    }

    public static String resolveImageUrl(String path) {
        return getFullUrl(path);
    }

    public static String getUrl(String path) {
        return getFullUrl(path);
    }

    public static String toUrl(String path) {
        return getFullUrl(path);
    }

    public static String toImageUrl(String path) {
        return getFullUrl(path);
    }

    public static String getImgUrl(String path) {
        return getFullUrl(path);
    }

    public static String getFullImageUrl(String path) {
        return getFullUrl(path);
    }

    public static String getFileUrl(String path) {
        return getFullUrl(path);
    }

    public static String toFileUrl(String path) {
        return getFullUrl(path);
    }

    public static String getFileImageUrl(String path) {
        return getFullUrl(path);
    }

    /** 本地路径原样返回，服务器路径换成完整地址 */
    public static String getDisplayUrl(String path) {
        return getFullUrl(path);
    }

    public static String toDisplayUrl(String path) {
        return getFullUrl(path);
    }

    public static String getDisplayPath(String path) {
        return getFullUrl(path);
    }

    /** 相对路径换成完整地址（图片加载失败后的回退地址） */
    public static String toFallbackUrl(String path) {
        return getFullUrl(path);
    }

    public static String getAvatarUrl(String path) {
        return getFullUrl(path);
    }

    public static String getPersonLogoUrl(String path) {
        return getFullUrl(path);
    }

    public static String getHomeLogoUrl(String path) {
        return getFullUrl(path);
    }

    public static String getIconUrl(String path) {
        return getFullUrl(path);
    }

    public static String getOnlyLogoUrl(String path) {
        return getFullUrl(path);
    }

    public static String resolveLogoUrl(String path) {
        return getFullUrl(path);
    }

    public static String toLogoUrl(String path) {
        return getFullUrl(path);
    }

    public static String getCoverUrl(String path) {
        return getFullUrl(path);
    }

    public static String getVideoCoverUrl(String path) {
        return getFullUrl(path);
    }

    public static String getPlayUrl(String path) {
        return getFullUrl(path);
    }

    /** gif 不取缩略尺寸，用原图地址 */
    public static String getGifUrl(String path) {
        // Unlike the small or large variants, the GIF URL has any size parameter removed, so the
        // full file is requested.
        return getOriginalUrl(path);
    }

    public static String toGifUrl(String path) {
        return getOriginalUrl(path);
    }

    // ---------------------------------------------------------------- 尺寸

    /** 原图：完整地址，去掉尺寸参数 */
    public static String getOriginalUrl(String path) {
        // The path is first resolved to a full URL, then only size parameters are stripped and
        // other query parameters are kept. For example, "/a.gif?size=small&v=2" becomes
        // "<domain>/a.gif?v=2".
        return removeSize(getFullUrl(path));
    }

    /**
     * These aliases, including the download URLs, all return getOriginalUrl.
     */
    public static String getOriginUrl(String path) {
        return getOriginalUrl(path);
    }

    public static String toOriginalUrl(String path) {
        return getOriginalUrl(path);
    }

    public static String getOriginalPath(String path) {
        return getOriginalUrl(path);
    }

    public static String toPlainUrl(String path) {
        return getOriginalUrl(path);
    }

    public static String getDownloadUrl(String path) {
        return getOriginalUrl(path);
    }

    public static String toDownloadUrl(String path) {
        return getOriginalUrl(path);
    }

    /**
     * Each named-size alias below calls withSize with one of the SIZE_ constants. Every thumbnail
     * alias uses SIZE_SMALL except getThumbnailLarge, which uses SIZE_LARGE.
     */
    public static String toSmallUrl(String path) {
        return withSize(path, SIZE_SMALL);
    }

    public static String getSmallUrl(String path) {
        return withSize(path, SIZE_SMALL);
    }

    public static String getSmallImageUrl(String path) {
        return withSize(path, SIZE_SMALL);
    }

    public static String toSmallerUrl(String path) {
        return withSize(path, SIZE_SMALLER);
    }

    public static String getMiddlePath(String path) {
        return withSize(path, SIZE_MIDDLE);
    }

    public static String toLargerUrl(String path) {
        return withSize(path, SIZE_LARGE);
    }

    public static String getLargeUrl(String path) {
        return withSize(path, SIZE_LARGE);
    }

    public static String getThumbnailLarge(String path) {
        return withSize(path, SIZE_LARGE);
    }

    public static String getThumbnailUrl(String path) {
        return withSize(path, SIZE_SMALL);
    }

    public static String toThumbnailUrl(String path) {
        return withSize(path, SIZE_SMALL);
    }

    public static String getThumbnailPath(String path) {
        return withSize(path, SIZE_SMALL);
    }

    public static String getThumbnailSmall(String path) {
        return withSize(path, SIZE_SMALL);
    }

    public static String getDefaultThumbnail(String path) {
        return withSize(path, SIZE_SMALL);
    }

    public static String getGifThumbUrl(String path) {
        return withSize(path, SIZE_SMALL);
    }

    public static String getThumbUrl(String path) {
        return withSize(path, SIZE_SMALL);
    }

    /** 指定边长（像素）的缩略图 */
    public static String getThumbUrl(String path, int size) {
        // The pixel edge is sent as the parameter value, so a size of 200 yields "size=200".
        return withSize(path, String.valueOf(size));
    }

    public static String getSizedUrl(String path, int size) {
        return withSize(path, String.valueOf(size));
    }

    // ---------------------------------------------------------------- 上传地址

    /**
     * 上传地址：uploadType（1 图片 2 视频 3 音频）、originalFlag、uploadModule 交给服务器
     */
    public static String getUploadPath(int uploadType, int originalFlag, int uploadModule) {
        // The three codes are passed through unchanged, with a null fourth argument. Every upload
        // alias below ends here.
        return ContactHelper.getUploadUrl(uploadType, originalFlag, uploadModule, null);
    }

    public static String getUploadUrl(int uploadType, int originalFlag, int uploadModule) {
        return getUploadPath(uploadType, originalFlag, uploadModule);
    }

    public static String getUploadParam(int uploadType, int originalFlag, int uploadModule) {
        return getUploadPath(uploadType, originalFlag, uploadModule);
    }

    public static String getSizeConfig(int uploadType, int originalFlag, int uploadModule) {
        return getUploadPath(uploadType, originalFlag, uploadModule);
    }

    public static String getUploadServerUrl(int uploadType, int originalFlag, int uploadModule) {
        return getUploadPath(uploadType, originalFlag, uploadModule);
    }

    public static String buildUploadUrl(int uploadType, int originalFlag, int uploadModule) {
        return getUploadPath(uploadType, originalFlag, uploadModule);
    }

    /**
     * This overload takes three ints, so calls are never resolved to buildUrl(String) or
     * buildUrl(String, String).
     */
    public static String buildUrl(int uploadType, int originalFlag, int uploadModule) {
        return getUploadPath(uploadType, originalFlag, uploadModule);
    }

    // ---------------------------------------------------------------- 内部

    /**
     * 服务器上的图片加尺寸参数；本地路径、空路径和其他网站的地址不加
     */
    private static String withSize(String path, String size) {
        // The path is resolved first. Empty results, local paths and URLs outside the app's hosts
        // are returned without a size, so external images are never altered.
        String url = getFullUrl(path);
        if (url.length() == 0 || isLocalPath(url) || !isOwnUrl(url)) {
            return url;
        }
        // Any existing size parameter is removed before the new one is added, so the parameter
        // never appears twice. For example, "<domain>/a.jpg?size=small&v=2" with large becomes
        // "<domain>/a.jpg?v=2&size=large".
        url = removeSize(url);
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + SIZE_PARAM + "=" + size;
    }

    private static boolean isOwnUrl(String url) {
        // Both hosts are compared without a trailing slash, so each configured form matches. An
        // empty or null host is skipped rather than matching every URL.
        String domain = trimTrailingSlash(AppUrls.currentDomain);
        String imageServer = trimTrailingSlash(AppUrls.IMAGE_SERVER);
        return (!TextUtils.isEmpty(domain) && url.startsWith(domain))
                || (!TextUtils.isEmpty(imageServer) && url.startsWith(imageServer));
    }

    /** 去掉地址里的 size 参数 */
    private static String removeSize(String url) {
        // The parameters are rebuilt in their original order, with '?' before the first kept one.
        // If only size parameters were present, the '?' disappears as well: "a.jpg?size=small"
        // becomes "a.jpg".
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, q));
        String[] params = url.substring(q + 1).split("&");
        boolean first = true;
        for (String p : params) {
            // Empty segments from "&&" and a bare "size" are dropped too. A parameter such as
            // "sizex=1" is kept because it does not start with "size=".
            if (p.length() == 0 || p.equals(SIZE_PARAM) || p.startsWith(SIZE_PARAM + "=")) {
                continue;
            }
            sb.append(first ? '?' : '&').append(p);
            first = false;
        }
        return sb.toString();
    }

    private static String stripQuery(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    private static String trimTrailingSlash(String s) {
        if (s == null) {
            return null;
        }
        // Only one trailing slash is removed. A null input stays null, and callers treat that as
        // "no domain" through their isEmpty checks.
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }
}
