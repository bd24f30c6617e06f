package app.constants;

/**
 * Builds the app's own deep links: "lianxi_<app>://<host>/<path>", where <app> is the part of the
 * host before its first underscore (e.g. "ismpbc_contacts", "detail" gives
 * lianxi_ismpbc://ismpbc_contacts/detail).
 */
public abstract class DeepLinkUtil {
    public static String buildDeepLink(String host, String path) {
        int i = host.indexOf('_');
        String app = i < 0 ? host : host.substring(0, i);
        return "lianxi_" + app + "://" + host + "/" + path;
    }
}
