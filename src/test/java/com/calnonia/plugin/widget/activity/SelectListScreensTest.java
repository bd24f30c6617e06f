package com.calnonia.plugin.widget.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnonia.socialconnect.StartSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** The pick-from-a-list screens lay out their top bar and list: the rows they are given show. */
@RunWith(RobolectricTestRunner.class)
public class SelectListScreensTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** The area picker, opened from the profile editor, lists the areas under its title and letter side bar. */
    @Test
    public void areaPickerListsAreas() throws Exception {
        ServerCalls.signUp("15010000051", "abc123", "Gu");
        Intent open = new Intent().putExtra("title", "地区").putExtra("return_activity_name", "x")
                .putExtra("is_not_have_buxian", true).putExtra("showLocateAddress", true);
        Robolectric.buildActivity(SelectArea2Activity.class, open).setup();
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.containsAll(List.of("地区", "北京", "上海")));
    }

    /** The plain picker lists the values it is handed under the title it is given. */
    @Test
    public void plainPickerListsTheGivenValues() throws Exception {
        ServerCalls.signUp("15010000052", "abc123", "Yu");
        ArrayList<String> values = new ArrayList<>(List.of("本科", "硕士"));
        Intent open = new Intent().putExtra("title", "学历").putStringArrayListExtra("key_select_list", values);
        Robolectric.buildActivity(BaseSelectActivity.class, open).setup();
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.containsAll(List.of("学历", "本科", "硕士")));
    }
}
