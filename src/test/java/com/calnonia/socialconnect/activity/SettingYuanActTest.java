/*
 * Covers the 缘份 tag screens reached from my page, plus the cases where the server refuses a save
 * or a switch change. The interest test opens its screen by hand; the others use yuanBar. Picker
 * screens are built from the intents their callers started, and their results are handed back by
 * hand. After the topbar save, each test reads the account record from the server. The refusal
 * tests swap one server handler for one that fails this account only; the two save tests restore
 * the original in finally. tap, withText, waitFor and pickYear are the shared steps.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;
import standin.StandInServer;

/**
 * 缘份 tags, from the more menu of my page: the interest circle takes a hobby others have and a new
 * one of mine; the school, industry and townee circles keep what is picked from the back office's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingYuanActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        // Runs before each test, so every test begins from StartSupport.startClean's state.
        StartSupport.startClean();
    }

    /** Taps the view under root showing exactly text, where a finger on it lands. */
    private static void tap(View root, String text) {
        // If no view shows the text, withText returns null and the climb below throws
        // NullPointerException.
        View v = withText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Clicks the nearest ancestor that has a click listener, since the matched TextView itself
        // is often not the clickable part.
        v.performClick();
    }

    /**
     * Depth-first search, children in index order, for the first TextView whose whole text equals
     * text. Button and EditText count as TextViews, and null means nothing matched.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static String hobbies(long aid) {
        // Reads the list in the account's hobbyTagJson from the server. Without that field
        // optJSONObject returns null and the next call throws, which is why the test waits for
        // has("hobbyTagJson") before calling this.
        JSONArray list = StartSupport.server().find("account", "aid", String.valueOf(aid)).optJSONObject("hobbyTagJson").optJSONArray("list");
        StringBuilder b = new StringBuilder();
        // Joins the hobby names in list order with commas; two entries give 爬山,读书 and an empty
        // list gives an empty string.
        for (int i = 0; i < list.length(); i++) b.append(i == 0 ? "" : ",").append(list.optJSONObject(i).optString("hobby"));
        return b.toString();
    }

    @Test
    public void interestCircleTakesHobbies() throws Exception {
        ServerCalls.signUp("15060000221", "abc123", "Kang");
        byte[] hike = "爬山".getBytes();
        // The first account adds the hobby Base64-encoded, so the interest screen later shows a
        // hobby that another account holds.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addHobby(Base64.encodeToString(hike, 0, hike.length, Base64.DEFAULT), cb)));
        // Every later server read uses lei, the account signed up last.
        long lei = ServerCalls.signUp("15060000222", "abc123", "Lei");

        HomeMyselfAct home = Robolectric.buildActivity(HomeMyselfAct.class).setup().get();
        home.findViewById(R.id.ll_my_yuan).performClick();
        // The 缘份 entry on my page starts SettingYuanAct; its intent is used to build that screen.
        Intent next = shadowOf(home).getNextStartedActivity();
        SettingYuanAct yuan = Robolectric.buildActivity(SettingYuanAct.class, next).setup().get();
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList("缘份标签设置", "校友圈", "同乡圈", "同行圈", "兴趣圈")));
        yuan.findViewById(R.id.tag_interest).performClick();
        next = shadowOf(yuan).getNextStartedActivity();
        SettingInterestAct interest = Robolectric.buildActivity(SettingInterestAct.class, next).setup().get();
        // The wait is for the add label, which appears with the loaded hobbies, so 爬山 is on screen
        // before the assert.
        until(() -> screenTexts().contains("添加兴趣爱好"));
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList("兴趣圈设置", "爬山", "添加兴趣爱好")));

        View labels = interest.findViewById(R.id.interest_container);
        // Tapping the other account's hobby adds it to this account; the wait is on the field
        // appearing because hobbies needs it.
        tap(labels, "爬山");
        until(() -> StartSupport.server().find("account", "aid", String.valueOf(lei)).has("hobbyTagJson"));
        assertEquals("爬山", hobbies(lei));

        // The add label opens an input dialog whose title is waited for before it is read as the
        // latest dialog.
        tap(labels, "添加兴趣爱好");
        until(() -> screenTexts().contains("请输入标签"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("读书");
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        // Waits on both the server list and the screen, so the new label has been drawn and
        // appended after the first before the asserts.
        until(() -> "爬山,读书".equals(hobbies(lei)) && screenTexts().contains("读书"));
        assertEquals("爬山,读书", hobbies(lei));
        assertTrue(screenTexts().toString(), screenTexts().contains("读书"));
    }

    /** Opens one bar of the 缘份 tag settings the way my page does. */
    private static <T extends android.app.Activity> T yuanBar(int bar, Class<T> screen) {
        HomeMyselfAct home = Robolectric.buildActivity(HomeMyselfAct.class).setup().get();
        home.findViewById(R.id.ll_my_yuan).performClick();
        // Each call builds a fresh HomeMyselfAct and SettingYuanAct, so opening a bar again after
        // a save gives a new screen that loads what the server holds.
        SettingYuanAct yuan = Robolectric.buildActivity(SettingYuanAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
        yuan.findViewById(bar).performClick();
        Intent next = shadowOf(yuan).getNextStartedActivity();
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void industryCircleKeepsTheIndustryPickedFromTheList() throws Exception {
        StandInServer s = StartSupport.server();
        long aid = ServerCalls.signUp("15060000281", "abc123", "Min");

        SettingIndustryAct industry = yuanBar(R.id.tag_industry, SettingIndustryAct.class);
        // The industry bar is set by this load, so it has to come before the text check.
        MyInvitationCodeActivityTest.answered(); // the screen's own load of my contact, which sets the bar
        assertTrue(StartSupport.texts(industry).toString(), StartSupport.texts(industry).containsAll(Arrays.asList("同行圈设置", "行业", "保存")));
        industry.findViewById(R.id.industry).performClick();
        // The industry field starts SearchIndustryAct for result; the same intent builds that
        // screen and later carries its result back.
        ShadowActivity.IntentForResult pick = shadowOf(industry).getNextStartedActivityForResult();
        SearchIndustryAct search = Robolectric.buildActivity(SearchIndustryAct.class, pick.intent).setup().get();
        View list = search.findViewById(R.id.idRVIndustry);
        waitFor(search, "信息技术");
        // The first tap picks the top-level industry, after which the list shows its
        // sub-industries, awaited below before the second tap.
        tap(list, "信息技术");
        waitFor(search, "信息技术", "软件开发", "硬件制造");
        tap(list, "软件开发");
        // After the second pick the search screen shows this toast, and the test waits for it
        // before submitting.
        until(() -> "根据您的关键字未搜索到行业".equals(CreateChannelTest.toast()));
        search.findViewById(R.id.submit).performClick();
        // The search screen's result code and intent are handed back to the industry screen by
        // hand.
        shadowOf(industry).receiveResult(pick.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The chosen pair shows on the industry screen joined by a dash.
        waitFor(industry, "信息技术-软件开发");

        // After the topbar tap the test waits for 创建成功 before reading the saved tag from the
        // server.
        GroupPersonInfoNewEditTest.tapRight((com.calnonia.core.widget.view.Topbar) industry.findViewById(R.id.topbar));
        until(() -> screenTexts().contains("创建成功"));
        JSONObject tag = s.find("account", "aid", String.valueOf(aid)).getJSONObject("industryTagJson");
        assertEquals("HY0101", tag.getString("industryCode"));

        // The second screen is new, so seeing the pair again shows it came back from the server's
        // saved tag.
        SettingIndustryAct again = yuanBar(R.id.tag_industry, SettingIndustryAct.class);
        MyInvitationCodeActivityTest.answered();
        waitFor(again, "信息技术-软件开发");
    }

    @Test
    public void industrySaveTheBackEndRefusesLeavesTheScreenFree() throws Exception {
        ServerCalls.signUp("17000000581", "abc123", "Hang");
        SettingIndustryAct industry = yuanBar(R.id.tag_industry, SettingIndustryAct.class);
        MyInvitationCodeActivityTest.answered();
        // Saves with nothing picked; the test checks only that the wait text comes and goes, not
        // what the server answered.
        GroupPersonInfoNewEditTest.tapRight((com.calnonia.core.widget.view.Topbar) industry.findViewById(R.id.topbar));
        // idleMainLooper runs the posted main-thread work, so the wait text is on screen before
        // the check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(screenTexts().toString(), screenTexts().contains("请稍候…"));
        MyInvitationCodeActivityTest.answered();
        // The wait text must go away once the reply is handled; otherwise the screen would stay
        // blocked.
        until(() -> !screenTexts().contains("请稍候…"));
        assertTrue(screenTexts().toString(), !screenTexts().contains("请稍候…"));
    }

    /** Runs the region picker the townee screen opened and hands its pick back. */
    private static void pickRegion(SettingTowneeAct townee, java.util.function.Consumer<SearchTowneeAct> pick) {
        ShadowActivity.IntentForResult started = shadowOf(townee).getNextStartedActivityForResult();
        SearchTowneeAct search = Robolectric.buildActivity(SearchTowneeAct.class, started.intent).setup().get();
        // pick must end by choosing something, since the search screen's result code and intent
        // are handed to townee right after it returns.
        pick.accept(search);
        shadowOf(townee).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /**
     * Waits until all of texts are on screen, then asserts with the screen's texts as message.
     * InterruptedException becomes an AssertionError so that lambdas which cannot throw checked
     * exceptions, such as the pickRegion steps, can call it.
     */
    static void waitFor(android.app.Activity screen, String... texts) {
        try {
            until(() -> StartSupport.texts(screen).containsAll(Arrays.asList(texts)));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(StartSupport.texts(screen).toString(), StartSupport.texts(screen).containsAll(Arrays.asList(texts)));
    }

    @Test
    public void townCircleKeepsMyHometownFoundByNameAndWhereILiveByLevels() throws Exception {
        StandInServer s = StartSupport.server();
        long aid = ServerCalls.signUp("15060000241", "abc123", "Ning");

        SettingTowneeAct townee = yuanBar(R.id.tag_townee, SettingTowneeAct.class);
        // Both bars are set by this load, so it must finish before the bars are clicked.
        MyInvitationCodeActivityTest.answered(); // the screen's own load of my contact, which sets the bars
        townee.findViewById(R.id.hometown).performClick();
        pickRegion(townee, search -> {
            waitFor(search, "山东省", "广东省");
            ((androidx.appcompat.widget.SearchView) search.findViewById(R.id.searchView)).setQuery("历城", false);
            waitFor(search, "山东省-济南市-历城区");
            tap(search.findViewById(R.id.idRVTownee), "山东省-济南市-历城区");
        });
        townee.findViewById(R.id.current_location).performClick();
        pickRegion(townee, search -> {
            waitFor(search, "山东省", "广东省");
            tap(search.findViewById(R.id.idRVTownee), "广东省");
            waitFor(search, "深圳市");
            tap(search.findViewById(R.id.idRVTownee), "深圳市");
            try {
                // After the city pick the search screen shows this toast; the test waits for it
                // before submitting.
                until(() -> "根据您的关键字未搜索到地区".equals(CreateChannelTest.toast()));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Submit hands back the city-level pick, which townee then shows as 广东省-深圳市.
            search.findViewById(R.id.submit).performClick();
        });
        // Both bars must show their picks before the save, since the save sends what the screen
        // holds.
        waitFor(townee, "山东省-济南市-历城区", "广东省-深圳市");

        GroupPersonInfoNewEditTest.tapRight((com.calnonia.core.widget.view.Topbar) townee.findViewById(R.id.topbar));
        until(() -> screenTexts().contains("创建成功"));
        JSONObject tag = s.find("account", "aid", String.valueOf(aid)).getJSONObject("areaTagJson");
        assertEquals("370112", tag.getString("bornAreaCode"));
        assertEquals("440300", tag.getString("liveAreaCode"));

        // A new screen showing both paths means they were read back from the server's areaTagJson.
        SettingTowneeAct again = yuanBar(R.id.tag_townee, SettingTowneeAct.class);
        MyInvitationCodeActivityTest.answered();
        waitFor(again, "山东省-济南市-历城区", "广东省-深圳市");
    }

    @Test
    public void townSaveTheBackEndRefusesLeavesTheScreenFree() throws Exception {
        long aid = ServerCalls.signUp("17060000004", "abc123", "Rong");
        // Stores an area through ContactHelper before the screen opens, so both of its bars come
        // up filled.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.saveTowneeArea("440300", "370112", cb)));
        // this account's save is lost, as when the network drops
        StandInServer.Handler save = ReflectionHelpers.<java.util.Map<String, StandInServer.Handler>>getStaticField(StandInServer.class, "handlers").get("region/saveTowneeArea");
        // The replacement answers this account's calls with fail(-1, …) and passes every other
        // caller to the saved handler.
        StandInServer.register("region/saveTowneeArea", (path, p, s) ->
                s.caller(p) != null && s.caller(p).optLong("aid") == aid ? s.fail(-1, "网络不给力") : save.handle(path, p, s));
        try {
            SettingTowneeAct townee = yuanBar(R.id.tag_townee, SettingTowneeAct.class);
            MyInvitationCodeActivityTest.answered();
            waitFor(townee, "山东省-济南市-历城区", "广东省-深圳市");
            GroupPersonInfoNewEditTest.tapRight((com.calnonia.core.widget.view.Topbar) townee.findViewById(R.id.topbar));
            // Runs the posted work so the wait text is on screen before it is checked.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertTrue(screenTexts().toString(), screenTexts().contains("请稍候…"));
            MyInvitationCodeActivityTest.answered();
            until(() -> !screenTexts().contains("请稍候…"));
            assertTrue(screenTexts().toString(), !screenTexts().contains("请稍候…"));
        } finally {
            // Restores the saved handler even when an assert fails, so later tests get the normal
            // save.
            StandInServer.register("region/saveTowneeArea", save);
        }
    }

    /**
     * 入学年份: the year wheel opens on this year; a finger drags it down three rows, holds still
     * and lets go (no fling), as often as needed for a year the screen takes (up to 2023).
     */
    private static void pickYear(CreateSchoolInfoAct create) throws InterruptedException {
        TextView year = create.findViewById(R.id.tv_yearOfEntry);
        // Each pass drags three rows down. The next test shows one row down as one year back, so
        // each pass moves three years earlier, repeated until the year is at most 2023.
        do {
            create.findViewById(R.id.layout_yearOfEntry).performClick();
            // The wheel is the first child of the timepicker and is only shown once the year row
            // is clicked.
            View wheel = ((ViewGroup) create.findViewById(R.id.timepicker)).getChildAt(0);
            // Waits for layout, since the row size below comes from the wheel's height.
            until(() -> wheel.isShown() && wheel.getHeight() > 0);
            // The year shown before the drag, so the wait below can tell when this pass has
            // changed it.
            String before = year.getText().toString();
            // A row is taken as a fifth of the wheel's height; a 500-pixel wheel gives 100-pixel
            // rows and a 300-pixel drag.
            float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = wheel.getHeight() / 5f;
            long t = android.os.SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            // The finger reaches its end point early and holds there until 990 ms, so it is still
            // at ACTION_UP at 1000 ms and the wheel settles without a fling.
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x, y + 3 * row, 0));
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 990, android.view.MotionEvent.ACTION_MOVE, x, y + 3 * row, 0));
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, x, y + 3 * row, 0));
            // Waits until the year text has changed and the wheel has closed, so each pass is done
            // before the loop check.
            until(() -> !year.getText().toString().equals(before) && !wheel.isShown());
        } while (Integer.parseInt(year.getText().toString()) > 2023);
    }

    @Test
    public void schoolCircleKeepsTheSchoolFoundByName() throws Exception {
        StandInServer s = StartSupport.server();
        long aid = ServerCalls.signUp("15060000291", "abc123", "Ou");

        SettingSchoolListAct list = yuanBar(R.id.tag_school, SettingSchoolListAct.class);
        MyInvitationCodeActivityTest.answered(); // the screen's own load of my schools
        waitFor(list, "校友圈设置", "添加学校");
        list.findViewById(R.id.addSchool).performClick();
        // The add-school button starts CreateSchoolInfoAct, built here from that intent.
        CreateSchoolInfoAct create = Robolectric.buildActivity(CreateSchoolInfoAct.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(create, "添加学校信息", "学校", "院系", "入学年份", "是否在读");

        create.findViewById(R.id.layout_school).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        // The school row starts SearchSchoolAct for result; the same intent carries its result
        // back below.
        SearchSchoolAct search = Robolectric.buildActivity(SearchSchoolAct.class, pick.intent).setup().get();
        androidx.appcompat.widget.SearchView box = search.findViewById(R.id.searchView);
        View field = box.findViewById(androidx.appcompat.R.id.search_src_text);
        assertEquals("请输入学校名称", ((TextView) field).getHint().toString()); // the search's hint, from the manifest
        field.requestFocus(); // the person types in the search field (the host's activity is told its focus)
        shadowOf(search).setCurrentFocus(field);
        // Submits the query with the field focused; the results list schools together with their
        // regions.
        box.setQuery("南京", true);
        waitFor(search, "南京大学", "南京师范大学", "江苏省-南京市");
        tap(search.findViewById(R.id.idRVCourses), "南京大学");
        // The picked school is handed back to the create screen by hand.
        shadowOf(create).receiveResult(pick.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor(create, "南京大学");

        create.findViewById(R.id.layout_college_major).performClick();
        until(() -> screenTexts().contains("请输入院系信息"));
        // The college row opens an InputDialog, read as the latest dialog once its title is on
        // screen.
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText("物理学院");
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        pickYear(create);
        // The year is read from the screen rather than computed, because where the wheel opens
        // depends on the current year.
        String year = ((TextView) create.findViewById(R.id.tv_yearOfEntry)).getText().toString();
        waitFor(create, "南京大学", "物理学院", year);

        GroupPersonInfoNewEditTest.tapRight((com.calnonia.core.widget.view.Topbar) create.findViewById(R.id.topbar));
        until(() -> screenTexts().contains("创建成功"));
        // The first entry of schoolTagJson's list is checked, since this account has no other
        // school.
        JSONObject mine = s.find("account", "aid", String.valueOf(aid)).getJSONObject("schoolTagJson").getJSONArray("list").getJSONObject(0);
        assertEquals(10284, mine.getLong("schoolId"));
        assertEquals("物理学院", mine.getString("department"));
        assertEquals(Long.parseLong(year), mine.getLong("joinYear"));

        SettingSchoolListAct again = yuanBar(R.id.tag_school, SettingSchoolListAct.class);
        MyInvitationCodeActivityTest.answered();
        // The 是否在读 field was never touched, so the reopened list shows 否 for it.
        waitFor(again, "南京大学", "物理学院", year, "否");
    }

    @Test
    public void schoolCircleTakesLastYearAsEntryYear() throws Exception {
        StandInServer s = StartSupport.server();
        long aid = ServerCalls.signUp("16430000021", "abc123", "Xu");

        SettingSchoolListAct list = yuanBar(R.id.tag_school, SettingSchoolListAct.class);
        MyInvitationCodeActivityTest.answered();
        waitFor(list, "校友圈设置", "添加学校");
        list.findViewById(R.id.addSchool).performClick();
        CreateSchoolInfoAct create = Robolectric.buildActivity(CreateSchoolInfoAct.class, shadowOf(list).getNextStartedActivity()).setup().get();
        create.findViewById(R.id.layout_school).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        SearchSchoolAct search = Robolectric.buildActivity(SearchSchoolAct.class, pick.intent).setup().get();
        androidx.appcompat.widget.SearchView box = search.findViewById(R.id.searchView);
        View field = box.findViewById(androidx.appcompat.R.id.search_src_text);
        field.requestFocus();
        shadowOf(search).setCurrentFocus(field);
        box.setQuery("南京", true);
        waitFor(search, "南京大学");
        tap(search.findViewById(R.id.idRVCourses), "南京大学");
        shadowOf(create).receiveResult(pick.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor(create, "南京大学");

        // the year wheel opens on this year; a finger drags it down one row, to last year
        TextView year = create.findViewById(R.id.tv_yearOfEntry);
        // Same drag as pickYear but one row down, which lands on the year before the wheel's
        // opening year.
        create.findViewById(R.id.layout_yearOfEntry).performClick();
        View wheel = ((ViewGroup) create.findViewById(R.id.timepicker)).getChildAt(0);
        until(() -> wheel.isShown() && wheel.getHeight() > 0);
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = wheel.getHeight() / 5f;
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x, y + row, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 990, android.view.MotionEvent.ACTION_MOVE, x, y + row, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, x, y + row, 0));
        // lastYear comes from the device calendar, matching the wheel opening on the current year.
        int lastYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1;
        // Waits for exactly lastYear and for the wheel to close before asserting.
        until(() -> year.getText().toString().equals(String.valueOf(lastYear)) && !wheel.isShown());
        assertEquals(String.valueOf(lastYear), year.getText().toString());

        GroupPersonInfoNewEditTest.tapRight((com.calnonia.core.widget.view.Topbar) create.findViewById(R.id.topbar));
        until(() -> screenTexts().contains("创建成功"));
        JSONObject mine = s.find("account", "aid", String.valueOf(aid)).getJSONObject("schoolTagJson").getJSONArray("list").getJSONObject(0);
        // The saved joinYear must be that same year.
        assertEquals(lastYear, mine.getLong("joinYear"));
    }

    @Test
    public void schoolSaveTheBackEndRefusesLeavesTheScreenFree() throws Exception {
        long aid = ServerCalls.signUp("17060000005", "abc123", "Rou");
        SettingSchoolListAct list = yuanBar(R.id.tag_school, SettingSchoolListAct.class);
        MyInvitationCodeActivityTest.answered();
        waitFor(list, "添加学校");
        list.findViewById(R.id.addSchool).performClick();
        CreateSchoolInfoAct create = Robolectric.buildActivity(CreateSchoolInfoAct.class, shadowOf(list).getNextStartedActivity()).setup().get();
        create.findViewById(R.id.layout_school).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        SearchSchoolAct search = Robolectric.buildActivity(SearchSchoolAct.class, pick.intent).setup().get();
        androidx.appcompat.widget.SearchView box = search.findViewById(R.id.searchView);
        View field = box.findViewById(androidx.appcompat.R.id.search_src_text);
        field.requestFocus();
        shadowOf(search).setCurrentFocus(field);
        box.setQuery("南京", true);
        waitFor(search, "南京大学");
        tap(search.findViewById(R.id.idRVCourses), "南京大学");
        shadowOf(create).receiveResult(pick.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Picks a year at most 2023, so the form is complete before the save.
        pickYear(create);
        // this account's school is lost, as when the network drops
        StandInServer.Handler add = ReflectionHelpers.<java.util.Map<String, StandInServer.Handler>>getStaticField(StandInServer.class, "handlers").get("region/addSchoolInfo");
        // Same wrap as the townee test: this account's addSchoolInfo fails with -1, and other
        // callers go to the saved handler.
        StandInServer.register("region/addSchoolInfo", (path, p, s) ->
                s.caller(p) != null && s.caller(p).optLong("aid") == aid ? s.fail(-1, "网络不给力") : add.handle(path, p, s));
        try {
            GroupPersonInfoNewEditTest.tapRight((com.calnonia.core.widget.view.Topbar) create.findViewById(R.id.topbar));
            // Runs the posted work so the wait text is on screen before it is checked.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertTrue(screenTexts().toString(), screenTexts().contains("请稍候…"));
            MyInvitationCodeActivityTest.answered();
            // The wait text must go away after the failed reply, leaving the screen usable.
            until(() -> !screenTexts().contains("请稍候…"));
            assertTrue(screenTexts().toString(), !screenTexts().contains("请稍候…"));
        } finally {
            // Puts the saved handler back even when an assert fails.
            StandInServer.register("region/addSchoolInfo", add);
        }
    }

    @Test
    public void schoolCircleSwitchTheServerRefusedGoesBack() throws Exception {
        // Only this account's setNoCloudRelationFlag calls fail; other callers go to s.builtIn.
        long aid = ServerCalls.signUp("16570000031", "abc123", "Pei");
        // this account's change is lost, as when the network drops
        StandInServer.register("account/setNoCloudRelationFlag", (path, p, s) ->
                s.caller(p) != null && s.caller(p).optLong("aid") == aid ? s.fail(-1, "网络异常") : s.builtIn(path, p));
        SettingSchoolListAct list = yuanBar(R.id.tag_school, SettingSchoolListAct.class);
        MyInvitationCodeActivityTest.answered();
        com.calnonia.core.widget.view.CusSettingBar bar = list.findViewById(R.id.notContacts);
        // The switch starts off for a new account.
        assertTrue(!bar.getCheckBoxState());
        View turn = bar.findViewById(R.id.section_tail_right_area_checkbox_frame); // the switch, drawn by itself
        // The switch must be visible and laid out, so the click below lands on a real control.
        assertTrue(turn.isShown() && turn.getWidth() > 0 && turn.getHeight() > 0);
        turn.performClick();
        MyInvitationCodeActivityTest.answered();
        // After the failed reply the switch is back off, and the next line checks the failure
        // toast.
        assertTrue(!bar.getCheckBoxState());
        assertEquals("设置失败！", CreateChannelTest.toast());
    }
}
