/*
 * Checks the place picker end to end: three places go into the static PoiSearch.PLACES list and
 * the device is placed beside the first two, then the built SearchLocationAct is polled until the
 * nearby rows show. The third row is clicked and the top bar's fifth slot tapped, and the screen
 * must finish with RESULT_OK and that place's title and latitude in its result. forgetPlaces
 * empties PLACES after each test.
 */
package com.calnonia.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.pulltorefresh.library.PullToRefreshListView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.FindMapActivityTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * 位置 (pick a place): the places around the device's position, the spot it is at pinned first and
 * checked; a tapped place is checked and 确定 hands it back.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchLocationActTest {
    static { StartSupport.server(); }

    /**
     * Builds a place with the given name, address and position; city and area are the same for
     * every place.
     */
    private static PoiInfo place(String name, String address, double lat, double lng) {
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.address = address;
        p.city = "北京市";
        p.area = "东城区";
        p.location = new LatLng(lat, lng);
        return p;
    }

    /** A finger on the view: the top bar's slots act on the touch's end. */
    public static void tap(View v) {
        // Down and up share one down time, the up 50 ms later, both at (5, 5) in the view's own
        // coordinates, so the touch ends inside the view.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @After
    public void forgetPlaces() {
        // PLACES is static and outlives the test in this JVM, so places added here would show in
        // later tests.
        PoiSearch.PLACES.clear();
    }

    @Test
    public void aNearbyPlaceIsPickedAndHandedBack() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15170000021", "abc12345", "Tao");
        PoiSearch.PLACES.add(place("王府井百货大楼", "东城区王府井大街255号", 39.9145, 116.4108));
        PoiSearch.PLACES.add(place("王府井百货大楼地下停车场", "东城区王府井大街255号B2", 39.9149, 116.4112));
        PoiSearch.PLACES.add(place("天坛公园", "东城区天坛东里甲1号", 39.8822, 116.4066));
        // The device sits within about 0.0004 degrees of both 王府井 places, while 天坛公园 is about 0.03
        // degrees of latitude (some 3.6 km) to the south; the asserts below expect the park to be
        // left out.
        FindMapActivityTest.placeDevice(39.9146, 116.4107);

        SearchLocationAct pick = Robolectric.buildActivity(SearchLocationAct.class).setup().get();
        List<String> texts = new ArrayList<>();
        // until returns quietly after ten seconds, so the list is cleared on each pass to hold
        // only the latest reading, and the asserts after it report a timeout.
        StartSupport.until(() -> {
            texts.clear();
            StartSupport.texts(pick.getWindow().getDecorView(), texts);
            return texts.contains("王府井百货大楼地下停车场");
        });
        assertTrue(texts.toString(), texts.contains("王府井百货大楼地下停车场"));
        assertTrue(texts.toString(), texts.contains("东城区王府井大街255号B2"));
        assertTrue(texts.toString(), !texts.contains("天坛公园"));

        // The pull-to-refresh wrapper holds the ListView whose children are the rows.
        ListView rows = ((PullToRefreshListView) pick.findViewById(R.id.search_result_list)).getRefreshableView();
        // the third row, as the screen lays it out
        assertEquals("王府井百货大楼地下停车场", ((android.widget.TextView) rows.getChildAt(2).findViewById(R.id.item_name)).getText().toString());
        // Position and id both 2, matching the child checked just above.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        // Slot 4 is the fifth slot; tap is used because the slot acts on the touch's end, not on
        // performClick.
        tap(((Topbar) pick.findViewById(R.id.topbar)).getSlot(4));
        assertTrue(pick.isFinishing());
        Intent back = shadowOf(pick).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("王府井百货大楼地下停车场", back.getStringExtra("key_return_title1"));
        // Latitude 39.9149 comes from the parking lot's place, not the device's 39.9146; the
        // default 0 would fail.
        assertEquals(39.9149, back.getDoubleExtra("key_return_position_lat", 0), 1e-6);
        FindMapActivityTest.answered();
    }
}
