/*
 * Tests the note session between a publish account and one person in four flows. A reader sends a
 * text note from the input bar. The owner answers a reader's note, reaching it from
 * SubscribeAccountNoteListAct3. The owner sends one note to members picked in BasePublishNotetAct,
 * and a member reads it. A reader sends an album picture. Sessions the test opens itself get the
 * home id, a session id from Note.generateSessionId(home, person) and the person as join id.
 * AlbumOnDevice is registered for the media authority, so the picked picture resolves to a file
 * the test wrote.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.note.activity.BasePublishNotetAct;
import com.calnonia.socialconnect.activity.note.activity.SubscribeAccountMemberListAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Note;
import com.canyinghao.canrefresh.CusCanRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;

/**
 * The note session with a publish account (act_rmsg_comment_session_details: top bar, list, input
 * bar): a reader's note, sent from the input bar, shows as a row of the list under the top bar.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSessionDetailsActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** The texts the list shows on the screen. */
    private static List<String> rows(RecyclerView list) {
        // Only the list's own subtree is walked, so texts in the top bar or the input bar do not
        // count as rows.
        List<String> out = new ArrayList<>();
        StartSupport.texts(list, out);
        return out;
    }

    /** A publish account of a new owner's (signed in), named 晨光日报; its id. */
    private static long publishAccount(String mobile, String owner) throws Exception {
        // The sign-up leaves the owner signed in, so the account created next is theirs.
        ServerCalls.signUp(mobile, "abc123", owner);
        // The new account's id is read from data.id of the checked answer.
        return ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createVirtualHome("晨光日报", "本地新闻", "", 0, "",
                0, 8, null, "", "", 0, 0, 0L, cb))).getJSONObject("data").getLong("id");
    }

    @Test
    public void sentNoteShowsInTheSession() throws Exception {
        long home = publishAccount("15010000061", "Lan");
        // Ying signs up after the owner and stays signed in, so the session is opened by Ying as
        // the reader.
        long me = ServerCalls.signUp("15010000062", "abc123", "Ying");

        // as WidgetUtil.openHomeNoteSession opens it from the publish account's floating button
        Bundle extras = new Bundle();
        extras.putLong("BUNDLE_HOME_ID", home);
        // The session id is built from the same home and person passed as BUNDLE_HOME_ID and
        // BUNDLE_JOIN_ID.
        extras.putString("BUNDLE_SESSION_ID", Note.generateSessionId(home, me));
        extras.putLong("BUNDLE_JOIN_ID", me);
        // A zero target comment and a zero note id are passed.
        extras.putLong("BUNDLE_TARGET_NOTE_COMMENT_ID", 0L);
        extras.putLong("BUNDLE_NOTE_ID", 0L);
        NoteSessionDetailsAct notes = Robolectric.buildActivity(NoteSessionDetailsAct.class, new Intent().putExtras(extras)).setup().get();
        // the notes and the publish account come in answers of their own; the sent note is added to
        // the list that the account's answer sets up (it shows the account's name in the top bar)
        StartSupport.until(() -> !notes.firstLoad && StartSupport.screenTexts().contains("晨光日报"));
        BottomIMBar bar = notes.findViewById(R.id.bottom);
        bar.getIM_Text_Edit().setText("请问明天出刊吗");
        // The send button takes whatever the bar's edit text holds.
        notes.findViewById(R.id.IM_Text_Send).performClick();
        // The rows live in the recycler view inside the refresh layout, not in the layout itself.
        RecyclerView list = ((CusCanRefreshLayout) notes.findViewById(R.id.cus_can_refresh_layout)).getRecyclerView();
        StartSupport.until(() -> rows(list).contains("请问明天出刊吗"));
        assertTrue(rows(list).toString(), rows(list).contains("请问明天出刊吗"));
        // The publish account's name must still be in the top bar after the send.
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("晨光日报"));
    }

    @Test
    public void ownerAnswersReadersNote() throws Exception {
        long home = publishAccount("15100000051", "Lan");
        long reader = ServerCalls.signUp("15100000052", "abc123", "Ying");
        // Ying is signed in here, so the note is sent by the reader into the reader's own session
        // with the home.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.sendSessionNote(home, 10001, reader, 0, "请问明天出刊吗", "", "", 0, cb)));
        // The owner signs in before the session list is opened, so it lists the sessions the owner
        // receives.
        ServerCalls.signIn("15100000051", "abc123");

        // as the publish account's floating button opens it for the owner
        SubscribeAccountNoteListAct3 sessions = Robolectric.buildActivity(SubscribeAccountNoteListAct3.class,
                new Intent().putExtra("BUNDLE_KEY_HOME_ID", home)).setup().get();
        RecyclerView list = ((CusCanRefreshLayout) sessions.findViewById(R.id.recyclerView)).getRecyclerView();
        // Both the reader's name and the note must be in the list before the first row is clicked.
        StartSupport.until(() -> rows(list).contains("Ying") && rows(list).contains("请问明天出刊吗"));
        list.getChildAt(0).findViewById(R.id.root).performClick();
        // The session started by the row's click is taken up as NoteSessionDetailsAct.
        NoteSessionDetailsAct notes = AddFriendChainTest.next(sessions, NoteSessionDetailsAct.class);
        RecyclerView answers = ((CusCanRefreshLayout) notes.findViewById(R.id.cus_can_refresh_layout)).getRecyclerView();
        // The reader's note must be loaded before the answer is sent.
        StartSupport.until(() -> rows(answers).contains("请问明天出刊吗"));
        ((BottomIMBar) notes.findViewById(R.id.bottom)).getIM_Text_Edit().setText("明早七点出刊");
        notes.findViewById(R.id.IM_Text_Send).performClick();
        StartSupport.until(() -> rows(answers).contains("明早七点出刊"));
        // the top bar names the reader whose session it is
        StartSupport.until(() -> StartSupport.texts(notes).contains("Ying"));
        assertTrue(StartSupport.texts(notes).toString(), StartSupport.texts(notes).contains("Ying"));
        // The answer must be stored in the reader's session, with a sender other than the reader.
        assertTrue(StartSupport.server().snapshot("session_note").stream().anyMatch(n ->
                n.optString("content").equals("明早七点出刊") && n.optLong("joinId") == reader && n.optLong("senderAid") != reader));
    }

    @Test
    public void ownerSendsNoteToMembers() throws Exception {
        long home = publishAccount("15100000061", "Lan");
        long member = ServerCalls.signUp("15100000062", "abc123", "Ying");
        // Ying is signed in when joining, so Ying becomes a member of the home.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.joinHome(home, null, cb)));
        // The owner signs back in to send to members.
        ServerCalls.signIn("15100000061", "abc123");

        // 群发信息 from the owner's note list
        SubscribeAccountNoteListAct3 sessions = Robolectric.buildActivity(SubscribeAccountNoteListAct3.class,
                new Intent().putExtra("BUNDLE_KEY_HOME_ID", home)).setup().get();
        PublishShareAccountArticleActTest.addButton(sessions.findViewById(R.id.topbar)).getView().performClick();
        BasePublishNotetAct publish = AddFriendChainTest.next(sessions, BasePublishNotetAct.class);
        ((EditText) publish.findViewById(R.id.above_content)).setText("今晚八点直播");
        ((View) CreateChannelTest.shown("选择群发成员").getParent()).performClick();
        // the starts are kept app-wide: the one before is 群发信息's own
        ShadowActivity.IntentForResult ask = shadowOf(publish).getNextStartedActivityForResult();
        // Started activities are read in order, so earlier ones are skipped until the member
        // picker's intent comes up.
        while (!ask.intent.getComponent().getClassName().equals(SubscribeAccountMemberListAct.class.getName())) {
            ask = shadowOf(publish).getNextStartedActivityForResult();
        }
        SubscribeAccountMemberListAct pick = Robolectric.buildActivity(SubscribeAccountMemberListAct.class, ask.intent).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Ying"));
        View row = CreateChannelTest.find(pick.getWindow().getDecorView(), "Ying");
        // The climb stops at the child of the RecyclerView, which is the whole row that takes the
        // click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The right button of the picker's top bar confirms the pick and sets the picker's result.
        CreateShareAccountActTest.tapRight(pick);
        // The two activities were built apart, so the picker's result code and intent are handed
        // back to publish by hand.
        shadowOf(publish).receiveResult(ask.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The right button of publish's top bar sends the note, and publish finishes once it is
        // sent.
        CreateShareAccountActTest.tapRight(publish);
        StartSupport.until(publish::isFinishing);
        assertTrue(publish.isFinishing());

        // the member reads it in their session with the publish account
        ServerCalls.signIn("15100000062", "abc123");
        Bundle extras = new Bundle();
        extras.putLong("BUNDLE_HOME_ID", home);
        extras.putString("BUNDLE_SESSION_ID", Note.generateSessionId(home, member));
        extras.putLong("BUNDLE_JOIN_ID", member);
        // Unlike the first test, no target comment or note id extras are passed.
        NoteSessionDetailsAct notes = Robolectric.buildActivity(NoteSessionDetailsAct.class, new Intent().putExtras(extras)).setup().get();
        RecyclerView list = ((CusCanRefreshLayout) notes.findViewById(R.id.cus_can_refresh_layout)).getRecyclerView();
        StartSupport.until(() -> rows(list).contains("今晚八点直播"));
        assertTrue(rows(list).toString(), rows(list).contains("今晚八点直播"));
    }

    /** The phone's media store: the album's one picture, by its path. */
    public static class AlbumOnDevice extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric builds reads the path the test set
         * before registering it.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{picture});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the JPEG type.
            return "image/jpeg";
        }

        /**
         * Writes are not carried out: insert gives null, and delete and update report zero rows.
         */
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

    @Test
    public void pictureFromTheAlbumIsSent() throws Exception {
        long home = publishAccount("16980000011", "Lan");
        long me = ServerCalls.signUp("16980000012", "abc123", "Ying");
        Bundle extras = new Bundle();
        extras.putLong("BUNDLE_HOME_ID", home);
        extras.putString("BUNDLE_SESSION_ID", Note.generateSessionId(home, me));
        extras.putLong("BUNDLE_JOIN_ID", me);
        NoteSessionDetailsAct notes = Robolectric.buildActivity(NoteSessionDetailsAct.class, new Intent().putExtras(extras)).setup().get();
        // Wait for the first load and the publish account's name before starting the send.
        StartSupport.until(() -> !notes.firstLoad && StartSupport.screenTexts().contains("晨光日报"));

        // a picture in the phone's album
        File picture = new File(notes.getFilesDir(), "harbour.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 bitmap is written as a JPEG at quality 90, so the file on disk is a real
            // picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AlbumOnDevice.picture = picture.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY makes queries for media store uris reach
        // AlbumOnDevice.
        Robolectric.setupContentProvider(AlbumOnDevice.class, MediaStore.AUTHORITY);

        // the input bar's panel, 录像: the system album opens and hands back the picture
        StartSupport.tapSeen(notes.findViewById(R.id.panel));
        StartSupport.until(() -> StartSupport.screenTexts().contains("录像"));
        GroupSingleIMConverDetailsActivityTest.tap("录像");
        ShadowActivity.IntentForResult album = shadowOf(notes).getNextStartedActivityForResult();
        // Earlier starts are skipped until the ACTION_PICK intent that opens the album.
        while (!Intent.ACTION_PICK.equals(album.intent.getAction())) {
            album = shadowOf(notes).getNextStartedActivityForResult();
        }
        // The returned uri carries id 1 under external images, and AlbumOnDevice ignores that id
        // and answers with the picture's path.
        shadowOf(notes).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));

        // The send happens later, so the test waits until the server keeps a note in this session
        // whose mediaList mentions the file name.
        StartSupport.until(() -> StartSupport.server().snapshot("session_note").stream()
                .anyMatch(n -> n.optLong("joinId") == me && n.optString("mediaList").contains("harbour.jpg")));
        // In this test the picture note is the only note in Ying's session, so the first match is
        // that note.
        JSONObject note = StartSupport.server().snapshot("session_note").stream()
                .filter(n -> n.optLong("joinId") == me).findFirst().orElse(null);
        assertNotNull("no note sent", note);
        // mediaList is kept as a JSON array in a string, so it is parsed before its entries are
        // checked.
        JSONArray media = new JSONArray(note.getString("mediaList"));
        assertEquals(1, media.length());
        assertEquals(1, media.getJSONObject(0).getInt("fileType"));
        assertTrue(media.toString(), media.getJSONObject(0).getString("filePath").endsWith("harbour.jpg"));
        // the wait is over
        StartSupport.until(() -> !StartSupport.screenTexts().contains("请稍候…"));
        assertFalse(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("请稍候…"));
    }
}
