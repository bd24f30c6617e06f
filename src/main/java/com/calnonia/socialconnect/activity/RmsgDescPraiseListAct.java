/*
 * Shows the contacts passed in under the bundle key "list" as a scrolling list, with a top bar
 * whose back button closes the screen and a header giving how many there are. readIntentExtras
 * stores the list, and initViews builds the top bar and then the list, falling back to an empty
 * list when none arrived. Each row shows the contact's logo and name and a follow button, and
 * hands the contact to CommonRmsgAdapter's cache both on binding and when its follow state
 * changes.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.view.CusFollowStateButton;

import java.util.ArrayList;
import java.util.List;

public class RmsgDescPraiseListAct extends AbsBaseActivity {

    /**
     * Stays null when no bundle is given; initRecyclerView then swaps in an empty list.
     */
    private List praiseList = null;
    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_desc_praise_list;
    }

    private void initTopbar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitleAndVisibility("赞", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                // Back closes this screen; the right and middle clicks do nothing.
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Covers a missing bundle or "list" entry, so the adapter and the count both get a
        // non-null list.
        if (praiseList == null) praiseList = new ArrayList();
        recyclerView.setAdapter(new PraiseAdapter(praiseList));
        TextView praiseCount = (TextView) findViewById(R.id.title);
        // The count is read once at setup, so three contacts give "共3人点赞"; it is not refreshed if
        // the list changes later.
        praiseCount.setText(String.format("共%d人点赞", praiseList.size()));
    }

    @Override
    protected void initViews(View rootView) {
        initTopbar();
        initRecyclerView();
    }

    @Override
    protected void readIntentExtras(Bundle bundle){
        if (bundle != null) {
            // The cast is unchecked; convert casts each element to CloudContact, so any other
            // element type fails only when its row binds.
            praiseList = (List) bundle.getSerializable("list");
        }
    }

    private class PraiseAdapter extends BaseQuickAdapter{

        public PraiseAdapter(List data) {
            super(R.layout.item_rmsg_desc_praise, data);
        }

        protected void bindContact(BaseViewHolder helper, CloudContact contact) {
            ((CusPersonLogoView) helper.getView(R.id.logo)).showContact(contact);
            ((CusAutoSizeNameAndRelationDegreeView) helper.getView(R.id.name)).setContactWithRequest(contact, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, true);
            CusFollowStateButton button = helper.getView(R.id.follow_btn);
            // Every bind caches the contact before the follow button is attached to it.
            CommonRmsgAdapter.cacheContact(contact);
            button.bindContact(contact, new CusFollowStateButton.OnContactFollowListener() {
                @Override
                public void onFollowChanged(CloudContact followedContact, int state) {
                    // On a follow change the cache is updated only when CommonRmsgAdapter judges
                    // this copy newer.
                    CommonRmsgAdapter.cacheContactIfNewer(followedContact);
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
           bindContact(helper, (CloudContact) item);
        }
    }
}
