/*
 * Tests inviting phone-book contacts by SMS. A fake contacts provider answers every query under
 * the Contacts authority with fixed rows. The test opens the invitation-code list, checks it shows
 * the user's code and the invite link, and follows the link to the contact picker. One contact is
 * ticked and the picker is confirmed. The picker's result is handed back to the code list, which
 * must start an SMS view intent addressed to that contact's number with the invitation text.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;

import com.calnonia.core.widget.view.Topbar;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.account.ServerCalls;

/** 去邀请通讯录好友: people of the phone book are picked and invited by one SMS. */
@RunWith(RobolectricTestRunner.class)
public class InviteLocalContactActTest {
    static { StartSupport.server(); }

    /** The device's phone book, as its contacts provider answers the phone numbers. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each row is contact id, display name and phone number, in that order.
         */
        static final String[][] PEOPLE = {{"1", "Bai Lu", "15160000031"}, {"2", "Cao Yu", "15160000032"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query in the same way, whatever the URI, projection, selection or
            // order.
            MatrixCursor c = new MatrixCursor(new String[]{"contact_id", "data1", "display_name", "is_primary",
                    "photo_id", "sort_key", "photo_uri", "raw_contact_id"});
            for (String[] p : people()) {
                // Maps a person to the columns: the id fills both contact_id and raw_contact_id,
                // the number goes in data1, the name in both display_name and sort_key, with
                // photos null. For example, {"2","Cao Yu","15160000032"} becomes (2,
                // "15160000032", "Cao Yu", 1, null, "Cao Yu", null, 2).
                c.addRow(new Object[]{Long.parseLong(p[0]), p[2], p[1], 1, null, p[1], null, Long.parseLong(p[0])});
            }
            return c;
        }

        /** The phone book's people: contact id, name, number. */
        protected String[][] people() {
            // Kept protected and non-final so a subclass can answer with other people.
            return PEOPLE;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startClean() {
        StartSupport.startClean();
        // Registered after the clean start, so each test queries a freshly set-up provider.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** The row of the list on screen that shows this name. */
    private static android.view.View row(android.app.Activity act, String name) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Matches views whose text contains the name, ignoring case; if none matches, get(0)
        // throws.
        act.getWindow().getDecorView().findViewsWithText(found, name, android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View v = found.get(0);
        // Climbs from the text view to the ancestor that is a direct child of the RecyclerView,
        // which is the row that takes the click.
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (android.view.View) v.getParent();
        }
        return v;
    }

    @Test
    public void pickedContactIsInvitedBySms() throws Exception {
        long me = ServerCalls.signUp("15160000030", "abc12345", "Dou");
        String code = StartSupport.server().find("account", "aid", String.valueOf(me)).getString("childRegCode");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        RmsgInviteCodeLocalContactListAct codes = Robolectric.buildActivity(RmsgInviteCodeLocalContactListAct.class).setup().get();
        MyInvitationCodeActivityTest.answered();
        assertTrue(StartSupport.screenTexts().toString(),
                StartSupport.screenTexts().containsAll(Arrays.asList(code, "去邀请通讯录好友")));

        // The link is started for a result, so the picked contacts come back to this screen.
        codes.findViewById(R.id.tv_invit).performClick();
        Intent pick = Shadows.shadowOf(codes).getNextStartedActivityForResult().intent;
        assertEquals(InviteLocalContactAct.class.getName(), pick.getComponent().getClassName());
        InviteLocalContactAct act = Robolectric.buildActivity(InviteLocalContactAct.class, pick).setup().get();
        MyInvitationCodeActivityTest.answered();
        assertTrue(StartSupport.screenTexts().toString(),
                StartSupport.screenTexts().containsAll(Arrays.asList("Bai Lu", "Cao Yu")));
        row(act, "Cao Yu").performClick();
        // "完成(1)" shows that one contact is now ticked.
        until(() -> StartSupport.screenTexts().contains("完成(1)"));
        Topbar topbar = act.findViewById(R.id.topbar);
        // Slot 4 holds 完成; it receives a single ACTION_UP event at (0,0) in place of a click.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(act.isFinishing());

        // Forwards the picker's result to the code list's pending request, as the system would on
        // return.
        Shadows.shadowOf(codes).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(act).getResultIntent());
        Intent sms = Shadows.shadowOf(codes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("15160000032", sms.getStringExtra("address"));
        // The body names the inviter by the sign-up name Dou and contains the literal {1}.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("【友接接】Dou等{1}个好友已在友接接安营扎寨"));
    }
}
