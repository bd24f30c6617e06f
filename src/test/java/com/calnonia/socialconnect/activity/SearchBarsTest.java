package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** The search screens' bars: a typed word is cleared by the clear button, and 取消 leaves the search. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarsTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** Types a word, taps the clear button that then shows, and checks the field is empty again. */
    private static void typeAndClear(EditText field, android.view.View clear) {
        field.setText("檀香");
        StartSupport.tapSeen(clear);
        assertEquals("", field.getText().toString());
    }

    @Test
    public void searchOfEverythingClearsAndCancels() throws Exception {
        ServerCalls.signUp("15830000001", "abc123", "Lan");
        SearchAllAct search = SearchAllActTest.openFromFeedTab();
        typeAndClear(search.findViewById(R.id.editText_Search), search.findViewById(R.id.btn_del_search));
        StartSupport.tapSeen(search.findViewById(R.id.tv_cancel));
        assertTrue(search.isFinishing());
    }

    @Test
    public void globalSearchAndItsFaceChatSearchClearAndCancel() throws Exception {
        ServerCalls.signUp("15830000002", "abc123", "Mo");
        SearchGlobalHomeAct search = SearchGlobalHomeActTest.openFromRoomsTab();
        typeAndClear(search.findViewById(R.id.editText_Search), search.findViewById(R.id.btn_del_search));

        // the 脸聊 kind opens the face-chat search
        StartSupport.tapSeen(search.findViewById(R.id.tv_video_chat));
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchGlobalVideoAllAct.class.getName(), open.getComponent().getClassName());
        SearchGlobalVideoAllAct faceChats = Robolectric.buildActivity(SearchGlobalVideoAllAct.class, open).setup().get();
        typeAndClear(faceChats.findViewById(R.id.editText_Search), faceChats.findViewById(R.id.btn_del_search));
        StartSupport.tapSeen(faceChats.findViewById(R.id.iv_back));
        assertTrue(faceChats.isFinishing());

        StartSupport.tapSeen(search.findViewById(R.id.tv_cancel));
        assertTrue(search.isFinishing());
    }
}
