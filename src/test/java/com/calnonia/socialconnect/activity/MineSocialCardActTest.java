/*
 * Robolectric tests for the social card screen, reached from my page through HomeMyselfAct.
 * openFromMyPage waits until the account's AI info has loaded, clicks the card entry and builds
 * the screen from the started intent. answer runs each picker the card starts for a result: it
 * builds the child activity, lets the test fill it, waits until it finishes and passes its result
 * code and intent back to the card. bottomButton clicks bottom-bar buttons by their text.
 * Assertions read the server's stored account record, its request log and toasts.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;

/** My social card, opened from the more menu of my page: industry and service area are required to open it. */
@RunWith(RobolectricTestRunner.class)
public class MineSocialCardActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        // Clears shared state so the account records and request counts each test reads belong to
        // that test only.
        StartSupport.startClean();
    }

    private static MineSocialCardAct openFromMyPage() throws Exception {
        HomeMyselfAct home = Robolectric.buildActivity(HomeMyselfAct.class).setup().get();
        // my page refreshes me from the server, my card with me
        until(() -> account.AccountManager.getInstance().getCurrentContact().getAiRobotInfo() != null);
        home.findViewById(R.id.mine_card).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Fails early if the card entry opened another screen, instead of building the wrong
        // activity.
        assertEquals(MineSocialCardAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MineSocialCardAct.class, next).setup().get();
    }

    /** Runs the screen a click started for a result and hands its result back. */
    private static <T extends Activity> void answer(Activity from, Class<T> screen, java.util.function.Consumer<T> fill) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The child is built from the exact intent the card sent, so it sees the same extras as in
        // the app.
        T child = Robolectric.buildActivity(screen, started.intent).setup().get();
        fill.accept(child);
        // fill is expected to end with a tap that finishes the child; the wait ensures its result
        // is set before it is read.
        until(child::isFinishing);
        // Hands back whatever code and intent the child set, so a cancelled child reaches the card
        // as a cancel.
        shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void bottomButton(Activity screen, String text) {
        // Each child of the bottom bar frame is one button; its texts are collected from all
        // nested views, because the label may sit deep inside the button.
        android.view.ViewGroup frame = screen.findViewById(R.id.bottom_bar_frame);
        for (int i = 0; i < frame.getChildCount(); i++) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            StartSupport.texts(frame.getChildAt(i), texts);
            // The first child whose texts contain the label is clicked, so a label shared by two
            // buttons always hits the earlier one.
            if (texts.contains(text)) {
                frame.getChildAt(i).performClick();
                return;
            }
        }
        // No matching button fails the test with the missing label named.
        throw new AssertionError("no button " + text);
    }

    @Test
    public void cardWithIndustryAndServiceAreaOpens() throws Exception {
        long aid = ServerCalls.signUp("15060000141", "abc123", "Tao");
        MineSocialCardAct card = openFromMyPage();
        // A new card shows both field labels and the 必填 (required) marker before anything is
        // filled.
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList("所属行业", "[必填]", "服务范围")));

        card.findViewById(R.id.industry).performClick();
        answer(card, MineIndustryAct.class, industry -> {
            // Row rl_4 is the industry that later shows and is stored as 教育.
            industry.findViewById(R.id.rl_4).performClick();
            GroupPersonInfoNewEditTest.tapRight(industry.findViewById(R.id.topbar));
        });
        card.findViewById(R.id.service).performClick();
        answer(card, MineProfileAct.class, service -> {
            assertTrue(screenTexts().toString(), screenTexts().contains("服务范围"));
            ((EditText) service.findViewById(R.id.content)).setText("升学规划咨询");
            GroupPersonInfoNewEditTest.tapRight(service.findViewById(R.id.topbar));
        });
        // Both picker results are shown on the card before it is opened.
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList("教育", "升学规划咨询")));

        bottomButton(card, "开通");
        // Opening is asynchronous; the test waits until the server's personRobot has cardStatus 1.
        until(() -> StartSupport.server().find("account", "aid", String.valueOf(aid)).optJSONObject("personRobot").optInt("cardStatus") == 1);
        JSONObject robot = StartSupport.server().find("account", "aid", String.valueOf(aid)).optJSONObject("personRobot");
        assertEquals("教育", robot.optString("industry"));
        // The service area typed into MineProfileAct is stored on the server unchanged.
        assertEquals("升学规划咨询", robot.optString("serviceArea"));
        until(() -> "开通成功！".equals(StartSupport.lastToast()));
        // The success toast confirms the card screen handled the server's answer.
        assertEquals("开通成功！", StartSupport.lastToast());
    }

    @Test
    public void aiPersonaAskingForTheCardOpensOnceTheCardIsOpened() throws Exception {
        ServerCalls.signUp("15060000144", "abc123", "Ren");
        HomeMyselfAct home = Robolectric.buildActivity(HomeMyselfAct.class).setup().get();
        // The AI entry decides what to open from the persona info, so the click waits until it has
        // loaded.
        until(() -> com.calnonia.socialconnect.controller.AIRobotMissionManager.getInstance().getAiRobotInfo() != null);
        home.findViewById(R.id.mine_ai).performClick();
        until(() -> screenTexts().contains("请先开通社交名片"));
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList("请先开通社交名片", "去开通")));
        // Confirming the dialog's 去开通 leads to the card screen, checked on the next line.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MineSocialCardAct.class.getName(), next.getComponent().getClassName());
        MineSocialCardAct card = Robolectric.buildActivity(MineSocialCardAct.class, next).setup().get();
        card.findViewById(R.id.industry).performClick();
        // The industry is confirmed without picking a row.
        answer(card, MineIndustryAct.class, industry -> GroupPersonInfoNewEditTest.tapRight(industry.findViewById(R.id.topbar)));
        card.findViewById(R.id.service).performClick();
        answer(card, MineProfileAct.class, service -> {
            ((EditText) service.findViewById(R.id.content)).setText("职业规划");
            GroupPersonInfoNewEditTest.tapRight(service.findViewById(R.id.topbar));
        });
        bottomButton(card, "开通");
        until(() -> "开通成功！".equals(StartSupport.lastToast()));
        // the card is open: its bar offers the update, and 我的AI分身 opens
        java.util.List<String> bar = StartSupport.texts(card.findViewById(R.id.bottom_bar_frame));
        // Once the card is open the bar offers 更新信息 in place of 开通.
        assertTrue(bar.toString(), bar.contains("更新信息") && !bar.contains("开通"));
        card.finish();
        // With the card open, the same AI entry now starts MyAIRobotAct directly, with no dialog.
        home.findViewById(R.id.mine_ai).performClick();
        assertEquals(MyAIRobotAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardWithoutServiceAreaIsNotSent() throws Exception {
        ServerCalls.signUp("15060000142", "abc123", "Gu");
        MineSocialCardAct card = openFromMyPage();
        card.findViewById(R.id.industry).performClick();
        answer(card, MineIndustryAct.class, industry -> GroupPersonInfoNewEditTest.tapRight(industry.findViewById(R.id.topbar)));
        // The count is taken after the industry step, so only the 开通 tap can add an activation
        // request.
        int sent = StartSupport.server().requests("paywallet/activateCard").size();
        bottomButton(card, "开通");
        // The refusal toast is read at once, without waiting, so the check happens locally before
        // any request.
        assertEquals("请先输入您的咨询服务范围", StartSupport.lastToast());
        // No activation request reached the server.
        assertEquals(sent, StartSupport.server().requests("paywallet/activateCard").size());
    }

    @Test
    public void previewShowsMyActivatedCard() throws Exception {
        ServerCalls.signUp("15060000143", "abc123", "Lu");
        MineSocialCardAct card = openFromMyPage();
        card.findViewById(R.id.industry).performClick();
        answer(card, MineIndustryAct.class, industry -> {
            industry.findViewById(R.id.rl_4).performClick();
            GroupPersonInfoNewEditTest.tapRight(industry.findViewById(R.id.topbar));
        });
        card.findViewById(R.id.service).performClick();
        answer(card, MineProfileAct.class, service -> {
            ((EditText) service.findViewById(R.id.content)).setText("留学申请");
            GroupPersonInfoNewEditTest.tapRight(service.findViewById(R.id.topbar));
        });
        bottomButton(card, "开通");
        until(() -> "开通成功！".equals(StartSupport.lastToast()));

        // 预览 is offered only once the card is open.
        bottomButton(card, "预览");
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(PreviewStatementCardAct.class.getName(), next.getComponent().getClassName());
        PreviewStatementCardAct preview = Robolectric.buildActivity(PreviewStatementCardAct.class, next).setup().get();
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Texts are gathered from the whole preview window, including the title, my name, the
        // industry and the service area.
        StartSupport.texts(preview.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("社交名片预览", "Lu", "教育", "留学申请")));
    }

    @Test
    public void updatingTheOpenCardKeepsTheAiCloneOn() throws Exception {
        long aid = ServerCalls.signUp("16510000002", "abc123", "Qin");
        MineSocialCardAct card = openFromMyPage();
        card.findViewById(R.id.industry).performClick();
        answer(card, MineIndustryAct.class, industry -> GroupPersonInfoNewEditTest.tapRight(industry.findViewById(R.id.topbar)));
        card.findViewById(R.id.service).performClick();
        answer(card, MineProfileAct.class, service -> {
            ((EditText) service.findViewById(R.id.content)).setText("法律咨询");
            GroupPersonInfoNewEditTest.tapRight(service.findViewById(R.id.topbar));
        });
        // AI分身 on, then 开通
        GroupSingleIMConverDetailsActivityTest.tap(card.findViewById(R.id.AIClone).findViewById(app.resources.ViewIds.section_tail_right_area_checkbox_frame));
        bottomButton(card, "开通");
        until(() -> "开通成功！".equals(StartSupport.lastToast()));
        // Opening with the switch on stores persona status 1 alongside the card.
        assertEquals(1, StartSupport.server().find("account", "aid", String.valueOf(aid)).optJSONObject("personRobot").optInt("status"));
        card.finish();

        // back on my card: the switch shows on; a new service area and 更新信息 leave the clone on
        MineSocialCardAct again = openFromMyPage();
        // A freshly opened card reads the switch state back from the account.
        assertTrue(((com.calnonia.core.widget.view.CusSettingBar) again.findViewById(R.id.AIClone)).getCheckBox().isChecked());
        again.findViewById(R.id.service).performClick();
        answer(again, MineProfileAct.class, service -> {
            ((EditText) service.findViewById(R.id.content)).setText("合同审查");
            GroupPersonInfoNewEditTest.tapRight(service.findViewById(R.id.topbar));
        });
        bottomButton(again, "更新信息");
        // The update is asynchronous, so the test waits until the new service area is stored.
        until(() -> "合同审查".equals(StartSupport.server().find("account", "aid", String.valueOf(aid)).optJSONObject("personRobot").optString("serviceArea")));
        // Updating the card did not turn the persona off.
        assertEquals(1, StartSupport.server().find("account", "aid", String.valueOf(aid)).optJSONObject("personRobot").optInt("status"));
    }
}
