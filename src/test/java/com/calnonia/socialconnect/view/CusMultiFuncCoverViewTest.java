package com.calnonia.socialconnect.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;
import com.calnonia.socialconnect.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * The voice command panel over the main screen (the drawer's 封面 tile): a typed text is searched
 * in the contacts, calendar and self records, the three buttons come up under the input, and
 * 创建记录 keeps the text as a self record that the next search finds.
 */
@RunWith(RobolectricTestRunner.class)
public class CusMultiFuncCoverViewTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** The texts the result list shows on the screen. */
    private static List<String> rows(RecyclerView results) {
        List<String> out = new ArrayList<>();
        StartSupport.texts(results, out);
        return out;
    }

    /** Opens the panel from the drawer's 封面 tile and searches the text typed in its input. */
    private static void search(MainActivity main, String text) throws InterruptedException {
        main.getDrawerLayout().openDrawer(GravityCompat.START, false);
        GroupSingleIMConverDetailsActivityTest.tap("封面");
        EditText input = main.getWindow().getDecorView().findViewById(R.id.voice_text);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartSupport.until(() -> StartSupport.screenTexts().contains("创建记录"));
    }

    @Test
    public void typedTextBecomesARecord() throws Exception {
        ServerCalls.signUp("15010000081", "abc123", "Jin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartSupport.until(() -> main.getWindow().getDecorView().findViewById(R.id.voice_text) != null);

        search(main, "买酱油");
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.containsAll(List.of("买酱油", "搜索通讯录", "无结果", "转发", "创建日程", "创建记录")));

        GroupSingleIMConverDetailsActivityTest.tap("创建记录");
        assertEquals("记录创建成功", StartSupport.lastToast());

        // the record comes last, after the contacts and calendar sections
        search(main, "买酱油");
        RecyclerView results = main.getWindow().getDecorView().findViewById(R.id.search_result_recyclerview);
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        StartSupport.until(() -> rows(results).contains("买酱油"));
        assertTrue(rows(results).toString(), rows(results).containsAll(List.of("搜索自我记录", "买酱油")));
    }

    /** The input follows a finger that drags it and slides back to its place on release. */
    @Test
    public void inputFollowsTheDraggingFinger() throws Exception {
        ServerCalls.signUp("17040000001", "abc12345", "Jin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartSupport.until(() -> main.getWindow().getDecorView().findViewById(R.id.voice_text) != null);
        search(main, "买酱油");
        View decor = main.getWindow().getDecorView();
        View input = decor.findViewById(R.id.cus_edittext_with_drag);
        int[] at = new int[2];
        input.getLocationInWindow(at);
        float x = at[0] + input.getWidth() / 2f, y = at[1] + input.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 5, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y + 65, 0));
        assertTrue("moved by " + input.getTranslationY(), input.getTranslationY() > 50);
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + 65, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0f, input.getTranslationY(), 0f);
    }
}
