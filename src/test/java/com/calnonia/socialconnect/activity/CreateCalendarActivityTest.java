/*
 * Tests the 日程 flow: CalendarListActivity's top bar opens CreateCalendarActivity, whose reminder
 * and repeat rows each start a picker for a result. The pick helper feeds each picker's result
 * back by hand, and saving finishes the create screen and shows the event on the list. Checks read
 * the server's tools_calendar_event rows for the account and the requests logged for
 * appointment/requestSaveCalendarEvent. One test saves events directly through ContactHelper and
 * checks which ones the list flags as sharing a start time.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/** 日程: an event made from the calendar list with a reminder and a repeat is kept by the server and listed. */
@RunWith(RobolectricTestRunner.class)
public class CreateCalendarActivityTest {
    static { StartSupport.server(); }

    /**
     * Runs before every test so each starts from the state StartSupport.startClean sets up.
     */
    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    private static void tapRight(Topbar topbar) {
        // Sends one ACTION_UP event at (0,0) to slot 4 of the given top bar instead of calling
        // performClick on it.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static List<JSONObject> events(long aid) {
        // Keeps only the calendar rows whose aid is the given account's id.
        return StartSupport.server().snapshot("tools_calendar_event").stream()
                .filter(e -> e.optLong("aid") == aid).collect(Collectors.toList());
    }

    /** Taps the row as shown, taps a choice on the picker it starts for a result and hands its result back. */
    private static void pick(Activity create, int row, Class<? extends Activity> picker, int choice) {
        // Waits until the row is shown, then taps it; the picker's intent comes from the
        // for-result queue.
        StartSupport.tapSeen(create.findViewById(row));
        Intent open = shadowOf(create).getNextStartedActivityForResult().intent;
        Activity p = Robolectric.buildActivity(picker, open).setup().get();
        StartSupport.tapSeen(p.findViewById(choice));
        // Tapping a choice sets the picker's result and finishes it.
        assertTrue(p.isFinishing());
        // Robolectric does not deliver results between built activities, so the result is handed
        // to the create screen here.
        shadowOf(create).receiveResult(open, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    @Test
    public void eventWithReminderAndRepeatIsSavedAndListed() throws Exception {
        long aid = ServerCalls.signUp("15140000041", "abc123", "Planner");
        CalendarListActivity list = Robolectric.buildActivity(CalendarListActivity.class).setup().get();
        // The empty-day text shows the list has loaded before the top bar is tapped.
        StartSupport.until(() -> StartSupport.texts(list).contains("今日暂无日程安排"));
        tapRight(list.findViewById(R.id.topbar));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateCalendarActivity.class.getName(), open.getComponent().getClassName());

        CreateCalendarActivity create = Robolectric.buildActivity(CreateCalendarActivity.class, open).setup().get();
        ((EditText) create.findViewById(R.id.act_new_schedule_title)).setText("牙医复诊");
        // The second reminder choice shows as "15分钟前", the third repeat choice as "每周", as the
        // checks below confirm.
        pick(create, R.id.rl_remind, RemindActivity.class, R.id.act_remind_time_ll2);
        pick(create, R.id.rl_repetitle, RepetitleActivity.class, R.id.act_repetitle_ll3);
        List<String> shown = StartSupport.texts(create);
        assertTrue(shown.toString(), shown.contains("15分钟前"));
        assertTrue(shown.toString(), shown.contains("每周"));

        tapRight(create.findViewById(R.id.act_new_schedule_topbar));
        // Waits for both the create screen to finish and the list to show the new title, since
        // saving and the list reload happen asynchronously.
        StartSupport.until(() -> create.isFinishing() && StartSupport.texts(list).contains("牙医复诊"));
        assertTrue(create.isFinishing());
        List<JSONObject> saved = events(aid);
        assertEquals(saved.toString(), 1, saved.size());
        JSONObject e = saved.get(0);
        assertEquals("牙医复诊", e.getString("summary"));
        // The weekly repeat chosen above is stored as rule 5.
        assertEquals(5, e.getInt("rule"));
        // The alarm is 15 minutes before the start; for example, a start of 1,000,000,000 ms gives
        // an alarm of 999,100,000 ms.
        assertEquals(e.getLong("startTime") - 15 * 60_000, e.getLong("alarmTime"));
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).contains("牙医复诊"));
    }

    /**
     * The first reminder choice, "日程开始时", stores an alarm time equal to the start time.
     */
    @Test
    public void reminderAtTheStartIsSentAsTheStart() throws Exception {
        long aid = ServerCalls.signUp("16430000001", "abc123", "Starter");
        CreateCalendarActivity create = Robolectric.buildActivity(CreateCalendarActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.act_new_schedule_title)).setText("晨会");
        pick(create, R.id.rl_remind, RemindActivity.class, R.id.act_remind_time_ll);
        assertTrue(StartSupport.texts(create).toString(), StartSupport.texts(create).contains("日程开始时"));

        tapRight(create.findViewById(R.id.act_new_schedule_topbar));
        StartSupport.until(create::isFinishing);
        JSONObject e = events(aid).get(0);
        assertEquals(e.getLong("startTime"), e.getLong("alarmTime"));
    }

    /**
     * A title of only spaces counts as blank: saving sends no request and the screen stays open.
     */
    @Test
    public void blankTitleSendsNothing() throws Exception {
        ServerCalls.signUp("15140000042", "abc123", "Blank");
        int before = StartSupport.server().requests("appointment/requestSaveCalendarEvent").size();
        CreateCalendarActivity create = Robolectric.buildActivity(CreateCalendarActivity.class).setup().get();
        EditText title = create.findViewById(R.id.act_new_schedule_title);
        // Setting a real title first means the later spaces replace text that was entered, not an
        // empty field.
        title.setText("复诊");
        title.setText("  ");
        tapRight(create.findViewById(R.id.act_new_schedule_topbar));
        assertEquals(before, StartSupport.server().requests("appointment/requestSaveCalendarEvent").size());
        assertTrue(!create.isFinishing());
    }

    @Test
    public void onlyEventsAtTheSameTimeAreFlagged() throws Exception {
        ServerCalls.signUp("16830000001", "abc123", "Twin");
        // Events start one day from now; "at + day" is a further day on, so only the first two
        // share a start time.
        long day = 86_400_000L, at = System.currentTimeMillis() + day;
        for (Object[] e : new Object[][]{{"晨会", at}, {"复诊", at}, {"晨会", at + day}}) {
            long start = (long) e[1];
            // Each event lasts one hour from its start, and the start is also passed as a third
            // time argument.
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestSaveCalendarEvent(0, 0, (String) e[0], "", "",
                    start, start + 3_600_000L, start, 0, "", 0, 0, 0, 0, 0, 0, cb)));
        }
        CalendarListActivity list = Robolectric.buildActivity(CalendarListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.frg_appointmentlist_recycler);
        // the first row lists the flagged events under its countdown
        StartSupport.until(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.item_appointmentlist_recycler) != null
                && !StartSupport.texts(rows.getChildAt(0).findViewById(R.id.item_appointmentlist_recycler)).isEmpty());
        RecyclerView flaggedList = rows.getChildAt(0).findViewById(R.id.item_appointmentlist_recycler);
        // scrolled to as a person does, so the whole nested list is in view
        flaggedList.requestRectangleOnScreen(new Rect(0, 0, flaggedList.getWidth(), flaggedList.getHeight()), true);
        ShadowLooper.idleMainLooper();
        List<String> flagged = StartSupport.texts(flaggedList);
        // Sorting removes any dependence on display order; "复诊" sorts before "晨会" by character
        // code.
        Collections.sort(flagged);
        assertEquals(Arrays.asList("复诊", "晨会"), flagged);
    }
}
