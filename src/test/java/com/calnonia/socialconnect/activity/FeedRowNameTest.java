package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * A post row (here of the 我 tab's 我发布的) shows its author's name on one line beside the logo:
 * the row aligns no baselines, so its name column is measured at its share of the row.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRowNameTest {
    static { StartSupport.server(); }

    @Test
    public void authorsNameReadsOnOneLine() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15820000003", "abc12345", "欧阳清风明月");
        ServerCalls.publish("湖边看日落", "");

        RmsgMyCreateListAct list = Robolectric.buildActivity(RmsgMyCreateListAct.class,
                RmsgMyCreateListActTest.openFromMyTab(R.id.my_publish_frame)).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("湖边看日落"));
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).contains("欧阳清风明月"));
        TextView name = CreateChannelTest.find(list.getWindow().getDecorView(), "欧阳清风明月");
        assertEquals(1, name.getLineCount());
        assertTrue(name.getWidth() + " for " + name.getPaint().measureText("欧阳清风明月"),
                name.getWidth() >= name.getPaint().measureText("欧阳清风明月"));
    }
}
