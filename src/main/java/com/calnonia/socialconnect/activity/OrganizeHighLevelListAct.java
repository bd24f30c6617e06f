/*
 * Lists the higher-level organizations of the organization whose ID comes in the intent. Each row
 * shows the creator's logo, the full name, and the creator name with member count. Every onResume
 * requests the list again, and a non-empty reply refills the homes list that the adapter shares,
 * then notifies it.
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
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上级组织信息列表
 */
public class OrganizeHighLevelListAct extends AbsBaseActivity {

    /**
     * The same instance backs the adapter, so it is cleared and refilled in place, never
     * reassigned.
     */
    private List homes = new ArrayList<>();
    private HighLevelHomeAdapter adapter;
    private long organizationId;

    private void loadHomes() {
        ContactHelper.getHighLevelHomes(organizationId, new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object tag, String msg) {
                Logger.toast(msg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject response) {
                // The local name homes hides the field, hence the qualified
                // OrganizeHighLevelListAct.this.homes below.
                JSONArray homes = response.optJSONArray("list");
                // A missing or empty reply leaves the rows from the last load on screen.
                if (homes != null && homes.length() > 0) {
                    OrganizeHighLevelListAct.this.homes.clear();
                    for (int i = 0; i < homes.length(); i++) {
                        VirtualHomeInfo homeInfo = new VirtualHomeInfo(homes.optJSONObject(i));
                        OrganizeHighLevelListAct.this.homes.add(homeInfo);
                    }

                    onHomesLoaded();
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }

    private void onHomesLoaded() {

    }

    @Override
    protected void initViews(View parentView) {
        initTopbar(parentView);
        RecyclerView recView = (RecyclerView) findViewById(R.id.recyclerview);
        recView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new HighLevelHomeAdapter(homes);
        recView.setAdapter(adapter);

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_org_highlevel_list;
    }

    protected void initTopbar(View parentView) {
        Topbar topbar = (Topbar) parentView.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("上级组织");

        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View tv) {
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            // 组织ID
            organizationId = extras.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0L);
            // As with the apply screen, a missing key reads as 0L and ends the screen.
            if (organizationId == 0) {
                Logger.longToast("组织加载失败");
                forceFinish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after initViews, so returning to the screen
        // reloads the list.
        loadHomes();
        onHomesLoaded();
    }

    private class HighLevelHomeAdapter extends BaseQuickAdapter {
        public HighLevelHomeAdapter(List data) {
            super(R.layout.item_org_highlevel, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (VirtualHomeInfo) item);
        }

        protected void bindItem(BaseViewHolder helper, VirtualHomeInfo info) {
            // logo
            CusPersonLogoView personLogoView = (CusPersonLogoView) helper.getView(R.id.logo);
            personLogoView.showContact(info.getCreator());
            personLogoView.setCoverRole(2);

            // 组织名称
            TextView orgNameView = (TextView) helper.getView(R.id.org_name);
            orgNameView.setText(info.getFullName());

            // 管理员名字及组织的人数
            TextView senseView = (TextView) helper.getView(R.id.admin_name);
            // For example, a creator named "Admin" with 12 members shows "Admin / 成员 12人".
            senseView.setText(String.format("%s / 成员 %d人",
                    info.getCreator().getName(), info.getGuestNum()));
        }
    }
}
