/*
 * Tests PreLogin, the launcher. It reads the FIRST_INSTALL preference to decide whether to show
 * the agreement dialog. When the server holds a start ad record, it shows the ad with a skip
 * control before moving on. agreement() reaches that preference so each test can clear it or mark
 * it accepted before building the activity. startClean runs before each test, and
 * forgetDialogAndAd resets PreLogin's static dialog field and the server's start ad records after
 * it. startWithAd uploads an image, stores an ad that uses it and waits until the ad shows; the
 * last two tests then skip the ad or tap it.
 */
package com.calnonia.socialconnect.login;

import static com.calnonia.socialconnect.StartSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnonia.socialconnect.activity.DisplayUserPrivacyAgreementsAct;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.util.GroupProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher: agreement dialog on a first start, accepting opens the login list; no dialog after;
 * its links open the agreement texts; declining twice ends the app; a start ad with a skip button.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoginTest {
    static { StartSupport.server(); }

    /**
     * The dialog's title, used to tell from the screen texts whether the dialog is showing.
     */
    private static final String TITLE = "用户协议和隐私条款提示";

    /**
     * The accepted flag lives under FIRST_INSTALL_KEY in this preference file. With the key
     * absent, the start counts as the first.
     */
    private static SharedPreferences agreement() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_INSTALL", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartAgreementAcceptedOpensLoginList() throws Exception {
        agreement().edit().clear().commit();
        PreLogin pre = Robolectric.buildActivity(PreLogin.class).setup().get();
        until(() -> StartSupport.screenTexts().contains(TITLE));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains(TITLE));

        Dialog dialog = ShadowDialog.getLatestDialog();
        tapSeen(dialog.findViewById(R.id.privacy_yes));
        // Runs the work the accept tap posted, so the flag is written and the login list is
        // started before the checks.
        ShadowLooper.idleMainLooper();

        // Accepting stores the value FIRST_INSTALL under FIRST_INSTALL_KEY.
        assertEquals("FIRST_INSTALL", agreement().getString("FIRST_INSTALL_KEY", ""));
        Intent next = shadowOf(pre).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginDlgList.class.getName(), next.getComponent().getClassName());
        assertTrue(pre.isFinishing());
    }

    @Test
    public void acceptedBeforeGoesOnWithoutDialog() throws Exception {
        agreement().edit().putString("FIRST_INSTALL_KEY", "FIRST_INSTALL").commit();
        PreLogin pre = Robolectric.buildActivity(PreLogin.class).setup().get();
        // With the flag already set, the launcher moves on by itself, here to MainActivity rather
        // than the login list.
        until(pre::isFinishing);
        assertTrue(pre.isFinishing());
        assertFalse(StartSupport.screenTexts().contains(TITLE));
        Intent next = shadowOf(pre).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @After
    public void forgetDialogAndAd() {
        // the agreement dialog is kept in a static field until accepted; each test starts afresh
        ReflectionHelpers.setStaticField(PreLogin.class, "agreementDialog", null);
        // The server's start ad list outlives each test. Without this clear, an ad stored by
        // startWithAd would show in the next test.
        StartSupport.server().records("startAd").clear();
    }

    private static TextView dialogText(Dialog dialog) {
        return (TextView) dialog.findViewById(R.id.privacy_content);
    }

    /**
     * Finds the link text in the dialog's styled text and calls the single ClickableSpan over it,
     * as a tap on the link would. Returns the activity that click started.
     */
    private static Intent clickLink(PreLogin pre, Dialog dialog, String link) {
        TextView text = dialogText(dialog);
        Spanned spanned = (Spanned) text.getText();
        int at = spanned.toString().indexOf(link);
        ClickableSpan[] spans = spanned.getSpans(at, at + link.length(), ClickableSpan.class);
        // Exactly one span must cover the link, so a link that is not clickable, or one covered by
        // overlapping spans, fails here.
        assertEquals(1, spans.length);
        spans[0].onClick(text);
        return shadowOf(pre).getNextStartedActivity();
    }

    @Test
    public void agreementLinksOpenTheAgreementTexts() throws Exception {
        agreement().edit().clear().commit();
        PreLogin pre = Robolectric.buildActivity(PreLogin.class).setup().get();
        until(() -> StartSupport.screenTexts().contains(TITLE));
        Dialog dialog = ShadowDialog.getLatestDialog();

        Intent user = clickLink(pre, dialog, "《用户协议》");
        assertEquals(DisplayUserPrivacyAgreementsAct.class.getName(), user.getComponent().getClassName());
        // The extra tells DisplayUserPrivacyAgreementsAct which text to show: PRIVACY_USER for
        // this link and PRIVACY_PRI for the other.
        assertEquals("PRIVACY_USER", user.getStringExtra("INTENT_PRIVACY_PARAMS"));
        Intent privacy = clickLink(pre, dialog, "《隐私政策》");
        assertEquals("PRIVACY_PRI", privacy.getStringExtra("INTENT_PRIVACY_PARAMS"));

        // Building the agreement page shows its text. The dialog stays up and the launcher is not
        // finishing.
        Robolectric.buildActivity(DisplayUserPrivacyAgreementsAct.class, privacy).setup();
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("隐私政策"));
        assertTrue(dialog.isShowing());
        assertFalse(pre.isFinishing());
    }

    @Test
    public void decliningTwiceEndsTheApp() throws Exception {
        agreement().edit().clear().commit();
        PreLogin pre = Robolectric.buildActivity(PreLogin.class).setup().get();
        until(() -> StartSupport.screenTexts().contains(TITLE));
        Dialog first = ShadowDialog.getLatestDialog();

        // The first decline closes the first dialog and opens a second one.
        tapSeen(first.findViewById(R.id.privacy_no));
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        until(() -> StartSupport.screenTexts().contains("温馨提示"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("温馨提示"));

        // System.exit would end the test JVM: a security manager turns it into an exception here
        SecurityManager before = System.getSecurityManager();
        // An array so the anonymous SecurityManager can record the exit code; -1 means no exit was
        // asked for.
        int[] status = {-1};
        // checkPermission does nothing here, so every other permission check passes while this
        // manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        // The second decline asks for exit 1, which checkExit turns into the caught
        // SecurityException. The finally block restores the earlier manager even if the tap throws
        // anything else.
        try {
            tapSeen(second.findViewById(R.id.privacy_no));
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(1, status[0]);
        // Robolectric records that the app's own process was killed, in addition to the exit code.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Declining leaves the flag empty, so the dialog shows again on the next start.
        assertEquals("", agreement().getString("FIRST_INSTALL_KEY", ""));
        assertNull(shadowOf(pre).getNextStartedActivity());
    }

    /** Puts a small PNG on the stand-in as an upload would and returns its address. */
    private static String storeImage() throws Exception {
        // Encodes a black 36 by 64 RGB image as PNG in memory.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        // nanoTime makes it unlikely that the boundary text occurs inside the PNG bytes.
        String boundary = "adBoundary" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(StartSupport.server().baseUrl() + "upload/image").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            // The body is a single part named file, laid out as: boundary line, part headers,
            // blank line, PNG bytes, then the closing boundary with two trailing dashes.
            // ISO_8859_1 writes the ASCII header text one byte per character.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"ad.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(png.toByteArray());
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The upload answer carries the stored image's address in data.url.
        return new JSONObject(body).getJSONObject("data").getString("url");
    }

    /** Starts the app with an ad stored on the stand-in and waits until the ad shows. */
    private static PreLogin startWithAd() throws Exception {
        // Marks the agreement as accepted so that the ad comes first instead of the dialog.
        agreement().edit().putString("FIRST_INSTALL_KEY", "FIRST_INSTALL").commit();
        // The ad record pairs the uploaded image with the link that a tap on the ad should hand
        // on.
        StartSupport.server().records("startAd").add(new JSONObject().put("img", storeImage())
                .put("url", "https://ads.example/spring"));
        // Glide is a JVM-wide singleton: drop the one an earlier test built over its own, since
        // removed, cache folder; the app's image loader sets the new one up as on a first start
        Glide.tearDown();
        // Builds a GroupProvider by reflection so that its construction runs again.
        ReflectionHelpers.callConstructor(GroupProvider.class);
        PreLogin pre = Robolectric.buildActivity(PreLogin.class).setup().get();
        View frame = pre.findViewById(R.id.count_down_frame);
        // Half a second of app time lets PreLogin ask for the ad before the loop waits for the
        // picture.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        // the image loads off the main thread; app time stands still meanwhile so the 3 s cap waits
        for (int i = 0; i < 1500 && frame.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, frame.getVisibility());
        // A further 100 ms of app time passes before the views are measured.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
        // the ad fills the screen, 跳过 lies over it in its top right corner
        Rect ad = new Rect(), skip = new Rect();
        pre.findViewById(R.id.ad_img).getGlobalVisibleRect(ad);
        frame.getGlobalVisibleRect(skip);
        // The ad must span the full width of the window.
        assertEquals(pre.getWindow().getDecorView().getWidth(), ad.width());
        // The skip frame must lie inside the ad, right of and above the ad's centre, which puts it
        // in the top right quarter.
        assertTrue(ad + " " + skip, ad.contains(skip) && skip.centerX() > ad.centerX() && skip.centerY() < ad.centerY());
        assertEquals("跳过", ((TextView) pre.findViewById(R.id.count_down_text)).getText().toString());
        assertFalse(pre.isFinishing());
        return pre;
    }

    @Test
    public void startAdShowsAndSkipGoesOn() throws Exception {
        PreLogin pre = startWithAd();

        // 600 ms of app time lets the work started by the skip tap finish.
        tapSeen(pre.findViewById(R.id.count_down_frame));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(600));
        assertTrue(pre.isFinishing());
        Intent next = shadowOf(pre).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Skipping hands no ad link to MainActivity.
        assertNull(next.getStringExtra("ad_url"));
    }

    @Test
    public void tappedAdHandsItsLinkToMain() throws Exception {
        PreLogin pre = startWithAd();

        // Tapping the ad instead of skip hands the ad's url to MainActivity as ad_url.
        tapSeen(pre.findViewById(R.id.ad_img));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(pre).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://ads.example/spring", next.getStringExtra("ad_url"));
    }
}
