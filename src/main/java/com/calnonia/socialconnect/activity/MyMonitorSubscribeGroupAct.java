/*
 * Lists the groups the user monitors, each with member, message and active-user counts, and lets
 * the user re-sort them. initViews builds the adapter over the shared $homeList before
 * loadMonitorGroups runs, because the request callback appends parsed entries to that list and
 * then notifies the adapter. The sort button opens a menu whose choice sets sortType; sortHomeList
 * then reorders $homeList in place, and the adapter is told to redraw half a second later. The
 * event bus is registered in initLayout and unregistered in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.GroupStatDialog;
import com.calnonia.socialconnect.view.SubscribeGroupLogoView;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMonitorSubscribeGroupAct extends AbsBaseActivity implements View.OnClickListener {

    /**
     * These values are what the menu handler stores in sortType for menu rows 1 to 4; sortType
     * starts at 0, which matches none of them.
     */
    private final int SORT_BY_UPDATE_TIME = 1;// 最后活跃时间
    private final int SORT_BY_ALL_COUNT = 2;// 人数
    private final int SORT_BY_MESSAGE_COUNT7 = 3;// 7日消息数
    private final int SORT_BY_USER_COUNT7 = 4;// 7日活跃人数

    /**
     * This one list is both the sort target and the adapter's data, so sorting or appending here
     * changes what the RecyclerView shows once it is notified; it is never cleared.
     */
    private ArrayList  $homeList = new ArrayList();
    /**
     * While it stays 0, compareByMode returns 0 for every pair, so the rows keep the order the
     * server sent.
     */
    private int        sortType  = 0;
    private SubscribeGroupAdapter adapter;
    private Topbar topbar;
    private RecyclerView recyclerView;

    private void showSortDialog(){
        // Row 0 is a title entry: choosing it leaves sortType unchanged, but the list is still
        // re-sorted with the current mode and refreshed.
        String[] menuList= {"排序规则","最后活跃时间","当前成员数","7日消息数","7日活跃人数"};
        ListMenuDialog menuDialog = new ListMenuDialog(activity,menuList,true);
        menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int i) {
                if(i == 1){
                    sortType = SORT_BY_UPDATE_TIME;
                }else if(i == 2){
                    sortType = SORT_BY_ALL_COUNT;
                }else if(i == 3){
                    sortType = SORT_BY_MESSAGE_COUNT7;
                }else if(i == 4){
                    sortType = SORT_BY_USER_COUNT7;
                }
                // The list is reordered at once, while the adapter is notified 500 ms later
                // through a new Handler; until then the rows on screen may not match the data.
                sortHomeList();
                new Handler().postDelayed(() -> refreshList(), 500);
            }

            private void refreshList(){
                MyMonitorSubscribeGroupAct.this.adapter.notifyDataSetChanged();
            }
        });
        menuDialog.showAtBottom();
    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("我监管的缘群");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View view) {
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    /**
     * Collections.sort is stable, so entries the comparator calls equal keep their previous
     * relative order; with sortType 0, nothing moves.
     */
    private void sortHomeList() {
        Collections.sort($homeList, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                VirtualHomeInfo o1 = (VirtualHomeInfo) o;
                VirtualHomeInfo o2 = (VirtualHomeInfo) t1;
                return compareByMode(o1, o2);
            }

            private int compareByMode(VirtualHomeInfo o1, VirtualHomeInfo o2) {
                // Last-active time sorts ascending, so the oldest activity comes first; for times
                // 100 and 200, Long.compare returns -1 and 100 goes first.
                if (sortType == SORT_BY_UPDATE_TIME) {
                    long t1 = o1.getHisUpdateTime();
                    long t2 = o2.getHisUpdateTime();
                    return Long.compare(t1, t2);
                }else if(sortType == SORT_BY_ALL_COUNT){
                    // The count modes subtract the first item from the second, giving descending
                    // order; with counts 5 (o1) and 30 (o2), 30 - 5 = 25 is positive, so the
                    // 30-member group is placed first.
                    return o2.getHisAllCount() - o1.getHisAllCount();
                }else if(sortType == SORT_BY_MESSAGE_COUNT7){
                    return o2.getHisMessageCount7() - o1.getHisMessageCount7();
                }else if(sortType == SORT_BY_USER_COUNT7){
                    return o2.getHisUserCount7() - o1.getHisUserCount7();
                }
                // Reached only while sortType is 0 or unknown; this treats every pair as equal,
                // so the current order is kept.
                return 0;
            }
        });
    }

    /**
     * Requests the monitored-group list once. On success, each element of the "list" array becomes
     * a VirtualHomeInfo. On error, the message is only logged and the list stays as it was.
     */
    private void loadMonitorGroups() {
        ContactHelper.requestMonitorGroupList(new ImRequest.ImCallback() {
            @Override
            public void onError(Object object, String content) {
                Logger.error(content);
            }

            @Override
            public void onSuccess(Object object, JSONObject content) {
                JSONArray list = content.optJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.optJSONObject(i);
                    VirtualHomeInfo homeInfo = new VirtualHomeInfo(obj);
                    // New entries are added after any already present and are not sorted here, so
                    // a sort mode chosen before the reply arrives is not reapplied.
                    $homeList.add(homeInfo);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The adapter must exist before loadMonitorGroups, since its success callback calls
     * adapter.notifyDataSetChanged.
     */
    @Override
    protected void initViews(View view) {
        initTopbar();
        findViewById(R.id.sort).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SubscribeGroupAdapter($homeList);
        recyclerView.setAdapter(adapter);
        loadMonitorGroups();
    }

    /**
     * Pairs with the register call in initLayout; onEventMainThread ignores every payload.
     */
    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_monitor_subscribe_group_list;
    }

    @Override
    public void onEventMainThread(TypedPayload payload) {

    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.sort){
            showSortDialog();
        }
    }


    /**
     * Renders each list entry with item_monitor_subscribe_group; convert casts every item to
     * VirtualHomeInfo before binding.
     */
    private class SubscribeGroupAdapter extends BaseQuickAdapter {
        public SubscribeGroupAdapter(List data) {
            super(R.layout.item_monitor_subscribe_group, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            VirtualHomeInfo home = (VirtualHomeInfo) item;
            bindItem(helper, home);
        }

        /**
         * Fills one row from the group: logo, creator avatar and name, current member count, and
         * message and active-user counts for 1, 7 and 30 days. Click listeners are set again on
         * every bind, so each one always refers to the group currently bound to the row.
         */
        protected void bindItem(BaseViewHolder helper, VirtualHomeInfo home) {
            SubscribeGroupLogoView logoView = (SubscribeGroupLogoView) helper.getView(R.id.logo);
            logoView.setData(home);
            CusPersonLogoView adminLogo = (CusPersonLogoView) helper.getView(R.id.admin_logo);
            adminLogo.showContact(home.getCreator());
            TextView name = (TextView) helper.getView(R.id.name);
            name.setText(home.getName());
            TextView adminName = (TextView) helper.getView(R.id.admin_name);
            adminName.setText(home.getCreator().getName());
            TextView memberNum = (TextView) helper.getView(R.id.member_num);

            memberNum.setText(String.format("当前成员数：%s", String.valueOf(home.getHisAllCount())));

            TextView msgCount1 = (TextView) helper.getView(R.id.msgCount1);
            TextView msgCount7 = (TextView) helper.getView(R.id.msgCount7);
            TextView msgCount30 = (TextView) helper.getView(R.id.msgCount30);
            msgCount1.setText(String.valueOf(home.getHisMessageCount1()));
            msgCount7.setText(String.valueOf(home.getHisMessageCount7()));
            msgCount30.setText(String.valueOf(home.getHisMessageCount30()));
            TextView userCount1 = (TextView) helper.getView(R.id.userCount1);
            TextView userCount7 = (TextView) helper.getView(R.id.userCount7);
            TextView userCount30 = (TextView) helper.getView(R.id.userCount30);
            userCount1.setText(String.valueOf(home.getHisUserCount1()));
            userCount7.setText(String.valueOf(home.getHisUserCount7()));
            userCount30.setText(String.valueOf(home.getHisUserCount30()));
            TextView lastActiveTime = (TextView) helper.getView(R.id.last_active_time);
            // A time of 0 or less means no activity is recorded; the label is then cleared.
            if (home.getHisUpdateTime() > 0) {
                String d = DateUtil.formatWithPattern(home.getHisUpdateTime(), "");
                lastActiveTime.setText("最后活跃时间：" + d);
            } else {
                lastActiveTime.setText("");
            }

            // The stats dialog opens with mode 2 only when the group's day-count map has entries,
            // and with mode 1 for the aid day-count map below; an empty map shows a toast instead.
            helper.getView(R.id.message_stat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (home.getHisDayCountMap().size() > 0) {
                        GroupStatDialog dialog = new GroupStatDialog(activity,home,2);
                        dialog.show();
                    }else {
                        ToastUtil.showShort("目前你还没有数据");
                    }
                }
            });

            helper.getView(R.id.user_stat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (home.getHisAidDayCountMap().size() > 0) {
                        GroupStatDialog dialog = new GroupStatDialog(activity,home,1);
                        dialog.show();
                    }else {
                        ToastUtil.showShort("目前你还没有数据");
                    }
                }
            });

            // Tapping anywhere else on the row opens this group's chat, passing 0 for both extra
            // arguments.
            helper.getView(R.id.item_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WidgetUtil.openHomeChat(activity,home,0,0);
                }
            });
        }
    }
}
