/*
 * Builds a share account, an article and a post recommending that article on the test server, then
 * opens ShareAccountRmsgListAct with the account's id and checks the screen shows the header and
 * the post. The static block calls StartSupport.server() when the class loads, and each test
 * begins from StartSupport.startClean().
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * A share account's posts (WidgetUtil.openChannel opens a category-2 channel here): its header
 * with name, followers and introduction, then its posts.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAccountRmsgListActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void showsTheShareAccountAndItsPosts() throws Exception {
        ServerCalls.signUp("15100000011", "abc123", "Su");
        // ServerCalls.call runs the callback-style helper and check yields its JSON answer, whose
        // data.id is the new account's id, used below as both post owner and channel id.
        long account = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createAccount("旅行分享", "", "走过的路",
                null, "", 0, 2, 0L, null, cb))).getJSONObject("data").getLong("id");
        // a post recommending an article, as 发布 of PublishShareAccountArticleAct sends it
        long article = ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.createArticle("http://127.0.0.1/a/erhai",
                "旅行周刊", "", "阿木", "洱海日出", "清晨的洱海", "", "", cb))).getJSONObject("data").getLong("id");
        // The post's spread extension is a JSON object holding only the article's id, serialized
        // to a string; this is what ties the post to the article.
        String spread = new JSONObject().put("articleId", article).toString();
        // The post is published under the share account's id rather than the signed-in user, so it
        // belongs to that account's list.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishFeed("", "洱海日出很美", "", account, 2, -180.0, -180.0,
                "", "", new JSONArray().toString(), 0, 0, 1, 0, "", "", spread, "", 0, 0L, cb)));

        // The channel id goes in as a string extra, made by appending the long id to an empty
        // string.
        Intent open = new Intent().putExtra("BUNDLE_KEY_CHANNEL_ID", "" + account);
        ShareAccountRmsgListAct list = Robolectric.buildActivity(ShareAccountRmsgListAct.class, open).setup().get();
        // Posts load asynchronously, so the test waits for the post text before reading the screen
        // once.
        StartSupport.until(() -> StartSupport.texts(list).contains("洱海日出很美"));
        List<String> shown = StartSupport.texts(list);
        // The follower line shows zero because no one followed the account, and the article's
        // title must show next to the post text; the whole text list is the failure message.
        assertTrue(shown.toString(), shown.contains("旅行分享") && shown.contains("共有0人关注")
                && shown.contains("走过的路") && shown.contains("洱海日出很美") && shown.contains("洱海日出"));
    }
}
