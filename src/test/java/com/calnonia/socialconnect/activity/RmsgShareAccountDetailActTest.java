/*
 * Tests of RmsgShareAccountDetailAct reached from ShareAccountRmsgListAct. One account creates a
 * share account with ContactHelper.createAccount, and a second signs up as the reader. The list is
 * built with the account id as the string extra BUNDLE_KEY_CHANNEL_ID, and its last top-bar button
 * opens the detail page. After each tap MyInvitationCodeActivityTest.answered runs before the page
 * is read, and channel_mark rows show whether the reader pins the account.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** A share account's 详细页, opened from its posts' top bar: a reader follows it there and opens its fans. */
@RunWith(RobolectricTestRunner.class)
public class RmsgShareAccountDetailActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void readerFollowsTheAccountAndOpensItsFans() throws Exception {
        ServerCalls.signUp("15830000011", "abc123", "Su");
        // The id comes from data.id; the name 山野分享 and the text 走过的山 are asserted later on the
        // detail page.
        long account = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createAccount("山野分享", "", "走过的山",
                null, "", 0, 2, 0L, null, cb))).getJSONObject("data").getLong("id");
        ServerCalls.signUp("15830000012", "abc123", "Lu");

        ShareAccountRmsgListAct list = Robolectric.buildActivity(ShareAccountRmsgListAct.class,
                new Intent().putExtra("BUNDLE_KEY_CHANNEL_ID", "" + account)).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("山野分享"));
        ViewGroup buttons = list.findViewById(R.id.right_button_frame);
        // The detail button is the last child of right_button_frame.
        StartSupport.tapSeen(buttons.getChildAt(buttons.getChildCount() - 1));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(RmsgShareAccountDetailAct.class.getName(), open.getComponent().getClassName());

        RmsgShareAccountDetailAct detail = Robolectric.buildActivity(RmsgShareAccountDetailAct.class, open).setup().get();
        // The page starts from the cached account and fills in from its own reads, so 关注 is
        // awaited and the reads are answered before the full set of texts is asserted.
        StartSupport.until(() -> StartSupport.texts(detail).contains("关注"));
        // the page's reads answered (it shows the cached account first, then the one it reads), as a person sees it loaded
        MyInvitationCodeActivityTest.answered();
        List<String> shown = StartSupport.texts(detail);
        assertTrue(shown.toString(), shown.containsAll(List.of("详细页", "山野分享", "走过的山", "粉丝", "置顶", "加入黑名单", "关注")));

        // ll_cancel_follow toggles following; tapped while it shows 关注, it must turn to 取消关注.
        StartSupport.tapSeen(detail.findViewById(R.id.ll_cancel_follow));
        StartSupport.until(() -> StartSupport.texts(detail).contains("取消关注"));
        assertTrue(StartSupport.texts(detail).toString(), StartSupport.texts(detail).contains("取消关注"));

        StartSupport.tapSeen(detail.findViewById(R.id.ll_fansNum));
        // The fan count opens ChannelFanListAct.
        assertEquals(ChannelFanListAct.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readerPinsTheAccountAndUnpinsItAgain() throws Exception {
        ServerCalls.signUp("16550000011", "abc123", "He");
        long account = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createAccount("溪边茶话", "", "喝茶聊天",
                null, "", 0, 2, 0L, null, cb))).getJSONObject("data").getLong("id");
        // The reader's id is kept to match the aid of the channel_mark rows.
        long reader = ServerCalls.signUp("16550000012", "abc123", "Xu");
        ShareAccountRmsgListAct list = Robolectric.buildActivity(ShareAccountRmsgListAct.class,
                new Intent().putExtra("BUNDLE_KEY_CHANNEL_ID", "" + account)).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("溪边茶话"));
        ViewGroup buttons = list.findViewById(R.id.right_button_frame);
        StartSupport.tapSeen(buttons.getChildAt(buttons.getChildCount() - 1));
        RmsgShareAccountDetailAct detail = Robolectric.buildActivity(RmsgShareAccountDetailAct.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(detail).contains("溪边茶话"));
        MyInvitationCodeActivityTest.answered();

        // 置顶 on, then off again: the account ends up not pinned for the reader
        CusSettingBar pin = detail.findViewById(R.id.stickyOnTop);
        // The pin row must be on screen before its checkbox frame is tapped.
        assertTrue(pin.isShown() && StartSupport.texts(detail).contains("置顶"));
        // The first tap must add a top mark for the reader. After the second tap and its answer,
        // both the checkbox and the server rows must show the account unpinned.
        GroupSingleIMConverDetailsActivityTest.tap(pin.findViewById(R.id.section_tail_right_area_checkbox_frame));
        MyInvitationCodeActivityTest.answered();
        assertTrue(pinned(reader, account));
        GroupSingleIMConverDetailsActivityTest.tap(pin.findViewById(R.id.section_tail_right_area_checkbox_frame));
        MyInvitationCodeActivityTest.answered();
        assertFalse(pin.getCheckBox().isChecked());
        assertFalse(pinned(reader, account));
    }

    /** Whether the stand-in keeps the account pinned for the reader. */
    private static boolean pinned(long reader, long account) {
        // A row counts only when the reader, the account and the kind top all match; a mark of
        // another kind for the same pair does not.
        return StartSupport.server().snapshot("channel_mark").stream().anyMatch(m -> m.optLong("aid") == reader
                && m.optLong("channelId") == account && "top".equals(m.optString("kind")));
    }
}
