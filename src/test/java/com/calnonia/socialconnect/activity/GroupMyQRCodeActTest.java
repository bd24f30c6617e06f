/*
 * Exercises the my-QR-code card, GroupMyQRCodeAct, under Robolectric against the test server. The
 * @Before method gives every test a clean state; each test then signs up or in through
 * ServerCalls, builds the activity, and acts on its views or on the topmost window. A long press
 * on the code opens a share panel. The helper channel finds a share tile by its label, and qrText
 * reads back the text drawn into the code with zxing. The tests cover sharing by SMS, sending the
 * code as a picture to a followed contact, listing an incoming friend request, the invite link and
 * its reset, opening the scanner, decoding a saved code into its owner's page, and the fans card
 * opened from GroupAddFansActivity.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.account.ServerCalls;

/** 我的二维码: the card with its QR code, and the share menu a long press on the code opens. */
@RunWith(RobolectricTestRunner.class)
public class GroupMyQRCodeActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** The channel tile of the share menu now shown that carries this name. */
    static View channel(String name) {
        // The newest window root is the share panel that sits over the activity, and its channel
        // tiles are children of recycle_view.
        java.util.List<View> roots = StartSupport.windowRoots();
        RecyclerView channels = roots.get(roots.size() - 1).findViewById(R.id.recycle_view);
        // Only children the RecyclerView currently holds are searched. A tile that is not laid out
        // is not found.
        for (int i = 0; i < channels.getChildCount(); i++) {
            TextView way = channels.getChildAt(i).findViewById(R.id.share_way);
            if (name.equals(way.getText().toString())) {
                return channels.getChildAt(i);
            }
        }
        // A missing channel fails the test here instead of returning null to the caller.
        throw new AssertionError("no channel " + name);
    }

    @Test
    public void shareBySms() throws Exception {
        ServerCalls.signUp("15160000001", "abc12345", "Qiao");
        GroupMyQRCodeAct act = Robolectric.buildActivity(GroupMyQRCodeAct.class).setup().get();
        MyInvitationCodeActivityTest.answered();
        // The friends card shows its new-requests section; the fans-card test checks that this
        // section is absent there.
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("新的好友申请"));
        act.findViewById(R.id.iv_qrcode).performLongClick();
        // The share panel is open once its 短信 label is on screen.
        until(() -> StartSupport.screenTexts().contains("短信"));
        assertTrue(StartSupport.screenTexts().toString(),
                StartSupport.screenTexts().containsAll(java.util.Arrays.asList("微信好友", "QQ好友", "短信", "重置二维码", "取消")));

        channel("短信").performClick();
        // A tap on the SMS tile closes the panel, so the wait ends when 短信 is gone.
        until(() -> !StartSupport.screenTexts().contains("短信"));

        Intent sms = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        // the text carries the card's own invite link, the one its QR code holds
        assertEquals("分享给你:" + qrText(act.findViewById(R.id.iv_qrcode)), sms.getStringExtra("sms_body"));
        assertTrue(StartSupport.screenTexts().toString(), !StartSupport.screenTexts().contains("短信"));
    }

    @Test
    public void codeSentToRecentContactShowsInTheirChat() throws Exception {
        // ids[0] is the first phone number's account (Uma), which later sends, and ids[1] is Vic,
        // the receiver.
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15160000041", "15160000042", "Uma", "Vic");
        // The follow of Vic is recorded on the server before the sign-in, so the load that the
        // sign-in starts already includes Vic.
        ServerCalls.check(ServerCalls.call(cb -> com.calnonia.socialconnect.helper.ContactHelper.follow(ids[1], "Vic", cb)));
        ServerCalls.signIn("15160000041", "abc12345");
        // the sign-in loads whom the account follows: the share panel's recent contacts
        until(() -> !com.calnonia.core.controller.CloudContactHelper.getCloudContactMap(org.robolectric.RuntimeEnvironment.getApplication()).isEmpty());
        GroupMyQRCodeAct act = Robolectric.buildActivity(GroupMyQRCodeAct.class).setup().get();
        MyInvitationCodeActivityTest.answered();
        act.findViewById(R.id.iv_qrcode).performLongClick();
        // Vic among the share panel's recent contacts (the page under it lists Vic as a new friend too)
        until(() -> StartSupport.texts(StartSupport.windowRoots().get(StartSupport.windowRoots().size() - 1)).contains("Vic"));

        GroupSingleIMConverDetailsActivityTest.tap("Vic");
        // This polls the server's im_message table until a row sent by Uma exists. The row itself
        // is then fetched for the checks.
        until(() -> StartSupport.server().snapshot("im_message").stream().anyMatch(m -> m.optLong("sAid") == ids[0]));
        org.json.JSONObject sent = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get();
        assertEquals(ids[1], sent.optLong("rAid"));
        assertEquals(1, sent.optInt("fileType"));
        GroupSingleIMConverDetailsActivityTest.answered(sent);
        // the picture went up: the message carries its server path, and no upload is left under way
        assertTrue(sent.toString(), sent.optString("filePath").endsWith(".jpg") && !sent.optString("filePath").startsWith("/"));
        // The server id of the message is mapped to the local row, whose id is the key that
        // ProgressManager is asked about.
        long row = com.calnonia.plugin.im.ImChatHelper.findImById(org.robolectric.RuntimeEnvironment.getApplication(), sent.optLong("id")).getId();
        assertTrue(!com.calnonia.core.controller.ProgressManager.getInstance().isActiveById(row));

        // back on the home screen, the 消息 tab: Vic's row keeps Vic's name over the picture
        MainActivity main = GroupSingleIMConverDetailsActivityTest.messagesTab();
        // The 消息 tab shows the picture message as [图片] under Vic's row.
        until(() -> StartSupport.texts(main).contains("[图片]"));
        assertTrue(StartSupport.texts(main).toString(), StartSupport.texts(main).contains("Vic"));

        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        // the row of the picture shows in the chat
        until(() -> chat.findViewById(R.id.chat_pic) != null && chat.findViewById(R.id.chat_pic).isShown());
        // getGlobalVisibleRect returns true only when part of the view is visible on screen, not
        // merely attached.
        assertTrue(chat.findViewById(R.id.chat_pic).getGlobalVisibleRect(new android.graphics.Rect()));
        MyInvitationCodeActivityTest.answered();
    }

    @Test
    public void friendRequestIsListedUnderNewRequests() throws Exception {
        long qiu = ServerCalls.signUp("15160000081", "abc12345", "Qiu");
        ServerCalls.signUp("15160000082", "abc12345", "Wen");
        ServerCalls.check(ServerCalls.call(cb -> com.calnonia.socialconnect.helper.ContactHelper.requestAddFriend("", String.valueOf(qiu), "我是Wen", "", "5", 0, 0, cb)));
        ServerCalls.signIn("15160000081", "abc12345");
        GroupMyQRCodeAct act = Robolectric.buildActivity(GroupMyQRCodeAct.class).setup().get();
        until(() -> StartSupport.screenTexts().contains("Wen"));
        // the request under the code, scrolled up into view
        ((androidx.recyclerview.widget.RecyclerView) act.findViewById(R.id.recyclerView)).scrollBy(0, 10000);
        until(() -> StartSupport.screenTexts().contains("我是Wen"));
        assertTrue(StartSupport.screenTexts().toString(),
                StartSupport.screenTexts().containsAll(java.util.Arrays.asList("新的好友申请", "Wen", "我是Wen", "同意")));
        MyInvitationCodeActivityTest.answered();
    }

    /** Reads the QR code the screen shows, with zxing as a scanner would. */
    static String qrText(ImageView view) throws Exception {
        // The drawable must be a BitmapDrawable or the cast throws. The pixels are copied row by
        // row with a stride equal to the width into one ARGB array for RGBLuminanceSource. zxing
        // throws if it finds no code, which fails the test.
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        com.google.zxing.LuminanceSource source = new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // a code drawn by the app, not photographed: read as such (the detector for photographed
        // codes misses some of these small codes)
        return new com.google.zxing.qrcode.QRCodeReader().decode(
                new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source)),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void codeCarriesInviteLinkAndResetChangesIt() throws Exception {
        long aid = ServerCalls.signUp("15160000002", "abc12345", "Ruan");
        GroupMyQRCodeAct act = Robolectric.buildActivity(GroupMyQRCodeAct.class).setup().get();
        MyInvitationCodeActivityTest.answered();
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("新的好友申请"));
        ImageView qr = act.findViewById(R.id.iv_qrcode);
        // The expected link is built from AppUrls.webHost, the friends invite page and the account
        // id.
        String link = app.constants.AppUrls.webHost + "/fanrenlian/invite-friends/friends.html?showAccountId=" + aid;
        // A new account's code carries resetQRCodeTime=0. Only the prefix is compared, so the
        // regCode value is not checked.
        assertTrue(qrText(qr), qrText(qr).startsWith(link + "&resetQRCodeTime=0&inviteType=1&regCode="));

        qr.performLongClick();
        until(() -> StartSupport.screenTexts().contains("重置二维码"));
        java.util.List<View> roots = StartSupport.windowRoots();
        // The share functions are a GridView separate from the channel RecyclerView, so the reset
        // tile is searched here by its name label.
        android.widget.GridView tiles = roots.get(roots.size() - 1).findViewById(R.id.share_func_gridview);
        View reset = null;
        // If several tiles matched, the last one would win. If none matched, reset stays null and
        // the click below fails the test.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if ("重置二维码".equals(((TextView) tiles.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                reset = tiles.getChildAt(i);
            }
        }
        reset.performClick();
        until(() -> StartSupport.screenTexts().contains("是否重置二维码"));
        roots = StartSupport.windowRoots();
        // The newest window is the 是否重置二维码 confirm dialog, and its ok button confirms the reset.
        roots.get(roots.size() - 1).findViewById(R.id.btn_dialog_ok).performClick();
        until(() -> StartSupport.lastToast().contains("重置二维码成功"));

        // The server's stored resetQRCodeTime after the reset must appear in the link, so the same
        // ImageView has to show a redrawn code.
        long time = StartSupport.server().find("account", "aid", String.valueOf(aid)).getLong("resetQRCodeTime");
        assertTrue(qrText(qr), qrText(qr).startsWith(link + "&resetQRCodeTime=" + time + "&inviteType=1&regCode="));
    }

    @Test
    public void scanOpensScannerWithoutSavingCard() throws Exception {
        ServerCalls.signUp("15160000003", "abc12345", "Shi");
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        GroupMyQRCodeAct act = Robolectric.buildActivity(GroupMyQRCodeAct.class).setup().get();
        MyInvitationCodeActivityTest.answered();

        act.findViewById(R.id.tv_scan).performClick();
        MyInvitationCodeActivityTest.answered();

        // the card is saved only from the share menu's save, not on a scan
        String toast = StartSupport.lastToast();
        // The last toast may be any text, but it must not be the one that announces a saved card.
        assertTrue(toast, !toast.startsWith("二维码保存在:"));
        Intent scan = Shadows.shadowOf(act).getNextStartedActivity();
        // The scan tap has to start zxinglibrary's CaptureActivity.
        assertEquals(scanqr.zxinglibrary.android.CaptureActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void scannedCodeOpensItsOwnersPage() throws Exception {
        long vera = ServerCalls.signUp("15160000043", "abc12345", "Vera");
        GroupMyQRCodeAct card = Robolectric.buildActivity(GroupMyQRCodeAct.class).setup().get();
        MyInvitationCodeActivityTest.answered();
        // what the camera sees: Vera's code as her phone shows it
        java.io.File picture = new java.io.File(card.getFilesDir(), "code-of-vera.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            ((android.graphics.drawable.BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qrcode)).getDrawable())
                    .getBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        // A second account, Wen, now signs in, so the scan happens from another user's phone.
        ServerCalls.signUp("15160000044", "abc12345", "Wen");
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        GroupMyQRCodeAct act = Robolectric.buildActivity(GroupMyQRCodeAct.class).setup().get();
        MyInvitationCodeActivityTest.answered();
        act.findViewById(R.id.tv_scan).performClick();
        MyInvitationCodeActivityTest.answered();
        scanqr.zxinglibrary.android.CaptureActivity scanner = Robolectric.buildActivity(
                scanqr.zxinglibrary.android.CaptureActivity.class, Shadows.shadowOf(act).getNextStartedActivity()).setup().get();
        // The scanner's own started-for-result intent is answered with RESULT_OK and the saved
        // picture's file uri, in place of a camera frame.
        org.robolectric.shadows.ShadowActivity.IntentForResult look = Shadows.shadowOf(scanner).getNextStartedActivityForResult();
        Shadows.shadowOf(scanner).receiveResult(look.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture)));

        // After decoding, the scanner finishes itself and starts the page of the code's owner.
        assertTrue(scanner.isFinishing());
        Intent page = Shadows.shadowOf(scanner).getNextStartedActivity();
        // resolveActivity maps the started intent to the activity that handles it, so this check
        // holds whether the intent names its class or not.
        assertEquals(LianXiPersonUseParentRecyclerViewActivity.class.getName(), org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(page, 0).activityInfo.name);
        // The decoded code leads to Vera's account id, passed as user_aid.
        assertEquals(vera, page.getLongExtra("user_aid", 0));
        LianXiPersonUseParentRecyclerViewActivity home = Robolectric.buildActivity(LianXiPersonUseParentRecyclerViewActivity.class, page).setup().get();
        // The owner page has loaded once the 人气值 0 line of a fresh account shows.
        until(() -> StartSupport.texts(home).contains("人气值 0"));
        assertTrue(StartSupport.texts(home).toString(), StartSupport.texts(home).contains("Vera"));
        MyInvitationCodeActivityTest.answered();
    }

    @Test
    public void fansCodeOfAddFansShowsTheFansCard() throws Exception {
        long aid = ServerCalls.signUp("16450000001", "abc12345", "Fang");
        GroupAddFansActivity fans = Robolectric.buildActivity(GroupAddFansActivity.class).setup().get();
        MyInvitationCodeActivityTest.answered();
        // 添加粉丝好友's own code opens the card as the fans' one
        StartSupport.tapSeen(fans.findViewById(R.id.iv_my_qrcode));
        GroupMyQRCodeAct act = Robolectric.buildActivity(GroupMyQRCodeAct.class,
                Shadows.shadowOf(fans).getNextStartedActivity()).setup().get();
        MyInvitationCodeActivityTest.answered();
        // The fans card does not show the new-requests section.
        assertTrue(StartSupport.texts(act).toString(), !StartSupport.texts(act).contains("新的好友申请"));
        ImageView qr = act.findViewById(R.id.iv_qrcode);
        String link = app.constants.AppUrls.webHost + "/fanrenlian/invite-friends/fans.html?showAccountId=" + aid;
        // The fans card uses fans.html and inviteType=2, where the friends card uses friends.html
        // and inviteType=1.
        assertTrue(qrText(qr), qrText(qr).startsWith(link + "&resetQRCodeTime=0&inviteType=2&regCode="));
    }
}
