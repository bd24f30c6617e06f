/*
 * Exercises the one-to-one chat screen end to end, plus a group chat's multi-select bar, against
 * the server that StartSupport.server() returns. Accounts are made through ServerCalls, and the
 * chat is opened from a friend's page through the route its 发消息 button starts. Other accounts act
 * by posting forms straight to the server's base URL with their stored userKey. Tests drive views
 * the way a finger would, through tap, longPress, tick and raw MotionEvents, then read the
 * screen's texts and the server's tables, such as im_message, im_hidden, im_group and
 * tools_collect. The public helpers are also used by GroupRowNameTest; MediaStoreOnDevice serves
 * as the media store in the camera test.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.view.CusEditableLayout;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;
import app.unreadbadge.SingleChatUnreadCounts;

/** 1:1 chat: opened from a friend's page (发消息, route chat_single); text goes out and comes in live. */
@RunWith(RobolectricTestRunner.class)
public class GroupSingleIMConverDetailsActivityTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        // Every test begins from this reset, so lookups like the first im_message row from an
        // account refer to this test's messages.
        StartSupport.startClean();
    }

    /** Two accounts that added each other as friends; signed in as the first. Returns {me, friend}. */
    public static long[] friends(String mine, String theirs, String myName, String theirName) throws Exception {
        long me = ServerCalls.signUp(mine, "abc12345", myName);
        long friend = ServerCalls.signUp(theirs, "abc12345", theirName);
        // This addFriend runs before signIn, so it is made as whichever account the two sign-ups
        // left signed in; the second addFriend, after signIn, is made as the first account.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, myName, cb)));
        ServerCalls.signIn(mine, "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, theirName, cb)));
        // Callers rely on the order: index 0 is the signed-in account and index 1 the friend whose
        // chat is opened.
        return new long[]{me, friend};
    }

    /** The friend's page, then 发消息: the chat the route chat_single opens. */
    public static GroupSingleIMConverDetailsActivity openChat(long friend) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class,
                new Intent(app, FriendDetailsActivity.class).putExtra("accountId", friend).putExtra("source", "1")).setup().get();
        TextView post = details.findViewById(R.id.btn_post);
        // The button reads 发消息 only once the page has loaded the friend's relation, so clicking
        // earlier could start a different screen.
        StartSupport.until(() -> "发消息".equals(post.getText().toString()));
        post.performClick();
        Intent route = shadowOf(details).getNextStartedActivity();
        // Resolving the intent through the package manager checks the route as the app's manifest
        // maps it, not just the class the intent names.
        ResolveInfo target = app.getPackageManager().resolveActivity(route, 0);
        assertEquals(GroupSingleIMConverDetailsActivity.class.getName(), target.activityInfo.name);
        // The chat is built from the very intent the page started, so every extra the route
        // carries reaches it.
        return Robolectric.buildActivity(GroupSingleIMConverDetailsActivity.class, route).setup().get();
    }

    /** Types into the chat's input bar and taps 发送. */
    public static void type(GroupSingleIMConverDetailsActivity chat, String text) {
        // The input bar is a CusEditableLayout; the text goes into the EditText it wraps.
        EditText edit = ((CusEditableLayout) chat.findViewById(R.id.IM_Text_Edit)).getEditText();
        edit.setText(text);
        // The send button is clicked directly, without the size check tap makes, because the bar
        // is on screen as soon as the chat is set up.
        chat.findViewById(R.id.IM_Text_Send).performClick();
    }

    /** Another account's device sends text to this one through the stand-in. */
    public static void sendAs(long from, long to, String text) throws Exception {
        // Only the text is encoded here; callAs expects every field already encoded, so a text
        // like "a&b" cannot split into two fields.
        callAs(from, "im/send", "receiverAccountId=" + to + "&content=" + URLEncoder.encode(text, "UTF-8"));
    }

    /** Another account's device makes a request of the stand-in (form fields already encoded). */
    public static void callAs(long from, String path, String fields) throws Exception {
        // The sender's userKey comes from the server's own account table, so no sign-in on the
        // device is needed to act as another account.
        String key = StartSupport.server().find("account", "aid", String.valueOf(from)).optString("userKey");
        // With key K and fields "receiverAccountId=7&content=hi", the body becomes
        // "apiCode=K&receiverAccountId=7&content=hi", where K is URL-encoded.
        byte[] body = ("apiCode=" + URLEncoder.encode(key, "UTF-8") + "&" + fields).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection c = (HttpURLConnection) new URL(StartSupport.server().baseUrl() + path).openConnection();
        // With output enabled and a body written, HttpURLConnection sends the request as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The output stream is closed before the reply is read, so the whole body has been handed
        // over first.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // Reading the input stream sends the request and waits for the reply; ServerCalls.check
        // then fails the test on an error answer, as it does for the app's own calls.
        ServerCalls.check(new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)));
    }

    /**
     * Waits until the app took the stand-in's answer to a message it sent: its local row then
     * carries the server's id (and the app's send queue moves on to the next message).
     */
    public static void answered(JSONObject sent) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // findImById looks up the app's local message by the server's id, so it matches only after
        // the app has stored the server's answer.
        StartSupport.until(() -> ImChatHelper.findImById(app, sent.optLong("id")) != null);
        // The assert repeats the wait's condition so a timeout ends with the server record in the
        // failure message.
        assertTrue("not marked sent: " + sent, ImChatHelper.findImById(app, sent.optLong("id")) != null);
    }

    /** The shown view, with room, holding exactly this text, in the newest window that has one. */
    public static View shown(String text) {
        // Roots are walked from last to first, so a dialog or popup over the activity is searched
        // before the activity's own window.
        List<View> roots = StartSupport.windowRoots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View hit = find(roots.get(i), text);
            if (hit != null) {
                return hit;
            }
        }
        // On a miss the error lists every text on screen, which shows what was there instead.
        throw new AssertionError("not on screen: " + text + " in " + StartSupport.screenTexts());
    }

    /** A person-list picker's search box shows its hint 搜索 whole: the box has room for a line of its text between its paddings. */
    public static void searchHintWhole(Activity picker) {
        // The picker's search field must carry exactly the hint 搜索.
        EditText search = picker.findViewById(R.id.EditText_Search);
        assertEquals("搜索", search.getHint().toString());
        // For example, with 12 pixels of top and bottom padding and a line height of 40, the box
        // needs a height of at least 64 to pass.
        assertTrue(search.getHeight() + " < " + search.getPaddingTop() + "+" + search.getLineHeight() + "+" + search.getPaddingBottom(),
                search.isShown() && search.getHeight() >= search.getPaddingTop() + search.getLineHeight() + search.getPaddingBottom());
    }

    /** The home screen, with its 消息 tab tapped in the bottom bar. */
    public static MainActivity messagesTab() {
        // A new home screen is built on every call, so its tab reflects the current server and
        // local state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The TAB_MSG child of the tabs bar is cast to BottomTab, and its clickable view is tapped
        // through tap, which also checks it has size.
        tap(((com.calnonia.socialconnect.view.BottomTab) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(MainActivity.TAB_MSG)).getClickableView());
        return main;
    }

    /** The view under root holding exactly this text, shown by its own and its parents' visibility. */
    public static View find(View view, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree, so text inside a hidden
        // parent is not found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match needs the full text to be equal and a laid-out size, so a zero-size TextView
        // holding the text is skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getWidth() > 0 && view.getHeight() > 0) {
            return view;
        }
        // Children are searched depth first in order, so the first match in drawing order is
        // returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Taps the text as a person would: the nearest view around it that takes taps. */
    public static void tap(String text) {
        tap(shown(text));
    }

    /** Taps the view as a person would: the nearest view around it that takes taps. */
    public static void tap(View v) {
        // The climb stops at the first view with a click listener, or at the top of the tree when
        // none has one.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            // Rows inside an AdapterView usually have no click listener of their own, so the
            // list's item click is fired for the row's position instead.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                // Idling the main looper runs whatever the click posted before the helper returns.
                ShadowLooper.idleMainLooper();
                return;
            }
            v = (View) v.getParent();
        }
        // The tapped view must have been laid out; a zero-size view would fail here instead of
        // accepting a click a person could not make.
        assertTrue("no room to tap: " + v, v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
        // Idling after the click lets posted work, such as a started screen or dialog, happen
        // before the caller checks for it.
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses the message row's bubble around the text; returns once its menu shows. */
    public static void longPress(String text) throws InterruptedException {
        View v = shown(text);
        // The climb goes from the text to the nearest long-clickable parent, the bubble holding
        // it.
        while (!v.isLongClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        // Either menu word ends the wait, so the helper serves messages whose menu offers only one
        // of the two.
        StartSupport.until(() -> StartSupport.screenTexts().contains("删除") || StartSupport.screenTexts().contains("撤回"));
    }

    @Test
    public void friendPageOpensChatAndTextIsSent() throws Exception {
        long[] ids = friends("15020000001", "15020000002", "Ada", "Bo");
        // The friend's id is index 1, so the chat opened is with the friend while the device is
        // signed in as the first account.
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);
        StartSupport.until(() -> StartSupport.screenTexts().contains("Bo"));

        type(chat, "see you at noon 😀");
        // Both the bubble and the server's record from the signed-in account must appear, so the
        // check covers sending as well as drawing.
        StartSupport.until(() -> StartSupport.screenTexts().contains("see you at noon 😀")
                && StartSupport.server().snapshot("im_message").stream().anyMatch(m -> m.optLong("sAid") == ids[0]));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("see you at noon 😀"));
        // findFirst picks the first im_message row whose sender is this account; the reset before
        // the test keeps it this message.
        JSONObject sent = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get();
        // rAid holds the receiver, which must be the friend the chat was opened for.
        assertEquals(ids[1], sent.optLong("rAid"));
        assertEquals("see you at noon 😀", sent.optString("content"));
        // Ending on answered means the app's send queue has finished with this message before the
        // test ends.
        answered(sent);
    }

    @Test
    public void friendsMessageArrivesWhileChatIsOpenAndTheirAvatarOpensTheirPage() throws Exception {
        long[] ids = friends("15020000003", "15020000004", "Cleo", "Dan");
        // The first account logs in again after friends returned.
        ServerCalls.logIn("15020000003", "abc12345");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);
        StartSupport.until(() -> StartSupport.screenTexts().contains("Dan"));

        // The friend's post arrives while the chat is open, so the wait below checks a live
        // delivery and not a reload.
        sendAs(ids[1], ids[0], "are you there?");
        StartSupport.until(() -> StartSupport.screenTexts().contains("are you there?"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("are you there?"));

        // the sender's avatar beside it opens Dan's page
        View row = shown("are you there?");
        // The climb goes from the message text to the first parent that holds a chat_logo, which
        // is the message row.
        while (row.findViewById(R.id.chat_logo) == null) {
            row = (View) row.getParent();
        }
        View logo = row.findViewById(R.id.chat_logo);
        // at its size: its picture fills it (it showed as a dot)
        android.widget.ImageView picture = ((com.calnonia.core.widget.view.CusPersonLogoView) logo).getImageView();
        // The picture needs a drawable and the same width and height as the logo view around it.
        assertTrue(picture.getDrawable() != null && picture.getWidth() == logo.getWidth() && picture.getHeight() == logo.getHeight());
        // tapSeen is handed the logo itself, not the text, so the avatar is what opens the page.
        StartSupport.tapSeen(logo);
        Intent page = shadowOf(chat).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(page, 0);
        // The avatar's intent must resolve to the friend's profile screen.
        assertEquals(LianXiPersonUseParentRecyclerViewActivity.class.getName(), target.activityInfo.name);
        LianXiPersonUseParentRecyclerViewActivity home = Robolectric.buildActivity(LianXiPersonUseParentRecyclerViewActivity.class, page).setup().get();
        // The profile only shows the friend's name after it has loaded, so the name is awaited
        // before it is asserted.
        StartSupport.until(() -> StartSupport.texts(home).contains("Dan"));
        assertTrue(StartSupport.texts(home).toString(), StartSupport.texts(home).contains("Dan"));
    }

    @Test
    public void ownTextIsCopiedThenRecalled() throws Exception {
        long[] ids = friends("15020000005", "15020000006", "Eve", "Fay");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);
        type(chat, "wrong chat, sorry");
        // The server must hold the sent message before it is looked for in the local store.
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream().anyMatch(m -> m.optLong("sAid") == ids[0]));
        StartSupport.until(() -> StartSupport.screenTexts().contains("wrong chat, sorry"));
        // answered gives the local message the server's id before the long-press, so copy and
        // recall act on a message the server knows.
        answered(StartSupport.server().snapshot("im_message").stream().filter(m -> m.optLong("sAid") == ids[0]).findFirst().get());

        longPress("wrong chat, sorry");
        tap("复制");
        // The clipboard is read through the chat's own system service.
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wrong chat, sorry", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress("wrong chat, sorry");
        tap("撤回");
        // 撤回 asks first; the recall goes out only after 确定 in that prompt is tapped.
        StartSupport.until(() -> StartSupport.screenTexts().contains("确定"));
        tap("确定");
        // within five minutes the line offers to edit the text again
        StartSupport.until(() -> StartSupport.screenTexts().contains("你撤回了一条消息 重新编辑"));
        JSONObject sent = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get();
        // The server marks the message recalled with the value 1 rather than removing it.
        assertEquals(1, sent.optInt("recalled"));
        // The recalled line must show and the original text must be gone, both in one check.
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("你撤回了一条消息 重新编辑")
                && !StartSupport.screenTexts().contains("wrong chat, sorry"));
    }

    @Test
    public void receivedMessageIsDeleted() throws Exception {
        long[] ids = friends("15020000007", "15020000008", "Gus", "Hal");
        ServerCalls.logIn("15020000007", "abc12345");
        openChat(ids[1]);
        sendAs(ids[1], ids[0], "spam spam");
        StartSupport.until(() -> StartSupport.screenTexts().contains("spam spam"));

        // The id of the friend's message is read from the server before it is deleted, so the
        // im_hidden check below can match it.
        long id = StartSupport.server().snapshot("im_message").stream().filter(m -> m.optLong("sAid") == ids[1]).findFirst().get().optLong("id");
        longPress("spam spam");
        tap("删除");
        // the stand-in keeps other tests' hidden messages too: wait for this one's
        StartSupport.until(() -> !StartSupport.screenTexts().contains("spam spam")
                && StartSupport.server().snapshot("im_hidden").stream().anyMatch(h -> h.optLong("aid") == ids[0] && h.optLong("id") == id));
        assertTrue(StartSupport.screenTexts().toString(), !StartSupport.screenTexts().contains("spam spam"));
        assertTrue(StartSupport.server().snapshot("im_hidden").stream().anyMatch(h -> h.optLong("aid") == ids[0] && h.optLong("id") == id));
    }

    /** Holding the link in either of two link messages opens the menu for that message: 复制 copies its text. */
    @Test
    public void heldLinkActsOnItsOwnMessage() throws Exception {
        long[] ids = friends("17100000001", "17100000002", "Mia", "Ned");
        ServerCalls.logIn("17100000001", "abc12345");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);
        sendAs(ids[1], ids[0], "http://a.example/one has the menu");
        sendAs(ids[1], ids[0], "http://b.example/two has the map");
        // Both link messages must be on screen before either is held.
        StartSupport.until(() -> StartSupport.texts(chat).containsAll(List.of("http://a.example/one has the menu", "http://b.example/two has the map")));

        for (String message : List.of("http://a.example/one has the menu", "http://b.example/two has the map")) {
            // the finger rests on the link that starts the message until the menu shows, then lifts
            TextView row = (TextView) shown(message);
            // One pixel inside the left padding falls on the first character, where each message's
            // link begins.
            float x = row.getTotalPaddingLeft() + 1;
            // Taking half the first line's bottom centres the touch on that line; with a top
            // padding of 8 and a line bottom of 40, y is 28.
            float y = row.getTotalPaddingTop() + row.getLayout().getLineBottom(0) / 2f;
            long t = SystemClock.uptimeMillis();
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Advancing the looper by the long-press timeout lets the held touch count as a long
            // press while no UP has been sent.
            ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout(), java.util.concurrent.TimeUnit.MILLISECONDS);
            StartSupport.until(() -> StartSupport.screenTexts().contains("复制"));
            // The UP reuses the DOWN's time as its down time, so the two events form one gesture,
            // and it is sent only after the menu is up.
            row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            tap("复制");
            ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
            // Each pass checks the clipboard against the message held in that pass, so a menu
            // acting on the other message would fail.
            assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    /** After 删除 on one message, a tap on another still acts: the friend's card below opens that person's page. */
    @Test
    public void cardStillOpensAfterAMessageIsDeleted() throws Exception {
        long[] ids = friends("16280000001", "16280000002", "Ivy", "Jon");
        // A third account is made only to be the person on the card.
        long card = ServerCalls.signUp("16280000003", "abc12345", "Kay");
        ServerCalls.logIn("16280000001", "abc12345");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);
        sendAs(ids[1], ids[0], "spam spam");
        // For a card account with id 42 the extra reads
        // {"friendcard":{"friendProfileSimple":{"aid":42,"name":"Kay"},"friendcardaid":42}}.
        String ext = "{\"friendcard\":{\"friendProfileSimple\":{\"aid\":" + card + ",\"name\":\"Kay\"},\"friendcardaid\":" + card + "}}";
        // The card goes out as fileType 6, with the card account's id as the content and the JSON
        // above as the encoded ext field.
        callAs(ids[1], "im/send", "receiverAccountId=" + ids[0] + "&fileType=6&content=" + card + "&ext=" + URLEncoder.encode(ext, "UTF-8"));
        // The spam text and the card's name must both be on screen before anything is deleted.
        StartSupport.until(() -> StartSupport.texts(chat).containsAll(List.of("spam spam", "Kay")));

        longPress("spam spam");
        tap("删除");
        StartSupport.until(() -> !StartSupport.screenTexts().contains("spam spam"));
        View name = shown("Kay");
        // The climb goes from the card's name to the first parent with a click listener, the part
        // of the card that opens the page.
        while (!name.hasOnClickListeners() && name.getParent() instanceof View) {
            name = (View) name.getParent();
        }
        StartSupport.tapSeen(name);
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertTrue("nothing opened", page != null);
        assertEquals(LianXiPersonUseParentRecyclerViewActivity.class.getName(), page.getComponent().getClassName());
        // The page is given the card account's id under user_aid; 0 is only the default when the
        // extra is absent.
        assertEquals(card, page.getLongExtra("user_aid", 0));
    }

    /** 多选 → 删除 takes the ticked messages, one sent and one received, out of the chat for good; the third stays. */
    @Test
    public void tickedMessagesAreDeleted() throws Exception {
        long[] ids = friends("16150000001", "16150000002", "Kit", "Lou");
        ServerCalls.logIn("16150000001", "abc12345");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);
        type(chat, "on my way");
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream().anyMatch(m -> m.optLong("sAid") == ids[0]));
        // The sent message is answered before the friend posts, so the local list holds all three
        // messages with server ids.
        answered(StartSupport.server().snapshot("im_message").stream().filter(m -> m.optLong("sAid") == ids[0]).findFirst().get());
        sendAs(ids[1], ids[0], "parked by the gate");
        sendAs(ids[1], ids[0], "blue car");
        // All three texts must be on screen before selection starts.
        StartSupport.until(() -> StartSupport.texts(chat).containsAll(List.of("on my way", "parked by the gate", "blue car")));

        longPress("parked by the gate");
        tap("多选");
        // Only one message is ticked by hand; the wait for two hidden rows below shows the
        // long-pressed one starts out ticked.
        tick(shown("on my way"));
        // The delete button in the multi-select bar acts on everything ticked.
        StartSupport.tapSeen(chat.findViewById(R.id.im_edit_panel_btn_delete));
        // The count of im_hidden rows for this account is awaited before the sets are compared.
        StartSupport.until(() -> StartSupport.server().snapshot("im_hidden").stream().filter(h -> h.optLong("aid") == ids[0]).count() == 2);
        java.util.Set<Long> gone = new java.util.HashSet<>(), hidden = new java.util.HashSet<>();
        // gone gets the ids of every message from either account except the third, which is the
        // pair expected to be hidden.
        StartSupport.server().snapshot("im_message").stream().filter(m -> (m.optLong("sAid") == ids[0] || m.optLong("sAid") == ids[1])
                && !"blue car".equals(m.optString("content"))).forEach(m -> gone.add(m.optLong("id")));
        StartSupport.server().snapshot("im_hidden").stream().filter(h -> h.optLong("aid") == ids[0]).forEach(h -> hidden.add(h.optLong("id")));
        // Comparing sets requires exactly those two ids in im_hidden, with no others for this
        // account.
        assertEquals(gone, hidden);
        // gone from the open chat, after reopening it, and after signing out and in again
        onlyThirdLeft(chat);
        // Backing out closes the chat, so the next check comes from a freshly opened one.
        chat.onBackPressed();
        GroupSingleIMConverDetailsActivity again = openChat(ids[1]);
        onlyThirdLeft(again);
        again.onBackPressed();
        SettingNewAct settings = Robolectric.buildActivity(SettingNewAct.class).setup().get();
        // Signing out goes through the settings screen's 退出登录 button and its 确定 prompt, as a
        // person would.
        tap(find(settings.getWindow().getDecorView(), "退出登录"));
        tap("确定");
        StartSupport.until(settings::isFinishing);
        assertTrue(settings.isFinishing());
        // After signing in again the chat is opened anew, so the hidden messages must stay hidden
        // after a reload.
        ServerCalls.logIn("16150000001", "abc12345");
        onlyThirdLeft(openChat(ids[1]));
    }

    /** Once the chat has settled it shows blue car, and not the two messages deleted. */
    private static void onlyThirdLeft(GroupSingleIMConverDetailsActivity chat) throws InterruptedException {
        // The same Supplier drives both the wait and the final assert, so both check the same
        // three conditions.
        java.util.function.Supplier<Boolean> left = () -> StartSupport.texts(chat).contains("blue car")
                && !StartSupport.texts(chat).contains("on my way") && !StartSupport.texts(chat).contains("parked by the gate");
        StartSupport.until(left::get);
        // The final assert re-evaluates the Supplier after this call, so a reload that brought a
        // deleted message back fails here.
        MyInvitationCodeActivityTest.answered();
        assertTrue(StartSupport.texts(chat).toString(), left.get());
    }

    @Test
    public void heldVoiceButtonSendsVoice() throws Exception {
        // a phone with a microphone and mounted storage, the app allowed to record and store the recording
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The package manager reports a microphone and storage is mounted, so recording can start.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long[] ids = friends("15020000009", "15020000010", "Ivy", "Jon");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);

        // Clicking return_to_text swaps the input bar to voice, which the visibility check below
        // confirms.
        chat.findViewById(R.id.return_to_text).performClick();
        ShadowLooper.idleMainLooper();
        View talk = chat.findViewById(R.id.voice_input);
        assertEquals(View.VISIBLE, talk.getVisibility());
        View button = chat.findViewById(R.id.voice_input_button);
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // The centre of the button in screen coordinates; a button at (100, 800) sized 200 by 60
        // gives (200, 830).
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The DOWN is sent to the voice panel rather than the button, so it reaches the button
        // through the panel's touch routing.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // held for about two seconds
        for (int i = 0; i < 20; i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The UP keeps the DOWN's time as its down time, so the whole press is one gesture.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The wait ends on a message from this account with fileType 3, the type this test expects
        // the recording to be sent as.
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .anyMatch(m -> m.optLong("sAid") == ids[0] && m.optInt("fileType") == 3));
        JSONObject voice = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get();
        // the recording went up as an AMR file and the message carries its server path and length
        assertTrue(voice.toString(), voice.optString("filePath").endsWith(".amr") && voice.optLong("fileTime") >= 1000);
        answered(voice);
        // The bubble label is the whole quotient plus a quote mark: a fileTime of 2150 gives 2" on
        // screen.
        String length = voice.optLong("fileTime") / 1000 + "\"";
        StartSupport.until(() -> StartSupport.screenTexts().contains(length));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains(length));
    }

    /** The phone's media store: hands out the places a camera app writes a picture to, by name. */
    public static class MediaStoreOnDevice extends ContentProvider {
        /**
         * Maps each handed-out id to the display name given when it was inserted.
         */
        private final Map<Long, String> names = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids count up from the map's size: the first insert gets 1 and a URI ending in /1,
            // the second gets 2.
            long id = names.size() + 1;
            // The name stored is the DISPLAY_NAME the app sent in its values.
            names.put(id, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's only column is OpenableColumns.DISPLAY_NAME, whatever projection was
            // asked for.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            // The id is parsed from the end of the URI; selection, arguments and order are not
            // read.
            c.addRow(new Object[]{names.get(ContentUris.parseId(uri))});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the type image/jpeg.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photoTakenWithCameraIsSent() throws Exception {
        // a phone with a camera app and a media store, the app allowed to use the camera
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering under MediaStore.AUTHORITY routes the app's inserts to the media store into
        // MediaStoreOnDevice.
        Robolectric.setupContentProvider(MediaStoreOnDevice.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // The ResolveInfo makes ACTION_IMAGE_CAPTURE resolve to a camera activity, so the app
        // finds a camera to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long[] ids = friends("15020000011", "15020000012", "Kay", "Lee");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);

        chat.findViewById(R.id.panel).performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("拍照"));
        tap("拍照");
        // The capture intent is started for a result, so the test waits for one to be recorded.
        StartSupport.until(() -> shadowOf(chat).peekNextStartedActivityForResult() != null);
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes the picture it took where the app asked, then returns
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // A 40 by 30 bitmap is compressed to JPEG at quality 90 to serve as the picture taken.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        // registerInputStream makes a read of the output URI return those JPEG bytes.
        shadowOf(app.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(picture.toByteArray()));
        // RESULT_OK comes with an empty intent; the app reads the picture from the output URI, not
        // from the result.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, new Intent());

        // The wait ends on a message from this account with fileType 1, the type this test expects
        // for the photo.
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .anyMatch(m -> m.optLong("sAid") == ids[0] && m.optInt("fileType") == 1));
        JSONObject sent = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get();
        assertEquals(1, sent.optInt("fileType"));
        assertTrue(sent.toString(), sent.optString("filePath").endsWith(".jpg"));
        answered(sent);
        // the row of the picture shows in the chat
        StartSupport.until(() -> visible(chat.findViewById(R.id.chat_pic)));
        assertTrue(visible(chat.findViewById(R.id.chat_pic)));
    }

    @Test
    public void friendsMessageIsQuotedInTheReply() throws Exception {
        long[] ids = friends("15120000001", "15120000002", "Ola", "Pim");
        ServerCalls.logIn("15120000001", "abc12345");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);
        sendAs(ids[1], ids[0], "who brings the cake?");
        StartSupport.until(() -> StartSupport.screenTexts().contains("who brings the cake?"));

        longPress("who brings the cake?");
        // 引用 marks the friend's message as the quote for the next text typed.
        tap("引用");
        type(chat, "I do");
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream().anyMatch(m -> m.optLong("sAid") == ids[0]));
        // The quoted message is the friend's first, and the reply is this account's first.
        JSONObject quoted = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[1]).findFirst().get();
        JSONObject reply = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get();
        // the reply names the message it quotes, and carries its text and sender
        assertEquals("I do", reply.optString("content"));
        // parentId links the reply to the quoted message's server id.
        assertEquals(quoted.optLong("id"), reply.optLong("parentId"));
        // The quote's text and sender sit under extJson, then clientJson, then parentim.
        JSONObject parent = reply.getJSONObject("extJson").getJSONObject("clientJson").getJSONObject("parentim");
        assertEquals("who brings the cake?", parent.optString("msg"));
        // The quote's sender is the friend, read from the aid in sProfileSimple.
        assertEquals(ids[1], parent.getJSONObject("sProfileSimple").optLong("aid"));
        answered(reply);
    }

    /** Scrolls the chat to its top, then pulls the list down past its header and lets go. */
    private static void pullAtTheTop(GroupSingleIMConverDetailsActivity chat) {
        ((androidx.recyclerview.widget.RecyclerView) chat.findViewById(R.id.IMList)).scrollToPosition(0);
        // Idling lets the scroll lay out before the pull is measured from the spring view's place
        // on screen.
        ShadowLooper.idleMainLooper();
        View spring = chat.findViewById(R.id.spring_view);
        int[] at = new int[2];
        spring.getLocationOnScreen(at);
        float x = at[0] + spring.getWidth() / 2f;
        // The finger goes down 20 pixels below the spring view's top edge.
        float y = at[1] + 20;
        long down = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 milliseconds and 60 pixels apart, end 600 pixels below the DOWN at 200
        // milliseconds.
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 60, 0));
        }
        // The UP comes 20 milliseconds after the last move, at the same y, releasing the pull.
        spring.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + 600, 0));
    }

    @Test
    public void olderMessagesLoadWhenPulledAtTheTop() throws Exception {
        long[] ids = friends("15120000003", "15120000004", "Quin", "Rex");
        // All 25 notes are sent before this account logs in, so they arrive as unread messages.
        for (int i = 1; i <= 25; i++) {
            sendAs(ids[1], ids[0], "note " + i);
        }
        ServerCalls.logIn("15120000003", "abc12345");
        // the phone shows the 25 new notes (the chat's unread count) before the chat is opened
        StartSupport.until(() -> SingleChatUnreadCounts.get(ids[1], 1) == 25);
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);
        StartSupport.until(() -> StartSupport.screenTexts().contains("note 25"));
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.IMList);
        // the chat opens on the newest twenty
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("note 6")
                && !StartSupport.screenTexts().contains("note 5"));

        pullAtTheTop(chat);
        // After the pull the older notes load, and note 5 appearing shows a second page arrived.
        StartSupport.until(() -> StartSupport.screenTexts().contains("note 5"));
        MyInvitationCodeActivityTest.answered();
        // the pull's header springs back over the next frames: read the top once the list has settled
        StartSupport.until(() -> {
            list.scrollToPosition(0);
            ShadowLooper.idleMainLooper();
            return StartSupport.screenTexts().contains("note 1");
        });
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("note 1"));
    }

    /** In multi-select a finger on a message ticks it: the cover laid over its row takes the touch. */
    public static void tick(View message) {
        int[] at = new int[2];
        // Window coordinates match what the root view's dispatchTouchEvent expects, so the touch
        // lands at the message's centre in the window.
        message.getLocationInWindow(at);
        float x = at[0] + message.getWidth() / 2f, y = at[1] + message.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The events go to the root view, so whatever is drawn on top at that point, such as the
        // multi-select cover, receives them.
        message.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP follows 50 milliseconds after the DOWN, a short tap.
        message.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Signed in as Sal, ticks the three messages Tom sent in their chat and takes 转发 the way named;
     * returns 转发到, with ids filled as {Sal, Tom, Ugo} (a friend who wrote to Sal first).
     */
    private static SelectTransmitTargetAct transmitPicker(String how, long[] ids, String... mobiles) throws Exception {
        // friends' {me, friend} pair is copied into the first two slots of the caller's array,
        // which must hold at least three.
        System.arraycopy(friends(mobiles[0], mobiles[1], "Sal", "Tom"), 0, ids, 0, 2);
        // The third account is made and its id is stored in ids[2] in one step.
        long other = ids[2] = ServerCalls.signUp(mobiles[2], "abc12345", "Ugo");
        // Made before logIn, like the first addFriend in friends, so it runs as whichever account
        // the sign-up left signed in.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(ids[0], "Sal", cb)));
        // Ugo wrote first, so his chat is among the recent ones
        sendAs(other, ids[0], "lunch on friday?");
        ServerCalls.logIn(mobiles[0], "abc12345");
        // After logging in as the first account, the third is added as a friend, so the friendship
        // runs both ways.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(other, "Ugo", cb)));
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);
        sendAs(ids[1], ids[0], "the address is 5 Elm St");
        sendAs(ids[1], ids[0], "ring twice");
        sendAs(ids[1], ids[0], "2nd floor");
        // The last of the three messages on screen shows all three have arrived.
        StartSupport.until(() -> StartSupport.screenTexts().contains("2nd floor"));

        // The long-pressed message starts the selection; the two ticks add the rest, three in all.
        longPress("the address is 5 Elm St");
        tap("多选");
        tick(shown("ring twice"));
        tick(shown("2nd floor"));
        // a 1:1 chat has no group or room to keep a best-IM set (精华) in: the bar offers none
        assertTrue(!chat.findViewById(R.id.im_edit_panel_btn_set_best_im).isShown());
        StartSupport.tapSeen(chat.findViewById(R.id.im_edit_panel_btn_transmit));
        StartSupport.until(() -> StartSupport.screenTexts().contains(how));
        tap(how);
        // The forward-target picker is started for a result, and the chat awaits its answer.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(SelectTransmitTargetAct.class.getName(), pick.getComponent().getClassName());
        SelectTransmitTargetAct picker = Robolectric.buildActivity(SelectTransmitTargetAct.class, pick).setup().get();
        searchHintWhole(picker);
        List<String> targets = new java.util.ArrayList<>();
        // This texts overload fills the given list with every text under the decor view.
        StartSupport.texts(picker.getWindow().getDecorView(), targets);
        // The recent-chats section must list the third friend, whose earlier message put his chat
        // there.
        assertTrue(targets.toString(), targets.contains("最近聊天") && targets.contains("Ugo"));
        return picker;
    }

    /**
     * Signed in as the first of three friends, ticks the three messages the second sent in their
     * chat and forwards them to the third, the way named (逐条转发, 合并转发), with the note typed
     * for him if any; returns the three ids.
     */
    private static long[] forwardThreeMessages(String how, String note, String... mobiles) throws Exception {
        // transmitPicker fills this array, which the caller receives back.
        long[] ids = new long[3];
        SelectTransmitTargetAct picker = transmitPicker(how, ids, mobiles);
        // his row: the logo small at the left, the name beside it
        View name = find(picker.getWindow().getDecorView(), "Ugo"), row = name;
        // The climb goes from the friend's name to the first parent holding a cus_person_logo,
        // which is his row.
        while (row.findViewById(R.id.cus_person_logo) == null) {
            row = (View) row.getParent();
        }
        View logo = row.findViewById(R.id.cus_person_logo);
        int[] l = new int[2], n = new int[2];
        logo.getLocationOnScreen(l);
        name.getLocationOnScreen(n);
        // The logo's right edge must be at or left of the name's left edge, and the name's top
        // must fall within the logo's height; a logo at x 20 with width 40 needs the name at x 60
        // or more.
        assertTrue(logo.getHeight() > 0 && l[0] + logo.getWidth() <= n[0] && n[1] < l[1] + logo.getHeight());
        tap(name);
        // the confirmation names the friend and what goes to him
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> asked = StartSupport.texts(confirm.getWindow().getDecorView());
        // The summary line names the mode in brackets: for 合并转发 it reads "[合并转发]共3条记录".
        assertTrue(asked.toString(), asked.contains("Ugo") && asked.contains("[" + how + "]共3条记录"));
        // A null note skips the box; otherwise its hint is checked before the note is typed.
        if (note != null) {
            EditText box = confirm.findViewById(R.id.edittext);
            assertTrue(box.isShown() && box.getHeight() > 0 && "给朋友留言".equals(box.getHint().toString()));
            box.setText(note);
        }
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        // The picker finishes once the forward is confirmed.
        StartSupport.until(picker::isFinishing);
        assertTrue(picker.isFinishing());
        return ids;
    }

    @Test
    public void selectedMessagesAreForwardedToAnotherFriend() throws Exception {
        long[] ids = forwardThreeMessages("逐条转发", null, "15120000005", "15120000006", "15120000007");
        // Three messages from this account to the third must reach the server.
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0] && m.optLong("rAid") == ids[2]).count() == 3);
        MyInvitationCodeActivityTest.answered();
        List<String> forwarded = new java.util.ArrayList<>();
        StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0] && m.optLong("rAid") == ids[2]).forEach(m -> forwarded.add(m.optString("content")));
        // The contents must come in the order the messages were sent in the chat.
        assertEquals(java.util.Arrays.asList("the address is 5 Elm St", "ring twice", "2nd floor"), forwarded);
        assertEquals("已转发", StartSupport.lastToast());
        // on the home screen's 消息 tab, Ugo's row keeps his name, as Tom's keeps Tom's
        MainActivity main = messagesTab();
        // Both rows end on the last forwarded message, so that text shows twice on the tab.
        StartSupport.until(() -> java.util.Collections.frequency(StartSupport.texts(main), "2nd floor") == 2);
        List<String> rows = StartSupport.texts(main);
        // The original friend's name must appear exactly once, so the third friend's row did not
        // take his name.
        assertTrue(rows.toString(), rows.contains("Ugo") && java.util.Collections.frequency(rows, "Tom") == 1);
        // Ugo's chat with Sal gets each of them
        ServerCalls.logIn("15120000007", "abc12345");
        // Signed in as the third account, the chat opened is with the first account.
        GroupSingleIMConverDetailsActivity chat = openChat(ids[0]);
        StartSupport.until(() -> StartSupport.texts(chat).containsAll(forwarded));
        assertTrue(StartSupport.texts(chat).toString(), StartSupport.texts(chat).containsAll(forwarded));
    }

    @Test
    public void selectedMessagesAreForwardedToANewChatWithTwoFriends() throws Exception {
        long[] ids = new long[3];
        SelectTransmitTargetAct picker = transmitPicker("逐条转发", ids, "16120000001", "16120000002", "16120000003");
        // Sal and his two friends follow each other: 创建新聊天 offers them
        for (long friend : new long[]{ids[1], ids[2]}) {
            // Each friend follows the first account over HTTP, and the first account follows back
            // through ContactHelper.follow while signed in.
            callAs(friend, "follow/follow", "showAccountId=" + ids[0]);
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(friend, "", cb)));
        }
        // Tom and Ugo ticked, 完成 makes a group chat with no name
        tap(find(picker.getWindow().getDecorView(), "创建新聊天"));
        // 创建新聊天 starts the contact picker for a result.
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(SelectContactsForTransmitCreateNewTalkAct.class.getName(), open.getComponent().getClassName());
        SelectContactsForTransmitCreateNewTalkAct pick = Robolectric.buildActivity(SelectContactsForTransmitCreateNewTalkAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.texts(pick).containsAll(List.of("Tom", "Ugo")));
        tap(find(pick.getWindow().getDecorView(), "Tom"));
        tap(find(pick.getWindow().getDecorView(), "Ugo"));
        // The done label counts the ticked people: 完成(2).
        assertTrue(StartSupport.texts(pick).toString(), StartSupport.texts(pick).contains("完成(2)"));
        GroupPersonInfoNewEditTest.tapRight(pick.findViewById(R.id.topbar));
        StartSupport.until(pick::isFinishing);
        // The picker's result is handed back to the forward-target screen by hand, using the same
        // intent it was started with.
        shadowOf(picker).receiveResult(open, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // the confirmation names the new group by its members
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Idling lets the confirmation dialog fill in its texts before they are read.
        ShadowLooper.idleMainLooper();
        List<String> asked = StartSupport.texts(confirm.getWindow().getDecorView());
        // The unnamed group is shown as its members' names joined by 、.
        assertTrue(asked.toString(), asked.contains("Sal、Tom、Ugo") && asked.contains("[逐条转发]共3条记录"));
        StartSupport.tapSeen(confirm.findViewById(R.id.btn_dialog_ok));
        assertTrue(picker.isFinishing());
        // The new group is the first im_group row whose creator_id is the first account.
        long group = StartSupport.server().snapshot("im_group").stream().filter(g -> g.optLong("creator_id") == ids[0]).findFirst().get().optLong("id");
        // Forwarded messages are matched by homeId, the group's id, rather than by a receiver.
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0] && m.optLong("homeId") == group).count() == 3);
        MyInvitationCodeActivityTest.answered();
        List<String> forwarded = new java.util.ArrayList<>();
        StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0] && m.optLong("homeId") == group).forEach(m -> forwarded.add(m.optString("content")));
        assertEquals(java.util.Arrays.asList("the address is 5 Elm St", "ring twice", "2nd floor"), forwarded);
        // on the 消息 tab the group's row carries that name
        MainActivity main = messagesTab();
        StartSupport.until(() -> StartSupport.texts(main).contains("Sal、Tom、Ugo"));
        assertTrue(StartSupport.texts(main).toString(), StartSupport.texts(main).contains("Sal、Tom、Ugo"));
    }

    @Test
    public void mergedRecordOpensForTheFriendItWentTo() throws Exception {
        long[] ids = forwardThreeMessages("合并转发", "see you there", "15120000015", "15120000016", "15120000017");
        // The merged record goes to the third friend as a message with fileType 15.
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .anyMatch(m -> m.optLong("sAid") == ids[0] && m.optLong("rAid") == ids[2] && m.optInt("fileType") == 15));
        // The note goes as a second message to the same receiver, with the note as its content.
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .anyMatch(m -> m.optLong("rAid") == ids[2] && "see you there".equals(m.optString("content"))));
        MyInvitationCodeActivityTest.answered();
        // on the 消息 tab, Ugo's row shows the note under his name
        MainActivity main = messagesTab();
        StartSupport.until(() -> StartSupport.texts(main).contains("see you there"));
        assertTrue(StartSupport.texts(main).toString(), StartSupport.texts(main).contains("Ugo"));

        // Ugo opens his chat with Sal: the record shows as a bubble, which opens the messages
        ServerCalls.logIn("15120000017", "abc12345");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[0]);
        // The bubble lists each message as sender, full-width colon and text, one per line.
        StartSupport.until(() -> StartSupport.texts(chat).contains("Tom：the address is 5 Elm St\nTom：ring twice\nTom：2nd floor"));
        View bubble = shown("Tom：the address is 5 Elm St\nTom：ring twice\nTom：2nd floor");
        assertTrue(bubble.getWidth() > 0 && bubble.getHeight() > 0 && StartSupport.texts(chat).contains("聊天记录"));
        // the sender's avatar beside it opens Sal's page, as beside a text
        View row = bubble;
        while (row.findViewById(R.id.chat_logo) == null) {
            row = (View) row.getParent();
        }
        StartSupport.tapSeen(row.findViewById(R.id.chat_logo));
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(LianXiPersonUseParentRecyclerViewActivity.class.getName(), page.getComponent().getClassName());
        // The page opened is the first account's, the sender of the record.
        assertEquals(ids[0], page.getLongExtra("user_aid", 0));
        // A tap on the bubble opens the record's message list.
        tap(bubble);
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(RecordSetListAct.class.getName(), open.getComponent().getClassName());
        RecordSetListAct records = Robolectric.buildActivity(RecordSetListAct.class, open).setup().get();
        List<String> shown = StartSupport.texts(records);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("聊天记录", "Tom", "the address is 5 Elm St", "ring twice")));
        ((androidx.recyclerview.widget.RecyclerView) records.findViewById(R.id.recyclerView)).scrollToPosition(2);
        ShadowLooper.idleMainLooper();
        assertTrue(StartSupport.texts(records).toString(), StartSupport.texts(records).contains("2nd floor"));
    }

    /** A group chat's 多选 bar offers 转发, 删除 and 设为精华; no 收藏 or 下载, which a chat has nothing to run for. */
    @Test
    public void groupChatsMultiSelectBarShowsWhatActs() throws Exception {
        long me = ServerCalls.signUp("16140000001", "abc12345", "Ida");
        long other = ServerCalls.signUp("16140000002", "abc12345", "Jon");
        // The member list holds only the first account; the second still posts into the group by
        // its homeId below.
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("书友群", "", "", 0, "", 0, 1,
                String.valueOf(me), "", "", 0, cb))).getJSONObject("data").getLong("id");
        callAs(other, "im/send", "homeId=" + group + "&content=" + URLEncoder.encode("chapter two tonight", "UTF-8"));
        ServerCalls.logIn("16140000001", "abc12345");
        MainActivity main = messagesTab();
        StartSupport.until(() -> StartSupport.screenTexts().contains("书友群"));
        tap("书友群");
        // A one-slot array lets the wait's lambda keep the intent, since getNextStartedActivity
        // removes it as it returns.
        Intent[] route = new Intent[1];
        StartSupport.until(() -> (route[0] = shadowOf(main).getNextStartedActivity()) != null);
        TalkGroupIMConverDetailsActivity chat = Robolectric.buildActivity(TalkGroupIMConverDetailsActivity.class, route[0]).setup().get();
        // The search is limited to the message list, so the text must be in a message row.
        StartSupport.until(() -> find(chat.findViewById(R.id.IMList), "chapter two tonight") != null);

        longPress("chapter two tonight");
        tap("多选");
        // the group chat holds more than one input bar: the buttons of the one shown
        StartSupport.until(() -> seen(chat.getWindow().getDecorView(), R.id.im_edit_panel_btn_transmit));
        List<Integer> shown = new java.util.ArrayList<>();
        for (int id : new int[]{R.id.im_edit_panel_btn_transmit, R.id.im_edit_panel_btn_delete, R.id.im_edit_panel_btn_collect,
                R.id.im_edit_panel_btn_set_best_im, R.id.im_edit_panel_btn_download}) {
            // Buttons are collected in the order of the candidates, so the comparison below checks
            // both which are shown and their order.
            if (seen(chat.getWindow().getDecorView(), id)) {
                shown.add(id);
            }
        }
        assertEquals(java.util.Arrays.asList(R.id.im_edit_panel_btn_transmit, R.id.im_edit_panel_btn_delete,
                R.id.im_edit_panel_btn_set_best_im), shown);
    }

    /** Whether a view under root with this id is shown with room. */
    private static boolean seen(View root, int id) {
        // A match needs the id, isShown and a width above zero.
        if (root.getId() == id && root.isShown() && root.getWidth() > 0) {
            return true;
        }
        // The loop runs only for a ViewGroup, searching children depth first.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (seen(((ViewGroup) root).getChildAt(i), id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pictureFromTheAlbumIsSent() throws Exception {
        // the app allowed to use the camera and read the phone's pictures
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        long[] ids = friends("15120000008", "15120000009", "Val", "Wes");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);

        chat.findViewById(R.id.panel).performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("照片"));
        tap("照片");
        // CreateChannelTest.albumPick answers the album picker with a picture named park.jpg.
        CreateChannelTest.albumPick(chat, "park.jpg");
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .anyMatch(m -> m.optLong("sAid") == ids[0] && m.optInt("fileType") == 1));
        JSONObject sent = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get();
        // The picture is sent to the friend the chat was opened for.
        assertEquals(ids[1], sent.optLong("rAid"));
        assertTrue(sent.toString(), sent.optString("filePath").endsWith(".jpg"));
        answered(sent);
        StartSupport.until(() -> visible(chat.findViewById(R.id.chat_pic)));
        assertTrue(visible(chat.findViewById(R.id.chat_pic)));
    }

    @Test
    public void friendsCardIsSentFromTheChat() throws Exception {
        long[] ids = friends("15220000010", "15220000011", "Ann", "Bud");
        // A third account is made to be the card sent.
        long card = ServerCalls.signUp("15220000012", "abc12345", "Cat");
        // This addFriend runs before logIn, as whichever account the sign-up left signed in.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(ids[0], "Ann", cb)));
        ServerCalls.logIn("15220000010", "abc12345");
        // Signed in as the first account, the card account is added, so it can be picked from the
        // friend list.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(card, "Cat", cb)));
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);
        StartSupport.until(() -> StartSupport.screenTexts().contains("Bud"));
        // the partner's details have come: the bar's 名片 recommends to him
        MyInvitationCodeActivityTest.answered();

        chat.findViewById(R.id.panel).performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("名片"));
        tap("名片");
        // 名片 starts the recommend picker; its intent is resolved through the package manager.
        Intent route = shadowOf(chat).getNextStartedActivity();
        ResolveInfo target = chat.getPackageManager().resolveActivity(route, 0);
        assertEquals(SelectPersonToRecommendAct.class.getName(), target.activityInfo.name);
        SelectPersonToRecommendAct picker = Robolectric.buildActivity(SelectPersonToRecommendAct.class, route).setup().get();
        // the chat's partner is left out of the friends to pick from
        StartSupport.until(() -> StartSupport.texts(picker).contains("Cat"));
        // The chat's partner must be absent from the picker's list.
        assertTrue(StartSupport.texts(picker).toString(), !StartSupport.texts(picker).contains("Bud"));
        tap(find(picker.getWindow().getDecorView(), "Cat"));

        // the confirmation names who receives the card and whose card it is
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> asked = StartSupport.texts(confirm.getWindow().getDecorView());
        // The confirmation names the receiver and reads "[推荐好友]" followed by the card's name.
        assertTrue(asked.toString(), asked.contains("Bud") && asked.contains("[推荐好友]Cat"));
        ((EditText) confirm.findViewById(R.id.edittext)).setText("she fixes bikes");
        confirm.findViewById(R.id.btn_dialog_ok).performClick();

        // Two messages from this account to the friend, the card and the note, are awaited.
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0] && m.optLong("rAid") == ids[1]).count() == 2);
        MyInvitationCodeActivityTest.answered();
        JSONObject sent = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0] && m.optInt("fileType") == 6).findFirst().get();
        assertEquals(ids[1], sent.optLong("rAid"));
        assertEquals(String.valueOf(card), sent.optString("content"));
        assertTrue(StartSupport.server().snapshot("im_message").stream()
                .anyMatch(m -> m.optLong("sAid") == ids[0] && "she fixes bikes".equals(m.optString("content"))));
        assertTrue(picker.isFinishing());

        // the card shows in the chat and opens Cat's page
        StartSupport.until(() -> StartSupport.texts(chat).contains("Cat"));
        tap(find(chat.getWindow().getDecorView(), "Cat"));
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(LianXiPersonUseParentRecyclerViewActivity.class.getName(), page.getComponent().getClassName());
        // The card in the chat opens the card account's page, with its id under user_aid.
        assertEquals(card, page.getLongExtra("user_aid", 0));
    }

    @Test
    public void collectedTextIsSentFromTheChat() throws Exception {
        long[] ids = friends("15220000013", "15220000014", "Dee", "Eli");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);
        StartSupport.until(() -> StartSupport.screenTexts().contains("Eli"));
        // the partner's details have come: the chat sends what is collected to him
        MyInvitationCodeActivityTest.answered();
        // A text is collected for this account with type 1 and no media or third argument.
        app.unreadbadge.CollectManager.getInstance().collect(chat, ids[0], 1, "gate code 4711", null, null);
        // tools_collect holds the collected item once its aid matches this account.
        StartSupport.until(() -> StartSupport.server().snapshot("tools_collect").stream().anyMatch(c -> c.optLong("aid") == ids[0]));

        chat.findViewById(R.id.panel).performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("收藏"));
        tap("收藏");
        // 收藏 starts GroupMyCollectAct.
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupMyCollectAct.class.getName(), open.getComponent().getClassName());
        GroupMyCollectAct collect = Robolectric.buildActivity(GroupMyCollectAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.texts(collect).contains("gate code 4711"));
        // A tap on the collected text asks before sending it.
        tap(find(collect.getWindow().getDecorView(), "gate code 4711"));

        // the confirmation names the chat's partner and what goes to him
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> asked = StartSupport.texts(confirm.getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains("Eli") && asked.contains("gate code 4711"));
        confirm.findViewById(R.id.btn_dialog_ok).performClick();

        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .anyMatch(m -> m.optLong("sAid") == ids[0] && m.optLong("rAid") == ids[1]));
        MyInvitationCodeActivityTest.answered();
        JSONObject sent = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get();
        assertEquals(ids[1], sent.optLong("rAid"));
        assertEquals("gate code 4711", sent.optString("content"));
        // The collect screen finishes after the send.
        StartSupport.until(collect::isFinishing);
        assertTrue(collect.isFinishing());
        // back in the chat, the message sent from 我的收藏 shows without reopening it
        StartSupport.until(() -> StartSupport.texts(chat).contains("gate code 4711"));
        assertTrue(StartSupport.texts(chat).toString(), StartSupport.texts(chat).contains("gate code 4711"));
    }

    @Test
    public void collectedPictureIsSentFromTheChat() throws Exception {
        long[] ids = friends("15220000021", "15220000022", "Ike", "Jo");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);
        StartSupport.until(() -> StartSupport.screenTexts().contains("Jo"));
        MyInvitationCodeActivityTest.answered();
        // a picture on the server, collected
        com.calnonia.core.model.MediaResource picture = new com.calnonia.core.model.MediaResource();
        // fileType 1 with a path on the server marks the collected item as a picture.
        picture.setFileType(1);
        picture.setFilePath("files/pier.jpg");
        // The picture is collected with type 2 and a list holding the one media item.
        app.unreadbadge.CollectManager.getInstance().collect(chat, ids[0], 2, null, new java.util.ArrayList<>(List.of(picture)), null);
        StartSupport.until(() -> StartSupport.server().snapshot("tools_collect").stream().anyMatch(c -> c.optLong("aid") == ids[0]));

        chat.findViewById(R.id.panel).performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("收藏"));
        tap("收藏");
        GroupMyCollectAct collect = Robolectric.buildActivity(GroupMyCollectAct.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The collected item is listed under the collector's name, which is what is tapped.
        StartSupport.until(() -> StartSupport.texts(collect).contains("Ike"));
        tap(find(collect.getWindow().getDecorView(), "Ike"));
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(StartSupport.texts(confirm.getWindow().getDecorView()).contains("Jo"));
        confirm.findViewById(R.id.btn_dialog_ok).performClick();

        // it goes out as the collected picture, and shows in the chat
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream().anyMatch(m -> m.optLong("sAid") == ids[0]));
        JSONObject sent = StartSupport.server().snapshot("im_message").stream().filter(m -> m.optLong("sAid") == ids[0]).findFirst().get();
        assertEquals(ids[1], sent.optLong("rAid"));
        assertEquals(1, sent.optInt("fileType"));
        // The picture goes out with the same server path it was collected with.
        assertEquals("files/pier.jpg", sent.optString("filePath"));
        answered(sent);
        StartSupport.until(() -> visible(chat.findViewById(R.id.chat_pic)));
        assertTrue(visible(chat.findViewById(R.id.chat_pic)));
        // on the 消息 tab, Jo's row keeps his name over the picture
        MainActivity main = messagesTab();
        // The row on the tab shows [图片] for the picture, beside the friend's name.
        StartSupport.until(() -> StartSupport.texts(main).contains("[图片]"));
        assertTrue(StartSupport.texts(main).toString(), StartSupport.texts(main).containsAll(List.of("Jo", "[图片]")));
    }

    @Test
    public void messageRefusedWhileBlockedIsResentOnceUnblocked() throws Exception {
        long[] ids = friends("15220000019", "15220000020", "Fay", "Gus");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);
        StartSupport.until(() -> StartSupport.screenTexts().contains("Gus"));
        MyInvitationCodeActivityTest.answered();
        // The friend puts the first account on his blacklist over HTTP, before the message is
        // typed.
        callAs(ids[1], "contact/addToBlacklist", "showAccountId=" + ids[0]);

        type(chat, "still on for sunday?");
        // refused: the message stays in the chat with the failed mark, and the reason is told
        StartSupport.until(() -> visible(chat.findViewById(app.ids.ViewIds.im_public_send_error_state_icon)));
        // The toast gives the reason the server refused.
        assertEquals("对方已将你加入黑名单", StartSupport.lastToast());
        assertTrue(StartSupport.texts(chat).contains("still on for sunday?"));

        // The friend lifts the block before the error icon is tapped.
        callAs(ids[1], "contact/removeFromBlacklist", "showAccountId=" + ids[0]);
        tap(chat.findViewById(app.ids.ViewIds.im_public_send_error_state_icon));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(StartSupport.texts(ask.getWindow().getDecorView()).contains("重发该消息？"));
        // 重发 in the prompt sends the same message again.
        tap(find(ask.getWindow().getDecorView(), "重发"));
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .anyMatch(m -> m.optLong("sAid") == ids[0] && "still on for sunday?".equals(m.optString("content"))));
        JSONObject sent = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get();
        assertEquals(ids[1], sent.optLong("rAid"));
        answered(sent);
        // the chat shows it once, no longer marked failed
        assertTrue(!visible(chat.findViewById(app.ids.ViewIds.im_public_send_error_state_icon)));
        // The resent message shows once, so it replaced the failed copy instead of adding another
        // bubble.
        assertEquals(1, java.util.Collections.frequency(StartSupport.texts(chat), "still on for sunday?"));
    }

    @Test
    public void stickerAddedUnderTheFacesIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        long[] ids = friends("15220000015", "15220000016", "Fay", "Gil");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);

        // the faces' 自定义 page is empty; its 整理 opens the sticker screen
        chat.findViewById(R.id.im_button_face).performClick();
        ShadowLooper.idleMainLooper();
        StartSupport.tapSeen(chat.findViewById(R.id.rb_custom));
        StartSupport.until(() -> StartSupport.texts(chat).contains("当前还没有表情哦～"));
        // 整理 starts the sticker screen, resolved through the package manager.
        tap("整理");
        Intent route = shadowOf(chat).getNextStartedActivity();
        ResolveInfo target = chat.getPackageManager().resolveActivity(route, 0);
        assertEquals(com.calnonia.plugin.im.IMCustomFaceAct.class.getName(), target.activityInfo.name);
        com.calnonia.plugin.im.IMCustomFaceAct faces = Robolectric.buildActivity(com.calnonia.plugin.im.IMCustomFaceAct.class, route).setup().get();
        android.widget.GridView grid = faces.findViewById(R.id.gridView);
        // An empty sticker screen holds one tile, the add tile, both counted and laid out.
        StartSupport.until(() -> grid.getCount() == 1 && grid.getChildCount() == 1);
        // the add tile opens the album; the picture picked goes up as a sticker
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        CreateChannelTest.albumPick(faces, "smile.jpg");
        // A second grid item appears once the sticker is stored.
        StartSupport.until(() -> grid.getCount() == 2);
        MyInvitationCodeActivityTest.answered();
        JSONObject sticker = StartSupport.server().snapshot("im_custom_face").stream()
                .filter(f -> f.optLong("aid") == ids[0]).findFirst().get();
        // The server stores the sticker under a path ending in the picked file's name.
        assertTrue(sticker.toString(), sticker.optString("filePath").endsWith("smile.jpg"));
        assertEquals(2, grid.getCount());

        // back in the chat the sticker is on the 自定义 page, and a tap sends it
        faces.finish();
        ShadowLooper.idleMainLooper();
        assertTrue(StartSupport.texts(chat).toString(), !StartSupport.texts(chat).contains("当前还没有表情哦～"));
        // The first ViewPager child is the custom page; the first child of its first child is the
        // sticker tapped.
        ViewGroup page = (ViewGroup) ((androidx.viewpager.widget.ViewPager) chat.findViewById(R.id.vp_contains)).getChildAt(0);
        tap(((ViewGroup) page.getChildAt(0)).getChildAt(0));
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream().anyMatch(m -> m.optLong("sAid") == ids[0]));
        MyInvitationCodeActivityTest.answered();
        JSONObject sent = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get();
        assertEquals(ids[1], sent.optLong("rAid"));
        // The message carries the sticker's stored path.
        assertEquals(sticker.optString("filePath"), sent.optString("filePath"));
    }

    @Test
    public void emojiAndFaceFromTheBoardAreSent() throws Exception {
        long[] ids = friends("15220000017", "15220000018", "Hoa", "Ida");
        GroupSingleIMConverDetailsActivity chat = openChat(ids[1]);

        // the board opens on the emoji page; a tap puts the emoji into the input
        chat.findViewById(R.id.im_button_face).performClick();
        ShadowLooper.idleMainLooper();
        // Character.toChars turns the code point into the two-char string the board shows for it.
        String smile = new String(Character.toChars(128516));
        assertTrue(StartSupport.texts(chat).toString(), StartSupport.texts(chat).contains(smile));
        // A tap on the emoji puts it into the input.
        tap(find(chat.getWindow().getDecorView(), smile));
        // the built-in faces' page: its ninth face is [微笑]
        StartSupport.tapSeen(chat.findViewById(R.id.rb_face));
        ShadowLooper.idleMainLooper();
        ViewGroup page = (ViewGroup) ((androidx.viewpager.widget.ViewPager) chat.findViewById(R.id.vp_contains)).getChildAt(0);
        // Child 8 is the ninth face on the built-in page.
        View face = ((ViewGroup) page.getChildAt(8)).findViewById(R.id.item_iv_face);
        assertTrue(visible(face) && ((android.widget.ImageView) face).getDrawable() != null);
        tap(face);
        EditText edit = ((CusEditableLayout) chat.findViewById(R.id.IM_Text_Edit)).getEditText();
        // The input holds the emoji, then the face's code.
        assertEquals(smile + "[微笑]", edit.getText().toString());
        // the emoji tab (its art) brings the emoji page back
        StartSupport.tapSeen(chat.findViewById(R.id.rb_emoji));
        assertTrue(StartSupport.texts(chat).toString(), StartSupport.texts(chat).contains(smile));

        chat.findViewById(R.id.IM_Text_Send).performClick();
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream().anyMatch(m -> m.optLong("sAid") == ids[0]));
        JSONObject sent = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get();
        assertEquals(ids[1], sent.optLong("rAid"));
        assertEquals(smile + "[微笑]", sent.optString("content"));
        answered(sent);
        // with the board closed the chat shows what was sent
        chat.findViewById(R.id.im_button_face).performClick();
        StartSupport.until(() -> StartSupport.texts(chat).contains(smile + "[微笑]"));
        assertTrue(StartSupport.texts(chat).toString(), StartSupport.texts(chat).contains(smile + "[微笑]"));
        // the face shows as its picture over its code
        android.text.Spanned bubble = (android.text.Spanned) ((TextView) find(chat.getWindow().getDecorView(), smile + "[微笑]")).getText();
        // The face's code is drawn as one ImageSpan placed over the text [微笑].
        android.text.style.ImageSpan[] faces = bubble.getSpans(0, bubble.length(), android.text.style.ImageSpan.class);
        assertEquals(1, faces.length);
        assertEquals("[微笑]", bubble.subSequence(bubble.getSpanStart(faces[0]), bubble.getSpanEnd(faces[0])).toString());
    }

    private static boolean visible(View view) {
        // getGlobalVisibleRect is true only when some part of the view is on screen; a null view
        // counts as not visible.
        return view != null && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }
}
