package geocache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import analytics.Analytics;

/**
 * 最近一次定位结果（地图选点后保存），供搜索地点时作为默认城市和关键字
 */
public final class LocationStore {

    private static final String PREFS = "location_cache";

    private LocationStore() {
    }

    public static void save(Context context, double lat, double lng, String address, String province,
                            String city, String district, String street, String streetNumber) {
        prefs(context).edit()
                .putString("lat", String.valueOf(lat))
                .putString("lng", String.valueOf(lng))
                .putString("address", address)
                .putString("province", province)
                .putString("city", city)
                .putString("district", district)
                .putString("street", street)
                .putString("streetNumber", streetNumber)
                .apply();
    }

    public static String getCity(Context context) {
        return prefs(context).getString("city", "");
    }

    public static String getLastCity(Context context) {
        return getCity(context);
    }

    public static String getStreet(Context context) {
        return prefs(context).getString("street", "");
    }

    /** 最近定位的地址，作为搜索关键字 */
    public static String getLocationName(Context context) {
        return prefs(context).getString("address", "");
    }

    public static String getLastSearchName(Context context) {
        return getLocationName(context);
    }

    /** 页面回到前台（页面统计） */
    public static void onActivityResumed(Activity activity) {
        Analytics.getInstance().onPageResume(activity);
    }

    public static void onActivityResume(Activity activity) {
        onActivityResumed(activity);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
