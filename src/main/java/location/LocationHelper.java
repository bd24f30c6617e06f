/*
 * Reads a saved map location from a private SharedPreferences file, checks whether GPS or network
 * location is enabled, and shows a dialog that sends the user to the system location settings.
 * Coordinates are stored as strings and parsed on read, and -180 is returned when a coordinate is
 * absent or cannot be parsed.
 */
package location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import app.constants.AppUrls;
import app.resources.AppStringIds;
import app.resources.ColorRes;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

public abstract class LocationHelper {
    private static final String baseUrl = AppUrls.apiHost;
    /**
     * editLatlngUrl is built once, at class load, by appending a path to AppUrls.apiHost, so it
     * holds apiHost as it stood at that moment.
     */
    private static final String editLatlngUrl = baseUrl + "account/editLatlng";

    /**
     * Returns the stored city name, or an empty string when nothing has been saved under that key.
     */
    public static String getMainMapCityName(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE);
        String cityName = sp.getString("main_map_city_name", "");
        return cityName;
    }

    public static String getMainMapAddrName(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE);
        String addressname = sp.getString("main_map_addr_name", "");
        return addressname;
    }

    /**
     * Parses the stored latitude string: a blank or missing value gives -180, and a value like
     * "abc" throws NumberFormatException, which is printed and also leaves -180, so callers must
     * treat -180 as no value.
     */
    public static double getMainMapLat(Context ctx) {
        double vLat = -180;
        SharedPreferences sp = ctx.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE);
        String sLat = sp.getString("main_map_lat_", "");
        try {
            if (StringUtil.isNotBlank(sLat)) {
                vLat = Double.parseDouble(sLat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vLat;
    }

    /**
     * Uses the same parsing and the same -180 fallback as getMainMapLat, but reads the longitude
     * key.
     */
    public static double getMainMapLng(Context ctx) {
        double vLng = -180;
        SharedPreferences sp = ctx.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE);
        String sLng = sp.getString("main_map_lng_", "");
        try {
            if (StringUtil.isNotBlank(sLng)) {
                vLng = Double.parseDouble(sLng);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vLng;
    }

    public static String getCityFromLatLng(Context ctx, final double lat, final double lng) {
        return "";
    }

    public static String getAddressFromLatLng(Context ctx, final double lat, final double lng) {
        return "";
    }

    public static boolean isLocationEnabled(Context ctx) {//判断是否开启定位服务
        LocationManager myLoctionManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // 在判断使用哪种方式获得定位时候，最好能判断下用户是否打开了这项功能
        boolean gps = myLoctionManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = myLoctionManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Returns true when at least one of the GPS and network providers is enabled; with both
        // off it returns false.
        if (gps || network) {
            return true;
        }
        return false;
    }
    public static void showLocationDialog(Context context) {

        InputDialog.Builder dBuilder = new InputDialog.Builder(context);
        dBuilder.setTitle("开启定位服务").setMessage("开启位置服务，获取精准定位").
                setCancelButton(AppStringIds.cancel, new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View item) {


                        dialog.dismiss();
                        ToastUtil.showShort("需要开启定位服务");

                    }
                }).
                setOkButton(AppStringIds.open, new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View item) {

                        // 转到手机设置界面，用户设置GPS
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        ((Activity) context).startActivityForResult(intent, 888); // 设置完成后返回到原来的界面
                        dialog.dismiss();
                    }
                });
        // ColorRes here is app.resources.ColorRes, taken from the imports, not
        // app.common.ColorRes.
        dBuilder.setOkColor(ColorRes.public_txt_color_101010);
        dBuilder.setCancelColor(ColorRes.public_txt_color_101010);
        dBuilder.create().show();
    }
}
