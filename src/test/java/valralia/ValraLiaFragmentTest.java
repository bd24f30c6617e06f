package valralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImSendHandler;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.AllHotValraLiaListAct;
import com.calnonia.socialconnect.activity.GroupMyQRCodeAct;
import com.calnonia.socialconnect.activity.LianXiPersonUseParentRecyclerViewActivity;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.SearchGlobalHomeAct;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;
import scanqr.zxinglibrary.android.CaptureActivity;

/** The 客厅 tab lists the rooms I hold a place in, with each room's last message and my unread count; its + menu opens the room screens and 扫一扫. */
@RunWith(RobolectricTestRunner.class)
public class ValraLiaFragmentTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void roomIAmGuestOfShowsWithItsLastMessage() throws Exception {
        long guest = ServerCalls.signUp("15040000011", "abc123", "Tang");
        ServerCalls.signUp("15040000012", "abc123", "Song");
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("读书会", "每周一本", "读书",
                1, "", 0, 0, String.valueOf(guest), "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        Application app = RuntimeEnvironment.getApplication();
        IM im = new IM();
        im.setImGroupId(home);
        im.setMsg("这周读《活着》");
        im.setExtJson("{}");
        ServerCalls.check(ServerCalls.call(cb -> new ImSendHandler(app, im).sendToServer(app, im, cb)));
        ServerCalls.signIn("15040000011", "abc123");

        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tab", MainActivity.TAB_VALRALIA)).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("读书会"));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("读书会", "Song：这周读《活着》", "1")));
    }

    @Test
    public void addMenuOpensHotRoomsAndSearch() throws Exception {
        ServerCalls.signUp("15040000013", "abc123", "Yue");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tab", MainActivity.TAB_VALRALIA)).setup().get();
        ViewGroup buttons = main.getSupportFragmentManager().findFragmentByTag("tab_valralia").getView()
                .findViewById(R.id.right_button_frame);
        List<String> opened = new ArrayList<>();
        for (String row : Arrays.asList("热门客厅", "搜索")) {
            GroupSingleIMConverDetailsActivityTest.tap(buttons.getChildAt(0));
            GroupSingleIMConverDetailsActivityTest.tap(row);
            opened.add(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(Arrays.asList(AllHotValraLiaListAct.class.getName(), SearchGlobalHomeAct.class.getName()), opened);
    }

    @Test
    public void createRoomWithoutFriendsSaysAFriendIsNeeded() throws Exception {
        ServerCalls.signUp("16800000001", "abc123", "Ling");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tab", MainActivity.TAB_VALRALIA)).setup().get();
        ViewGroup buttons = main.getSupportFragmentManager().findFragmentByTag("tab_valralia").getView()
                .findViewById(R.id.right_button_frame);
        GroupSingleIMConverDetailsActivityTest.tap(buttons.getChildAt(0));
        GroupSingleIMConverDetailsActivityTest.tap("创建客厅");
        StartSupport.until(() -> StartSupport.screenTexts().contains("去添加"));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("最少有1个好友，才可以创建客厅"));
    }

    @Test
    public void scanOpensThePageOfThePersonWhoseCodeIsGiven() throws Exception {
        long vera = ServerCalls.signUp("15850000401", "abc12345", "Vera");
        GroupMyQRCodeAct card = Robolectric.buildActivity(GroupMyQRCodeAct.class).setup().get();
        ImageView code = card.findViewById(R.id.iv_qrcode);
        StartSupport.until(() -> code.getDrawable() instanceof BitmapDrawable);
        // what the camera sees: Vera's code as her phone shows it
        File picture = new File(card.getFilesDir(), "code-of-vera.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            ((BitmapDrawable) code.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ServerCalls.signUp("15850000402", "abc12345", "Wen");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tab", MainActivity.TAB_VALRALIA)).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start opened
        }
        ViewGroup buttons = main.getSupportFragmentManager().findFragmentByTag("tab_valralia").getView()
                .findViewById(R.id.right_button_frame);
        GroupSingleIMConverDetailsActivityTest.tap(buttons.getChildAt(0));
        GroupSingleIMConverDetailsActivityTest.tap("扫一扫");
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), app.getPackageManager().resolveActivity(scan, 0).activityInfo.targetActivity);

        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ShadowActivity.IntentForResult look = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, look.intent.getAction());
        shadowOf(scanner).receiveResult(look.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        StartSupport.until(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals(LianXiPersonUseParentRecyclerViewActivity.class.getName(),
                app.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        assertEquals(vera, page.getLongExtra("user_aid", 0));
        assertTrue(scanner.isFinishing());
    }
}
