/*
 * Shows one user's posts as a list of media thumbnails with pull-to-refresh and load-more.
 * initViews(View) finds the views, then initData reads the user id, starts the first load, builds
 * the adapter over the shared feeds list and wires item taps and paging. loadFeeds sends the user
 * id, a fixed type of 4 and the postIds string, and its success callback appends the parsed posts
 * to feeds and notifies the adapter. Refresh empties feeds and postIds before loading, while load
 * more first fills postIds with the id of every loaded post.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import app.constants.AppUrls;
import analytics.Analytics;
import account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonFeedActivity extends AbsBaseActivity {

    private Topbar topbar;
    private SpringView springView;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * A raw list shared by reference with the adapter; only VirtualHomePostInfo items are ever
     * added to it.
     */
    private List feeds;

    private long userId;
    private int feedType;
    /**
     * Comma-separated ids of the posts already loaded, sent with each request; empty for the first
     * load and after a refresh.
     */
    private String postIds = "";

    private void initViews() {
        topbar = (Topbar) findView(R.id.topbar);
        springView = (SpringView) findView(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView_publish);
    }

    private void initData() {

        // -1 when the intent has no "id" extra.
        userId = getIntent().getLongExtra("id", -1);
        topbar.setVisibilities(true, false, false);
        topbar.setVisibility(View.VISIBLE);
        topbar.setTitle("他的脸聊");

        feeds = new ArrayList<VirtualHomePostInfo>();

        // The request starts before the adapter is built; its results go into feeds, which the
        // adapter below wraps.
        loadFeeds();

        adapter = new MyAdapter(feeds);
        // The empty-state layout is placed in the recycler's parent, and the adapter shows it
        // while feeds has no items.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        recyclerView.setAdapter(adapter);

        springView.setType(SpringView.Type.FOLLOW);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The post is read straight from feeds at the tapped position.
                VirtualHomePostInfo postInfo = (VirtualHomePostInfo) feeds.get(position);
                MediaResource firstFile = null;
                if (postInfo.getMediaList() != null && postInfo.getMediaList().size() > 0) {
                    firstFile = postInfo.getMediaList().get(0);
                    // Only file types 4 and 5 open the share screen. Tapping any other type is
                    // ignored.
                    if (firstFile.getFileType() != 5 && firstFile.getFileType() != 4) {
                        return;
                    }
                } else {
                    return;
                }

                Analytics.getInstance().onEvent_Deprecated("clk_concern_item_video");
                // The condition is true for a paid post with a seeMp4 value above 0 that the
                // current account neither bought nor sent; then the first media's file is shared.
                // In every other case the second media's file is shared when there is one, else
                // the first. The first file's image path is passed as the cover in both cases.
                if (!(postInfo.getPrice() > 0 && postInfo.getSeeMp4() > 0 && !postInfo.isBuyFlag() && postInfo.getSender().getAccountId() != AccountManager.getInstance().getAccountId())) {
                    String url;
                    if (postInfo.getMediaList().size() > 1) {
                        MediaResource mediaResource = postInfo.getMediaList().get(1);
                        url = ImageUrlUtil.getFullUrl(mediaResource.getFilePath(), AppUrls.currentDomain);
                    } else {
                        url = ImageUrlUtil.getFullUrl(firstFile.getFilePath(), AppUrls.currentDomain);
                    }
                    SocialActivityLauncher.openSimpleShare(PersonFeedActivity.this, ImageUrlUtil.getFullUrl(url, AppUrls.currentDomain),
                            ImageUrlUtil.getFullUrl(firstFile.getFileImagePath(), AppUrls.currentDomain), postInfo.getTitle());
                } else {
                    final String filePath = ImageUrlUtil.getFullUrl(firstFile.getFilePath(), AppUrls.currentDomain);
                    SocialActivityLauncher.openSimpleShare(PersonFeedActivity.this, ImageUrlUtil.getFullUrl(filePath, AppUrls.currentDomain),
                            ImageUrlUtil.getFullUrl(firstFile.getFileImagePath(), AppUrls.currentDomain), postInfo.getTitle());
                }

            }
        });

        springView.setHeader(new SpringHeader(activity));
        springView.setFooter(new SpringFooter(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Clearing feeds and postIds makes the next request start from the beginning, and
                // notifying first removes the old rows at once.
                feeds.clear();
                adapter.notifyDataSetChanged();
                postIds = "";
                loadFeeds();
            }

            @Override
            public void onLoadMore() {
                postIds = "";
                // Each id is put in front, so the newest-added id comes first. For feeds with ids
                // 5 and 7 the loop builds "5," and then "7,5,", and cutting the trailing comma
                // gives "7,5".
                for (int i = 0; i < feeds.size(); i++) {
                    VirtualHomePostInfo postInfo = (VirtualHomePostInfo) feeds.get(i);
                    postIds = postInfo.getId() + "," + postIds;
                }
                // An empty feeds list leaves postIds empty, so the cut is skipped.
                if (StringUtil.isNotBlank(postIds)) {
                    postIds = postIds.substring(0, postIds.length() - 1);
                }
                loadFeeds();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        initViews();
        initData();
    }

    //获取脸聊列表
    public void loadFeeds() {
        showWaitDialog();

        feedType = 4;

        ContactHelper.requestPersonFeeds(userId, 4, postIds, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {
                dismissTipDialogSafely();
                springView.onFinishFreshAndLoad();
                ToastUtil.showShort(message);
            }

            @Override
            public void onSuccess(Object errCode, JSONObject response) {
                dismissTipDialogSafely();
                // The dialog and the spring animation end before parsing, on success as on
                // failure.
                springView.onFinishFreshAndLoad();

                JSONArray arr = response.optJSONArray("list");
                // An empty list adds nothing and skips the redraw, so the empty view or the
                // current rows stay as they are.
                if (arr.length() > 0) {
                    for (int i = 0; i < arr.length(); ++i) {
                        JSONObject itemJson = arr.optJSONObject(i);
                        VirtualHomePostInfo postInfo = new VirtualHomePostInfo(itemJson);
                        feeds.add(postInfo);
                    }
                    adapter.notifyDataSetChanged();
                }


            }
        });

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_personfeed;
    }

    public class MyAdapter extends BaseQuickAdapter<VirtualHomePostInfo, BaseViewHolder> {


        /**
         * Every row uses one layout, and data is the activity's feeds list.
         */
        public MyAdapter(List data) {
            super(R.layout.item_personfeed_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VirtualHomePostInfo item) {

            // The row is left unbound when there is no context or item. Its views are filled only
            // when the post has at least one media item.
            if (mContext == null || item == null) return;
            if (item.getMediaList() != null
                    && item.getMediaList().size() > 0) {

                final MediaResource mediaResource = item.getMediaList().get(0);

                TextView timeView = (TextView) helper.getView(R.id.file_time);
                TextView nameView = (TextView) helper.getView(R.id.item_personfeed_title);

                ImageView fileImageView = (ImageView) helper.getView(R.id.iv_video);


                timeView.setVisibility(View.VISIBLE);
                // The file time is treated as seconds, so 125 splits into 2 minutes and 5 seconds,
                // each passed to padTwoDigits and joined with a colon. A value of 0 or less hides
                // the time view.
                long ft = mediaResource.getFileTime();
                if (ft <= 0) {
                    timeView.setVisibility(View.GONE);
                } else {
                    int sec = (int) ft;
                    timeView.setText(DateUtil.padTwoDigits(sec / 60) + ":" + DateUtil.padTwoDigits(sec % 60));
                }

                nameView.setText(item.getTitle());

                // The thumbnail is the first media's image path made into a full URL against the
                // current domain.
                ImageLoader.getInstance().display(mContext, fileImageView, ImageUrlUtil.getFullUrl(mediaResource.getFileImagePath(), AppUrls.currentDomain));
            }

        }
    }


}
