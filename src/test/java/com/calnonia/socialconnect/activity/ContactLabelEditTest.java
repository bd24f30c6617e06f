/*
 * Drives the contacts label screens in Robolectric against the server that StartSupport starts.
 * Each test signs up accounts, makes them friends from both sides with ContactHelper.addFriend,
 * and tags friends through PersonTagStateController. It then opens GroupContactsAct and builds
 * each next screen from the intent the previous one queued, through ContactLabelSettingAct,
 * ContactCreateNewOrChangeSettingLabelAct and the contact picker. It checks both the texts on
 * screen and the personTags record the server keeps for the signed-in owner, whose personToTag
 * maps each friend's id to a label string.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * 通讯录 -> 标签: a label renamed and one member taken out lists under its new name with one member;
 * a member taken out of a label keeps their label whose name holds it;
 * 编辑, a label's delete and 完成 take the label off the screen and off its members; a new label gets
 * the friends picked for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactLabelEditTest {
    static { StartSupport.server(); }

    /**
     * Runs before every test, so each test starts from the state StartSupport.startClean sets up
     * rather than from the accounts and tags of an earlier test.
     */
    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void labelIsRenamedAndAMemberTakenOut() throws Exception {
        // signUp returns the new account's id; these ids key the personToTag map and the ownerId
        // lookup at the end.
        long ke = ServerCalls.signUp("15030000192", "abc12345", "Ke");
        long lu = ServerCalls.signUp("15030000193", "abc12345", "Lu");
        long jia = ServerCalls.signUp("15030000191", "abc12345", "Jia");
        // These two adds run before any explicit signIn; the loop below then adds Jia back from
        // each friend's own session, so the friendship exists on both sides.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(ke, "Ke", cb)));
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(lu, "Lu", cb)));
        for (String friend : new String[]{"15030000192", "15030000193"}) {
            ServerCalls.signIn(friend, "abc12345");
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(jia, "Jia", cb)));
        }
        // Signing back in as Jia is needed before tagging and opening screens: the tags, the
        // contact book and the personTags record checked later all belong to the signed-in owner.
        ServerCalls.signIn("15030000191", "abc12345");
        // both friends labelled 同事, as the friend's 标签 screen does it
        for (long friend : new long[]{ke, lu}) {
            PersonTagStateController.getInstance().setPersonTags(friend, Collections.singletonList("同事"), null);
            // setPersonTags completes asynchronously, so the test polls until the tag reads back
            // before opening any screen that lists it.
            StartSupport.until(() -> PersonTagStateController.getInstance().getPersonTag2(friend).equals("同事"));
        }

        // Waiting for "Ke" on screen ensures the contact list has loaded before the label entry is
        // tapped.
        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Ke"));
        // The click only queues an intent; Robolectric does not launch it, so the next line builds
        // ContactLabelSettingAct from the queued intent.
        book.findViewById(R.id.label).performClick();
        ContactLabelSettingAct labels = Robolectric.buildActivity(ContactLabelSettingAct.class, shadowOf(book).getNextStartedActivity()).setup().get();
        // The list row reads the label name followed by its member count in parentheses, so
        // "同事(2)" shows that both friends carry the label.
        CreateChannelTest.find(labels.getWindow().getDecorView(), "同事(2)").performClick();
        Intent open = shadowOf(labels).getNextStartedActivity();
        ContactCreateNewOrChangeSettingLabelAct edit = Robolectric.buildActivity(ContactCreateNewOrChangeSettingLabelAct.class, open).setup().get();
        // The screen texts are the failure message. The member header uses full-width parentheses,
        // unlike the half-width ones in the label list.
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(Arrays.asList("设置标签", "标签成员（2）", "Ke", "Lu")));

        ((EditText) edit.findViewById(R.id.edit_label_name)).setText("老同事");
        // find returns the text view showing the name; its grandparent is the row that holds the
        // delete button, so a change in the row's nesting breaks this lookup.
        View luRow = (View) CreateChannelTest.find(edit.findViewById(R.id.recyclerView), "Lu").getParent().getParent();
        // The removal is only pending here; nothing reaches the server until the top bar's right
        // text is tapped.
        luRow.findViewById(R.id.delete).performClick();
        // Tapping the right text saves the new name and the removal; the screen finishes once the
        // save is done, which is what the wait relies on.
        tapRight(edit);
        StartSupport.until(edit::isFinishing);

        // Reads the record the server stored for the owner Jia; personToTag is keyed by the
        // friend's id as a string.
        JSONObject tags = StartSupport.server().find("personTags", "ownerId", String.valueOf(jia));
        assertEquals("老同事", tags.getJSONObject("personToTag").getString(String.valueOf(ke)));
        // A friend left with no label is stored as an empty string, not a missing key, so
        // getString does not throw here.
        assertEquals("", tags.getJSONObject("personToTag").getString(String.valueOf(lu)));
        // A fresh label settings screen with no intent re-reads the labels; "老同事(1)" shows both
        // the new name and the count dropping from 2 to 1.
        Robolectric.buildActivity(ContactLabelSettingAct.class).setup();
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("老同事(1)"));
    }

    /**
     * The member-count header follows the delete tap at once, before anything is saved.
     */
    @Test
    public void memberCountFollowsATakenOutMember() throws Exception {
        long ke = ServerCalls.signUp("16430000012", "abc12345", "Ke");
        long lu = ServerCalls.signUp("16430000013", "abc12345", "Lu");
        long jia = ServerCalls.signUp("16430000011", "abc12345", "Jia");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(ke, "Ke", cb)));
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(lu, "Lu", cb)));
        for (String friend : new String[]{"16430000012", "16430000013"}) {
            ServerCalls.signIn(friend, "abc12345");
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(jia, "Jia", cb)));
        }
        ServerCalls.signIn("16430000011", "abc12345");
        for (long friend : new long[]{ke, lu}) {
            PersonTagStateController.getInstance().setPersonTags(friend, Collections.singletonList("同事"), null);
            StartSupport.until(() -> PersonTagStateController.getInstance().getPersonTag2(friend).equals("同事"));
        }

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Ke"));
        book.findViewById(R.id.label).performClick();
        ContactLabelSettingAct labels = Robolectric.buildActivity(ContactLabelSettingAct.class, shadowOf(book).getNextStartedActivity()).setup().get();
        CreateChannelTest.find(labels.getWindow().getDecorView(), "同事(2)").performClick();
        ContactCreateNewOrChangeSettingLabelAct edit = Robolectric.buildActivity(ContactCreateNewOrChangeSettingLabelAct.class,
                shadowOf(labels).getNextStartedActivity()).setup().get();
        View luRow = (View) CreateChannelTest.find(edit.findViewById(R.id.recyclerView), "Lu").getParent().getParent();
        luRow.findViewById(R.id.delete).performClick();
        // Lets queued UI work run so the list and header are redrawn before their texts are read.
        CreateChannelTest.settle();
        List<String> shown = StartSupport.texts(edit);
        assertTrue(shown.toString(), shown.contains("标签成员（1）"));
        assertFalse(shown.toString(), shown.contains("Lu"));
    }

    /**
     * Ke carries both "同事" and "老同事", whose name contains the first. Taking Ke out of 同事 must
     * leave the longer label in place.
     */
    @Test
    public void takenOutMemberKeepsALabelNamedAlike() throws Exception {
        long ke = ServerCalls.signUp("16650000002", "abc12345", "Ke");
        long jia = ServerCalls.signUp("16650000001", "abc12345", "Jia");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(ke, "Ke", cb)));
        ServerCalls.signIn("16650000002", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(jia, "Jia", cb)));
        ServerCalls.signIn("16650000001", "abc12345");
        PersonTagStateController.getInstance().setPersonTags(ke, Arrays.asList("同事", "老同事"), null);
        // Polls until the second label exists on the controller, since setPersonTags stores both
        // labels asynchronously.
        StartSupport.until(() -> PersonTagStateController.getInstance().findNode("老同事") != null);

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Ke"));
        book.findViewById(R.id.label).performClick();
        ContactLabelSettingAct labels = Robolectric.buildActivity(ContactLabelSettingAct.class, shadowOf(book).getNextStartedActivity()).setup().get();
        // Each label lists with one member here, so the row for 同事 reads "同事(1)".
        CreateChannelTest.find(labels.getWindow().getDecorView(), "同事(1)").performClick();
        ContactCreateNewOrChangeSettingLabelAct edit = Robolectric.buildActivity(ContactCreateNewOrChangeSettingLabelAct.class,
                shadowOf(labels).getNextStartedActivity()).setup().get();
        View keRow = (View) CreateChannelTest.find(edit.findViewById(R.id.recyclerView), "Ke").getParent().getParent();
        keRow.findViewById(R.id.delete).performClick();
        tapRight(edit);
        StartSupport.until(edit::isFinishing);

        JSONObject tags = StartSupport.server().find("personTags", "ownerId", String.valueOf(jia));
        // After the save, Ke's stored value is exactly "老同事": only the label being edited was
        // removed.
        assertEquals("老同事", tags.getJSONObject("personToTag").getString(String.valueOf(ke)));
    }

    /**
     * Deletes one of a friend's two labels from the label list's edit mode and checks both the
     * list and the stored value.
     */
    @Test
    public void deletedLabelIsGone() throws Exception {
        long mu = ServerCalls.signUp("15030000195", "abc12345", "Mu");
        long nie = ServerCalls.signUp("15030000194", "abc12345", "Nie");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(mu, "Mu", cb)));
        ServerCalls.signIn("15030000195", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(nie, "Nie", cb)));
        ServerCalls.signIn("15030000194", "abc12345");
        PersonTagStateController.getInstance().setPersonTags(mu, Arrays.asList("同学", "同事"), null);
        StartSupport.until(() -> PersonTagStateController.getInstance().findNode("同事") != null);

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Mu"));
        book.findViewById(R.id.label).performClick();
        ContactLabelSettingAct labels = Robolectric.buildActivity(ContactLabelSettingAct.class, shadowOf(book).getNextStartedActivity()).setup().get();
        // The first tap on the right text switches the list into edit mode; settling lets the
        // delete buttons appear before one is looked up.
        tapRight(labels);
        CreateChannelTest.settle();
        ((View) CreateChannelTest.find(labels.getWindow().getDecorView(), "同事(1)").getParent()).findViewById(R.id.delete).performClick();
        // The second tap ends edit mode. The top bar shows "编辑" again once that is done, which the
        // wait uses as its signal.
        tapRight(labels);
        StartSupport.until(() -> StartSupport.texts(labels).contains("编辑"));

        CreateChannelTest.settle();
        List<String> shown = StartSupport.texts(labels);
        assertTrue(shown.toString(), shown.contains("同学(1)"));
        assertFalse(shown.toString(), shown.contains("同事(1)"));
        // Mu goes from "同学" and "同事" to only "同学" in the owner's stored map.
        JSONObject tags = StartSupport.server().find("personTags", "ownerId", String.valueOf(nie));
        assertEquals("同学", tags.getJSONObject("personToTag").getString(String.valueOf(mu)));
    }

    /**
     * Makes a label on the new-label screen, adds a friend to it through the contact picker and
     * checks the friend is stored under the new name.
     */
    @Test
    public void newLabelGetsThePickedFriend() throws Exception {
        long pan = ServerCalls.signUp("15030000197", "abc12345", "Pan");
        long ou = ServerCalls.signUp("15030000196", "abc12345", "Ou");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(pan, "Pan", cb)));
        ServerCalls.signIn("15030000197", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(ou, "Ou", cb)));
        ServerCalls.signIn("15030000196", "abc12345");

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Pan"));
        book.findViewById(R.id.label).performClick();
        ContactLabelSettingAct labels = Robolectric.buildActivity(ContactLabelSettingAct.class, shadowOf(book).getNextStartedActivity()).setup().get();
        labels.findViewById(R.id.create_new).performClick();
        ContactCreateNewOrChangeSettingLabelAct create = Robolectric.buildActivity(ContactCreateNewOrChangeSettingLabelAct.class,
                shadowOf(labels).getNextStartedActivity()).setup().get();
        create.findViewById(R.id.add_contact).performClick();
        // The add button starts the picker for a result, so the intent comes from the for-result
        // queue and is kept to route the result back.
        Intent pickIntent = shadowOf(create).getNextStartedActivityForResult().intent;
        SelectContactListPublicAct pick = Robolectric.buildActivity(SelectContactListPublicAct.class, pickIntent).setup().get();
        StartSupport.until(() -> StartSupport.texts(pick).contains("Pan"));
        View row = CreateChannelTest.find(pick.getWindow().getDecorView(), "Pan");
        // Climbs from the name view up to the direct child of the RecyclerView, the item view that
        // takes the click.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Confirming in the picker sets its result and finishes it; the next line asserts it
        // finished.
        tapRight(pick);
        assertTrue(pick.isFinishing());
        // Robolectric does not deliver results between built activities, so the picker's result
        // code and intent are handed to the create screen by hand.
        shadowOf(create).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        CreateChannelTest.settle();
        List<String> shown = StartSupport.texts(create);
        // "新建标签" is the title in create mode, against "设置标签" when an existing label is opened.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("新建标签", "标签成员（1）", "Pan")));

        ((EditText) create.findViewById(R.id.edit_label_name)).setText("球友");
        tapRight(create);
        StartSupport.until(create::isFinishing);
        JSONObject tags = StartSupport.server().find("personTags", "ownerId", String.valueOf(ou));
        // Ou is the owner here, and Pan, the friend picked, is stored under "球友".
        assertEquals("球友", tags.getJSONObject("personToTag").getString(String.valueOf(pan)));
    }

    /** The top bar's right text (完成 / 编辑). */
    private static void tapRight(android.app.Activity screen) {
        // The top bar is looked up by id, so each screen passed in must use R.id.topbar.
        Topbar topbar = screen.findViewById(R.id.topbar);
        // Sends one ACTION_UP event at (0,0), timed at the current uptime, to slot 4 instead of
        // calling performClick on it.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
