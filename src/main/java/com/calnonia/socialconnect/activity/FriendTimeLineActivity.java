/*
 * Shows a paged timeline of friend entries in a pull-to-refresh RecyclerView. initViews reads the
 * intent extras and sets up the top bar, and initTimeLineList then builds the list, sends the
 * first request and installs the refresh and load-more handlers. Every request goes through
 * loadFriendTimeLine, and its success callback appends parsed entries to the shared timeLineList
 * that the adapter displays. The lastIds field, set by the handlers before each call, is the only
 * thing that changes between requests.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.FriendTimeLineAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.FriendTimeLineModel;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 展示好友时光轴
 */
public class FriendTimeLineActivity extends AbsBaseActivity {

    /**
     * Read from the "accoutId" extra, 0 when absent, and passed on to the adapter.
     */
    private long accountId;
    private String source;
    private RecyclerView recyclerView;
    /**
     * Raw list that the adapter holds by reference, so appends and clears made here show once
     * notifyDataSetChanged runs.
     */
    private List timeLineList;
    /**
     * Comma-joined ids of the entries already shown, sent with each request; it is null before the
     * first load and empty after a refresh.
     */
    private String lastIds;
    /**
     * Passed unchanged as the page size of every request.
     */
    private int pageSize = 10;
    private FriendTimeLineAdapter adapter;
    private SpringView springView;
    private int tagFriend;

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_friendtimeline;
    }

    @Override
    protected void initViews(View savedInstanceState) {
        Intent intent = getIntent();
        accountId = intent.getLongExtra("accoutId", 0l);
        source = intent.getStringExtra("source");
        tagFriend = intent.getIntExtra("tagFriend", 0);
        Topbar topbar = (Topbar) findViewById(R.id.act_friendtimeline_topbar);
        topbar.setTitleAndVisibility("添加时间", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        initTimeLineList();

    }

    /**
     * 加载好友时间轴
     */
    public void loadFriendTimeLine() {
        // Both callbacks end the wait dialog and the spring header/footer animation, so a failed
        // request does not leave the screen in a loading state.
        showWaitDialog();
        ContactHelper.getFriendTimeLine(pageSize, lastIds, "", -1, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String error) {
                dismissTipDialogSafely();
                springView.onFinishFreshAndLoad();
                ToastUtil.showShort(error);
            }

            @Override
            public void onSuccess(Object o, JSONObject json) {
                dismissTipDialogSafely();
                springView.onFinishFreshAndLoad();
                // A response without a "list" array leaves the list and the adapter untouched.
                // Entries are only ever appended, so any clearing has to happen before the call,
                // as onRefresh does.
                JSONArray jsonArray = JsonReflector.extractValue(json, "list", JSONArray.class);
                if (jsonArray != null && jsonArray.length() >= 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each item is parsed on its own, so one bad entry is logged and skipped
                        // while the rest of the page is still added.
                        try {
                            FriendTimeLineModel friendTimeLineModel = new FriendTimeLineModel(jsonArray.optJSONObject(i));
                            timeLineList.add(friendTimeLineModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }

    public void initTimeLineList() {
        springView = (SpringView) findViewById(R.id.act_friendtimeline_spring);
        recyclerView = (RecyclerView) findViewById(R.id.act_friendtimelint_recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Must exist before loadFriendTimeLine is called, because the success callback appends
        // into it.
        timeLineList = new ArrayList();
        loadFriendTimeLine();
        springView.setFooter(new SpringFooter(activity));
        springView.setHeader(new SpringHeader(activity));
        springView.setListener(new SpringView.SpringListener() {
            /**
             * 刷新
             */
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request makes the old entries disappear at
                // once, and the reload then starts with no ids to send.
                timeLineList.clear();
                adapter.notifyDataSetChanged();
                lastIds = "";
                loadFriendTimeLine();
            }

            /**
             * 加载
             */
            @Override
            public void onLoadMore() {
                // Rebuilt from the whole list each time by putting every id in front with a
                // trailing comma, then cutting off the last comma. For ids 5, 7, 9 in list order
                // the loop gives "5,", "7,5," and then "9,7,5,", and the trim leaves "9,7,5". With
                // an empty list the string stays blank and is not trimmed.
                lastIds = "";
                for (int i = 0; i < timeLineList.size(); i++) {
                    lastIds = ((FriendTimeLineModel) timeLineList.get(i)).getId() + "," + lastIds;
                }
                if (StringUtil.isNotBlank(lastIds)) {
                    lastIds = lastIds.substring(0, lastIds.length() - 1);
                }
                loadFriendTimeLine();
            }
        });
        // The adapter gets the same list instance plus the account id and tagFriend from the
        // intent.
        adapter = new FriendTimeLineAdapter(this, timeLineList, accountId, tagFriend);
        recyclerView.setAdapter(adapter);
    }


}
