/*
 * Exercises chat-room creation end to end under Robolectric. From the my-rooms list the add button
 * opens CusCreateChatRoomAct. A picture is supplied by answering the camera's and then UCrop's
 * activity results, a name is typed and 创建 is tapped. The test server's im_group record is
 * checked, then the list, still open underneath, is polled until the new name shows. A second test
 * checks that without a picture the screen only toasts and sends no home/createHome request.
 */
package com.calnonia.socialconnect.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.CusCreateChatRoomAct;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;

/** My chat rooms: the add button creates one from a picture and a name, and the list then shows it. */
@RunWith(RobolectricTestRunner.class)
public class AllMyChatRoomListActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void createdChatRoomShowsInMyList() throws Exception {
        // signUp returns the new account's id, which is later compared with the room's creator_id.
        long me = ServerCalls.signUp("15040000081", "abc123", "Hua");
        AllMyChatRoomListAct list = Robolectric.buildActivity(AllMyChatRoomListAct.class,
                new Intent(RuntimeEnvironment.getApplication(), AllMyChatRoomListAct.class)).setup().get();
        ((ViewGroup) list.findViewById(R.id.right_button_frame)).getChildAt(0).performClick();
        // The add tap must have started the create screen. Its intent is reused to build that
        // screen so it gets the same extras.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CusCreateChatRoomAct.class.getName(), open.getComponent().getClassName());
        CusCreateChatRoomAct create = Robolectric.buildActivity(CusCreateChatRoomAct.class, open).setup().get();

        // the picture: a photo taken (拍一张), then cropped
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The temp file only has to exist with a few PNG-signature bytes. Its path is returned as
        // the camera photo and again as the crop output.
        File photo = File.createTempFile("room", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The tap opens the picture menu dialog, where list position 1 is the take-a-photo choice.
        GroupSingleIMConverDetailsActivityTest.tap(create.findViewById(R.id.chatroom_icon));
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.dialog_listview);
        items.performItemClick(null, 1, 1);
        // The camera permission granted above lets that item start an activity for result. The
        // test answers it with the photo path under back_with_photo.
        ShadowActivity.IntentForResult camera = shadowOf(create).getNextStartedActivityForResult();
        assertNotNull(camera);
        shadowOf(create).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("back_with_photo", photo.getPath()));
        // Receiving the photo must start a crop activity for result. It is answered with the same
        // file as UCrop's output URI.
        ShadowActivity.IntentForResult crop = shadowOf(create).getNextStartedActivityForResult();
        assertNotNull(crop);
        shadowOf(create).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(photo)));

        ((EditText) create.findViewById(R.id.chatRoomName)).setText("午夜电台");
        GroupSingleIMConverDetailsActivityTest.tap("创建");
        // Creation completes asynchronously, so the test polls the server's store until the group
        // record exists.
        StartSupport.until(() -> StartSupport.server().find("im_group", "name", "午夜电台") != null);
        JSONObject room = StartSupport.server().find("im_group", "name", "午夜电台");
        // The record must have privacy 7 and the signed-up account as creator_id. Its logo path
        // must be under files/, at the start of the path or after a slash.
        assertEquals(7, room.getInt("privacy"));
        assertEquals(me, room.getLong("creator_id"));
        assertTrue(room.getString("logo").startsWith("files/") || room.getString("logo").contains("/files/"));

        // The list activity was never closed. The poll gathers every text in its view tree until
        // the new room's name is among them.
        StartSupport.until(() -> {
            List<String> shown = new ArrayList<>();
            StartSupport.texts(list.getWindow().getDecorView(), shown);
            return shown.contains("午夜电台");
        });
        List<String> shown = new ArrayList<>();
        StartSupport.texts(list.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("午夜电台"));
    }

    @Test
    public void withoutAPictureNothingIsCreated() throws Exception {
        ServerCalls.signUp("15040000082", "abc123", "Lei");
        // The baseline count of createHome requests makes the final comparison depend only on what
        // this test sends.
        int creates = StartSupport.server().requests("home/createHome").size();
        CusCreateChatRoomAct create = Robolectric.buildActivity(CusCreateChatRoomAct.class).setup().get();

        ((EditText) create.findViewById(R.id.chatRoomName)).setText("晨读");
        GroupSingleIMConverDetailsActivityTest.tap("创建");
        // The toast text may be recorded by StartSupport or only by the Robolectric shadow. The
        // shadow's text is used when StartSupport's is empty.
        String toast = StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast();
        assertEquals("请选择聊天室的头像!", toast);
        // The count is unchanged, so a missing picture stopped the request before it was sent.
        assertEquals(creates, StartSupport.server().requests("home/createHome").size());
    }
}
