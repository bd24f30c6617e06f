/*
 * Checks the bars of four search screens: the search of everything, the global search, its
 * face-chat search and the publish-account search. Each screen is reached the way a person gets
 * there. Two openers are shared with SearchAllActTest and SearchGlobalHomeActTest, and
 * openPublishAccountSearch goes through a newly created subscribe group. typeAndClear runs the
 * same type-then-clear check on each screen's field. The last test drives a screen's lifecycle to
 * its end and checks that a search typed just before leaving never reaches the server.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.ServerCalls;

/** The search screens' bars: a typed word is cleared by the clear button, and 取消 leaves the search. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarsTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        // Runs before every test in this class.
        StartSupport.startClean();
    }

    /** Types a word, taps the clear button that then shows, and checks the field is empty again. */
    private static void typeAndClear(EditText field, android.view.View clear) {
        // setText fires the field's text watchers as typing would; this is the word the clear
        // button must remove.
        field.setText("檀香");
        StartSupport.tapSeen(clear);
        // The expected value is an empty String because getText returns an Editable and only its
        // toString can be compared.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void searchOfEverythingClearsAndCancels() throws Exception {
        // Each test signs up under its own number, so accounts from other tests do not match its
        // searches.
        ServerCalls.signUp("15830000001", "abc123", "Lan");
        SearchAllAct search = SearchAllActTest.openFromFeedTab();
        typeAndClear(search.findViewById(R.id.editText_Search), search.findViewById(R.id.btn_del_search));
        StartSupport.tapSeen(search.findViewById(R.id.tv_cancel));
        // isFinishing turns true once the screen has called finish, so 取消 must close the search
        // itself and not only clear the field.
        assertTrue(search.isFinishing());
    }

    @Test
    public void globalSearchAndItsFaceChatSearchClearAndCancel() throws Exception {
        ServerCalls.signUp("15830000002", "abc123", "Mo");
        // This global search comes from the 客厅 tab's add menu, unlike the search of everything
        // above, which comes from the 关系 tab.
        SearchGlobalHomeAct search = SearchGlobalHomeActTest.openFromRoomsTab();
        typeAndClear(search.findViewById(R.id.editText_Search), search.findViewById(R.id.btn_del_search));

        // the 脸聊 kind opens the face-chat search
        StartSupport.tapSeen(search.findViewById(R.id.tv_video_chat));
        // getNextStartedActivity takes the recorded Intent off the queue, so a later call on this
        // screen sees only newer starts.
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchGlobalVideoAllAct.class.getName(), open.getComponent().getClassName());
        SearchGlobalVideoAllAct faceChats = Robolectric.buildActivity(SearchGlobalVideoAllAct.class, open).setup().get();
        typeAndClear(faceChats.findViewById(R.id.editText_Search), faceChats.findViewById(R.id.btn_del_search));
        // The face-chat screen is closed first and the global search after it, in the order a
        // person backs out of them.
        StartSupport.tapSeen(faceChats.findViewById(R.id.iv_back));
        assertTrue(faceChats.isFinishing());

        StartSupport.tapSeen(search.findViewById(R.id.tv_cancel));
        assertTrue(search.isFinishing());
    }

    /** Opens the publish-account search as a person does: 缘群详情页 of a new subscribe group, its 发布号 bar, the search box. */
    private static ActivityController<SearchSubscribeAccountAct> openPublishAccountSearch() throws Exception {
        // a subscribe group, as 创建缘群 makes one (serviceCategory 9), opened in 缘群详情页
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createVirtualHome("读书缘群", "一起读书", "",
                0, "", 0, 9, null, "", "", 0, 0, 0L, cb))).getJSONObject("data").getLong("id");
        // The id comes from data.id in the server's answer to createVirtualHome and is passed as
        // the extra that the detail screen is opened with.
        SubscribeGroupSettingDetailAct detail = Robolectric.buildActivity(SubscribeGroupSettingDetailAct.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscribeGroupSettingDetailAct.class)
                        .putExtra("BUNDLE_KEY_ORGANIZATION_ID", group)).setup().get();
        // The group's name shows only after the detail screen has loaded the group, so the bar is
        // tapped after that point.
        StartSupport.until(() -> StartSupport.texts(detail).contains("读书缘群"));
        StartSupport.tapSeen(detail.findViewById(R.id.subscribe_count_bar));
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubscribeGroupSubAccountListAct.class.getName(), open.getComponent().getClassName());
        // This is the subscribe group's list of publish accounts, which the 发布号 bar opens.
        SubscribeGroupSubAccountListAct accounts = Robolectric.buildActivity(SubscribeGroupSubAccountListAct.class, open).setup().get();

        // its search box opens the publish-account search
        StartSupport.tapSeen(accounts.findViewById(R.id.search_content_frame));
        // The same variable is reused for the next hop; each Intent is consumed before the next
        // tap.
        open = shadowOf(accounts).getNextStartedActivity();
        assertEquals(SearchSubscribeAccountAct.class.getName(), open.getComponent().getClassName());
        // The controller is returned and not the activity, so a caller can drive the lifecycle, as
        // the leaving test does with pause, stop and destroy.
        return Robolectric.buildActivity(SearchSubscribeAccountAct.class, open).setup();
    }

    @Test
    public void publishAccountSearchFromASubscribeGroupClears() throws Exception {
        ServerCalls.signUp("15830000003", "abc123", "Tang");
        SearchSubscribeAccountAct search = openPublishAccountSearch().get();
        // The title shows 发布号, which marks this as the publish-account search and not the group
        // search.
        assertTrue(StartSupport.texts(search).toString(), StartSupport.texts(search).contains("发布号"));
        EditText field = search.findViewById(R.id.editText_Search);
        // The hint names what this search covers: publish accounts and listed media.
        assertEquals("搜索发布号、已收录的媒体", field.getHint().toString());
        typeAndClear(field, search.findViewById(R.id.btn_del_search));
    }

    @Test
    public void typedWordFindsThePublishAccountAndNotTheGroup() throws Exception {
        ServerCalls.signUp("16860000001", "abc123", "Fan");
        // This account is category 8, a publish account, and its name shares 读书 with the category
        // 9 group that openPublishAccountSearch creates. The search must therefore tell the two
        // apart by kind, not by name.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createVirtualHome("读书发布号", "好书", "",
                0, "", 0, 8, null, "", "", 0, 0, 0L, cb)));
        SearchSubscribeAccountAct search = openPublishAccountSearch().get();
        ((EditText) search.findViewById(R.id.editText_Search)).setText("读书");
        // Texts are read from search_frame only, so a match has to come from the result list and
        // not from elsewhere on the screen.
        android.view.View results = search.findViewById(R.id.search_frame);
        StartSupport.until(() -> StartSupport.texts(results).contains("读书发布号"));
        assertTrue(StartSupport.texts(results).toString(), StartSupport.texts(results).contains("读书发布号"));
        assertFalse(StartSupport.texts(results).contains("读书缘群"));
    }

    @Test
    public void leavingThePublishAccountSearchRightAfterTypingSearchesNothing() throws Exception {
        ServerCalls.signUp("16840000001", "abc123", "Yu");
        ActivityController<SearchSubscribeAccountAct> screen = openPublishAccountSearch();
        SearchSubscribeAccountAct search = screen.get();
        // This baseline counts the requests sent so far, so the check below sees only requests
        // caused by the typed word.
        int sent = StartSupport.server().requests("home/searchVirtualHomeList").size();
        ((EditText) search.findViewById(R.id.editText_Search)).setText("读书");
        // The back arrow is tapped right after typing, before the typed search's delay has passed.
        StartSupport.tapSeen(search.findViewById(R.id.arrow_back));
        assertTrue(search.isFinishing());
        // The screen is taken through pause, stop and destroy, as the system does after finish.
        // Any pending delayed search must not outlive this.
        screen.pause().stop().destroy();
        // past the 300 ms wait of the typed search: nothing is asked of the server any more
        StartSupport.until(() -> StartSupport.server().requests("home/searchVirtualHomeList").size() > sent);
        assertEquals(sent, StartSupport.server().requests("home/searchVirtualHomeList").size());
    }
}
