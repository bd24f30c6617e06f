package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/**
 * 找地图: the map around the device's position, with the territories published near it; the list
 * under the map shows each fixed territory's sender, declaration and address.
 */
@RunWith(RobolectricTestRunner.class)
public class FindMapActivityTest {
    static { StartSupport.server(); }

    /** The position Android's location service holds, as on a device with location on and allowed. */
    public static void placeDevice(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
    }

    /** The signed-in account publishes a fixed territory (mtype 2) as GroupCreateEngagementAct sends it. */
    static void publishFixed(String content, double lat, double lng, String address) throws Exception {
        JSONObject value = new JSONObject().put("appointmentList", new JSONArray()
                .put(new JSONObject().put("type", 1).put("des", "喝咖啡").put("rRule", "").put("beginTime", 0).put("endTime", 0)));
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishEngagement(content, 1, 2, value.toString(),
                lat, lng, address, 1, "", "", cb)));
    }

    /** Waits until no request of the app is under way and their answers have been handled. */
    public static void answered() throws InterruptedException {
        okhttp3.Dispatcher calls = http.HttpClient2.getInstance().getClient().dispatcher();
        StartSupport.until(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void territoriesNearTheDeviceAreListedUnderTheMap() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15170000001", "abc12345", "Lu");
        publishFixed("西湖边的地盘", 30.2590, 120.1388, "西湖区北山街");
        ServerCalls.signUp("15170000002", "abc12345", "Qin");
        placeDevice(30.2601, 120.1402);
        int before = StartSupport.server().requests("findMap/getList").size();

        FindMapActivity map = Robolectric.buildActivity(FindMapActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        StartSupport.until(() -> {
            texts.clear();
            StartSupport.texts(map.getWindow().getDecorView(), texts);
            return texts.contains("地盘宣言：西湖边的地盘");
        });
        assertTrue(texts.toString(), texts.contains("地盘宣言：西湖边的地盘"));
        assertTrue(texts.toString(), texts.contains("Lu"));
        assertTrue(texts.toString(), texts.contains("西湖区北山街"));
        assertFalse(texts.toString(), texts.contains("no long"));
        // asked around the position the location service holds
        Map<String, String> asked = StartSupport.server().requests("findMap/getList").get(before);
        assertEquals(30.2601, Double.parseDouble(asked.get("lat")), 1e-6);
        assertEquals(120.1402, Double.parseDouble(asked.get("lng")), 1e-6);
        answered();
    }
}
