/*
 * Starts navigation in the Baidu or Amap (Gaode) map app by building that app's URI scheme and
 * sending a VIEW intent restricted to its package. The install checks use the application context
 * from AccountManager, so they need no caller context.
 */
package navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调起百度地图/高德地图导航到指定地点（坐标为 gcj02）
 */
public final class MapNavigator {

    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";

    private MapNavigator() {
    }

    public static boolean isBaiduMapInstalled() {
        return install.AppInstallChecker.isInstalled(account.AccountManager.getAppContext(), BAIDU_PACKAGE);
    }

    public static boolean isGaodeMapInstalled() {
        return install.AppInstallChecker.isInstalled(account.AccountManager.getAppContext(), GAODE_PACKAGE);
    }

    public static void navigateByBaidu(Context context, double latitude, double longitude, String name) {
        // A null name is sent as empty. The name is URI-encoded so that characters such as '|' or
        // '&' cannot cut the query short.
        Uri uri = Uri.parse("baidumap://map/direction?destination=latlng:" + latitude + "," + longitude
                + "|name:" + Uri.encode(name == null ? "" : name) + "&coord_type=gcj02&mode=driving");
        start(context, uri, BAIDU_PACKAGE);
    }

    public static void navigateByGaode(Context context, double latitude, double longitude, String name) {
        // dlat and dlon carry the destination coordinates. A null dname is sent as empty, and the
        // name is encoded the same way as for Baidu.
        Uri uri = Uri.parse("amapuri://route/plan/?dlat=" + latitude + "&dlon=" + longitude
                + "&dname=" + Uri.encode(name == null ? "" : name) + "&dev=0&t=0");
        start(context, uri, GAODE_PACKAGE);
    }

    private static void start(Context context, Uri uri, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the package keeps other apps from handling the URI. If that app is absent,
        // startActivity throws ActivityNotFoundException, and this method does not catch it.
        intent.setPackage(pkg);
        // An activity started from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK or the platform refuses to start it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
