/*
 * Builds the general settings screen as a list of rows, each a `GroupSetItem` with its own click
 * listener. There are spacer rows, checkbox rows (type 1) and navigation rows (type 2). A row
 * click finds the item at the position, corrected for list headers, and runs that item's listener.
 * Checkbox rows flip their state, store it through `NotificationSettings` and redraw the list. The
 * screen also listens on the event bus for a picture-setting update between `initLayout` and
 * `onReleased`.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.GroupSetAdapter;

import app.constants.NotificationSettings;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.GroupSetItem;

import java.util.ArrayList;

/**
 * 通用设置
 */
public class SettingPublicAct extends AbsBaseActivity implements
        AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * Row items in display order, spacers included, so list positions map straight to indexes
     * here.
     */
    private ArrayList items;
    private GroupSetAdapter itemAdapter;


    private GroupSetItem pictureNameItem;
    private GroupSetItem pictureAutoItem;
    private GroupSetItem voiceModeItem;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_set;
    }

    @Override
    public void initLayout() {
        // Registration is paired with the unregister in `onReleased`; without it
        // `onEventMainThread` would not be called.
        eventBus.register(this);
    }

    @Override
    protected void initViews(View view) {

        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitleAndRightListener("通用", 0,
                null);
        listView = (ListView) view.findViewById(R.id.set_list);
        listView.setOnItemClickListener(this);
        initItems();
        itemAdapter = new GroupSetAdapter(this, items);
        listView.setAdapter(itemAdapter);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        // Only the picture-setting update action is handled. The picture row name is reread from
        // `NotificationSettings`, and the list is redrawn.
        if ("com.calnonia.action.update.setting.picture".equals(action)) {
            if (pictureNameItem != null) {
                pictureNameItem.setName(NotificationSettings
                        .getPublicPicture(activity));
            }
            if (itemAdapter != null) {
                itemAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // `ListView` positions count header views, so the header count is subtracted to get
            // the index into `items`.
            position = position - listView.getHeaderViewsCount();
            if (position < 0 || position > items.size())
                return;
            GroupSetItem item = (GroupSetItem) items.get(position);
            item.getListener().onClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills `items` with a spacer before each setting row and one after the last. The rows are
     * auto picture download, chat background, receiver mode and clear chat history. Must run
     * before the adapter is built in `initViews`.
     */
    private void initItems() {
        items = new ArrayList();

        GroupSetItem sixSpace = new GroupSetItem(true);
        items.add(sixSpace);
        pictureAutoItem = new GroupSetItem("2G/3G/4G下自动接收图片",
                new GroupSetItem.ClickListener() {
                    @Override
                    public void onClick() {
                        // The state is flipped first, and then the new value is stored, so the
                        // stored setting always matches the checkbox.
                        pictureAutoItem.setChecked(!pictureAutoItem
                                .isChecked());
                        NotificationSettings.setPublicNetwork(
                                activity,
                                pictureAutoItem.isChecked());
                        itemAdapter.notifyDataSetChanged();
                    }
                });
        pictureAutoItem.setType(1);
        // Starts from the stored setting, so the checkbox shows the current value when the screen
        // opens.
        pictureAutoItem.setChecked(NotificationSettings
                .isPublicNetwork(activity));
        items.add(pictureAutoItem);

        sixSpace = new GroupSetItem(true);
        items.add(sixSpace);
        GroupSetItem settingBackground = new GroupSetItem("聊天背景",
                new GroupSetItem.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(activity,
                                IMSelectChatBackgroundAct.class);
                        startActivity(intent);
                    }
                });
        settingBackground.setType(2);
        items.add(settingBackground);

        sixSpace = new GroupSetItem(true);
        items.add(sixSpace);
        voiceModeItem = new GroupSetItem("听筒模式",
                new GroupSetItem.ClickListener() {
                    @Override
                    public void onClick() {
                        voiceModeItem
                                .setChecked(!voiceModeItem.isChecked());
                        NotificationSettings.setPublicReceiver(
                                activity,
                                voiceModeItem.isChecked());
                        itemAdapter.notifyDataSetChanged();
                    }
                });
        voiceModeItem.setType(1);
        // Starts from the stored receiver-mode setting.
        voiceModeItem.setChecked(NotificationSettings
                .isPublicReceiver(activity));
        items.add(voiceModeItem);
        sixSpace = new GroupSetItem(true);
        items.add(sixSpace);
        GroupSetItem sKSetItem = new GroupSetItem("清空聊天记录",
                new GroupSetItem.ClickListener() {
                    @Override
                    public void onClick() {
                        // History is cleared only when the dialog's OK button is pressed;
                        // dismissing the dialog changes nothing.
                        new InputDialog.Builder(activity).setMessage("确定清空所有聊天记录？")
                                .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                                    @Override
                                    public void onClick4(
                                            DialogInterface dialog, View view) {
                                        ImChatHelper.clearAllChatHistory(activity);
                                    }
                                }).create().show();

                    }
                });
        sKSetItem.setType(2);
        items.add(sKSetItem);


        sixSpace = new GroupSetItem(true);
        items.add(sixSpace);
    }

}
