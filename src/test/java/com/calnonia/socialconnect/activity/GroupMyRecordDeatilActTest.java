/*
 * Walks a typed self-record from creation to editing under Robolectric. The 小程序 tile in
 * MainActivity's drawer starts AppletLeftViewActivity, whose bottom IM bar sends the typed text as
 * a record, and the record's 编辑 starts GroupMyRecordDeatilAct. The test checks the edit screen's
 * labels and that its text field lies under the top bar and holds the record. It then changes the
 * text, taps the top bar's right side, and expects the screen to finish and the list to show the
 * new text. The private helper shown finds the visible TextView that carries a given text.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.view.LocalRecordDrawerLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/** 自我记录: a typed record's 编辑 opens it under its top bar; a changed text is kept by 完成 and listed. */
@RunWith(RobolectricTestRunner.class)
public class GroupMyRecordDeatilActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** The shown view with the text, or null. */
    private static View shown(View view, String text) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the characters of the CharSequence, so a styled text with the
        // same characters still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, and the first match is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void editedRecordIsKeptAndListed() throws Exception {
        ServerCalls.signUp("15830000021", "abc123", "Noter");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main looper runs one second of clock time so that the work MainActivity posted
        // finishes before the drawer is used.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1000));
        MainActivityDrawerTest.tile(MainActivityDrawerTest.panel(main.getDrawerLayout()), "小程序").performClick();
        AppletLeftViewActivity records = Robolectric.buildActivity(AppletLeftViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1000));
        LocalRecordDrawerLayout drawer = records.findViewById(R.id.fulive_view);
        BottomIMBar bar = drawer.getBottomIMBar();
        bar.getIM_Text_Edit().setText("周六修自行车");
        // The send button of the bottom IM bar stores the typed text as a record, which then shows
        // in the list.
        StartSupport.tapSeen(bar.findViewById(app.resources.ViewIds.IM_Text_Send));
        StartSupport.until(() -> StartSupport.texts(records).contains("周六修自行车"));

        // The search starts at the decor view. If no 编辑 is shown, shown returns null and tapSeen
        // gets null.
        StartSupport.tapSeen(shown(records.getWindow().getDecorView(), "编辑"));
        Intent open = shadowOf(records).getNextStartedActivity();
        assertEquals(GroupMyRecordDeatilAct.class.getName(), open.getComponent().getClassName());
        // The edit screen is built from the intent that the 编辑 tap started, so it gets the record
        // that the list passed.
        GroupMyRecordDeatilAct edit = Robolectric.buildActivity(GroupMyRecordDeatilAct.class, open).setup().get();
        assertTrue(StartSupport.texts(edit).toString(), StartSupport.texts(edit).containsAll(java.util.List.of("编辑", "取消", "完成")));
        int[] top = new int[2];
        edit.findViewById(R.id.topbar).getLocationOnScreen(top);
        EditText text = edit.findViewById(R.id.et_content);
        int[] field = new int[2];
        text.getLocationOnScreen(field);
        // The top bar's top y must be smaller than the field's, which places the field under the
        // bar.
        assertTrue(top[1] < field[1]);
        assertEquals("周六修自行车", text.getText().toString());

        text.setText("周日修自行车");
        // The right side of the top bar is 完成; after it, the screen must be finishing and the list
        // must show the changed text.
        CreateShareAccountActTest.tapRight(edit);
        assertTrue(edit.isFinishing());
        StartSupport.until(() -> StartSupport.texts(records).contains("周日修自行车"));
        assertTrue(StartSupport.texts(records).toString(), StartSupport.texts(records).contains("周日修自行车"));
    }
}
