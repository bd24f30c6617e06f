/*
 * Feeds ShareTypeActivity an ACTION_SEND text intent holding a link and follows each choice it
 * offers to the server or to the next screen. Each test signs up a fresh account, waits for the
 * preview image as the sign the link was processed, clicks one option, and checks what the test
 * server recorded through its requests, snapshot and find views, or what the next started activity
 * shows. PretendWebView is installed as a shadow so a page's HTML can be given per URL through its
 * PAGES map. Helpers from other test classes handle toasts and menu picks.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calnonia.socialconnect.StartSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;
import app.share.ShareHelper;

/**
 * A link shared into the app from another one (ACTION_SEND text): its preview, and its choices:
 * collecting it, posting it as my moment, saving it as my record, recommending it as an article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PretendWebView.class)
public class ShareTypeActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /**
     * Builds and sets up the activity with a plain-text send intent carrying the text as a String
     * extra, the path another app's share takes.
     */
    private static ShareTypeActivity share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(ShareTypeActivity.class, send).setup().get();
    }

    @Test
    public void sharedLinkIsShownAndCollected() throws Exception {
        ServerCalls.signUp("15160000011", "abc12345", "Su");
        // Each test appends its own suffix to ShareHelper's share address, so every test shares a
        // distinct link.
        String url = ShareHelper.SHARE_H5_URL + "7";
        // The words before the link become its title: the assertions below expect exactly the text
        // up to the URL, trailing space kept.
        ShareTypeActivity act = share("周末去哪儿 " + url);
        ImageView picture = act.findViewById(R.id.iv_head);
        // Waiting for the preview drawable keeps the screen texts from being read before the link
        // is processed.
        until(() -> picture.getDrawable() != null);
        assertTrue(StartSupport.screenTexts().toString(),
                StartSupport.screenTexts().containsAll(Arrays.asList("友接接", "周末去哪儿 ", url, "收藏")));

        act.findViewById(R.id.ll_contact).performClick();
        until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // requests returns every call the server got on that path as a parameter map; the last one
        // is this click's.
        List<Map<String, String>> sent = StartSupport.server().requests("collect/addCollect");
        assertEquals("8", sent.get(sent.size() - 1).get("collectType"));
        // collectJson nests the link under extJsonStr.clientJson.link, where the URL and title are
        // read.
        JSONObject link = new JSONObject(sent.get(sent.size() - 1).get("collectJson"))
                .getJSONObject("extJsonStr").getJSONObject("clientJson").getJSONObject("link");
        assertEquals(url, link.getString("url"));
        assertEquals("周末去哪儿 ", link.getString("title"));
    }

    @Test
    public void styledTextWithWordsAfterTheLinkCollectsTheLinkAlone() throws Exception {
        ServerCalls.signUp("16600680001", "abc12345", "Qin");
        String url = ShareHelper.SHARE_H5_URL + "8";
        // apps share styled text (a Spannable, not a String), often with words after the link
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, new SpannableString("海边的日落 " + url + " 快来看看"));
        // Built here rather than through share() because the extra is a SpannableString, which
        // share() does not pass.
        ShareTypeActivity act = Robolectric.buildActivity(ShareTypeActivity.class, send).setup().get();
        until(() -> ((ImageView) act.findViewById(R.id.iv_head)).getDrawable() != null);

        act.findViewById(R.id.ll_contact).performClick();
        until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, String>> sent = StartSupport.server().requests("collect/addCollect");
        JSONObject link = new JSONObject(sent.get(sent.size() - 1).get("collectJson"))
                .getJSONObject("extJsonStr").getJSONObject("clientJson").getJSONObject("link");
        // Only the URL is collected; the words after the link are not part of it.
        assertEquals(url, link.getString("url"));
    }

    @Test
    public void textWithoutLinkIsRefused() throws Exception {
        ServerCalls.signUp("15160000012", "abc12345", "Tao");
        // With no link in the text, the activity refuses it as soon as it is set up, with no click
        // needed.
        ShareTypeActivity act = share("周末去哪儿");

        // The refusal shows as a toast and the URL field stays empty.
        assertEquals("网址不能为空", StartSupport.lastToast());
        assertEquals("", ((android.widget.TextView) act.findViewById(R.id.tv_url)).getText().toString());
    }

    @Test
    public void sharedLinkIsPostedAsMyMoment() throws Exception {
        // signUp returns the new account's id, used below to pick this account's row out of all
        // feed rows.
        long me = ServerCalls.signUp("15160000051", "abc12345", "Wen");
        String url = ShareHelper.SHARE_H5_URL + "9";
        ShareTypeActivity act = share("秋天的湖 " + url);
        until(() -> ((ImageView) act.findViewById(R.id.iv_head)).getDrawable() != null);

        // 发布动态: the publish screen shows the link's card and publishes it as it is
        act.findViewById(R.id.ll_sharepost).performClick();
        // The click only records a started intent; the test takes it from the shadow and builds
        // PostDynamicActivity itself.
        PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        assertTrue(StartSupport.texts(post).toString(), StartSupport.texts(post).containsAll(Arrays.asList("发布", "秋天的湖 ")));
        Topbar topbar = post.findViewById(R.id.act_sendthought_topbar);
        // The tap on slot 4 is sent as a single ACTION_UP touch event on that slot's view.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // Publishing is asynchronous; the wait ends once any feed row owned by this account
        // exists, and the same filter then picks it.
        until(() -> StartSupport.server().snapshot("feed").stream().anyMatch(r -> r.optLong("ownerId") == me));
        JSONObject kept = StartSupport.server().snapshot("feed").stream().filter(r -> r.optLong("ownerId") == me)
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals(7, kept.getInt("contentType"));
        assertEquals(url, kept.getJSONObject("ext").getJSONObject("link").getString("url"));
        // The stored title keeps the trailing space, as in the collect test.
        assertEquals("秋天的湖 ", kept.getJSONObject("ext").getJSONObject("link").getString("title"));

        // 朋友圈 lists it as my moment (its row has 删除, my own posts' only); the list binds no link card
        Activity moments = Robolectric.buildActivity(CircleOfFriendListShellAct.class).setup().get();
        until(() -> StartSupport.texts(moments).contains("删除"));
        List<String> shown = StartSupport.texts(moments);
        // lastIndexOf greater than indexOf means the name shows at least twice on the list.
        assertTrue(shown.toString(), shown.contains("删除") && shown.lastIndexOf("Wen") > shown.indexOf("Wen"));
    }

    @Test
    public void sharedLinkIsSavedAsMyRecord() throws Exception {
        ServerCalls.signUp("15160000052", "abc12345", "Xia");
        ShareTypeActivity act = share("老街的面馆 " + ShareHelper.SHARE_H5_URL + "10");
        until(() -> ((ImageView) act.findViewById(R.id.iv_head)).getDrawable() != null);

        act.findViewById(R.id.ll_record).performClick();
        // The result is read from the latest toast right after the click, through
        // CreateChannelTest's helper.
        assertEquals("发送成功", CreateChannelTest.toast());

        // my records (the drawer's 小程序 tile opens them with no extras) show it as a link card
        Activity records = Robolectric.buildActivity(AppletLeftViewActivity.class).setup().get();
        // Records load asynchronously; the card's text is the title with its trailing space.
        until(() -> StartSupport.texts(records).contains("老街的面馆 "));
        assertTrue(StartSupport.texts(records).toString(), StartSupport.texts(records).contains("老街的面馆 "));
    }

    @Test
    public void sharedLinkIsRecommendedWithAComment() throws Exception {
        long me = ServerCalls.signUp("15160000053", "abc12345", "Yan");
        String url = ShareHelper.SHARE_H5_URL + "11";
        // Giving PretendWebView this HTML for the URL lets the article screen read the page's
        // title later.
        PretendWebView.PAGES.put(url, "<html><head><title>山里的小站</title><meta property=\"og:title\" content=\"山里的小站\"></head><body><p>火车一天一班。</p></body></html>");
        ShareTypeActivity act = share("山里的小站 " + url);
        until(() -> ((ImageView) act.findViewById(R.id.iv_head)).getDrawable() != null);

        // 推荐给好友 -> 发布到: a comment, then 选择发布 -> 外链内转 -> 发布文章 with the link read as an article
        act.findViewById(R.id.ll_sendfriend).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        // Started intents come out in order, so MainActivity ones are skipped to reach the next
        // real screen.
        while (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            // opened as the only screen, the page put the home screen under it first
            next = shadowOf(act).getNextStartedActivity();
        }
        // The share screen finishes itself once it hands over.
        assertTrue(act.isFinishing());
        InterimPublishRecommendArticleAct interim = Robolectric.buildActivity(InterimPublishRecommendArticleAct.class, next).setup().get();
        ((EditText) interim.findViewById(R.id.content)).setText("值得一去");
        assertTrue(StartSupport.texts(interim).toString(), StartSupport.texts(interim).contains("选择发布"));
        interim.findViewById(R.id.select_publish).performClick();
        // pickMenu picks the entry by its text from the menu the button opened.
        CircleOfFriendListShellActTest.pickMenu("外链内转");
        // The article screen is built from the intent the interim screen started.
        PublishRecommendArticleAct publish = Robolectric.buildActivity(PublishRecommendArticleAct.class, shadowOf(interim).getNextStartedActivity()).setup().get();
        // the page sends the new article, then the page read, each in its own request
        until(() -> StartSupport.texts(publish).contains("山里的小站") && publish.articleId > 0
                && StartSupport.server().requests("article/updateArticle").stream().anyMatch(r -> url.equals(r.get("url"))));
        // The comment typed on the interim screen is carried to the article screen along with the
        // page's title.
        assertTrue(StartSupport.texts(publish).toString(), StartSupport.texts(publish).containsAll(Arrays.asList("山里的小站", "值得一去")));

        Topbar topbar = publish.findViewById(R.id.topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // The screen finishing after the top-bar tap marks the publish as done, so server rows can
        // be read.
        until(publish::isFinishing);
        // find returns one row of a table by a column value; the post is found by its comment
        // text.
        JSONObject post = StartSupport.server().find("rmsg_post", "content", "值得一去");
        assertEquals(me, post.getLong("aid"));
        // The post's ext.articleId must equal the id of the article row stored for the shared URL.
        assertEquals(StartSupport.server().find("article", "url", url).getLong("id"), post.getJSONObject("ext").getLong("articleId"));
    }
}
