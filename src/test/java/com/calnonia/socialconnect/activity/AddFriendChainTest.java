/*
 * Drives the add-friend screens end to end against the test server. Accounts are signed up through
 * ServerCalls, each screen is built from the Intent the previous one started, and outcomes are
 * checked in the texts on screen, the last toast, and the server's stored records. search is the
 * shared entry point: it opens the add screen, types a keyword into the search screen and clicks
 * the row that offers it. next is the shared step from one screen to the screen it started. The
 * person searched for is signed up first and the searcher last, and the later checks treat that
 * last account as the sender.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 添加好友 → search by mobile → the person's card → 申请好友 sends the request. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendChainTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /**
     * Consumes the next started Intent, checks which class it targets, and builds that screen with
     * it so its extras arrive. If nothing was started the Intent is null and the assert throws a
     * NullPointerException.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void searchedPersonGetsFriendRequest() throws Exception {
        // bai is the person searched for; an, signed up last, is the sender, and the friend record
        // is later picked out by an's id as ownerId.
        long bai = ServerCalls.signUp("15030000001", "abc12345", "Bai");
        long an = ServerCalls.signUp("15030000002", "abc12345", "An");

        SearchAccountActivity search = search("15030000001");
        // The Intent is only peeked here, so that next can still consume it.
        StartSupport.until(() -> shadowOf(search).peekNextStartedActivity() != null);
        PersonInfoActivity card = next(search, PersonInfoActivity.class);
        StartSupport.until(() -> StartSupport.screenTexts().contains("Bai"));
        List<String> shown = new ArrayList<>();
        StartSupport.texts(card.getWindow().getDecorView(), shown);
        // The card must show the name, the social id prefixed with 社交ID：, and both action labels.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Bai", "社交ID：" + bai, "添加好友", "+关注")));

        GroupSingleIMConverDetailsActivityTest.tap("添加好友");
        AddFriendActivity apply = next(card, AddFriendActivity.class);
        ((EditText) apply.findViewById(R.id.et_content)).setText("我是An");
        Topbar topbar = apply.findViewById(R.id.topbar);
        // The send action is triggered by a single ACTION_UP, with no down event, dispatched
        // straight to slot 4 of the topbar.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        StartSupport.until(apply::isFinishing);
        assertTrue(apply.isFinishing());
        assertEquals("发送朋友申请成功", StartSupport.lastToast());
        JSONObject request = null;
        // If several friend records are owned by an, the last one in the snapshot wins; if there
        // is none, request stays null and the next line throws.
        for (JSONObject r : StartSupport.server().snapshot("friend")) {
            if (r.optLong("ownerId") == an) request = r;
        }
        assertEquals(bai, request.optLong("showAccountId"));
        assertEquals("我是An", request.optString("content"));
    }

    /** Types a keyword into the search screen opened from 添加好友 and presses the row that offers it. */
    static SearchAccountActivity search(String keyword) throws InterruptedException {
        GroupAddFriendActivity add = Robolectric.buildActivity(GroupAddFriendActivity.class).setup().get();
        // Tapping the hint text on the add screen is what starts the search screen that next then
        // builds.
        GroupSingleIMConverDetailsActivityTest.tap("输入友接接号/手机号");
        SearchAccountActivity search = next(add, SearchAccountActivity.class);
        EditText box = search.findViewById(R.id.EditText_Search);
        // the box the user types in has the focus (Robolectric's activity reports only what it is told)
        shadowOf(search).setCurrentFocus(box);
        // Setting the text stands in for typing; the offer row appears only after the change is
        // handled, which is why the test waits for it and then checks that it echoes the keyword.
        box.setText(keyword);
        View offer = search.findViewById(R.id.search_content_frame);
        StartSupport.until(offer::isShown);
        assertEquals(keyword, ((TextView) search.findViewById(R.id.search_content)).getText().toString());
        offer.performClick();
        return search;
    }

    @Test
    public void cardMoreOpensMessageSettings() throws Exception {
        ServerCalls.signUp("15030000006", "abc12345", "Gu");
        ServerCalls.signUp("15030000007", "abc12345", "He");
        SearchAccountActivity search = search("15030000006");
        StartSupport.until(() -> shadowOf(search).peekNextStartedActivity() != null);
        PersonInfoActivity card = next(search, PersonInfoActivity.class);
        StartSupport.until(() -> StartSupport.screenTexts().contains("Gu"));

        // The more icon on the card's title bar must start the message settings screen and nothing
        // else first.
        GroupSingleIMConverDetailsActivityTest.tap(card.findViewById(R.id.iv_title_more));
        assertEquals(FriendMessageSettingActivity.class.getName(),
                shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneContactsOpenFromBothAddScreens() throws Exception {
        ServerCalls.signUp("15030000008", "abc12345", "Ji");
        Activity add = Robolectric.buildActivity(GroupAddFriendActivity.class).setup().get();
        GroupSingleIMConverDetailsActivityTest.tap("添加手机联系人");
        // the first time, the app asks for the phone book
        GroupSingleIMConverDetailsActivityTest.tap("不允许");
        assertEquals(GroupLocalContactActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        Activity fans = Robolectric.buildActivity(GroupAddFriendFansActivity.class).setup().get();
        // On the fans screen no refusal is tapped: the same row is expected to open the contacts
        // screen directly.
        GroupSingleIMConverDetailsActivityTest.tap("添加手机联系人");
        assertEquals(GroupLocalContactActivity.class.getName(), shadowOf(fans).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownNumberShowsNoSuchUser() throws Exception {
        ServerCalls.signUp("15030000003", "abc12345", "Cao");
        SearchAccountActivity search = search("15039999999");
        // An unknown number shows a notice on screen and starts no screen.
        StartSupport.until(() -> StartSupport.screenTexts().contains("该用户不存在"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("该用户不存在"));
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void socialIdIsNotAFriendId() throws Exception {
        long du = ServerCalls.signUp("15030000004", "abc12345", "Du");
        ServerCalls.signUp("15030000005", "abc12345", "Fan");
        // The keyword is du's numeric account id, not a phone number. The app answers with a toast
        // repeating the box's hint and opens nothing.
        SearchAccountActivity search = search(String.valueOf(du));
        StartSupport.until(() -> StartSupport.lastToast().equals("输入友接接号/手机号"));
        assertEquals("输入友接接号/手机号", StartSupport.lastToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }
}
