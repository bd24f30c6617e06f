/*
 * Shows messages for one tag as swipeable cards, each hosting an AgentWeb page for the message's
 * article. loadRmsgs fetches a page through ContactHelper.queryTagRmsgs, and for each message with
 * an article createWebView builds an AgentWeb inside a detached LinearLayout. It stores that
 * AgentWeb in webViews by message id and queues it in pendingPages, where startNextPage loads
 * queued pages one after another. When a card is bound, the adapter moves that LinearLayout into
 * the card. Swiping a card destroys its web view and drops it from the queue, and swiping every
 * card requests the next page, using all ids seen so far as the offset.
 */
package com.calnonia.socialconnect.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.just.agentweb.WebChromeClient;
import com.calnonia.core.widget.swipeCardLayout.CardLayoutManager;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.view.CardSwipeRootLinearLayout;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseFragment;
import app.swipe.CardSwipeCallback;
import app.swipe.SwipeListener;

public class CardSwipeTagRmsgListFragment extends BaseFragment {

    /**
     * Default tag, used when the arguments carry no BUNDLE_TAG; it also becomes the top bar title.
     */
    private String tagName = "音乐";
    private RecyclerView recyclerView;
    private WebRmsgAdapter adapter;
    private ItemTouchHelper touchHelper;
    private TopBarForMultiFunc topBar;
    private ArrayList rmsgList = new ArrayList();
    /**
     * One AgentWeb per message id. destroyWebView stores null rather than removing the key, so
     * createWebView's null check allows the id to be rebuilt later.
     */
    private HashMap<Long, AgentWeb> webViews = new HashMap<Long, AgentWeb>();
    private ImageView loadingAnim;
    /**
     * Queue of pages waiting to load, guarded by synchronizing on the list itself. Only the head
     * entry is ever started, and its loadState is 1 while it loads.
     */
    private ArrayList<WebPageHolder> pendingPages = new ArrayList<>();
    /**
     * Every id received since the last restart, joined with commas as the offset when all cards
     * are swiped.
     */
    private ArrayList idList = new ArrayList();
    private boolean needImmersion = false;

    /**
     * Returns the LinearLayout that createWebView gave to setAgentWebParent, which holds
     * AgentWeb's own layout. webViews must hold a non-null entry for the id.
     */
    private ViewGroup getWebParent(long id) {
        return (ViewGroup) (webViews.get(id).getWebCreator().getWebParentLayout().getParent());
    }

    private void loadRmsgs(final String offsetIdsString) {
        showLoading2();
        int type = 1;

        if (TextUtils.isEmpty(offsetIdsString)) {
        }

        int pageSize = 20;
        // Only the tag name, the offset, the page size and the type vary here; the other arguments
        // are fixed.
        ContactHelper.queryTagRmsgs(null, tagName, 0,
                null, null, 0, 0, 0, 0, 0, 0,
                offsetIdsString, pageSize, type, new ImRequest.ImCallback() {

                    @Override
                    public void onError(Object tag, String reason) {
                        // An error only hides the loading view and leaves the current cards as
                        // they are.
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject object) {
                        JSONArray list = JsonReflector.extractValue(object, "list", JSONArray.class);

                        final ArrayList tempRList = new ArrayList();

                        if (null != list && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                try {
                                    JSONObject obj = list.getJSONObject(i);
                                    Rmsg rmsg = new Rmsg(obj);
                                    tempRList.add(rmsg);
                                    idList.add(rmsg.getId());

                                    if (rmsg.getArticle() != null) {
                                        // i is the position inside this response, not inside
                                        // rmsgList. On every page, the first entry is therefore
                                        // the one whose full progress hides the loading view.
                                        createWebView(rmsg.getId(), rmsg.getArticle().getUrl(), i);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // nothing more to load: start over from the beginning
                            if (!idList.isEmpty()) {
                                idList.clear();
                                rmsgList.clear();
                                adapter.notifyDataSetChanged();
                                // The queue is emptied, but the AgentWeb entries in webViews are
                                // kept. When the first page returns again, createWebView skips any
                                // id it still holds.
                                pendingPages.clear();
                                loadRmsgs(null);
                                return;
                            }
                        }

                        if (TextUtils.isEmpty(offsetIdsString)) {
                            rmsgList.clear();
                        }

                        rmsgList.addAll(tempRList);

                        // Every page, first or later, refreshes the whole adapter.
                        adapter.notifyDataSetChanged();

                    }
                });
    }

    // pages are loaded one at a time, in the order they were queued
    private void startNextPage() {

        // While any queued page is marked as loading, nothing new starts. removePending calls back
        // here once that page reaches full progress.
        if (isLoading()) {
            return;
        }

        // Java monitors are reentrant, so this block also works when called from addPending or
        // removePending, which already hold the same lock.
        synchronized (pendingPages) {
            if (pendingPages.size() > 0) {
                WebPageHolder page = pendingPages.get(0);

                // go starts loading the URL. The entry stays at the head of the queue until
                // removePending drops it.
                page.webBuilder.go(page.url).getWebCreator().getWebView();

                page.loadState = 1;
            }
        }

    }

    private boolean isLoading() {
        synchronized (pendingPages) {
            for (int i = 0; i < pendingPages.size(); i++) {
                if (pendingPages.get(i).loadState == 1) {
                    return true;
                }
            }

            return false;
        }
    }

    private void createWebView(final long id, String url, final int index) {

        if (webViews.get(id) == null) {
            LinearLayout linearLayout = new LinearLayout(activity);

            // With a list 1080 px wide and 1800 px tall, where 10 dp is 30 px and 110 dp is 330
            // px, the page is 1080 - 60 = 1020 px wide and 1800 - 60 - 330 = 1410 px tall.
            int w = recyclerView.getWidth() - DensityUtil.dpToPx(activity, 10.0F) * 2;
            int space = DensityUtil.dpToPx(activity, 10.0F) * 2;
            int remove = DensityUtil.dpToPx(activity, 110.0F);
            int h = recyclerView.getHeight() - space - remove;

            WebChromeClient webViewListener = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                    // At full progress the page leaves the queue, which lets the next page start.
                    // Only the first entry of a response also hides the loading view here.
                    if (newProgress >= 100) {
                        if (index == 0) {
                            onPageReady();
                        }
                        removePending(id);
                    }
                }
            };

            WebViewClient client = new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // Any finished page hides the loading view, whichever of this and the progress
                    // callback fires first.
                    onPageReady();
                }
            };

            // The AgentWeb is built and readied here, but no URL loads until startNextPage calls
            // go on the prepared instance.
            AgentWeb.PreparedAgentWeb preparedAgentWeb = AgentWeb.with(activity)
                    .setAgentWebParent(linearLayout, new LinearLayout.LayoutParams(w, h))
                    .useDefaultIndicator().setWebChromeClient(webViewListener).setWebViewClient(client).createAgentWeb()
                    .ready();

            final AgentWeb webView = preparedAgentWeb.get();


            webViews.put(id, webView);

            // Queuing may start this page at once if nothing else is loading.
            addPending(id, url, preparedAgentWeb);
        }
    }

    private void initRecycler() {

        recyclerView = (RecyclerView) findViewSafe(R.id.recyclerView);

        adapter = new WebRmsgAdapter(rmsgList);
        recyclerView.setAdapter(adapter);
        // The swipe callback receives the same rmsgList that the adapter displays.
        CardSwipeCallback itemTouchHelpCallback = new CardSwipeCallback(adapter, rmsgList);
        touchHelper = new ItemTouchHelper(itemTouchHelpCallback);
        CardLayoutManager cardLayoutManager = new CardLayoutManager(recyclerView, touchHelper);
        recyclerView.setLayoutManager(cardLayoutManager);
        // Attaching the touch helper enables the card swipes whose events arrive in the listener
        // below.
        touchHelper.attachToRecyclerView(recyclerView);

        itemTouchHelpCallback.setSwipeListener(new SwipeListener() {
            @Override
            public void onAllCardsSwiped() {
                String ids = "";
                for (int i = 0; i < idList.size(); i++) {
                    ids = ids + idList.get(i) + ",";
                }

                ids = StringUtil.removeTrailingComma(ids);

                // The joined ids are sent as the offset, so the server returns messages after
                // those already seen.
                loadRmsgs(ids);
            }

            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, Object data, int layoutPosition) {
                // The callback works on rmsgList, whose items are Rmsg objects, so the cast
                // matches what was added in loadRmsgs.
                onRmsgRemoved(viewHolder, (Rmsg) data, layoutPosition);
            }

            public void onRmsgRemoved(RecyclerView.ViewHolder viewHolder, Rmsg rmsg, int layoutPosition) {
                // Frees the swiped card's web view and its queue slot, so the next queued page can
                // start.
                destroyWebView(rmsg.getId());
            }
        });

    }

    /**
     * Binds each card: it moves the message's prepared web container into the card, then fills in
     * the sender, the time line and the action board.
     */
    private class WebRmsgAdapter extends BaseQuickAdapter<Rmsg, BaseViewHolder> {

        public WebRmsgAdapter(List<Rmsg> list) {
            super(R.layout.item_card_tag_rmsg_webview, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Rmsg rmsg) {
            bindRmsg(helper, rmsg);
        }

        protected void bindRmsg(final BaseViewHolder holder, final Rmsg rmsg) {

            ViewGroup web_view_parent = (ViewGroup) holder.getView(R.id.web_view_parent);

            Article article = rmsg.getArticle();
            String url = "";
            if (article != null) {
                url = article.getUrl();
            }

            // Cards without an article URL keep their web area invisible.
            if (TextUtils.isEmpty(url)) {
                web_view_parent.setVisibility(View.INVISIBLE);
            } else {
                web_view_parent.setVisibility(View.VISIBLE);
                ViewGroup nweWebViewParent = getWebParent(rmsg.getId());
                // A recycled card may still hold another message's container. It is swapped only
                // when it differs, so rebinding the same message keeps its page in place.
                if (web_view_parent.getChildCount() > 0) {
                    if (web_view_parent.getChildAt(0) != nweWebViewParent) {
                        web_view_parent.removeAllViews();
                        web_view_parent.addView(nweWebViewParent);
                    } else {

                    }
                } else {
                    web_view_parent.addView(nweWebViewParent);
                }
            }


            final CardSwipeRootLinearLayout swipeFrame = (CardSwipeRootLinearLayout) holder.getView(R.id.swipe_cover);
            // Lets the cover view start a swipe for this holder through the shared touch helper.
            swipeFrame.setSwipeTarget(touchHelper, holder);

            holder.getView(R.id.comment_stat).setVisibility(View.GONE);

            final CusPersonLogoView logo = (CusPersonLogoView) holder.getView(R.id.logo);
            final TextView time = ((TextView) holder.getView(R.id.time));
            final CusAutoSizeNameAndRelationDegreeView name = (CusAutoSizeNameAndRelationDegreeView) holder.getView(R.id.name);

            logo.showContact(rmsg.getSender());
            name.setContactWithTail(rmsg.getSender(),
                    CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, true, "", "", 15, Color.BLACK, true);

            final CommonRmsgAdapter.RmsgDisplayState disState = new CommonRmsgAdapter.RmsgDisplayState();
            disState.setContext(mContext);
            disState.setMode(CommonRmsgAdapter.Mode.FUNCTION_MORE_DISABLE);
            // When the action state changes, the board is redrawn for the same holder and message.
            disState.setDataChangedListener(new CommonRmsgAdapter.DataChangedListener() {
                @Override
                public void onDataChanged() {
                    CommonRmsgAdapter.bindActionBoard(holder, rmsg, disState);
                }
            });
            CommonRmsgAdapter.bindActionBoard(holder, rmsg, disState);


            String channelName = rmsg.getChannelName();
            String channel = "";
            if (TextUtils.isEmpty(channelName)) {

            } else {
                // A channel name X gives a time line like "<recent time> · X"; without a channel,
                // only the time is shown.
                channel = " · " + channelName;
            }
            time.setText(DateUtil.formatRecentTime(rmsg.getCreateTime()) + channel);

            CommonRmsgAdapter.bindClickHandlers(holder, rmsg, disState);

            holder.getView(R.id.channel_arrow).setVisibility(View.GONE);
        }

    }


    /**
     * Removes the first entry with this id, then tries to start the next page. With an empty queue
     * nothing happens.
     */
    private void removePending(long id) {
        synchronized (pendingPages) {
            if (pendingPages.size() > 0) {

                for (int i = 0; i < pendingPages.size(); i++) {
                    if (pendingPages.get(i).id == id) {
                        pendingPages.remove(i);
                        break;
                    }
                }

                startNextPage();
            }
        }
    }

    /**
     * loadState is 0 while the page waits and is set to 1 once startNextPage has called go on it.
     */
    private class WebPageHolder {
        AgentWeb.PreparedAgentWeb webBuilder;
        long id;
        String url;
        int loadState;
    }

    private void addPending(long id, String url, AgentWeb.PreparedAgentWeb webBuilder) {
        synchronized (pendingPages) {
            WebPageHolder page = new WebPageHolder();
            page.webBuilder = webBuilder;
            page.id = id;
            page.url = url;
            pendingPages.add(page);

            startNextPage();
        }
    }

    private void onPageReady() {
        hideLoading();
    }

    private void showLoading2() {
        showLoading();
        loadingAnim.setVisibility(View.VISIBLE);
    }

    /**
     * The key stays in webViews with a null value. removePending then frees the queue slot,
     * whether the page was waiting or loading.
     */
    private void destroyWebView(final long id) {
        AgentWeb agentWeb = webViews.get(id);
        if (agentWeb != null) {
            WebView webView = agentWeb.getWebCreator().getWebView();

            if (webView != null) {
                webView.clearHistory();
                webView.clearCache(true);
                webView.clearView();
                webView.destroy();
            }
        }
        webViews.put(id, null);

        removePending(id);
    }

    public void clearPending() {
        synchronized (pendingPages) {
            pendingPages.clear();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the queue first leaves nothing for startNextPage to start while the web views
        // are destroyed.
        clearPending();
        for (AgentWeb agentWeb : webViews.values()) {
            if (agentWeb != null) {
                WebView webView = agentWeb.getWebCreator().getWebView();
                if (webView != null) {
                    webView.destroy();
                }
            }
        }
        webViews.clear();
        super.onDestroy();
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        if (bundle != null) {
            // Missing keys keep the default tag and leave immersion off.
            tagName = bundle.getString("BUNDLE_TAG", tagName);
            needImmersion = bundle.getBoolean("BUNDLE_NEED_IMMERSION", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_card_swipe_tag_rmsg_list;
    }

    @Override
    protected void initViews(View view) {
        topBar = (TopBarForMultiFunc) findViewSafe(R.id.topbar);

        if (needImmersion) {
            // When requested, ImmersionBar's title-bar handling is applied to the top bar.
            com.gyf.immersionbar.ImmersionBar.setTitleBar(this, topBar);
        }

        topBar.setTitleList(tagName);
        topBar.showBackArrow();
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onTitleClick(int id) {

            }

            @Override
            public void onAction(int id) {
                if (id == 99) {
                    activity.finish();
                }
            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }
        });

        loadingAnim = (ImageView) findViewSafe(R.id.loading_anim);
        // Hidden until showLoading2 makes it visible.
        loadingAnim.setVisibility(View.GONE);

        // initRecycler has to run before loadRmsgs, because the response handler and createWebView
        // use the adapter and recyclerView it sets up.
        initRecycler();

        loadRmsgs(null);
    }

}
