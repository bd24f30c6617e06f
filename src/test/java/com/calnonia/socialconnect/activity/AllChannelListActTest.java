package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;
import standin.FeedFamily;

/**
 * 全部分类 (the 话题 tab's add button, no extras) lists every channel, paged; 自建的分类
 * (BUNDLE_KEY_CHANNEL_TYPE 2, from the channel list's create row) only the signed-in account's own.
 */
@RunWith(RobolectricTestRunner.class)
public class AllChannelListActTest {
    static { StartSupport.server(); }

    @Test
    public void listsEveryChannelAndOwnCreatedOnes() throws Exception {
        StartSupport.startClean();
        // a channel of the platform, as its back office puts it there
        long official = 880000 + StartSupport.server().newId();
        StartSupport.server().records(FeedFamily.CHANNEL).add(new JSONObject().put("id", official).put("name", "摄影")
                .put("des", "光与影").put("platformFlag", 1).put("templateIds", "1,2,3").put("level", 1).put("category", 1));
        ServerCalls.signUp("15050000101", "abc12345", "Lin");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel("胶片机", "", "老相机交流", null, "", 0,
                official, "", cb)));
        ServerCalls.signUp("15050000102", "abc12345", "Mo");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel("航拍", "", "无人机", null, "", 0,
                official, "", cb)));

        AllChannelListAct allList = Robolectric.buildActivity(AllChannelListAct.class).setup().get();
        // channels that earlier tests made stand above these: the reader scrolls down to them
        RecyclerView rows = firstList(allList.getWindow().getDecorView());
        List<String> all = new ArrayList<>();
        StartSupport.until(() -> {
            all.addAll(StartSupport.screenTexts());
            rows.scrollBy(0, rows.getHeight() / 2);
            return all.contains("航拍");
        });
        assertTrue(all.toString(), all.contains("全部分类") && all.contains("摄影") && all.contains("胶片机") && all.contains("航拍"));

        Intent created = new Intent(RuntimeEnvironment.getApplication(), AllChannelListAct.class).putExtra("BUNDLE_KEY_CHANNEL_TYPE", 2);
        Robolectric.buildActivity(AllChannelListAct.class, created).setup();
        // the newest window is the created list; the earlier one still stands behind it
        StartSupport.until(() -> createdList().contains("航拍"));
        List<String> own = createdList();
        assertTrue(own.toString(), own.contains("航拍"));
        assertFalse(own.toString(), own.contains("胶片机") || own.contains("摄影"));
    }

    static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> createdList() {
        List<String> shown = StartSupport.screenTexts();
        return shown.contains("自建的分类") ? shown.subList(shown.indexOf("自建的分类"), shown.size()) : java.util.Collections.emptyList();
    }
}
