/*
 * Checks the circle's notice list when a load-more request fails. The circle is cached first, then
 * the server's notice handler is replaced for this circle. The list is scrolled to its end, back
 * to the top and to its end again. The retry must ask for page 2 again rather than move on, and
 * the single notice of page 2 must then appear. Requests to home/getHomeNotices are counted on the
 * object StartSupport.server() returns.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;
import standin.StandInServer;

/** 公告 of a circle: twenty a page, more as the list is scrolled to its end. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCircleNoticeListActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void loadMoreAfterAFailedOneAsksForThatPageAgain() throws Exception {
        ServerCalls.signUp("16920000011", "abc12345", "Ren");
        long circle = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCircle("读书圈", "周读", "", 0,
                "", 0, 6, null, "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        // The callbacks are empty: the call only puts the circle's VirtualHomeInfo into the entity
        // cache, and the wait below holds until it is there.
        EntityCacheController.getInstance().loadModel(VirtualHomeInfo.class, circle, new EntityCacheController.EntityCallback() {
            @Override public void onEmpty() { }
            @Override public void onModel(com.calnonia.core.model.AbsModel model, boolean isfromCache, JSONObject extraInfo) { }
            @Override public void onError(String error) { }
        });
        StartSupport.until(() -> EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, circle) != null);
        // page 1 holds twenty notices, page 2 one; the first ask for page 2 fails, as when the network drops
        AtomicBoolean dropped = new AtomicBoolean();
        // Notices of other homes go to the built-in handling. For this circle, page 1 returns
        // twenty notices with ids 100 to 119 and contents 公告0 to 公告19. Page 2 returns one notice
        // with id 200, and any later page returns an empty list.
        StandInServer.register("home/getHomeNotices", (path, p, s) -> {
            if (!String.valueOf(circle).equals(p.get("homeId"))) return s.builtIn(path, p);
            int page = Integer.parseInt(p.get("page"));
            // getAndSet returns false only on its first call, so only the first page 2 request
            // fails, with code -1, and every later one succeeds.
            if (page == 2 && !dropped.getAndSet(true)) return s.fail(-1, "网络不给力");
            JSONArray list = new JSONArray();
            for (int i = 0; i < (page == 1 ? 20 : page == 2 ? 1 : 0); i++) {
                list.put(new JSONObject().put("id", page * 100 + i).put("content", page == 1 ? "公告" + i : "第二页的公告")
                        .put("ctime", System.currentTimeMillis()).put("profileSimple", new JSONObject().put("name", "Ren")));
            }
            return s.ok(new JSONObject().put("list", list));
        });

        // Counted before the screen opens, so the wait below counts only this screen's requests.
        int before = StartSupport.server().requests("home/getHomeNotices").size();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ArticleCircleNoticeListAct.class)
                .putExtra("BUNDLE_KEY_HOME_ID", circle);
        ArticleCircleNoticeListAct notices = Robolectric.buildActivity(ArticleCircleNoticeListAct.class, open).setup().get();
        CusCanRefreshLayout layout = notices.findViewById(R.id.cus_can_refresh_layout);
        CanRefreshLayout refresh = notices.findViewById(R.id.can_refresh);
        StartSupport.until(() -> StartSupport.texts(notices).contains("公告0"));
        // scrolled to the last notice: the load-more fails; scrolled up and down again: it is asked again
        layout.getRecyclerView().scrollToPosition(19);
        // Position 19 is the last notice of page 1; reaching it fires the load-more that fails.
        // The wait holds once that failure was served and loading has stopped.
        StartSupport.until(() -> dropped.get() && !refresh.isLoadingMore());
        layout.getRecyclerView().scrollToPosition(0);
        // The list is scrolled back to the top and the looper is idled before returning to
        // position 19, so the end is reached a second time.
        ShadowLooper.idleMainLooper();
        layout.getRecyclerView().scrollToPosition(19);
        // Three requests are expected: page 1, the failed page 2 and the retried page 2.
        StartSupport.until(() -> StartSupport.server().requests("home/getHomeNotices").size() >= before + 3 && !refresh.isLoadingMore());
        List<Map<String, String>> asked = StartSupport.server().requests("home/getHomeNotices");
        // The last request must still name page 2; a page 3 here would mean the failed page was
        // skipped.
        assertEquals("2", asked.get(asked.size() - 1).get("page"));
        // Position 20 is the twenty-first item, the one notice page 2 returned.
        layout.getRecyclerView().scrollToPosition(20);
        StartSupport.until(() -> StartSupport.texts(notices).contains("第二页的公告"));
        assertTrue(StartSupport.texts(notices).toString(), StartSupport.texts(notices).contains("第二页的公告"));
    }
}
