/*
 * Covers the version check from the server to the screen. release puts an appVersion record on the
 * test server. UpdateManager.checkUpdate, or the settings' check_update button, asks for that
 * record, and the result is either an UpdateAct start or a toast. The check is not tied to one
 * activity, so started intents are read from the shadow application. The update screen is then
 * built from that intent to check its version line, log and the ACTION_VIEW intent of its button.
 * dropReleases empties the records after each test.
 */
package com.calnonia.socialconnect.activity;

import static com.calnonia.socialconnect.StartSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.lastToast;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.calnonia.plugin.model.LXVersion;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.account.ServerCalls;
import app.constants.AppInfo;
import app.im.receive.UpdateManager;

/**
 * The version check: a newer release on the server opens the update screen, also when asked for
 * from the settings right after a sign-in; none says so.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActTest {
    static { StartSupport.server(); }

    /**
     * This class has no startClean, so the release list is the only state it resets between tests;
     * a release left over would change the next test's outcome.
     */
    @After
    public void dropReleases() {
        StartSupport.server().records("appVersion").clear();
    }

    /**
     * The log is stored with a literal backslash followed by n, while
     * newerReleaseOpensUpdateScreen expects a real line break on screen. The link is baseUrl plus
     * files/socialconnect-<name>.apk: name "9.1.0" gives ".../files/socialconnect-9.1.0.apk", as
     * checked later.
     */
    private static void release(int versionId, String name) throws Exception {
        StartSupport.server().records("appVersion").add(new JSONObject().put("latestVersionId", versionId)
                .put("latestVersionName", name).put("updateLog", "修复已知问题\\n优化体验")
                .put("updateUrl", StartSupport.server().baseUrl() + "files/socialconnect-" + name + ".apk"));
    }

    @Test
    public void newerReleaseOpensUpdateScreen() throws Exception {
        // Version code plus one makes the server's release newer than the running app;
        // sameVersionIsReportedAsLatest uses the equal code.
        release(AppInfo.getVersionCode() + 1, "9.1.0");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        UpdateManager.getInstance().checkUpdate(false);
        // peek leaves the intent queued, so the getNextStartedActivity below still returns it.
        until(() -> app.peekNextStartedActivity() != null);

        Intent next = app.getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UpdateAct.class.getName(), next.getComponent().getClassName());
        UpdateAct update = Robolectric.buildActivity(UpdateAct.class, next).setup().get();
        // The version line is "最新版本:" followed by the release's name.
        assertEquals("最新版本:9.1.0", ((TextView) update.findViewById(R.id.update_version)).getText().toString());
        assertEquals("修复已知问题\n优化体验", ((TextView) update.findViewById(R.id.content)).getText().toString());

        // the update button hands the release's link to the system; nothing is downloaded here
        tapSeen(GroupSingleIMConverDetailsActivityTest.shown("立即更新"));
        Intent view = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(StartSupport.server().baseUrl() + "files/socialconnect-9.1.0.apk"), view.getData());
        // After handing over the link, the update screen finishes itself.
        assertTrue(update.isFinishing());
    }

    @Test
    public void aFullPackageReleaseIsTakenAsOne() throws Exception {
        release(AppInfo.getVersionCode() + 1, "9.3.0");
        // Index 0 is the one release, since dropReleases empties the list after every test.
        StartSupport.server().records("appVersion").get(0).put("isCompleteUpdate", 1);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        UpdateManager.getInstance().checkUpdate(false);
        until(() -> app.peekNextStartedActivity() != null);

        // The full-package flag reaches the update screen inside the LXVersion carried under the
        // "obj" extra.
        assertEquals(1, ((LXVersion) app.getNextStartedActivity().getSerializableExtra("obj")).getIsCompleteUpdate());
    }

    @Test
    public void sameVersionIsReportedAsLatest() throws Exception {
        // An equal version code is not newer, so a toast is expected and no screen.
        release(AppInfo.getVersionCode(), "1.0.0");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        UpdateManager.getInstance().checkUpdate(false);
        until(() -> lastToast().equals("当前已经是最新版本"));

        assertEquals("当前已经是最新版本", lastToast());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void checkFromTheSettingsRightAfterASignInOpensTheUpdateScreen() throws Exception {
        release(AppInfo.getVersionCode() + 1, "9.2.0");
        // Signing up before building the settings screen covers the check made right after a
        // sign-in.
        ServerCalls.signUp("15000000701", "abc123", "Lu");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        SettingNewAct settings = Robolectric.buildActivity(SettingNewAct.class).setup().get();

        tapSeen(settings.findViewById(R.id.check_update));
        until(() -> app.peekNextStartedActivity() != null);

        Intent next = app.getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UpdateAct.class.getName(), next.getComponent().getClassName());
        // The activity itself is not kept: screenTexts reads what is on screen.
        Robolectric.buildActivity(UpdateAct.class, next).setup();
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("最新版本:9.2.0"));
    }
}
