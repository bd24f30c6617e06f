/*
 * Covers the owner's side of an appointment request on a territory. Each test publishes a
 * territory as one account and posts a request with a sayHi greeting as a second account. It then
 * signs the owner back in and opens the answer screen. The first two tests reach that screen by
 * tapping through the map, the territory detail and the list of requests, building each screen
 * from the intent the previous one queued. The third test opens it straight from the request id.
 * Texts are polled with StartSupport.until because screens load asynchronously, and outcomes are
 * also checked in the server's stored records and logged requests.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;
import standin.MapFamily;

/**
 * 相约信息 (answer an appointment): the territory's owner opens it from the territory's kind of
 * appointment, 相约记录, agrees, and adds the agreed meeting to the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDealEngagementActTest {
    static { StartSupport.server(); }

    @Before
    public void start() {
        StartSupport.startClean();
    }

    @Test
    public void theOwnerAgreesAndAddsItToTheCalendar() throws Exception {
        long owner = ServerCalls.signUp("15170000051", "abc12345", "Fei");
        // The territory's appointment text 一起吃面 is what the detail screen lists, and the test taps
        // it later.
        long territory = GroupPostEngagementActTest.publishOpenAllDay("钟楼下的地盘", 34.2610, 108.9420, "一起吃面");
        ServerCalls.signUp("15170000052", "abc12345", "Lin");
        // The meeting is asked for one hour ahead (3,600,000 ms), and the same value must come
        // back as the schedule's beginTime.
        long meet = System.currentTimeMillis() + 3_600_000;
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.postAppointment(owner, 1, territory, 10003, meet, "",
                "", "{\"sayHi\":\"中午见\"}", -180, -180, cb)));
        // The owner signs back in to answer the request that Lin just posted.
        ServerCalls.signIn("15170000051", "abc12345");
        // The device is placed beside the territory at (34.2610, 108.9420) so the map shows it.
        FindMapActivityTest.placeDevice(34.2615, 108.9425);

        FindMapActivity map = Robolectric.buildActivity(FindMapActivity.class).setup().get();
        StartSupport.until(() -> StartSupport.texts(map).contains("地盘宣言：钟楼下的地盘"));
        FindMapActivityTest.answered();
        GroupSingleIMConverDetailsActivityTest.tap("地盘宣言：钟楼下的地盘");
        // The detail is built from a parcelled copy of the intent the map queued, the same way the
        // system would deliver it.
        GroupEngagementDetailAct detail = Robolectric.buildActivity(GroupEngagementDetailAct.class,
                GroupCreateEngagementActTest.parcelled(shadowOf(map).getNextStartedActivity())).setup().get();
        StartSupport.until(() -> StartSupport.texts(detail).contains("一起吃面"));
        FindMapActivityTest.answered();
        GroupSingleIMConverDetailsActivityTest.tap("一起吃面");
        // The request list is built from the intent that tapping 一起吃面 queued on the detail screen.
        GroupMyAppointmentListAct list = Robolectric.buildActivity(GroupMyAppointmentListAct.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("Lin"));
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).contains("Lin"));
        FindMapActivityTest.answered();

        GroupSingleIMConverDetailsActivityTest.tap("Lin");
        GroupDealEngagementAct deal = Robolectric.buildActivity(GroupDealEngagementAct.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(deal).contains("同意相约"));
        List<String> texts = StartSupport.texts(deal);
        assertTrue(texts.toString(), texts.contains("Lin"));
        // The greeting from the request's sayHi JSON is shown with the requester's name in front.
        assertTrue(texts.toString(), texts.contains("Lin: 中午见"));
        FindMapActivityTest.answered();

        deal.findViewById(R.id.tv_agree).performClick();
        StartSupport.until(() -> StartSupport.texts(deal).contains("我同意了此次相约"));
        assertTrue(StartSupport.texts(deal).toString(), StartSupport.texts(deal).contains("我同意了此次相约"));
        JSONObject agreed = StartSupport.server().snapshot(MapFamily.APPOINTMENT).stream()
                .filter(a -> a.optLong("sourceId") == territory).findFirst().get();
        assertEquals(3, agreed.getInt("status"));
        FindMapActivityTest.answered();

        // The two texts are tapped in turn, and only then is the confirmation text awaited.
        GroupSingleIMConverDetailsActivityTest.tap("一键添加至日历");
        GroupSingleIMConverDetailsActivityTest.tap("一键添加日程");
        StartSupport.until(() -> StartSupport.texts(deal).contains("已添加到日程"));
        assertTrue(StartSupport.texts(deal).toString(), StartSupport.texts(deal).contains("已添加到日程"));
        // Takes the newest addSchedule request the server logged (index size - 1), so any earlier
        // ones do not affect the check.
        java.util.Map<String, String> schedule = StartSupport.server().requests("appointment/addSchedule").get(
                StartSupport.server().requests("appointment/addSchedule").size() - 1);
        // The event title is the requester's name followed by 相约日程.
        assertEquals("Lin相约日程", schedule.get("eventTitle"));
        assertEquals(meet, Long.parseLong(schedule.get("beginTime")));
        FindMapActivityTest.answered();
    }

    @Test
    public void aFourthReplyIsShown() throws Exception {
        long owner = ServerCalls.signUp("16470000001", "abc12345", "Dan");
        long territory = GroupPostEngagementActTest.publishOpenAllDay("鼓楼边的地盘", 45.7600, 126.6300, "一起喝茶");
        ServerCalls.signUp("16470000002", "abc12345", "Yue");
        long meet = System.currentTimeMillis() + 3_600_000;
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.postAppointment(owner, 1, territory, 10003, meet, "",
                "", "{\"sayHi\":\"下午见\"}", -180, -180, cb)));
        ServerCalls.signIn("16470000001", "abc12345");
        // As in the first test, the device sits just beside the territory so the map lists it.
        FindMapActivityTest.placeDevice(45.7605, 126.6305);

        FindMapActivity map = Robolectric.buildActivity(FindMapActivity.class).setup().get();
        StartSupport.until(() -> StartSupport.texts(map).contains("地盘宣言：鼓楼边的地盘"));
        FindMapActivityTest.answered();
        GroupSingleIMConverDetailsActivityTest.tap("地盘宣言：鼓楼边的地盘");
        GroupEngagementDetailAct detail = Robolectric.buildActivity(GroupEngagementDetailAct.class,
                GroupCreateEngagementActTest.parcelled(shadowOf(map).getNextStartedActivity())).setup().get();
        StartSupport.until(() -> StartSupport.texts(detail).contains("一起喝茶"));
        FindMapActivityTest.answered();
        GroupSingleIMConverDetailsActivityTest.tap("一起喝茶");
        GroupMyAppointmentListAct list = Robolectric.buildActivity(GroupMyAppointmentListAct.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("Yue"));
        FindMapActivityTest.answered();
        GroupSingleIMConverDetailsActivityTest.tap("Yue");
        GroupDealEngagementAct deal = Robolectric.buildActivity(GroupDealEngagementAct.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The greeting must be on screen before any reply is added, so that it counts as the first
        // entry.
        StartSupport.until(() -> StartSupport.texts(deal).contains("Yue: 下午见"));
        FindMapActivityTest.answered();

        // with the greeting, three replies make four entries; the newest one is shown
        for (String reply : new String[]{"好的", "几点到", "三点见"}) {
            // Each round taps the reply button, then sets the next text in the EditActivity that
            // opens and taps the right action of its top bar.
            StartSupport.tapSeen(deal.findViewById(R.id.tv_replay));
            GroupPersonInfoNewEditTest.answer(deal, com.calnonia.core.widget.activity.EditActivity.class, edit -> {
                ((android.widget.EditText) edit.findViewById(R.id.group_editview)).setText(reply);
                GroupPersonInfoNewEditTest.tapRight(edit.findViewById(R.id.topbar));
            });
            FindMapActivityTest.answered();
        }
        List<String> texts = StartSupport.texts(deal);
        // The owner's own replies carry the 我 prefix, and only the last one sent, 三点见, is checked.
        assertTrue(texts.toString(), texts.contains("我: 三点见"));
    }

    @Test
    public void theTerritorysEndTimeIsShown() throws Exception {
        long owner = ServerCalls.signUp("16720000001", "abc12345", "Ming");
        long now = System.currentTimeMillis();
        // The territory is published directly with one appointment running from now to two days
        // later (2 × 86,400,000 ms).
        JSONObject value = new JSONObject().put("appointmentList", new JSONArray().put(new JSONObject().put("type", 1)
                .put("des", "一起爬山").put("rRule", "1,2,3,4,5,6,7").put("beginTime", now).put("endTime", now + 2 * 86_400_000L)));
        long territory = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishEngagement("山脚下的地盘", 1, 1,
                value.toString(), 39.9000, 116.4000, "", 1, "", "", cb))).getJSONObject("data").getLong("id");
        ServerCalls.signUp("16720000002", "abc12345", "Qing");
        // The response's id belongs to the request itself, and it is passed as the id extra so the
        // answer screen opens without going through the map.
        long asked = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.postAppointment(owner, 1, territory, 10003,
                now + 3_600_000, "", "", "{\"sayHi\":\"山脚见\"}", -180, -180, cb))).getJSONObject("data").getLong("id");
        ServerCalls.signIn("16720000001", "abc12345");

        GroupDealEngagementAct deal = Robolectric.buildActivity(GroupDealEngagementAct.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDealEngagementAct.class).putExtra("id", asked)).setup().get();
        StartSupport.until(() -> StartSupport.texts(deal).contains("造访本地：山脚下的地盘"));
        FindMapActivityTest.answered();
        // the territory card in detail style shows when its appointment ends, e.g. "1天23小时后"
        List<String> texts = StartSupport.texts(deal.findViewById(R.id.cus_findmap_view));
        // Only the 后 suffix is checked, because the remaining time shrinks while the test runs.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith("后")));
    }
}
