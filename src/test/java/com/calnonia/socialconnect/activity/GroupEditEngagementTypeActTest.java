/*
 * Drives one flow through four activities in a Robolectric run. The map screen's publish button
 * leads to the create screen, its engagement row leads to the kind list, and a kind's row leads to
 * the edit screen. Each activity is built from the intent the previous one started for a result,
 * so the steps must run in this order. On the edit screen the test picks start and end hours, two
 * weekdays and a text, then saves. It hands the edit screen's result back to the kind list by hand
 * and checks that kind's row.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.activity.SearchLocationActTest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;

/**
 * 固定位置 (找地图's publish, 长期): a kind of appointment's 编辑相约信息 opens 相约, where its hours are
 * picked (开始, 结束), its days (重复) and words given; 保存 shows them on the kind, which is picked.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupEditEngagementTypeActTest {
    static { StartSupport.server(); }

    @Before
    public void start() {
        StartSupport.startClean();
    }

    /**
     * Keeps today's date and the current seconds, and sets only the hour and minute. The labels
     * asserted below show hours and minutes alone, so at(9, 30) is expected as "09:30" and at(18,
     * 0) as "18:00".
     */
    static Calendar at(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time;
    }

    @Test
    public void aKindGetsItsHoursAndDays() throws Exception {
        ServerCalls.signUp("15850000101", "abc12345", "Mei");
        FindMapActivityTest.placeDevice(30.6700, 104.0550);
        FindMapActivity map = Robolectric.buildActivity(FindMapActivity.class).setup().get();
        FindMapActivityTest.answered();
        StartSupport.tapSeen(map.findViewById(R.id.iv_public));
        StartSupport.tapSeen(CreateChannelTest.shown("长期"));
        GroupCreateEngagementAct create = Robolectric.buildActivity(GroupCreateEngagementAct.class,
                shadowOf(map).getNextStartedActivityForResult().intent).setup().get();
        StartSupport.tapSeen(create.findViewById(R.id.ll_engagement));
        GroupSelectEngagementAct kinds = Robolectric.buildActivity(GroupSelectEngagementAct.class,
                GroupCreateEngagementActTest.parcelled(shadowOf(create).getNextStartedActivityForResult().intent)).setup().get();
        // The kind list fills after setup, so the test waits for the row text before looking it
        // up.
        StartSupport.until(() -> StartSupport.texts(kinds).contains("聊天"));
        // The label's parent is the row, so tv_content and tv_check are looked up within that one
        // kind rather than the whole list.
        View row = (View) CreateChannelTest.find(kinds.findViewById(R.id.recyclerView_publish), "聊天").getParent();
        StartSupport.tapSeen(row.findViewById(R.id.tv_content));

        // Kept because the same request intent must be handed back with the edit screen's result
        // further down.
        ShadowActivity.IntentForResult open = shadowOf(kinds).getNextStartedActivityForResult();
        GroupEditEngagementTypeAct edit = Robolectric.buildActivity(GroupEditEngagementTypeAct.class,
                GroupCreateEngagementActTest.parcelled(open.intent)).setup().get();
        StartSupport.tapSeen(edit.findViewById(R.id.tv_begin_time));
        GroupPostEngagementActTest.pickTime(at(9, 30));
        StartSupport.tapSeen(edit.findViewById(R.id.tv_end_time));
        GroupPostEngagementActTest.pickTime(at(18, 0));
        // Each pick shows as HH:mm with a zero-padded hour.
        assertEquals("09:30", ((TextView) edit.findViewById(R.id.tv_begin_time)).getText().toString());
        assertEquals("18:00", ((TextView) edit.findViewById(R.id.tv_end_time)).getText().toString());
        // The repeat row opens a day chooser; two weekend days are ticked and 确定 closes it.
        StartSupport.tapSeen(edit.findViewById(R.id.rl_repeat));
        GroupSingleIMConverDetailsActivityTest.tap("星期六");
        GroupSingleIMConverDetailsActivityTest.tap("星期日");
        GroupSingleIMConverDetailsActivityTest.tap("确定");
        ((EditText) edit.findViewById(R.id.et_content)).setText("周末喝茶聊天");
        // Slot 4 of the top bar is tapped as the save; the screen finishing confirms the tap was
        // taken.
        SearchLocationActTest.tap(((Topbar) edit.findViewById(R.id.topbar)).getSlot(4));
        assertTrue(edit.isFinishing());

        // Activities built one by one get no results from each other, so the edit screen's code
        // and intent are delivered to the kind list here.
        shadowOf(kinds).receiveResult(open.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        StartSupport.until(() -> StartSupport.texts(kinds).contains("1"));
        // The row is found again because the list may rebind its views once the result arrives.
        row = (View) CreateChannelTest.find(kinds.findViewById(R.id.recyclerView_publish), "聊天").getParent();
        String shown = ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
        // Only the tail is checked: the picked hours joined by a dash after a space. Whatever
        // comes before it in the row text is not asserted.
        assertTrue(shown, shown.endsWith(" 09:30-18:00"));
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_check)).getText().toString());
    }
}
