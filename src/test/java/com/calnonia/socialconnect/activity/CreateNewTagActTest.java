/*
 * Checks that the tag screen's recommendations follow the typed word. It stores an article with
 * two tags through ArticleHelper, opens CreateNewTagAct with channel 0, types one of the tags, and
 * waits for the recommendation view to show it.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ArticleHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** 添加标签: a typed word recommends the tags that hold it. */
@RunWith(RobolectricTestRunner.class)
public class CreateNewTagActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void typedWordRecommendsOnlyTheTagsHoldingIt() throws Exception {
        ServerCalls.signUp("16950000003", "abc12345", "Mo");
        // addArticle's reply carries the new article's id under data.id, which updateTags then
        // uses.
        long article = ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.addArticle("https://news.example/2026/gorge.html",
                "新闻网", "", "记者", "峡谷里的一天", "摘要", "", "", cb))).getJSONObject("data").getLong("id");
        // as the article's label editor keeps them
        ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.updateTags(article, "溪降,攀岩", cb)));

        // opened as the publish screen's 更多标签 opens it, with the post's channel
        CreateNewTagAct tags = Robolectric.buildActivity(CreateNewTagAct.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateNewTagAct.class).putExtra("INTENT_CHANNEL_ID", 0L)).setup().get();
        ((EditText) tags.findViewById(R.id.editText_Search)).setText("溪降");
        // Recommendations arrive after typing, so the test waits for 溪降 to show in the
        // recommendation view before reading it.
        StartSupport.until(() -> StartSupport.texts(tags.findViewById(R.id.recommendTag)).contains("溪降"));
        List<String> recommended = StartSupport.texts(tags.findViewById(R.id.recommendTag));
        assertTrue(recommended.toString(), recommended.contains("溪降"));
        // 攀岩 sits on the same article, so its absence shows the match is made on the tag's own
        // text, not on the article.
        assertFalse(recommended.toString(), recommended.contains("攀岩"));
    }
}
