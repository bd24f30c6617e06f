/*
 * Two tests of the people ranking screen. The first opens the left board and picks 周新增, then
 * checks the bar's title and the sortType of the latest contact/requestPersonRank request. It does
 * the same on the right board with 月收入, then opens the area picker. The second inserts two cities
 * through the app's city content provider. For each city it chooses the city, then the first row
 * of the second list, and expects the bar to show the city's name. lastSort reads the most recent
 * recorded request for the sort checks.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountManager;
import app.account.ServerCalls;

/** 人物排名: the bar's 粉丝 and 收入 open their boards, whose choice ranks the people anew; the area opens its picker. */
@RunWith(RobolectricTestRunner.class)
public class ValraLiaPersonRankListActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void theRankingIsSortedByTheChoiceOfItsBar() throws Exception {
        ServerCalls.signUp("15850000201", "abc12345", "Ran");
        // The categories must be loaded first, since the screen is considered ready only once
        // 影视的标签 shows.
        StartSupport.until(() -> !AccountManager.getInstance().getQuanTypeList().isEmpty());
        ValraLiaPersonRankListAct rank = Robolectric.buildActivity(ValraLiaPersonRankListAct.class).setup().get();
        StartSupport.until(() -> StartSupport.texts(rank).contains("影视的标签"));

        StartSupport.tapSeen(rank.findViewById(R.id.left_frame));
        StartSupport.until(() -> StartSupport.texts(rank).contains("周新增"));
        assertTrue(StartSupport.texts(rank).toString(), StartSupport.texts(rank).containsAll(Arrays.asList("粉丝", "累计", "天新增", "月新增")));
        GroupSingleIMConverDetailsActivityTest.tap("周新增");
        StartSupport.until(() -> StartSupport.texts(rank).contains("粉丝（周新增）"));
        // 周新增 on the fan board is expected to be requested as sortType "3".
        assertEquals("3", lastSort());

        // The right board is opened only once 周新增 has left the screen, that is, once the left
        // board has closed.
        StartSupport.until(() -> !StartSupport.texts(rank).contains("周新增"));
        StartSupport.tapSeen(rank.findViewById(R.id.right_frame));
        StartSupport.until(() -> StartSupport.texts(rank).contains("月收入"));
        GroupSingleIMConverDetailsActivityTest.tap("月收入");
        StartSupport.until(() -> StartSupport.texts(rank).contains("收入（月收入）"));
        // 月收入 on the income board is expected to be requested as sortType "8".
        assertEquals("8", lastSort());

        StartSupport.until(() -> !StartSupport.texts(rank).contains("月收入"));
        StartSupport.tapSeen(rank.findViewById(R.id.area_frame));
        StartSupport.until(() -> rank.findViewById(R.id.area_selector_board).isShown());
        assertTrue(StartSupport.texts(rank).toString(), StartSupport.texts(rank).contains("全部"));
    }

    @Test
    public void theAllRowOfASecondCityCanBeChosenAfterTheFirstCitys() throws Exception {
        ServerCalls.signUp("16710000001", "abc12345", "Area");
        // the phone's area list holds two cities
        for (String[] city : new String[][]{{"北京", "110000"}, {"上海", "310000"}}) {
            ContentValues row = new ContentValues();
            row.put("name", city[0]);
            row.put("code", city[1]);
            row.put("sortLetters", "[]");
            // Rows go in through the content resolver, so the screen finds them through the same
            // provider it reads.
            RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.calnonia.framework.zq.city/t_city"), row);
        }
        StartSupport.until(() -> !AccountManager.getInstance().getQuanTypeList().isEmpty());
        ValraLiaPersonRankListAct rank = Robolectric.buildActivity(ValraLiaPersonRankListAct.class).setup().get();
        RecyclerView cities = rank.findViewById(R.id.first_area_recyclerview);
        RecyclerView parts = rank.findViewById(R.id.second_area_recyclerview);
        TextView area = rank.findViewById(R.id.area_text);
        // the first city's "all" row, then the second city's: each names its city in the bar
        for (int row = 1; row <= 2; row++) {
            StartSupport.tapSeen(rank.findViewById(R.id.area_frame));
            StartSupport.until(() -> rank.findViewById(R.id.area_selector_board).isShown());
            View city = cities.getChildAt(row);
            String name = ((TextView) city.findViewById(R.id.area_name)).getText().toString();
            StartSupport.tapSeen(city.findViewById(R.id.area_final_root));
            // The second list's first row must show this city's own name. In the second pass, that
            // tells the rebuilt list apart from the first city's rows, which are still shown.
            StartSupport.until(() -> parts.getChildCount() > 0
                    && name.contentEquals(((TextView) parts.getChildAt(0).findViewById(R.id.area_name)).getText()));
            StartSupport.tapSeen(parts.getChildAt(0).findViewById(R.id.area_final_root));
            StartSupport.until(() -> name.contentEquals(area.getText()));
            assertEquals(name, area.getText().toString());
        }
    }

    /**
     * Requests are recorded in order, so the last element is the latest. With no recorded request,
     * get(-1) throws IndexOutOfBoundsException.
     */
    private static String lastSort() {
        List<Map<String, String>> asked = StartSupport.server().requests("contact/requestPersonRank");
        return asked.get(asked.size() - 1).get("sortType");
    }
}
