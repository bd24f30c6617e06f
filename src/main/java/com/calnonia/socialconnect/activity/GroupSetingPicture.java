/*
 * Shows a picture-browsing setting as a list: a spacer row, three mutually exclusive mode rows and
 * a second spacer row. initViews builds the rows through initItems before it creates the adapter.
 * A tap reaches onItemClick, which calls the tapped row's own listener. That listener stores its
 * mode label through NotificationSettings and checks only its own row. It then redraws the list
 * and posts an intent on the event bus so other screens can re-read the setting.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import app.constants.NotificationSettings;
import com.calnonia.socialconnect.R;
import adapter.GroupSetAdapter;
import com.calnonia.socialconnect.model.GroupSetItem;

import java.util.ArrayList;

public class GroupSetingPicture extends AbsBaseActivity implements OnItemClickListener {

    private ListView listView;
    private GroupSetAdapter adapter;

    private ArrayList<GroupSetItem> items;
    /**
     * These three labels are both the row texts and the values saved by NotificationSettings.
     * Renaming one changes what is stored, and an old saved value would then match no row.
     */
    private String bigImageMode = "大图";
    private String adaptiveMode = "自适应";
    private String noImageMode = "无图";
    private GroupSetItem bigImageItem;
    private GroupSetItem noImageItem;
    private GroupSetItem adaptiveItem;

    private void initItems() {
        // 上方间距
        GroupSetItem fillItem = new GroupSetItem(true);
        // The list order is spacer, big image, adaptive, no image, spacer. onItemClick indexes
        // this list with the ListView position, so the two must stay aligned and no header rows
        // may be added.
        items = new ArrayList<>();
        items.add(fillItem);
        bigImageItem = new GroupSetItem(bigImageMode, new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                // The click handlers use adapter, which is assigned only after initItems returns.
                // This is fine because clicks can only arrive once initViews has set the adapter.
                NotificationSettings.setPublicPicture(activity, bigImageMode);
                // All three check states are set explicitly so that exactly one row ends up
                // checked. Clicking "无图", for example, leaves big image false, no image true and
                // adaptive false.
                bigImageItem.setChecked(true);
                noImageItem.setChecked(false);
                adaptiveItem.setChecked(false);
                adapter.notifyDataSetChanged();
                broadcastPictureUpdate();
            }
        });
        // The initial check state compares the stored value with each label. If the stored value
        // matches none of the three, no row starts checked.
        bigImageItem.setChecked(NotificationSettings.getPublicPicture(activity).equals(bigImageMode));
        bigImageItem.setType(3);
        bigImageItem.setrImage(R.drawable.calendar_set_category_chosen);
        items.add(bigImageItem);

        adaptiveItem = new GroupSetItem(adaptiveMode, new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                NotificationSettings.setPublicPicture(activity, adaptiveMode);
                bigImageItem.setChecked(false);
                noImageItem.setChecked(false);
                adaptiveItem.setChecked(true);
                adapter.notifyDataSetChanged();
                broadcastPictureUpdate();
            }
        });
        adaptiveItem.setChecked(NotificationSettings.getPublicPicture(activity).equals(adaptiveMode));
        adaptiveItem.setType(3);
        adaptiveItem.setrImage(R.drawable.calendar_set_category_chosen);
        items.add(adaptiveItem);

        noImageItem = new GroupSetItem(noImageMode, new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                NotificationSettings.setPublicPicture(activity, noImageMode);
                bigImageItem.setChecked(false);
                noImageItem.setChecked(true);
                adaptiveItem.setChecked(false);
                adapter.notifyDataSetChanged();
                broadcastPictureUpdate();
            }
        });
        noImageItem.setChecked(NotificationSettings.getPublicPicture(activity).equals(noImageMode));
        noImageItem.setType(3);
        noImageItem.setrImage(R.drawable.calendar_set_category_chosen);
        items.add(noImageItem);

        fillItem = new GroupSetItem(true);
        items.add(fillItem);

    }

    /**
     * Listeners for "com.calnonia.action.update.setting.picture" re-read the setting. The action
     * string has to match theirs exactly.
     */
    private void broadcastPictureUpdate() {
        Intent intent = new Intent("com.calnonia.action.update.setting.picture");
        this.eventBus.post(intent);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_set;
    }

    @Override
    protected void initViews(View convertView) {
       ((Topbar) this.findView(R.id.topbar)).setTitleAndRightListener("图片浏览设置", 0, null);
        this.listView = (ListView) convertView.findViewById(R.id.set_list);
        this.listView.setOnItemClickListener(this);
        this.initItems();
        this.adapter = new GroupSetAdapter(this, this.items);
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // Position 2, for example, is the adaptive row, so a tap there runs the adaptive listener.
        GroupSetItem item = this.items.get(index);
        item.listener.onClick();

    }

}
