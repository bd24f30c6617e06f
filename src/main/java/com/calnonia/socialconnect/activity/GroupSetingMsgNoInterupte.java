/*
 * Lets the user choose the do-not-disturb mode from three rows that act like radio buttons. Each
 * row's callback saves a mode code through NotificationSettings.setNoInterrupt (1 on, 2 night
 * only, 0 off), checks itself, unchecks the other two and refreshes the adapter. The activity's
 * item-click handler forwards a tapped position to the matching row's listener. Each row's initial
 * check mark is derived from the stored code, so exactly one row starts checked when that code is
 * 0, 1 or 2.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.GroupSetAdapter;
import analytics.Analytics;
import app.constants.NotificationSettings;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.GroupSetItem;

import java.util.ArrayList;

/**
 * 设置消息免打扰
 */
public class GroupSetingMsgNoInterupte extends AbsBaseActivity implements AdapterView.OnItemClickListener {
    private ListView settingsList;
    private ArrayList<GroupSetItem> items;
    private GroupSetAdapter adapter;
    /**
     * The three option rows are fields because each callback must reach the other two rows to
     * uncheck them.
     */
    private GroupSetItem openItem;

    private GroupSetItem nightItem;
    private GroupSetItem offItem;
    /**
     * Shown as bottom text under the last option row.
     */
    private final String description = "开启后，手机收到消息不会发出声音，不会震动。如果设置为\"只在夜间开启，则只在22:00到8:00间生效\"";

    private void initItems() {
        items = new ArrayList<>();

        // 初始化占位
        GroupSetItem item0 = new GroupSetItem(true);
        items.add(item0);

        // 开启选项
        openItem = new GroupSetItem("开启", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                // 处理按键结果
                NotificationSettings.setNoInterrupt(activity, 1);

                // 调整自己
                openItem.setChecked(true);

                // 其它的设置为false
                offItem.setChecked(false);
                nightItem.setChecked(false);

                adapter.notifyDataSetChanged();
            }
        });
        openItem.setChecked(NotificationSettings.getNoInterrupt(this.activity) == 1);
        // All three option rows share type 3 and the check-mark image; only the first two get
        // setShowLine(true), while the last carries the description as bottom text.
        openItem.setType(3);
        openItem.setrImage(R.drawable.icon_duihao);
        openItem.setShowLine(true);
        items.add(openItem);

        // 夜间选项
        nightItem = new GroupSetItem("只在夜间开启", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                // 处理按键结果
                NotificationSettings.setNoInterrupt(activity, 2);

                // 只选中夜间选项
                openItem.setChecked(false);
                offItem.setChecked(false);
                nightItem.setChecked(true);

                adapter.notifyDataSetChanged();
                // Only the night-only choice records an analytics event.
                Analytics.getInstance().onEvent_Deprecated("clk_mine_night_noDisturb");
            }
        });
        nightItem.setChecked(NotificationSettings.getNoInterrupt(this.activity) == 2);
        nightItem.setType(3);
        nightItem.setrImage(R.drawable.icon_duihao);
        nightItem.setShowLine(true);

        items.add(nightItem);
        // 关闭选项
        offItem = new GroupSetItem("关闭", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                // 处理按键结果
                NotificationSettings.setNoInterrupt(activity, 0);

                // 只选中关闭选项
                openItem.setChecked(false);
                offItem.setChecked(true);
                nightItem.setChecked(false);

                adapter.notifyDataSetChanged();

            }
        });
        offItem.setChecked(NotificationSettings.getNoInterrupt(this.activity) == 0);
        offItem.setType(3);
        offItem.setrImage(R.drawable.icon_duihao);
        offItem.setBottomText(description);
        items.add(offItem);

        GroupSetItem item = new GroupSetItem(true);
        items.add(item);
    }

    @Override
    protected void initViews(View rootView) {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitleAndRightListener("消息免打扰", 0, null);
        settingsList = rootView.findViewById(R.id.set_list);
        settingsList.setOnItemClickListener(this);
        // initItems must run before the adapter is created, because GroupSetAdapter is handed the
        // items list built there.
        initItems();

        adapter = new GroupSetAdapter(this, items);
        settingsList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_set;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight onto items with no header offset; positions 1 to 3 are the on,
        // night-only and off rows.
        GroupSetItem item = items.get(position);
        item.listener.onClick();
    }
}
