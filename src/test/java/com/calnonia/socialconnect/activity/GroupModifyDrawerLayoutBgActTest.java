/*
 * Opens the background chooser from the records settings screen and taps the third of six tiles.
 * It then checks the choice twice: as the stored preference, and by which tile shows its tick
 * mark.
 */
package com.calnonia.socialconnect.activity;

import static com.calnonia.socialconnect.StartSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.util.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** My records' 设置 → 设置背景: the backgrounds show as tiles, and the one tapped is kept with the tick on it. */
@RunWith(RobolectricTestRunner.class)
public class GroupModifyDrawerLayoutBgActTest {
    static { StartSupport.server(); }

    @Test
    public void tappedBackgroundIsKeptAndTicked() throws Exception {
        ServerCalls.signUp("13960601701", "abc12345", "Bai");
        MyRecordSettingAct settings = Robolectric.buildActivity(MyRecordSettingAct.class).setup().get();
        tapSeen(settings.findViewById(R.id.tv_set_bg));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(GroupModifyDrawerLayoutBgAct.class.getName(), next.getComponent().getClassName());
        GroupModifyDrawerLayoutBgAct bg = Robolectric.buildActivity(GroupModifyDrawerLayoutBgAct.class, next).setup().get();

        RecyclerView tiles = bg.findViewById(R.id.recyclerView_publish);
        // All six tiles are laid out as children, so child index 2 is also the third background.
        assertEquals(6, tiles.getChildCount());
        tapSeen(tiles.getChildAt(2));

        // The tapped index is stored in the DrawerLayout preferences under ModifyDrawerLayoutBg;
        // the 0 passed is the default read back when nothing was written.
        assertEquals(2, SharedPrefsUtil.getInt(bg, "DrawerLayout", "ModifyDrawerLayoutBg", 0));
        // The tick appears once the tiles rebind, so the test waits for it.
        StartSupport.until(() -> tiles.getChildAt(2).findViewById(R.id.iv_select).isShown());
        assertEquals(View.VISIBLE, tiles.getChildAt(2).findViewById(R.id.iv_select).getVisibility());
        // Tile 0, whose index equals the default, shows no tick after the pick.
        assertEquals(View.GONE, tiles.getChildAt(0).findViewById(R.id.iv_select).getVisibility());
    }
}
