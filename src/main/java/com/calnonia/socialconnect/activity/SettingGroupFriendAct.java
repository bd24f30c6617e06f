/*
 * Lists the user's groups in a vertical RecyclerView, using the list returned by
 * PrivateQuanController.copyHomeList. Each row shows the group name, a member count and a
 * multi-image logo. The adapter is raw-typed, so convert casts each item to VirtualHomeInfo before
 * convertItem binds it. Back closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import java.util.ArrayList;
import java.util.List;

public class SettingGroupFriendAct extends AbsBaseActivity {
    @Override
    protected void initViews(View view) {
        initTopbar(view);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The list is read once, when the views are set up; nothing in this class reloads it or
        // notifies the adapter later.
        ArrayList<VirtualHomeInfo> list = PrivateQuanController.getInstance().copyHomeList();
        final GroupFriendAdapter adapter = new GroupFriendAdapter(list);
        recyclerView.setAdapter(adapter);
    }


    protected void initTopbar(View view) {
        Topbar topbar = (Topbar) view.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("我的群");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View btn) {
                finish();
            }

            @Override
            public void onRightClick(View btn) {
            }

            @Override
            public void onMiddleClick(View btn) {
            }
        });
    }

    /**
     * This screen reads no extras.
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_friend_tag_list;
    }

    /**
     * Binds each row of item_group_friend_tag; the list passed to the constructor is handed
     * straight to BaseQuickAdapter.
     */
    private class GroupFriendAdapter extends BaseQuickAdapter {
        public GroupFriendAdapter(List list) {
            super(R.layout.item_group_friend_tag, list);
        }

        protected void convertItem(BaseViewHolder helper,final VirtualHomeInfo item) {
            final TextView nameView = helper.getView(R.id.nameView);
            nameView.setText(item.getName());

            final TextView content = helper.getView(R.id.content);
            // A size of 0 leaves the count line empty; for example, a size of 3 shows 成员3人.
            int size = item.getGuestNumFirstCheckListSize();
            if (size == 0) {
                content.setText("");
            } else {
                content.setText("成员" + size + "人");
            }

            final MultiLogoView groupLogo = (MultiLogoView) helper.getView(R.id.groupLogo);
            groupLogo.setImage(item.getChatGroupLogosArr(false));
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // Every item is assumed to be a VirtualHomeInfo; the cast is what lets convertItem use
            // typed getters.
            convertItem(helper, (VirtualHomeInfo) item);
        }
    }
}
