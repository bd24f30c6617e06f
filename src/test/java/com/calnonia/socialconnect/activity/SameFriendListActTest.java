/*
 * Checks that the 好友重合度 screen, opened from the same_friend entry of GroupContactsAct, lists the
 * signed-in account's friends with those sharing more friends with it first. The test builds a
 * small friendship graph through ServerCalls, opens the contact book and follows the Intent its
 * tap records. It then polls the laid-out texts until the last expected row shows and compares
 * everything from the title down.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 好友重合度, from the contact book: the account's friends, those sharing more friends with it first. */
@RunWith(RobolectricTestRunner.class)
public class SameFriendListActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** Two accounts ask each other to be friends. */
    static void befriend(String mobileA, long a, String mobileB, long b) throws Exception {
        // Both accounts use the password that friendsSharingMoreComeFirst signs them up with. A's
        // request is made after signing in as A and B's after signing in as B, so B is still
        // signed in when this returns.
        ServerCalls.signIn(mobileA, "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(b, "", cb)));
        ServerCalls.signIn(mobileB, "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(a, "", cb)));
    }

    @Test
    public void friendsSharingMoreComeFirst() throws Exception {
        // The four signUp calls return the account ids that befriend passes to addFriend.
        long sun = ServerCalls.signUp("15030000121", "abc12345", "Sun");
        long qin = ServerCalls.signUp("15030000122", "abc12345", "Qin");
        long rao = ServerCalls.signUp("15030000123", "abc12345", "Rao");
        long lan = ServerCalls.signUp("15030000124", "abc12345", "Lan");
        befriend("15030000122", qin, "15030000123", rao);
        befriend("15030000121", sun, "15030000124", lan);
        befriend("15030000122", qin, "15030000124", lan);
        // This is the last befriend call, so Lan is signed in and the book is Lan's. Lan's friends
        // are Qin, Rao and Sun. Qin and Rao are also friends with each other, so each shares one
        // friend with Lan, while Sun shares none.
        befriend("15030000123", rao, "15030000124", lan);

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        StartSupport.until(() -> book.findViewById(R.id.same_friend) != null);
        // The entry is looked up again here, after the wait, because it exists only once the book
        // has laid it out.
        book.findViewById(R.id.same_friend).performClick();
        // A click under Robolectric only records the Intent, so the list screen is built from it
        // on the next line, keeping the Intent's extras.
        Intent open = shadowOf(book).getNextStartedActivity();
        assertEquals(SameFriendListAct.class.getName(), open.getComponent().getClassName());
        SameFriendListAct same = Robolectric.buildActivity(SameFriendListAct.class, open).setup().get();
        List<String> shown = new ArrayList<>();
        StartSupport.until(() -> {
            // Each poll refills the list from scratch, so texts from an earlier frame are not
            // counted twice.
            shown.clear();
            StartSupport.texts(same.getWindow().getDecorView(), shown);
            // Sun is expected as the last row, so seeing it means the whole list is laid out.
            return shown.contains("Sun");
        });
        // Qin and Rao share each other with Lan, Sun shares no one: Sun is listed last
        assertEquals(shown.toString(), Arrays.asList("好友重合度", "Qin", "共同的好友极少", "Rao", "共同的好友极少", "Sun", "共同的好友极少"),
                shown.subList(shown.indexOf("好友重合度"), shown.size()));
    }
}
