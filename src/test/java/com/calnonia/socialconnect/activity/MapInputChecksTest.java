/*
 * Robolectric tests that drive the create-location and post-appointment screens into each
 * rejection their forms make, and check that nothing reaches the test server. Each test signs up
 * accounts through ServerCalls and reads the server's request log for the endpoint first. It then
 * fills fields, clicks views and feeds simulated activity results and time-picker choices. At the
 * end it asserts the toast text and that the request count has not grown. The third test instead
 * posts an appointment directly first, then checks that the screen's prompt links to that
 * appointment and that no second one is stored.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.activity.SearchLocationActTest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;
import standin.MapFamily;

/**
 * The checks the map's forms make before they send: publishing a location needs a declaration
 * still there when 发布 is tapped, and a begin time not past and before the end; an appointment needs a
 * time, not past, inside the territory's days, and waits while one of its kind is still open.
 */
@RunWith(RobolectricTestRunner.class)
public class MapInputChecksTest {
    static { StartSupport.server(); }

    @Before
    public void start() {
        // Resets the shared test state so accounts and requests from earlier tests do not leak
        // into the counts taken below.
        StartSupport.startClean();
    }

    private static void send(Activity screen) {
        // The tests treat slot 4 of the top bar as the 发布 (send) button on both the create screen
        // and the post screen.
        SearchLocationActTest.tap(((Topbar) screen.findViewById(R.id.topbar)).getSlot(4));
    }

    /** Today at 00:00, on the picker's wheels. */
    private static Calendar midnight() {
        // Seconds and milliseconds stay as they are, since only hours and minutes are set on the
        // wheels. Today at 00:00 is therefore earlier than the current time whenever a test runs
        // after midnight, which makes it a past time.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 0);
        at.set(Calendar.MINUTE, 0);
        return at;
    }

    @Test
    public void publishingALocationChecksItsInput() throws Exception {
        ServerCalls.signUp("15170000061", "abc12345", "Ke");
        // Taking the count before any step lets the final assertion prove that no step of the test
        // sent a publish request.
        int sent = StartSupport.server().requests("appointment/publishEngagement").size();
        GroupCreateEngagementAct create = Robolectric.buildActivity(GroupCreateEngagementAct.class,
                new Intent().putExtra("type", 3)).setup().get();

        send(create); // 发布 stays off until a kind, a declaration and a place are in
        // No toast at all shows that the tap was ignored rather than rejected with a message.
        assertEquals(null, CreateChannelTest.toast());
        ((EditText) create.findViewById(R.id.et_content)).setText("路过");
        create.findViewById(R.id.ll_engagement).performClick();
        // The kind picker was started for a result; its intent is needed so the result below is
        // matched to that request.
        Intent select = shadowOf(create).getNextStartedActivityForResult().intent;
        Appointment kind = new Appointment();
        kind.setType(1);
        ArrayList<Appointment> picked = new ArrayList<>();
        picked.add(kind);
        // Returns a single chosen kind of type 1 under the "selectList" key, as the picker would.
        shadowOf(create).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("selectList", picked));
        create.findViewById(R.id.ll_address).performClick();
        // Answers the place picker with a title and coordinates, which completes the three inputs
        // that enable 发布.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("key_return_title1", "福田口岸").putExtra("key_return_position_lat", 22.52)
                        .putExtra("key_return_position_lng", 114.07));
        // the declaration emptied once 发布 is on
        ((EditText) create.findViewById(R.id.et_content)).setText("  ");
        send(create);
        // Two spaces count as an empty declaration, so the text is judged after whitespace is
        // removed.
        assertEquals("地盘宣言不能为空", CreateChannelTest.toast());

        String begin = ((android.widget.TextView) create.findViewById(R.id.tv_begin_time)).getText().toString();
        create.findViewById(R.id.tv_begin_time).performClick();
        GroupPostEngagementActTest.pickTime(midnight());
        assertEquals("开始时间必须在当前时间之后", CreateChannelTest.toast());
        assertEquals(begin, ((android.widget.TextView) create.findViewById(R.id.tv_begin_time)).getText().toString());
        create.findViewById(R.id.tv_end_time).performClick();
        // Midnight lies before the begin time still shown, so this pick fails the end-after-begin
        // rule rather than the not-past rule.
        GroupPostEngagementActTest.pickTime(midnight());
        assertEquals("结束时间必须在开始时间之后", CreateChannelTest.toast());
        // Every rejection above was local: the publish request count is the same as before.
        assertEquals(sent, StartSupport.server().requests("appointment/publishEngagement").size());
    }

    @Test
    public void anAppointmentNeedsATimeOnTheTerritorysDays() throws Exception {
        // soon is one hour ahead and later is exactly two days after soon, so the two fall on
        // different weekdays even when soon crosses midnight.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 1);
        Calendar later = (Calendar) soon.clone();
        later.add(Calendar.DAY_OF_MONTH, 2);
        ServerCalls.signUp("15170000062", "abc12345", "Nan");
        // open only on the weekday two days on, whose code the territory's days hold alone
        long territory = GroupPostEngagementActTest.publishOpenAllDay("只在那天", 22.5430, 114.0580, "爬山",
                DateUtil.getWeekdayCode(later.getTimeInMillis()));
        // A second account posts the appointment against the first account's territory.
        ServerCalls.signUp("15170000063", "abc12345", "Bo");
        int sent = StartSupport.server().requests("appointment/postAppointment").size();
        // The FindMap is rebuilt from the server's stored territory record, so the screen sees the
        // days that were published.
        FindMap map = new FindMap(StartSupport.server().find(MapFamily.FIND_MAP, "id", String.valueOf(territory)));
        Intent intent = new Intent().putExtra("findMap", map).putExtra("appointment", map.getAppointmentList().get(0))
                .putExtra("personId", -1L);
        GroupPostEngagementAct post = Robolectric.buildActivity(GroupPostEngagementAct.class,
                GroupCreateEngagementActTest.parcelled(intent)).setup().get();

        // Sending before any time is picked must be refused.
        send(post);
        assertEquals("请设定约定时间", CreateChannelTest.toast());
        post.findViewById(R.id.tv_post_time).performClick();
        GroupPostEngagementActTest.pickTime(midnight());
        // Midnight today is in the past, so the pick is refused.
        assertEquals("选择的时间不能在当前时间之前", CreateChannelTest.toast());
        post.findViewById(R.id.tv_post_time).performClick();
        GroupPostEngagementActTest.pickTime(soon);
        // soon falls on a weekday the territory does not hold, so it is outside the open days.
        assertEquals("时间没有在邀约范围内", CreateChannelTest.toast());
        send(post);
        // Both refused picks left no time set, so the form still asks for one.
        assertEquals("请设定约定时间", CreateChannelTest.toast());
        assertEquals(sent, StartSupport.server().requests("appointment/postAppointment").size());
    }

    @Test
    public void aSecondAppointmentOfTheSameKindWaitsForTheFirst() throws Exception {
        long owner = ServerCalls.signUp("15170000064", "abc12345", "Xu");
        long territory = GroupPostEngagementActTest.publishOpenAllDay("湖边的地盘", 29.5630, 106.5510, "散步");
        ServerCalls.signUp("15170000065", "abc12345", "Ye");
        // Posts the first appointment straight through ContactHelper for two hours ahead
        // (7,200,000 ms), bypassing the screen, and keeps its server id.
        long first = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.postAppointment(owner, 1, territory, 10003,
                System.currentTimeMillis() + 7_200_000, "", "", "", -180, -180, cb))).getJSONObject("data").getLong("id");
        FindMap map = new FindMap(StartSupport.server().find(MapFamily.FIND_MAP, "id", String.valueOf(territory)));
        Intent intent = new Intent().putExtra("findMap", map).putExtra("appointment", map.getAppointmentList().get(0))
                .putExtra("personId", -1L);
        GroupPostEngagementAct post = Robolectric.buildActivity(GroupPostEngagementAct.class,
                GroupCreateEngagementActTest.parcelled(intent)).setup().get();
        post.findViewById(R.id.tv_post_time).performClick();
        // One hour ahead is valid for a territory open all day, so only the open same-kind
        // appointment can stop this send.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 1);
        GroupPostEngagementActTest.pickTime(soon);
        send(post);

        // The refusal is a dialog text on screen, not a toast, so the test polls the visible
        // texts.
        StartSupport.until(() -> StartSupport.screenTexts().contains("有同类的相约未完成，请先完成后再次发送"));
        GroupSingleIMConverDetailsActivityTest.tap("查看");
        Intent open = shadowOf(post).getNextStartedActivity();
        assertEquals(GroupDealEngagementAct.class.getName(), open.getComponent().getClassName());
        assertEquals(first, open.getLongExtra("id", 0));
        // The server still holds a single appointment whose sourceId is this territory, so the
        // second send created nothing.
        assertEquals(1, StartSupport.server().snapshot(MapFamily.APPOINTMENT).stream()
                .filter(a -> a.optLong("sourceId") == territory).count());
    }
}
