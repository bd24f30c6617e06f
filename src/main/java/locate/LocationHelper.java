/*
 * Makes one location request through the Android LocationManager and reports it to a single shared
 * callback in three forms: the raw Location, a BDLocation holding its latitude and longitude, and
 * later an address line from Geocoder. getInstance returns the process-wide instance. init must
 * run before start, because start uses the LocationManager that init fetches. start checks
 * permission, picks a provider, delivers the last known fix if there is one, and asks for one
 * fresh update; when that update arrives, further updates are removed. Failures reach
 * onLocateFailed with a null Location and a message.
 */
package locate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

import java.util.List;

/**
 * 单次定位：用系统定位取一次位置，回调系统 Location、转成 BDLocation 的结果，再反查地址。
 * 共享一个实例，页面开始定位前设置自己的回调，离开时 stop 并置空。
 */
public class LocationHelper {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static LocationHelper instance;

    private Context context;
    private LocationManager locationManager;
    private LocationCallback listener;
    /**
     * Posts Geocoder results back to the main thread, where system location updates also arrive.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only reports whether init ran; start does not check it.
     */
    private boolean initialized = false;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Updates are removed before delivering, so a callback that calls start again keeps
            // its new request instead of having it removed afterwards.
            stop();
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationHelper() {
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Keeps the application context, so the singleton does not hold an Activity; calling init
     * again replaces both fields.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    /**
     * 没有定位权限或没有可用的定位方式时回调 onLocateFailed；先给出最近一次已知位置，再等一次新的位置
     */
    public void start(Activity activity) {
        // Either fine or coarse permission is enough; start fails only when both are missing.
        if (activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(null, "未获取定位权限");
            return;
        }
        String provider = null;
        // The network provider is preferred over GPS when both are enabled.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider == null) {
            fail(null, "定位服务未开启");
            return;
        }
        try {
            // The cached fix goes out first, so the callback may be called twice: once now and
            // once when the fresh update arrives.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
            }
            // The update arrives on the main looper, and systemListener then removes updates.
            locationManager.requestSingleUpdate(provider, systemListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            fail(null, "未获取定位权限");
        }
    }

    public void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(systemListener);
        }
    }

    private void fail(final Location location, final String message) {
        // Read once, so the null check and the call use the same callback.
        final LocationCallback l = listener;
        if (l != null) {
            l.onLocateFailed(location, message);
        }
    }

    /**
     * For each location, the order is onLocationChanged, then onReceiveLocation, then a background
     * address lookup. None of these runs while no callback is set.
     */
    private void deliver(final Location location) {
        LocationCallback l = listener;
        if (l == null) {
            return;
        }
        l.onLocationChanged(location);
        // Only latitude and longitude are copied; the other BDLocation fields keep their defaults.
        BDLocation bd = new BDLocation();
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        l.onReceiveLocation(bd);
        lookUpAddress(location.getLatitude(), location.getLongitude());
    }

    /** 反查地址在子线程做，结果回到主线程 */
    private void lookUpAddress(final double lat, final double lng) {
        // Without a Geocoder backend, onAddress is never called.
        if (!Geocoder.isPresent()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most one address; getFromLocation can block on the network,
                    // which is why it runs off the main thread.
                    List<Address> list = new Geocoder(context).getFromLocation(lat, lng, 1);
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    final String addr = list.get(0).getAddressLine(0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The callback is read when the post runs, so an address from an
                            // earlier request goes to whatever callback is set then. A null
                            // address line is dropped.
                            LocationCallback l = listener;
                            if (l != null && addr != null) {
                                l.onAddress(addr);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Geocoder failures are only printed; no failure callback fires for the
                    // address.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public interface LocationCallback {
        /** 定位结果 */
        void onReceiveLocation(BDLocation location);

        /** 定位失败 */
        void onLocateFailed(Location location, String message);

        /** 系统定位给出的位置 */
        void onLocationChanged(Location location);

        /** 反查到的地址 */
        void onAddress(String address);
    }
}
