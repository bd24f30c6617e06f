package com.calnonia.socialconnect.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/** The channel filter board (筛选) laid over a screen. */
@RunWith(RobolectricTestRunner.class)
public class SelectChannelPopupViewTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** The nearest view around the text that takes taps. */
    private static View tapTarget(View root, String text) {
        View v = GroupSingleIMConverDetailsActivityTest.find(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** 完成 on the shown board keeps the choice and closes the board. */
    @Test
    public void doneClosesTheShownBoard() throws Exception {
        ServerCalls.signUp("17050000001", "abc12345", "Jin");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectChannelPopupView board = new SelectChannelPopupView(host);
        ((ViewGroup) host.getWindow().getDecorView()).addView(board,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // the host shows the board over its screen
        board.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper();

        StartSupport.tapSeen(tapTarget(board, "查看所有问答圈"));
        StartSupport.tapSeen(tapTarget(board, "完成"));
        StartSupport.until(() -> board.getVisibility() == View.GONE);
        assertEquals(View.GONE, board.getVisibility());
    }
}
