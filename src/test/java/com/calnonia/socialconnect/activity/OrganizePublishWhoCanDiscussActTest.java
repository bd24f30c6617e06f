/*
 * Drives an organization's publish screen against the test server. The test signs up an account,
 * creates an organization, opens its message list and then the publish screen, and sets commenting
 * through the who-can-discuss screen. The forbid choice must show on the publish screen and reach
 * the stored post as discussPrivacy 1. The new post must then appear in the organization's list.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * 谁可以评论 of an organization's 发布: 禁止评论 chosen there is shown on 发布 and kept with the
 * post published.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizePublishWhoCanDiscussActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void forbiddenCommentsGoWithThePost() throws Exception {
        ServerCalls.signUp("15090000141", "abc123", "Wei");
        long org = OrganizationRmsgListActTest.createOrganization("摄影社");
        OrganizationRmsgListAct screen = OrganizationRmsgListActTest.open(org, "摄影社");
        OrganizePublishMomentAct publish = OrganizationRmsgListActTest.openPublish(screen);

        publish.findViewById(R.id.invite_who_discuss).performClick();
        // answer runs the lambda on the who-can-discuss activity that the click started. Checking
        // the forbid row and tapping the topbar's right button confirms the choice and hands it
        // back to publish.
        GroupPersonInfoNewEditTest.answer(publish, OrganizePublishWhoCanDiscussAct.class, who -> {
            who.findViewById(R.id.rl_forbid_discuss).performClick();
            GroupPersonInfoNewEditTest.tapRight((Topbar) who.findViewById(R.id.topbar));
        });
        assertTrue(StartSupport.texts(publish).toString(), StartSupport.texts(publish).contains("禁止评论"));

        ((EditText) publish.findViewById(R.id.et_content)).setText("周日外拍");
        OrganizationRmsgListActTest.tapPublish(publish);
        // The server lookup below runs only after the publish screen is finishing, so the stored
        // post is looked for once the publish has been handled.
        StartSupport.until(publish::isFinishing);
        JSONObject post = StartSupport.server().find("rmsg_post", "content", "周日外拍");
        assertEquals(org, post.getLong("homeId"));
        // The forbid choice is stored as discussPrivacy 1, and the post's homeId ties it to the
        // organization.
        assertEquals(1, post.getInt("discussPrivacy"));
        // The list shows the new post only some time after the publish, so the test waits before
        // asserting.
        StartSupport.until(() -> StartSupport.texts(screen).contains("周日外拍"));
        assertTrue(StartSupport.texts(screen).toString(), StartSupport.texts(screen).contains("周日外拍"));
    }
}
