/*
 * A Robolectric test that checks the newest articles come up as swipe cards. It signs up an
 * account, uploads one 400×400 PNG and publishes twenty articles that all use the uploaded
 * picture's URL. It then starts CardSwipeAct and polls until at least four of those titles are
 * among the screen's texts, and checks that the loading view is hidden by then. The static block
 * calls StartSupport.server() once when the class loads, and clean() runs
 * StartSupport.startClean() before each test.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;
import http.HttpClient;

/** 趣看看: the newest articles as a stack of cards; an article with a large picture has a card of its own. */
@RunWith(RobolectricTestRunner.class)
public class CardSwipeActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void eachLargePictureArticleHasItsOwnCard() throws Exception {
        ServerCalls.signUp("16950000004", "abc12345", "Zhu");
        // The picture is written to a temporary file because uploadFile takes a file path; 400×400
        // is the size this test uses to make the articles' picture large.
        File png = File.createTempFile("large", ".png");
        ImageIO.write(new java.awt.image.BufferedImage(400, 400, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // The upload's JSON answer carries the picture's address at data.url, and every article
        // below reuses that one address.
        String image = new JSONObject(HttpClient.uploadFile(ContactHelper.getUploadUrl(1, 1, 2, png.getPath()), png.getPath(), null))
                .getJSONObject("data").getString("url");
        // a whole batch (the 20 newest) of articles with a large picture each
        Set<String> titles = new HashSet<>();
        // i runs from 1 to 20, giving the titles 大图文章1 to 大图文章20. The title also goes into each
        // link, so no two articles share a link.
        for (int i = 1; i <= 20; i++) {
            String title = "大图文章" + i;
            titles.add(title);
            ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.addArticle("https://news.example/2026/large-" + title + ".html",
                    "新闻网", "", "记者", title, "摘要", image, "", cb)));
        }

        CardSwipeAct cards = Robolectric.buildActivity(CardSwipeAct.class,
                new Intent(RuntimeEnvironment.getApplication(), CardSwipeAct.class)).setup().get();
        Set<String> shown = new HashSet<>();
        // The check is polled: on each pass the set is rebuilt from the current texts, so texts
        // seen on an earlier pass don't count.
        StartSupport.until(() -> {
            shown.clear();
            shown.addAll(StartSupport.texts(cards));
            // retainAll drops every on-screen text that is not one of this test's titles. Because
            // the set holds each title once, a size of four means four different articles.
            shown.retainAll(titles);
            return shown.size() >= 4;
        });
        // the stack shows its top four cards, each with its own article
        assertTrue(shown.toString(), shown.size() >= 4);
        // Once the cards are in, the loading view must no longer be shown.
        assertFalse(cards.findViewById(R.id.cus_loading_view).isShown());
    }
}
