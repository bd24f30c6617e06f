/*
 * Drives the living-room form that a channel's post list opens, end to end against the test
 * server. A channel is made first, and its list screen is opened. The create screen is built from
 * the intent the list started. The form is filled, and a friend is picked on the picker screen.
 * The picker's answer is handed back with receiveResult. After the create tap, the stored im_group
 * row, its member row and the chat intent are checked. That chat is then opened, and the test
 * waits for the warning text and the cached room.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;

/**
 * 建客厅 in a channel's post list: a picture, a name, a description and a friend invited through 添加成员
 * make a living room of that channel, with the friend in it, which opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateValraLiaAct2Test {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void roomIsCreatedInTheChannelAndOpens() throws Exception {
        // friends comes from GroupSingleIMConverDetailsActivityTest; index 0 is used as the
        // creator and index 1 as the account later looked for among the room's members.
        long[] us = GroupSingleIMConverDetailsActivityTest.friends("15040000221", "15040000222", "Tang", "Ning");
        long me = us[0];
        // The channel is made directly through ContactHelper; check unwraps the reply so its
        // data.id becomes the channel both the list screen and the final channelId assertion use.
        long channel = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel("观鸟", "", "湿地里的鸟",
                null, "", 0, 0, "", cb))).getJSONObject("data").getLong("id");
        // The list screen is told which channel to show through the BUNDLE_KEY_CHANNEL_ID extra.
        Intent into = new Intent(RuntimeEnvironment.getApplication(), ChannelContentListAct.class).putExtra("BUNDLE_KEY_CHANNEL_ID", channel);
        ChannelContentListAct list = Robolectric.buildActivity(ChannelContentListAct.class, into).setup().get();
        // The plus menu is used only after the channel's name has shown, so the list has loaded.
        StartSupport.until(() -> StartSupport.texts(list).contains("观鸟"));
        // plusChoices returns the list's add menu; clicking its home_frame entry must start the
        // screen built just below from the next started intent.
        ChannelContentListActTest.plusChoices(list).getContentView().findViewById(R.id.home_frame).performClick();

        // The create screen gets the exact intent the list started, so whatever extras the list
        // put on it reach the form.
        CreateValraLiaAct2 create = Robolectric.buildActivity(CreateValraLiaAct2.class, shadowOf(list).getNextStartedActivity()).setup().get();
        CreateChannelTest.pickPicture(create, "birds.jpg");
        ((EditText) create.findViewById(R.id.name)).setText("湿地观鸟团");
        ((EditText) create.findViewById(R.id.content)).setText("周六早上去湿地");
        // Lets queued work run before the form's texts are read.
        CreateChannelTest.settle();
        // what is left of the name's 16 characters shows beside it
        List<String> form = StartSupport.texts(create);
        // 湿地观鸟团 has 5 characters, so 16 − 5 = 11 is the count expected beside the name.
        assertTrue(form.toString(), form.containsAll(List.of("创建围观群", "11", "添加成员")));
        // 添加成员 opens the friend picker under that title; the friend picked there is invited
        create.findViewById(R.id.inviteFriend).performClick();
        // The picker is started for a result, so its intent is taken from the for-result queue;
        // the same intent later routes the answer back.
        ShadowActivity.IntentForResult picking = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(OrganizeSelectUserSubscribe.class.getName(), picking.intent.getComponent().getClassName());
        OrganizeSelectUserSubscribe pick = Robolectric.buildActivity(OrganizeSelectUserSubscribe.class, picking.intent).setup().get();
        StartSupport.until(() -> StartSupport.texts(pick).contains("Ning"));
        assertTrue(StartSupport.texts(pick).toString(), StartSupport.texts(pick).contains("添加成员"));
        // The friend's row is selected and then the top bar's right slot confirms it, which must
        // finish the picker.
        OrganizeSubscribedListActTest.row(pick, "Ning").performClick();
        GroupPersonInfoNewEditTest.tapRight(pick.findViewById(R.id.topbar));
        assertTrue(pick.isFinishing());
        // The picker's result code and intent are handed to the create screen by hand; without
        // this no invitee reaches the create request and the member check below fails.
        shadowOf(create).receiveResult(picking.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // tapCreate sends a lone ACTION_UP to top bar slot 4, where the 创建 button sits.
        CreateValraLiaActTest.tapCreate(create);

        // startedGroupChat yields the chat intent the create screen started; its imGroupId must
        // equal the stored room's id.
        Intent chat = SelectFriendToCreateTalkGroupActTest.startedGroupChat();
        assertTrue(create.isFinishing());
        JSONObject room = StartSupport.server().find("im_group", "name", "湿地观鸟团");
        assertEquals(me, room.getLong("creator_id"));
        assertEquals(channel, room.getLong("channelId"));
        assertEquals(10, room.getInt("privacy"));
        assertEquals("周六早上去湿地", room.getString("des"));
        assertTrue(room.getString("logo"), room.getString("logo").endsWith("birds.jpg"));
        assertEquals(room.getLong("id"), chat.getLongExtra("imGroupId", 0));
        // Membership is a row in im_group_member whose homeId is the room id and whose aid is the
        // picked friend's id.
        assertTrue(StartSupport.server().snapshot("im_group_member").stream()
                .anyMatch(m -> m.optLong("homeId") == room.optLong("id") && m.optLong("aid") == us[1]));

        // the new room's chat, which opens on the warning the screen put in it, and loads the room
        TalkGroupIMConverDetailsActivity open = Robolectric.buildActivity(TalkGroupIMConverDetailsActivity.class, chat).setup().get();
        String warning = open.getString(R.string.politics_warning);
        List<String> shown = new ArrayList<>();
        // shown is cleared on each poll so texts from earlier tries don't count; the wait ends
        // only when the warning shows and HomeRefController holds the room.
        StartSupport.until(() -> {
            shown.clear();
            StartSupport.texts(open.getWindow().getDecorView(), shown);
            return shown.contains(warning) && HomeRefController.getInstance().containsHome(room.optLong("id"));
        });
        assertTrue(shown.toString(), shown.contains(warning));
        // The cached room's name, not just its id, shows the chat loaded the room itself.
        assertEquals("湿地观鸟团", HomeRefController.getInstance().getHome(room.getLong("id")).getName());
    }
}
