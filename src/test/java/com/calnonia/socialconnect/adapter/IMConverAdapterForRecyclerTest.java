/*
 * Checks the 消息 tab's row for a group with no chat open. Two friend accounts each save a picture
 * through account/updateProfile, one creates a group with the other as member and sends a message,
 * then the other logs in and MainActivity opens on TAB_MSG. row climbs from the shown preview text
 * to the view holding the group logo. logos reads the URLs that MultiLogoLikeWechat was given from
 * its private currentUrls field.
 */
package com.calnonia.socialconnect.adapter;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calnonia.core.widget.view.MultiLogoLikeWechat;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;

/** 消息 tab: a group's row with no chat open. */
@RunWith(RobolectricTestRunner.class)
public class IMConverAdapterForRecyclerTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** The row shows the group's name and its members' pictures, not a blank logo. */
    @Test
    public void groupRowShowsTheGroupsNameAndMembersPictures() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("16230000001", "16230000002", "Uma", "Vic");
        // both set their pictures, as the profile page saves them
        GroupSingleIMConverDetailsActivityTest.callAs(ids[0], "account/updateProfile", "logo=files/uma-face.png");
        GroupSingleIMConverDetailsActivityTest.callAs(ids[1], "account/updateProfile", "logo=files/vic-face.png");
        ServerCalls.signIn("16230000002", "abc12345");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("爬山群", "", "", 0, "", 0, 1,
                String.valueOf(ids[0]), "", "", 0, cb))).getJSONObject("data").getLong("id");
        // The Chinese content is URL-encoded as UTF-8 so the form body carries it intact.
        GroupSingleIMConverDetailsActivityTest.callAs(ids[1], "im/send", "homeId=" + group + "&content=" + URLEncoder.encode("周六去爬山", "UTF-8"));
        ServerCalls.logIn("16230000001", "abc12345");
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab", MainActivity.TAB_MSG)).setup();

        // The preview is the sender's display name, a full-width colon and the message.
        String preview = "Vic：周六去爬山";
        // Waits for both the text and a loaded picture, since the logo can fill in after the row
        // shows.
        StartSupport.until(() -> StartSupport.screenTexts().contains(preview) && logos(preview).contains("vic-face.png"));
        View row = row(preview);
        assertTrue(StartSupport.texts(row).toString(), StartSupport.texts(row).contains("爬山群"));
        assertTrue(logos(preview), row.findViewById(R.id.groupLogo).isShown()
                && logos(preview).contains("uma-face.png") && logos(preview).contains("vic-face.png"));
    }

    /** The 消息 row that shows this text. */
    private static View row(String text) {
        View row = GroupSingleIMConverDetailsActivityTest.shown(text);
        // Climbs parents from the text view until one contains a groupLogo view; that ancestor is
        // taken as the row.
        while (row.findViewById(R.id.groupLogo) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The pictures the row's group logo was given. */
    private static String logos(String text) {
        // Arrays.toString turns the URL array into one string, so contains can look for each file
        // name in it.
        return Arrays.toString((String[]) ReflectionHelpers.getField((MultiLogoLikeWechat) row(text).findViewById(R.id.groupLogo), "currentUrls"));
    }
}
