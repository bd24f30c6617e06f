/*
 * Drives a full appointment request under Robolectric against the in-process server that
 * StartSupport sets up when the class loads. One account publishes an all-day territory through
 * publishOpenAllDay, and a second account signs up and places the device nearby. The test then
 * walks map, territory detail and request screen, each screen built from the intent the previous
 * one started. pickTime fills the time dialog that the request screen opens. The assertions check
 * the success toast and the appointment record the server kept for that territory.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.activity.SearchLocationActTest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;
import standin.MapFamily;

/**
 * 相约请求 (send an appointment): from a territory on the map, its detail, one of its kinds of
 * appointment; a time inside the territory's hours is picked and 发送 asks its owner.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPostEngagementActTest {
    static { StartSupport.server(); }

    /**
     * JUnit runs this before every test method in the class.
     */
    @Before
    public void start() {
        StartSupport.startClean();
    }

    /** The signed-in account publishes a fixed territory open every day all day for one kind (1). */
    static long publishOpenAllDay(String content, double lat, double lng, String des) throws Exception {
        // Passing "1,2,3,4,5,6,7" makes the territory open on every day, Monday through Sunday.
        return publishOpenAllDay(content, lat, lng, des, "1,2,3,4,5,6,7");
    }

    /** The same, open all day on the given days (1 Monday to 7 Sunday). */
    static long publishOpenAllDay(String content, double lat, double lng, String des, String days) throws Exception {
        // The window is anchored on today's date, with only the hour and minute set to zero.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        // endTime is beginTime plus (23 × 60 + 59) × 60 000 = 86 340 000 ms, so the window closes
        // at 23:59 on the same day.
        JSONObject value = new JSONObject().put("appointmentList", new JSONArray().put(new JSONObject().put("type", 1)
                .put("des", des).put("rRule", days).put("beginTime", day.getTimeInMillis())
                .put("endTime", day.getTimeInMillis() + (23 * 60 + 59) * 60_000L)));
        // ServerCalls.call turns the callback-based publish into a result, check validates the
        // reply, and the new territory's id is read from data.id.
        return ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishEngagement(content, 1, 2, value.toString(),
                lat, lng, "", 1, "", "", cb))).getJSONObject("data").getLong("id");
    }

    /** Picks the time on the newest window, a time picker's wheels and confirms it. */
    static void pickTime(Calendar time) {
        // The picker dialog is expected to be the most recently added window, so it is taken from
        // the end of the roots list.
        List<View> roots = StartSupport.windowRoots();
        View picker = roots.get(roots.size() - 1);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker, wheels);
        // the shown wheels end with the minute: month, day, hour, minute or hour, minute
        int[] fields = {Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        // The wheels are mapped to the last wheels.size() entries of fields. With two wheels,
        // index i maps to fields[2 + i], which gives hour then minute. With four wheels, it maps
        // to fields[i]. Values go in exactly as Calendar returns them, so the month wheel gets
        // Calendar's zero-based month.
        for (int i = 0; i < wheels.size(); i++) {
            wheels.get(i).setValue(time.get(fields[fields.length - wheels.size() + i]));
        }
        // Confirms with the view labelled 确定 that is found inside the picker window.
        CreateChannelTest.find(picker, "确定").performClick();
    }

    /**
     * Collects views depth-first in child order, so wheels come out in their on-screen order.
     * Because NumberPicker is tested before ViewGroup, a picker's own inner children are never
     * searched.
     */
    private static void collect(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void anAppointmentIsAskedFromATerritoryOnTheMap() throws Exception {
        // The owner's account id is kept so it can be matched later against the receiver of the
        // appointment.
        long owner = ServerCalls.signUp("15170000041", "abc12345", "Hua");
        long territory = publishOpenAllDay("宽窄巷子喝茶", 30.6700, 104.0550, "一起喝茶");
        ServerCalls.signUp("15170000042", "abc12345", "Jun");
        // The device is placed about 0.001° from the territory, so the territory falls within the
        // map's view.
        FindMapActivityTest.placeDevice(30.6710, 104.0560);

        FindMapActivity map = Robolectric.buildActivity(FindMapActivity.class).setup().get();
        // The map label is 地盘宣言： followed by the content that was published.
        StartSupport.until(() -> StartSupport.texts(map).contains("地盘宣言：宽窄巷子喝茶"));
        FindMapActivityTest.answered();
        GroupSingleIMConverDetailsActivityTest.tap("地盘宣言：宽窄巷子喝茶");
        // The detail screen is built from the intent the map started, so it receives the
        // territory's extras.
        GroupEngagementDetailAct detail = Robolectric.buildActivity(GroupEngagementDetailAct.class,
                GroupCreateEngagementActTest.parcelled(shadowOf(map).getNextStartedActivity())).setup().get();
        StartSupport.until(() -> StartSupport.texts(detail).contains("一起喝茶"));
        // The detail screen names the territory's owner.
        assertTrue(StartSupport.texts(detail).toString(), StartSupport.texts(detail).contains("Hua"));
        FindMapActivityTest.answered();

        // Tapping the kind's description (its des) opens the request screen for that kind.
        GroupSingleIMConverDetailsActivityTest.tap("一起喝茶");
        GroupPostEngagementAct post = Robolectric.buildActivity(GroupPostEngagementAct.class,
                GroupCreateEngagementActTest.parcelled(shadowOf(detail).getNextStartedActivity())).setup().get();
        assertTrue(StartSupport.texts(post).toString(), StartSupport.texts(post).contains("相约请求"));
        assertTrue(StartSupport.texts(post).toString(), StartSupport.texts(post).contains("一起喝茶"));
        ((EditText) post.findViewById(R.id.et_hi)).setText("下午有空吗");
        StartSupport.tapSeen(post.findViewById(R.id.tv_post_time));
        // The requested time is one hour ahead of now, picked through the dialog that tv_post_time
        // opens.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 1);
        pickTime(at);
        // Slot 4 of the top bar sends the request. The screen finishing and the toast appearing
        // confirm that the server accepted it.
        SearchLocationActTest.tap(((Topbar) post.findViewById(R.id.topbar)).getSlot(4));
        StartSupport.until(post::isFinishing);
        assertTrue(post.isFinishing());
        assertEquals("相约成功，等待同意", CreateChannelTest.toast());

        // The appointment is found by its sourceId, which must equal the territory's id.
        JSONObject sent = StartSupport.server().snapshot(MapFamily.APPOINTMENT).stream()
                .filter(a -> a.optLong("sourceId") == territory).findFirst().get();
        assertEquals(owner, sent.getJSONObject("receiver").getLong("aid"));
        assertEquals(1, sent.getInt("type"));
        assertEquals(10003, sent.getInt("appType"));
        // Both sides are compared in whole minutes because the picker only sets hour and minute.
        // For example, 10:15:42 and 10:15:00 both divide down to the same minute count.
        assertEquals(at.getTimeInMillis() / 60_000, sent.getLong("meetTime") / 60_000);
        // The greeting typed into et_hi travels as the first entry of replyJar.
        assertEquals("下午有空吗", sent.getJSONArray("replyJar").getJSONObject(0).getString("msg"));
        FindMapActivityTest.answered();
    }
}
