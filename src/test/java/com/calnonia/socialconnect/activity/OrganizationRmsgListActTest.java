/*
 * Tests the organization posts screen and provides the helpers that the other organization tests
 * call. createOrganization makes an organization through ContactHelper and returns its id, open
 * starts OrganizationRmsgListAct and waits for its first page, openPublish and tapPublish drive
 * the 发布 screen, and started takes a started intent off the application's queue. The checks read
 * both the stored records and the logged requests of the StartSupport server. One test publishes
 * text and finds it stored and shown; the other publishes nothing and expects a toast.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;

/**
 * An organization's posts (OrganizationRmsgListAct): its title is the organization's name, and
 * its publish button opens 发布; what is published there shows in the organization's posts.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationRmsgListActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** The screen of that class started since the last look, or null. */
    static Intent started(Class<?> screen) {
        // The application-wide queue is read, so intents started from any activity are seen.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent found = null;
        // The loop drains the whole queue: intents for other screens are consumed and lost, when
        // several match the last one wins, and null comes back when none matched.
        for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(screen.getName())) found = i;
        }
        return found;
    }

    /**
     * StartSupport.lastToast is preferred; only when it is empty does this fall back to the latest
     * toast Robolectric recorded.
     */
    private static String toast() {
        return StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast();
    }

    /** An organization the signed-in account creates as 创建组织 does; returns its id. */
    static long createOrganization(String name) throws Exception {
        // Only the name comes from the caller; the other arguments are fixed, with files/org.jpg
        // as the picture path, and data.id of the checked reply is returned.
        JSONObject made = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createVirtualHome(name, "", "", 0,
                "files/org.jpg", 0, 6, null, "", "", 0, 0, cb)));
        return made.getJSONObject("data").getLong("id");
    }

    /** Opens the organization's posts as WidgetUtil does, and waits for its title and first page. */
    static OrganizationRmsgListAct open(long organizationId, String name) throws Exception {
        // The count is taken before opening, so the wait below needs a request made by this screen
        // rather than an earlier one.
        int pages = StartSupport.server().requests("rmsg/requestOrganizationRmsgs").size();
        // nothing in the app calls it yet: from a plain screen
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // WidgetUtil starts the screen from the plain activity, and started then takes its intent
        // off the queue.
        WidgetUtil.openOrganizationRmsgList(from, organizationId);
        Intent open = started(OrganizationRmsgListAct.class);
        assertNotNull(open);
        OrganizationRmsgListAct screen = Robolectric.buildActivity(OrganizationRmsgListAct.class, open).setup().get();
        // All three must hold: a new request, the empty-state text and the name as title; a
        // freshly created organization has no posts, so its first page is empty.
        StartSupport.until(() -> StartSupport.server().requests("rmsg/requestOrganizationRmsgs").size() > pages
                && StartSupport.texts(screen).contains("目前本组织还没有动态") && StartSupport.texts(screen).contains(name));
        assertTrue(StartSupport.texts(screen).toString(), StartSupport.texts(screen).contains("目前本组织还没有动态") && StartSupport.texts(screen).contains(name));
        return screen;
    }

    /** The publish button of the organization's top bar opens 发布. */
    static OrganizePublishMomentAct openPublish(OrganizationRmsgListAct screen) {
        // Child 0 of the right button frame is the publish button;
        // OrganizationSettingDetailActTest uses child 1 for settings.
        ViewGroup buttons = screen.findViewById(R.id.right_button_frame);
        buttons.getChildAt(0).performClick();
        Intent publishing = started(OrganizePublishMomentAct.class);
        assertNotNull(publishing);
        return Robolectric.buildActivity(OrganizePublishMomentAct.class, publishing).setup().get();
    }

    /** The top bar's 发布 reacts to the finger lifting. */
    static void tapPublish(OrganizePublishMomentAct publish) {
        Topbar topbar = publish.findViewById(R.id.topbar);
        // Only ACTION_UP is dispatched to slot 4, with no ACTION_DOWN before it, at coordinates
        // 0,0 and with down time 0.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void publishedPostShowsInTheOrganization() throws Exception {
        // The id from signUp is the author expected on the stored post.
        long me = ServerCalls.signUp("15090000011", "abc123", "Hua");
        long org = createOrganization("登山队");
        OrganizationRmsgListAct screen = open(org, "登山队");
        OrganizePublishMomentAct publish = openPublish(screen);
        ((EditText) publish.findViewById(R.id.et_content)).setText("周六早上八点集合");
        tapPublish(publish);
        // Publishing ends by finishing the 发布 screen, and the stored post is looked up only after
        // that.
        StartSupport.until(publish::isFinishing);

        // The post is found in rmsg_post by its content and must name this account as aid and the
        // organization as homeId.
        JSONObject post = StartSupport.server().find("rmsg_post", "content", "周六早上八点集合");
        assertEquals(me, post.getLong("aid"));
        assertEquals(org, post.getLong("homeId"));
        // The posts screen still open underneath must then list the new text.
        StartSupport.until(() -> StartSupport.texts(screen).contains("周六早上八点集合"));
        assertTrue(StartSupport.texts(screen).toString(), StartSupport.texts(screen).contains("周六早上八点集合"));
    }

    @Test
    public void emptyTextPublishesNothing() throws Exception {
        ServerCalls.signUp("15090000012", "abc123", "Lan");
        OrganizationRmsgListAct screen = open(createOrganization("合唱团"), "合唱团");
        // The count is taken after the posts screen has loaded, so only a publish from the empty
        // screen would raise it.
        int sent = StartSupport.server().requests("feed/publishMoment").size();
        OrganizePublishMomentAct publish = openPublish(screen);
        // Nothing is typed into et_content before the tap.
        tapPublish(publish);
        assertEquals("此刻你想说些什么!", toast());
        assertEquals(sent, StartSupport.server().requests("feed/publishMoment").size());
        // The 发布 screen stays open after the refusal.
        assertTrue(!publish.isFinishing());
    }
}
