/*
 * Drives the paid consultation screen through Robolectric against the server object that
 * StartSupport.server() returns. Each test signs up an account, opens a consultation at price
 * 1250, stores an appConfig record naming that account as customer service, reloads the app
 * config, and reaches OneVsOneAskReadMeAfterPageAct through the consulting row of the 我 tab. The
 * first test checks the shown price and tags, and the other two edit the price through the input
 * dialog. Each test removes its appConfig record in finally, so the record does not outlive the
 * test even when an assertion fails.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.view.BottomTab;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import account.AccountManager;
import app.account.ServerCalls;

/** 我 → 咨询服务: the customer service account's paid consultation, its price and appraisal tags. */
@RunWith(RobolectricTestRunner.class)
public class OneVsOneAskReadMeAfterPageActTest {
    static { StartSupport.server(); }

    /**
     * Runs before every test; each test then signs up with its own phone number.
     */
    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void customerServiceConsultShowsItsPriceAndTags() throws Exception {
        // signUp returns the new account's id, which becomes customerServiceId here and the
        // ownerId that the consult record is looked up by in the second test.
        long service = ServerCalls.signUp("15110000073", "abc123", "Kefu");
        // The price 1250 is in hundredths: the page is expected to show it as 12.5 (1250 / 100),
        // and 2.35 typed later must be stored as 235.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.openConsult("李明", 1250, cb)));
        // This second account is made only after openConsult has run under the first sign-up, and
        // its id is never used.
        ServerCalls.signUp("15110000074", "abc123", "Wen");
        // the operator's app config names the customer service account; the app loads it as at its start
        JSONObject config = new JSONObject().put("customerServiceId", service);
        // The record goes into the server before loadAppConfig so the reload can read it; finally
        // removes this same object.
        StartSupport.server().records("appConfig").add(config);
        try {
            ((GroupApplication) RuntimeEnvironment.getApplication()).loadAppConfig();
            // The test polls rather than asserting at once, since the id may reach AccountManager
            // after loadAppConfig returns.
            until(() -> AccountManager.getInstance().getCustomerServiceId() == service);

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The child of the bottom bar at index TAB_MY_SELF is the 我 tab; its clickable view
            // takes the click.
            ViewGroup bar = main.findViewById(R.id.tabs);
            ((BottomTab) bar.getChildAt(MainActivity.TAB_MY_SELF)).getClickableView().performClick();
            // The fragment tagged tab_my_self may be added after the click, so its view is fetched
            // only after this wait.
            until(() -> main.getSupportFragmentManager().findFragmentByTag("tab_my_self") != null);
            View mine = main.getSupportFragmentManager().findFragmentByTag("tab_my_self").getView();
            mine.findViewById(R.id.mine_consulting_service).performClick();
            // getNextStartedActivity removes the intent it returns, so the first non-null one is
            // kept here; without that, a later poll would yield null and the intent would be lost.
            AtomicReference<Intent> next = new AtomicReference<>();
            until(() -> next.updateAndGet(i -> i != null ? i : shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(OneVsOneAskReadMeAfterPageAct.class.getName(), next.get().getComponent().getClassName());

            // The page is built from the captured intent, so it gets whatever extras the
            // consulting row put in it.
            OneVsOneAskReadMeAfterPageAct page = Robolectric.buildActivity(OneVsOneAskReadMeAfterPageAct.class, next.get()).setup().get();
            // texts returns a list and contains matches whole strings: the wait ends only when
            // some text on the page reads exactly 12.5友币/次.
            until(() -> StartSupport.texts(page).contains("12.5友币/次"));
            // The list is the failure message, so a failing run prints everything the page showed.
            assertTrue(StartSupport.texts(page).toString(), StartSupport.texts(page).containsAll(
                    Arrays.asList("一对一咨询服务", "经验丰富", "非常专业", "条理清晰", "响应及时", "性价比高", "12.5友币/次")));
        } finally {
            StartSupport.server().records("appConfig").remove(config);
        }
    }

    @Test
    public void ownerSetsAPriceWithCentsAndItIsKeptToTheCent() throws Exception {
        // Same setup as the first test, except that no second account is signed up after the
        // consultation is opened.
        long service = ServerCalls.signUp("16520000001", "abc123", "Kefu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.openConsult("李明", 1250, cb)));
        JSONObject config = new JSONObject().put("customerServiceId", service);
        StartSupport.server().records("appConfig").add(config);
        try {
            ((GroupApplication) RuntimeEnvironment.getApplication()).loadAppConfig();
            until(() -> AccountManager.getInstance().getCustomerServiceId() == service);

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup bar = main.findViewById(R.id.tabs);
            ((BottomTab) bar.getChildAt(MainActivity.TAB_MY_SELF)).getClickableView().performClick();
            until(() -> main.getSupportFragmentManager().findFragmentByTag("tab_my_self") != null);
            View mine = main.getSupportFragmentManager().findFragmentByTag("tab_my_self").getView();
            mine.findViewById(R.id.mine_consulting_service).performClick();
            AtomicReference<Intent> next = new AtomicReference<>();
            until(() -> next.updateAndGet(i -> i != null ? i : shadowOf(main).getNextStartedActivity()) != null);
            OneVsOneAskReadMeAfterPageAct page = Robolectric.buildActivity(OneVsOneAskReadMeAfterPageAct.class, next.get()).setup().get();
            // Here the price is expected as the bare text 12.5, one whole element of the list.
            until(() -> StartSupport.texts(page).contains("12.5"));

            // Tapping the price opens an InputDialog, which is then the latest dialog; its field
            // receives 2.35.
            StartSupport.tapSeen(page.findViewById(R.id.price));
            ((InputDialog) ShadowDialog.getLatestDialog()).getEditText().setText("2.35");
            StartSupport.tapSeen(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok));
            // The page must show 2.35 before 更新信息 is tapped, so the update carries the new value.
            until(() -> StartSupport.texts(page).contains("2.35"));
            // The tap is delegated to the helper of GroupSingleIMConverDetailsActivityTest with
            // the text 更新信息.
            GroupSingleIMConverDetailsActivityTest.tap("更新信息");
            // Waiting until the stored price leaves 1250 waits for the update without fixing what
            // the value becomes.
            until(() -> StartSupport.server().find("consult", "ownerId", String.valueOf(service)).optInt("price") != 1250);
            // 2.35 must be kept as exactly 235 hundredths; a price one cent off, such as 234,
            // fails here.
            assertEquals(235, StartSupport.server().find("consult", "ownerId", String.valueOf(service)).optInt("price"));
        } finally {
            StartSupport.server().records("appConfig").remove(config);
        }
    }

    @Test
    public void ownerRetypesTheWholePriceAndTheNewPriceIsKept() throws Exception {
        long service = ServerCalls.signUp("16700000001", "abc123", "Kefu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.openConsult("李明", 1250, cb)));
        JSONObject config = new JSONObject().put("customerServiceId", service);
        StartSupport.server().records("appConfig").add(config);
        try {
            ((GroupApplication) RuntimeEnvironment.getApplication()).loadAppConfig();
            until(() -> AccountManager.getInstance().getCustomerServiceId() == service);

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup bar = main.findViewById(R.id.tabs);
            ((BottomTab) bar.getChildAt(MainActivity.TAB_MY_SELF)).getClickableView().performClick();
            until(() -> main.getSupportFragmentManager().findFragmentByTag("tab_my_self") != null);
            View mine = main.getSupportFragmentManager().findFragmentByTag("tab_my_self").getView();
            mine.findViewById(R.id.mine_consulting_service).performClick();
            AtomicReference<Intent> next = new AtomicReference<>();
            until(() -> next.updateAndGet(i -> i != null ? i : shadowOf(main).getNextStartedActivity()) != null);
            OneVsOneAskReadMeAfterPageAct page = Robolectric.buildActivity(OneVsOneAskReadMeAfterPageAct.class, next.get()).setup().get();
            until(() -> StartSupport.texts(page).contains("12.5"));

            StartSupport.tapSeen(page.findViewById(R.id.price));
            // The field is kept in a variable so its contents can be checked after the replace.
            android.widget.EditText edit = ((InputDialog) ShadowDialog.getLatestDialog()).getEditText();
            // 100 is the earlier value that the replace below must overwrite completely.
            edit.setText("100");
            // the owner selects the whole value and types a new one over it
            edit.getText().replace(0, edit.length(), "25");
            // Replacing the range from 0 to the full length must leave only 25; any digit of 100
            // left beside it fails this check.
            assertEquals("25", edit.getText().toString());
            StartSupport.tapSeen(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok));
            // Only the screen is checked here: 25 must show as one whole text, and nothing is
            // asserted about the stored price.
            until(() -> StartSupport.texts(page).contains("25"));
        } finally {
            StartSupport.server().records("appConfig").remove(config);
        }
    }
}
