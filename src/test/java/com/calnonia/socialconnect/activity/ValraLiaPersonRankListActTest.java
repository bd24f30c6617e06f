package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        StartSupport.until(() -> !AccountManager.getInstance().getQuanTypeList().isEmpty());
        ValraLiaPersonRankListAct rank = Robolectric.buildActivity(ValraLiaPersonRankListAct.class).setup().get();
        StartSupport.until(() -> StartSupport.texts(rank).contains("影视的标签"));

        StartSupport.tapSeen(rank.findViewById(R.id.left_frame));
        StartSupport.until(() -> StartSupport.texts(rank).contains("周新增"));
        assertTrue(StartSupport.texts(rank).toString(), StartSupport.texts(rank).containsAll(Arrays.asList("粉丝", "累计", "天新增", "月新增")));
        GroupSingleIMConverDetailsActivityTest.tap("周新增");
        StartSupport.until(() -> StartSupport.texts(rank).contains("粉丝（周新增）"));
        assertEquals("3", lastSort());

        StartSupport.until(() -> !StartSupport.texts(rank).contains("周新增"));
        StartSupport.tapSeen(rank.findViewById(R.id.right_frame));
        StartSupport.until(() -> StartSupport.texts(rank).contains("月收入"));
        GroupSingleIMConverDetailsActivityTest.tap("月收入");
        StartSupport.until(() -> StartSupport.texts(rank).contains("收入（月收入）"));
        assertEquals("8", lastSort());

        StartSupport.until(() -> !StartSupport.texts(rank).contains("月收入"));
        StartSupport.tapSeen(rank.findViewById(R.id.area_frame));
        StartSupport.until(() -> rank.findViewById(R.id.area_selector_board).isShown());
        assertTrue(StartSupport.texts(rank).toString(), StartSupport.texts(rank).contains("全部"));
    }

    private static String lastSort() {
        List<Map<String, String>> asked = StartSupport.server().requests("contact/requestPersonRank");
        return asked.get(asked.size() - 1).get("sortType");
    }
}
