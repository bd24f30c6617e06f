/*
 * Shows the sub-organizations of the organization whose id arrives in the intent extras. Each time
 * the screen resumes, ContactHelper.getLowLevelOrganizations is called asynchronously, and a
 * non-empty "list" array in the reply replaces the contents of the infos list. The adapter was
 * built on that same list, so the callback fills it in place and then notifies the adapter. Each
 * row shows the creator's avatar, the organization's full name, and the creator's name with the
 * member count.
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

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizeLowLevelListAct extends AbsBaseActivity {
    /**
     * Set from the intent extras. Zero is the default when the key is absent, and it closes the
     * screen.
     */
    private long organizationId;
    /**
     * The adapter is built on this list instance. The load callback clears and refills this same
     * object rather than assigning a new list, so the adapter's rows follow it.
     */
    private List infos = new ArrayList();
    private LowLevelOrgAdapter adapter;

    @Override
    protected void initViews(View view) {
        initTopbar(view);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets the still-empty infos list. Rows appear only after the first successful
        // load fills it.
        adapter = new LowLevelOrgAdapter(infos);
        recyclerView.setAdapter(adapter);
    }

    protected void initTopbar(View view) {
        Topbar bar = view.findViewById(R.id.topbar);
        bar.setVisibilities(true, false, false);
        bar.setTitle("下级组织");
        bar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                // Back closes the screen. The middle and right buttons do nothing.
                finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // If the bundle is null, organizationId stays 0, but neither the toast nor forceFinish
        // runs.
        if (bundle != null) {
            organizationId = bundle.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0);
            // A missing id yields 0, so the user sees a load-failure toast and the screen closes
            // before any request is made.
            if (organizationId == 0) {
                Logger.showLongToast("组织加载失败");
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_org_lowlevel_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes made in other screens show up when the user returns
        // here.
        loadOrganizations();
        onListUpdated();
    }

    private void loadOrganizations() {
        ContactHelper.getLowLevelOrganizations(organizationId, new ImRequest.ImCallback() {
            @Override
            public void onError(Object requestObj, final String error) {
                // A failed request only shows the server message. Rows already on screen stay.
                Logger.showToast(error);
            }

            @Override
            public void onSuccess(final Object requestObj, JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                // A missing or empty array leaves the previous rows as they are instead of
                // clearing them.
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Clearing before the refill keeps repeated resumes from stacking duplicate
                    // rows.
                    infos.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VirtualHomeInfo homeInfo = new VirtualHomeInfo(jsonArray.optJSONObject(i));
                        infos.add(homeInfo);
                    }
                    onListUpdated();
                    // The whole list was replaced, so the full data set is refreshed rather than
                    // single items.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void onListUpdated() {
    }

    private class LowLevelOrgAdapter extends BaseQuickAdapter{

        public LowLevelOrgAdapter(List data) {
            super(R.layout.item_org_highlevel, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // Every item added to infos is a VirtualHomeInfo, so this cast holds for all rows.
            bindItem(helper, (VirtualHomeInfo) item);
        }

        protected void bindItem(BaseViewHolder holder, final VirtualHomeInfo info) {
            CusPersonLogoView logoView = (CusPersonLogoView) holder.getView(R.id.logo);
            logoView.showContact(info.getCreator());
            logoView.setCoverRole(2);
            TextView name = (TextView) holder.getView(R.id.org_name);
            name.setText(info.getFullName());
            TextView status = (TextView) holder.getView(R.id.admin_name);
            // With a creator named X and a guest count of 12, this renders "X / 成员 12人".
            status.setText(String.format("%s / 成员 %d人", info.getCreator().getName(), info.getGuestNum()));
        }
    }
}
