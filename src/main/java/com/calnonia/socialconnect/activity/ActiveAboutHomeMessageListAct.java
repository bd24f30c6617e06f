/*
 * Shows a list of activity items, each pairing a sender with a join or follow action on a home,
 * taken from ActiveAboutHomeManager's current homes. Pull-down asks the manager to refresh and
 * pull-up asks it to load cached homes. Either success leads to refreshList, which refills the
 * shared list and creates or notifies the adapter. The activity registers on the event bus in
 * initLayout and unregisters in onReleased, and an event of type 139 also triggers refreshList.
 * The inner adapter binds each row's sender, action text, home summary with friend and follow
 * counts, and time.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.MultiLogoLikeWechat;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.ActiveAboutHomeManager;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.ActiveAboutHome;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ActiveAboutHomeMessageListAct extends AbsBaseActivity {

    private Topbar topbar;
    private RecyclerView recyclerView;
    private ActiveHomeMessageAdapter adapter;
    /**
     * Created once and handed to the adapter; later refreshes clear and refill this same object
     * before notifying the adapter, and it must hold only ActiveAboutHome items because convert
     * casts each one.
     */
    private ArrayList dataList = new ArrayList<>();
    private SpringView springView;

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitleAndVisibility("好友、关注人的动态", true, false, false);
        // Right and middle taps are ignored; back closes the screen.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(View v) {

        springView = (SpringView) findViewById(R.id.springView);
        springView.setHeader(new SpringHeader(activity));
        springView.setFooter(new SpringFooter(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // The spring is stopped whether or not the refresh succeeded; on success
                // refreshList first reloads the list from the manager.
                ActiveAboutHomeManager.getInstance().refresh(new ActiveAboutHomeManager.RefreshCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            refreshList();
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
            }

            @Override
            public void onLoadMore() {
                ActiveAboutHomeManager.getInstance().loadCachedHomes(new ActiveAboutHomeManager.LoadCallback() {
                    @Override
                    public void onResult(boolean result) {
                        // The result is handled with runOnUiThread before any view is touched; on
                        // failure only the spring is stopped, since refreshList stops it itself on
                        // success.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result) {
                                    refreshList();
                                } else {
                                    springView.onFinishFreshAndLoad();
                                }
                            }
                        });
                    }
                });
            }
        });
        // Both the spring view and the recycler view must be set up before the closing
        // refreshList, which uses both; that call shows whatever the manager already holds without
        // waiting for a refresh.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        initTopbar();
        refreshList();
    }

    @Override
    public void onReleased() {

        // Pairs with the register call in initLayout.
        eventBus.unregister(this);
    }

    private void refreshList() {
        // Rebuilds from getHomes each time rather than appending, so a load-more result appears
        // only through what the manager returns there; the adapter is created on the first call
        // and only notified afterwards.
        dataList.clear();
        dataList.addAll(ActiveAboutHomeManager.getInstance().getHomes());
        if (adapter == null) {
            adapter = new ActiveHomeMessageAdapter(dataList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Stops any running pull animation after every reload, including reloads triggered from
        // the event bus.
        springView.onFinishFreshAndLoad();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_video_chat_message_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onEventMainThread(TypedPayload event) {
        switch (event.getType()) {
            // Only type 139 reloads the list; all other event types are ignored.
            case 139:
                refreshList();
                break;
        }
    }

    @Override
    public void initLayout() {

        // From here until onReleased, posted events reach onEventMainThread.
        eventBus.register(this);
    }

    private class ActiveHomeMessageAdapter extends BaseQuickAdapter {
        public ActiveHomeMessageAdapter(List data) {
            // Each row inflates item_active_about_home_list, and the list passed in is the
            // activity's dataList.
            super(R.layout.item_active_about_home_list, data);
        }

        // Joins the friend count and follow count into one summary line
        private String buildCountText(String friendListJsonStr, String followListJsonStr) {
            // Each part stays empty when its JSON string is empty or fails to parse (the error is
            // printed). For example, "[1,2,3]" and "[4]" give "3位朋友、1个关注", "[1,2,3]" with an empty
            // follow string gives "3位朋友", and two empty parts give an empty string.
            String friendText = "";
            String followText = "";
            if (!TextUtils.isEmpty(friendListJsonStr)) {
                try {
                    JSONArray friendArray = new JSONArray(friendListJsonStr);
                    friendText = friendArray.length() + "位朋友";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(followListJsonStr)) {
                try {
                    JSONArray followArray = new JSONArray(followListJsonStr);
                    followText = followArray.length() + "个关注";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The separator is added only when both parts are present.
            if (TextUtils.isEmpty(friendText)) {
                return followText;
            }
            if (TextUtils.isEmpty(followText)) {
                return friendText;
            }
            return friendText + "、" + followText;
        }

        protected void bindItem(BaseViewHolder helper, ActiveAboutHome item) {
            ImageView logo = (ImageView) helper.getView(R.id.logo);
            TextView name = (TextView) helper.getView(R.id.name);
            TextView content = (TextView) helper.getView(R.id.content);
            MultiLogoLikeWechat groupLogo = (MultiLogoView) helper.getView(R.id.groupLogo);
            TextView home_name = (TextView) helper.getView(R.id.home_name);
            TextView home_des = (TextView) helper.getView(R.id.home_des);
            TextView time = (TextView) helper.getView(R.id.time);
            // Rows expect sender and home info to be non-null, since both are dereferenced without
            // a check.
            ImageLoader.getInstance().display(activity, logo, ImageUrlUtil.formatUrl(item.getSender().getLogo()));
            name.setText(item.getSender().getName());
            // feedType 1 selects the first verb and any other value the second, followed by the
            // home name in quotes.
            content.setText(String.format("%s了\"%s\"的脸聊", item.getFeedType() == 1 ? "加入" : "关注", item.getHomeInfo().getName()));
            groupLogo.setImage(item.getHomeInfo().getChatGroupLogosArr());
            home_name.setText(item.getHomeInfo().getName());
            String countText = buildCountText(item.getHomeInfo().getFriendListJsonStr(), item.getHomeInfo().getFollowListJsonStr());
            // An empty summary hides the description line, otherwise it is made visible again;
            // this matters because a recycled row may have been hidden by an earlier item.
            if (TextUtils.isEmpty(countText)) {
                home_des.setVisibility(View.GONE);
            } else {
                home_des.setVisibility(View.VISIBLE);
                home_des.setText(countText);
            }
            time.setText(DateUtil.formatChatTimeMillis(item.getCreateTime()));
            // Tapping the avatar opens the home for the item's getSenderAid value.
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(activity, item.getSenderAid());
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // The adapter is raw-typed, so each item arrives as Object and is cast here; an item
            // of another type would throw ClassCastException.
            bindItem(helper, (ActiveAboutHome) item);
        }
    }
}
