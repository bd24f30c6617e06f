package com.calnonia.socialconnect.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The feed filter board that drops under the host's top bar. */
@RunWith(RobolectricTestRunner.class)
public class RmsgFilterPopupWindowLikeDaZhongDianPingTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** Confirming the shown board, or cancelling it, closes it. */
    @Test
    public void confirmOrCancelClosesTheShownBoard() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RmsgFilterPopupWindowLikeDaZhongDianPing board = new RmsgFilterPopupWindowLikeDaZhongDianPing(host);
        host.setContentView(board);
        // the host shows the board under its bar
        board.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper();

        assertTrue(board.dismissPopup(false));
        assertEquals(View.GONE, board.getVisibility());

        board.setVisibility(View.VISIBLE);
        assertTrue(board.dismissPopup(true));
        assertEquals(View.GONE, board.getVisibility());
    }
}
