/*
 * Checks a person's face-chat video list. The person creates a room and posts one video to it
 * through a helper, then another account opens the person's details and the 他的脸聊 entry.
 * PersonFeedActivity is built from the intent the details page started. The test waits for the
 * length 00:12 and then checks that the adapter holds exactly one video.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** A person's face-chat videos (他的脸聊), opened from their details: each with its length. */
@RunWith(RobolectricTestRunner.class)
public class PersonFeedActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void personsVideosAreListed() throws Exception {
        long ivy = ServerCalls.signUp("15070000701", "abc12345", "Ivy");
        // The response's data.id is the room that postVideo posts into.
        long room = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("Ivy的小院", "", "", 0, "",
                0, 0, "", "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        FaceChatVideoPlayerActTest.postVideo(room);
        ServerCalls.signUp("15070000702", "abc12345", "Jay");

        FriendDetailsActivity details = PersonActiveActivityTest.detailsOf(ivy, "Ivy");
        details.findViewById(R.id.act_details_eyer_personfeed).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(PersonFeedActivity.class.getName(), open.getComponent().getClassName());
        Activity videos = Robolectric.buildActivity(PersonFeedActivity.class, open).setup().get();
        // The length text shows only once the list has loaded, and 00:12 is the length of the
        // video the helper posted.
        StartSupport.until(() -> shownOn(videos).contains("00:12"));
        assertTrue(shownOn(videos).toString(), shownOn(videos).contains("他的脸聊"));
        // The adapter's data is counted rather than the visible rows, so exactly one video must
        // have come back.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) ((RecyclerView) videos.findViewById(R.id.recyclerView_publish)).getAdapter()).getData().size());
    }

    /**
     * Gathers every text under the activity's window into a new list.
     */
    private static List<String> shownOn(Activity activity) {
        List<String> out = new ArrayList<>();
        StartSupport.texts(activity.getWindow().getDecorView(), out);
        return out;
    }
}
