/*
 * Walks the publish flow for a short-term location. It seeds one point of interest in
 * PoiSearch.PLACES, places the device next to it, opens the map, picks 短期 from its publish button,
 * and drives the creation screen through the picker for the kind of appointment and the place
 * picker. Each picker is a separate activity built from the intent the creator started for a
 * result. Its result code and intent are handed back with receiveResult, as the system would do.
 * After publishing, the test checks the record the server stored, the map's list and the detail
 * screen. Other tests also use the static parcelled helper.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.activity.SearchLocationAct;
import com.calnonia.plugin.activity.SearchLocationActTest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;
import standin.MapFamily;

/**
 * 临时位置 (publish a location), from 找地图's publish button and its 短期 choice: a kind of
 * appointment picked, a declaration, a place picked near the device; 发布 sends it and the map lists
 * it among the short territories, and its detail names the kind picked.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateEngagementActTest {
    static { StartSupport.server(); }

    /** The intent as another screen gets it on a device: through a parcel, extras copied. */
    static android.content.Intent parcelled(android.content.Intent intent) {
        // The parcel is read back from position 0, since after writing its data position sits at
        // the end. It is recycled once the copy exists.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        android.content.Intent copy = android.content.Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Before
    public void start() {
        StartSupport.startClean();
    }

    @After
    public void forgetPlaces() {
        // PLACES is static and would outlive the test, so the seeded place is cleared after each
        // one.
        PoiSearch.PLACES.clear();
    }

    @Test
    public void aTemporaryLocationIsPublishedAndShownOnTheMap() throws Exception {
        ServerCalls.signUp("15170000031", "abc12345", "Yan");
        PoiInfo place = new PoiInfo();
        place.name = "花城广场";
        place.address = "天河区珠江新城花城大道";
        place.city = "广州市";
        place.area = "天河区";
        place.location = new LatLng(23.1201, 113.3301);
        PoiSearch.PLACES.add(place);
        // The device is placed just off the seeded place (23.1201, 113.3301), and the published
        // record takes the device's spot, as asserted below.
        FindMapActivityTest.placeDevice(23.1200, 113.3300);

        FindMapActivity map = Robolectric.buildActivity(FindMapActivity.class).setup().get();
        FindMapActivityTest.answered();
        map.findViewById(R.id.iv_public).performClick();
        CreateChannelTest.shown("短期").performClick();
        // The 短期 choice starts the creation screen for a result. The map's request is kept so the
        // creator's result can be fed back at the end.
        ShadowActivity.IntentForResult open = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(GroupCreateEngagementAct.class.getName(), open.intent.getComponent().getClassName());
        GroupCreateEngagementAct create = Robolectric.buildActivity(GroupCreateEngagementAct.class, open.intent).setup().get();
        assertTrue(StartSupport.texts(create).toString(), StartSupport.texts(create).contains("临时位置"));

        // the kind of appointment
        create.findViewById(R.id.ll_engagement).performClick();
        ShadowActivity.IntentForResult select = shadowOf(create).getNextStartedActivityForResult();
        // The picker gets a parcelled copy of the intent, while the original select.intent is kept
        // to match the result to its request.
        GroupSelectEngagementAct kinds = Robolectric.buildActivity(GroupSelectEngagementAct.class, parcelled(select.intent)).setup().get();
        StartSupport.until(() -> StartSupport.texts(kinds).contains("聊天"));
        assertTrue(StartSupport.texts(kinds).toString(), StartSupport.texts(kinds).containsAll(java.util.List.of("吃饭", "聊天")));
        ((View) CreateChannelTest.find(kinds.findViewById(R.id.recyclerView_publish), "聊天").getParent()).performClick();
        // Tapping top bar slot 4 finishes the picker, as asserted next, and leaves a result code
        // and intent to pass back.
        SearchLocationActTest.tap(((Topbar) kinds.findViewById(R.id.topbar)).getSlot(4));
        assertTrue(kinds.isFinishing());
        shadowOf(create).receiveResult(select.intent, shadowOf(kinds).getResultCode(), shadowOf(kinds).getResultIntent());

        ((EditText) create.findViewById(R.id.et_content)).setText("周末来花城广场");

        // the place
        create.findViewById(R.id.ll_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        SearchLocationAct places = Robolectric.buildActivity(SearchLocationAct.class, pick.intent).setup().get();
        StartSupport.until(() -> StartSupport.texts(places).contains("天河区珠江新城花城大道"));
        SearchLocationActTest.tap(((Topbar) places.findViewById(R.id.topbar)).getSlot(4));
        assertTrue(places.isFinishing());
        shadowOf(create).receiveResult(pick.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // The chosen place's name must appear on the creation screen once the picker's result is
        // received.
        assertTrue(StartSupport.texts(create).toString(), StartSupport.texts(create).contains("花城广场"));

        SearchLocationActTest.tap(((Topbar) create.findViewById(R.id.topbar)).getSlot(4));
        // Finishing can come after an asynchronous publish, so the test waits for it.
        StartSupport.until(create::isFinishing);
        assertTrue(create.isFinishing());
        // Finds the stored record by its declaration text. get() throws if nothing matched, which
        // fails the test.
        JSONObject sent = StartSupport.server().snapshot(MapFamily.FIND_MAP).stream()
                .filter(m -> "周末来花城广场".equals(m.optString("content"))).findFirst().get();
        assertEquals(3, sent.getInt("mtype"));
        assertEquals("花城广场", sent.getString("address"));
        assertEquals(23.1200, sent.getDouble("lat"), 1e-6); // the spot the device is at, pinned first
        // The first entry of the appointment list carries the kind picked, and for 聊天 the test
        // expects the value 2.
        assertEquals(2, sent.getJSONObject("ext").getJSONArray("appointmentList").getJSONObject(0).getInt("type"));

        // Feeding the creator's result back to the map is what makes it list the new location.
        shadowOf(map).receiveResult(open.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        StartSupport.until(() -> StartSupport.texts(map).contains("造访本地：周末来花城广场"));
        assertTrue(StartSupport.texts(map).toString(), StartSupport.texts(map).contains("造访本地：周末来花城广场"));
        FindMapActivityTest.answered();

        // its detail names the kind picked
        GroupSingleIMConverDetailsActivityTest.tap("造访本地：周末来花城广场");
        // Tapping the list entry queues the detail screen's intent on the map, and the detail is
        // built from a parcelled copy of it.
        GroupEngagementDetailAct detail = Robolectric.buildActivity(GroupEngagementDetailAct.class,
                parcelled(shadowOf(map).getNextStartedActivity())).setup().get();
        StartSupport.until(() -> StartSupport.texts(detail).contains("周末来花城广场"));
        assertTrue(StartSupport.texts(detail).toString(), StartSupport.texts(detail).contains("聊天"));
        FindMapActivityTest.answered();
    }
}
