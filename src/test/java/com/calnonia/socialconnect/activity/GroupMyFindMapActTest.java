/*
 * Drives the my-territories screen, GroupMyFindMapAct, under Robolectric against the test server
 * started in the static block. Each test resets state with StartSupport.startClean, then creates
 * accounts and territories through ServerCalls and FindMapActivityTest.publishFixed, builds the
 * activity, and reads the texts of its window. The first test checks that the screen lists only
 * the signed-in account's newest fixed territory and its temporary one, one above the other, and
 * that a tap on the temporary row starts GroupMyFindMapInsideAct with type 3. The second test
 * deletes the only fixed territory from the inside screen and expects the outer screen to show its
 * empty-row text.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 朋友地图 (my territories): the signed-in account's fixed and temporary territories, one of each. */
@RunWith(RobolectricTestRunner.class)
public class GroupMyFindMapActTest {
    static { StartSupport.server(); }

    @Test
    public void ownFixedAndTemporaryTerritoriesAreShown() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15170000011", "abc12345", "Wen");
        // The same account publishes two fixed territories in this order. The asserts below expect
        // the second one to be shown and the first one to be hidden.
        FindMapActivityTest.publishFixed("旧的固定地盘", 39.90, 116.40, "西城区");
        FindMapActivityTest.publishFixed("新的固定地盘", 39.91, 116.41, "东城区");
        long now = System.currentTimeMillis();
        // The engagement began 60_000 ms (one minute) ago and ends 7_200_000 ms (two hours) from
        // now, so it is current while the test runs.
        JSONObject value = new JSONObject().put("beginTime", now - 60_000).put("endTime", now + 7_200_000)
                .put("appointmentList", new JSONArray().put(new JSONObject().put("type", 2).put("des", "散步")));
        // Wen is still the signed-in account from the sign-up above, so this temporary territory
        // belongs to Wen.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishEngagement("路过的临时地盘", 1, 3, value.toString(),
                39.92, 116.42, "朝阳区", 1, "", "", cb)));
        // Mo's sign-up makes the territory published next Mo's. The sign-in that follows returns
        // to Wen before the screen is built.
        ServerCalls.signUp("15170000012", "abc12345", "Mo");
        FindMapActivityTest.publishFixed("别人的地盘", 39.93, 116.43, "海淀区");
        ServerCalls.signIn("15170000011", "abc12345");

        GroupMyFindMapAct mine = Robolectric.buildActivity(GroupMyFindMapAct.class).setup().get();
        List<String> texts = new ArrayList<>();
        // The list is cleared on each pass so that only texts from the current view tree are
        // tested. The wait ends once the newest fixed territory shows.
        StartSupport.until(() -> {
            texts.clear();
            StartSupport.texts(mine.getWindow().getDecorView(), texts);
            return texts.contains("地盘宣言：新的固定地盘");
        });
        assertTrue(texts.toString(), texts.contains("地盘宣言：新的固定地盘"));
        assertTrue(texts.toString(), texts.contains("造访本地：路过的临时地盘"));
        assertFalse(texts.toString(), texts.contains("地盘宣言：旧的固定地盘"));
        assertFalse(texts.toString(), texts.contains("地盘宣言：别人的地盘"));
        // With one territory of each kind present, neither empty-row text may be shown.
        assertFalse(texts.toString(), texts.contains("还没有固定地盘"));
        assertFalse(texts.toString(), texts.contains("还没有临时地盘"));
        FindMapActivityTest.answered();

        // the two rows lie one under the other, and a tap on the temporary one opens my temporary territories
        int[] fixed = new int[2], temporary = new int[2];
        View fixedText = GroupSingleIMConverDetailsActivityTest.shown("地盘宣言：新的固定地盘");
        fixedText.getLocationOnScreen(fixed);
        GroupSingleIMConverDetailsActivityTest.shown("造访本地：路过的临时地盘").getLocationOnScreen(temporary);
        // The fixed row's bottom edge (top y plus height) must not pass the temporary row's top.
        // For example, a top of 100 and a height of 50 gives 150, so the temporary row must start
        // at 150 or lower.
        assertTrue(fixed[1] + fixedText.getHeight() <= temporary[1]);
        GroupSingleIMConverDetailsActivityTest.tap("造访本地：路过的临时地盘");
        Intent inside = shadowOf(mine).getNextStartedActivity();
        assertEquals(GroupMyFindMapInsideAct.class.getName(), inside.getComponent().getClassName());
        // The extra equals the third argument that was passed to publishEngagement when the
        // temporary territory was made.
        assertEquals(3, inside.getIntExtra("type", 0));
    }

    @Test
    public void deletedOnlyFixedTerritoryLeavesTheRow() throws Exception {
        StartSupport.startClean();
        long aid = ServerCalls.signUp("16450000004", "abc12345", "Lin");
        FindMapActivityTest.publishFixed("唯一的固定地盘", 39.90, 116.40, "西城区");
        // Unlike the first test, this one hands the account id to the screen as the aid extra.
        GroupMyFindMapAct mine = Robolectric.buildActivity(GroupMyFindMapAct.class,
                new Intent().putExtra("aid", aid)).setup().get();
        FindMapActivityTest.answered();
        assertTrue(StartSupport.texts(mine).toString(), StartSupport.texts(mine).contains("地盘宣言：唯一的固定地盘"));

        // my fixed territories, the row's 删除 and the dialog's 删除
        GroupSingleIMConverDetailsActivityTest.tap("地盘宣言：唯一的固定地盘");
        // The inside screen is built from the intent that the row tap started, so it gets the same
        // extras the outer screen set.
        GroupMyFindMapInsideAct inside = Robolectric.buildActivity(GroupMyFindMapInsideAct.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        FindMapActivityTest.answered();
        StartSupport.tapSeen(inside.findViewById(com.calnonia.socialconnect.R.id.tv_del));
        StartSupport.until(() -> StartSupport.screenTexts().contains("确定删除"));
        // The last window root is the newest window, the confirm dialog, so its ok button confirms
        // the delete.
        List<View> roots = StartSupport.windowRoots();
        StartSupport.tapSeen(roots.get(roots.size() - 1).findViewById(com.calnonia.socialconnect.R.id.btn_dialog_ok));
        // the delete's answer tells this screen, which then loads its territories again
        StartSupport.until(() -> StartSupport.texts(mine).contains("还没有固定地盘"));

        // These texts are read after the reload that the delete's answer triggers.
        List<String> texts = StartSupport.texts(mine);
        assertTrue(texts.toString(), texts.contains("还没有固定地盘"));
        assertFalse(texts.toString(), texts.contains("地盘宣言：唯一的固定地盘"));
    }
}
