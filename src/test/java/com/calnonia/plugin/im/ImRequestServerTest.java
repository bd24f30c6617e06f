package com.calnonia.plugin.im;

import static org.junit.Assert.assertEquals;

import com.calnonia.socialconnect.StartSupport;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** A chat message sent the way the chat page sends it comes back in the conversation's list. */
@RunWith(RobolectricTestRunner.class)
public class ImRequestServerTest {
    static { StartSupport.server(); }

    @Test
    public void sentMessageIsReadBack() throws Exception {
        // signUp returns the new account's id, used as the recipient; each test uses its own phone
        // numbers, so the conversation starts empty.
        long other = ServerCalls.signUp("13900000021", "abc123", "Zhao");
        ServerCalls.signUp("13900000022", "abc123", "Li");
        IM im = new IM();
        im.setToAccount(other);
        im.setImGroupId(0);
        im.setMsg("hello");
        im.setExtJson("{}");
        // call waits for the callback's answer and check fails the test on an error answer.
        ServerCalls.check(ServerCalls.call(cb ->
                new ImSendHandler(RuntimeEnvironment.getApplication(), im).sendToServer(RuntimeEnvironment.getApplication(), im, cb)));
        JSONArray list = ServerCalls.check(ServerCalls.call(cb -> ImRequest.requestMessages(0, other, 0, 0, 0, 0, 20, cb)))
                .getJSONObject("data").getJSONArray("list");
        // Exactly one row, since both accounts were made in this test.
        assertEquals(list.toString(), 1, list.length());
        assertEquals("hello", list.getJSONObject(0).optString("content"));
    }
}
