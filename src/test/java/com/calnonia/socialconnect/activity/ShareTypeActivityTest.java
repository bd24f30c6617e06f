package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;
import app.share.ShareHelper;

/** A link shared into the app from another one (ACTION_SEND text): its preview, and collecting it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTypeActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    private static ShareTypeActivity share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(ShareTypeActivity.class, send).setup().get();
    }

    @Test
    public void sharedLinkIsShownAndCollected() throws Exception {
        ServerCalls.signUp("15160000011", "abc12345", "Su");
        String url = ShareHelper.SHARE_H5_URL + "7";
        ShareTypeActivity act = share("周末去哪儿 " + url);
        ImageView picture = act.findViewById(R.id.iv_head);
        until(() -> picture.getDrawable() != null);
        assertTrue(StartSupport.screenTexts().toString(),
                StartSupport.screenTexts().containsAll(Arrays.asList("友接接", "周末去哪儿 ", url, "收藏")));

        act.findViewById(R.id.ll_contact).performClick();
        until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        List<Map<String, String>> sent = StartSupport.server().requests("collect/addCollect");
        assertEquals("8", sent.get(sent.size() - 1).get("collectType"));
        JSONObject link = new JSONObject(sent.get(sent.size() - 1).get("collectJson"))
                .getJSONObject("extJsonStr").getJSONObject("clientJson").getJSONObject("link");
        assertEquals(url, link.getString("url"));
        assertEquals("周末去哪儿 ", link.getString("title"));
    }

    @Test
    public void textWithoutLinkIsRefused() throws Exception {
        ServerCalls.signUp("15160000012", "abc12345", "Tao");
        ShareTypeActivity act = share("周末去哪儿");

        assertEquals("网址不能为空", StartSupport.lastToast());
        assertEquals("", ((android.widget.TextView) act.findViewById(R.id.tv_url)).getText().toString());
    }
}
