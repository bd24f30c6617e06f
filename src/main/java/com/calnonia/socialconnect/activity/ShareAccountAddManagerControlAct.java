/*
 * Shows the managers picked so far and lets the user pick them again. Tapping addMgr opens
 * ShareAccountSelectManagerAct for a result with request code 1000. That screen returns a
 * serializable list of Contact under "addmanager". onActivityResult swaps the contents of managers
 * for that list and refreshes ManagerAdapter, which was built over the same list object. The
 * topbar's right slot is rebuilt as a custom "确定" text button, and the back action closes the
 * screen.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.Contact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class ShareAccountAddManagerControlAct extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Holds Contact items only, and is handed to ManagerAdapter at construction. It is edited in
     * place with clear and addAll, never reassigned, so the adapter keeps seeing the current
     * contents.
     */
    private List managers = new ArrayList();
    private ManagerAdapter adapter;

    @Override
    protected void initViews(View view) {

        Topbar topbar = findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("添加管理员");
        // Slot 4 is emptied first so that the hand-made text button is its only child.
        ViewGroup rightCustomArea = topbar.getSlot(4);
        rightCustomArea.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(this);
        tv.setText("确定");
        tv.setTextColor(activity.getResources().getColor(R.color.white));
        tv.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // The button is sized in dp and converted to pixels, so it stays 52 by 25 dp on any screen
        // density.
        tv.setHeight(DensityUtil.dpToPx(this, 25));
        tv.setWidth(DensityUtil.dpToPx(this, 52));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        tv.setLayoutParams(params);
        rightCustomArea.addView(tv);
        // Only the back action does anything here; right and middle clicks are left empty.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ManagerAdapter(managers);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.addMgr).setOnClickListener(this);
    }

    private class ManagerAdapter extends BaseQuickAdapter {

        public ManagerAdapter(List datas) {
            super(R.layout.item_shareaccount_add_manager, datas);
        }

        /**
         * Draws the logo from the contact's cloud contact and the name from the contact itself. It
         * assumes getCloudContact is not null.
         */
        protected void bindContact(BaseViewHolder viewHolder, final Contact contact) {
            CusPersonLogoView logoView = viewHolder.getView(R.id.logo);
            TextView name = viewHolder.getView(R.id.name);
            viewHolder.getView(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            logoView.showContact(contact.getCloudContact());
            name.setText(contact.getName());
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            // The cast holds because managers is only ever filled from the "addmanager" list of
            // Contact.
            bindContact(baseViewHolder, (Contact) o);
        }
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_shareaccount_add_manager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled or failed pick leaves the current managers untouched; only RESULT_OK for
        // request 1000 is acted on.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                // The new list replaces the old one rather than merging with it. Picking A and B,
                // then picking C, leaves only C.
                List datas = (ArrayList) data.getSerializableExtra("addmanager");
                managers.clear();
                managers.addAll(datas);
                adapter.notifyDataSetChanged();

                // Logs each returned contact. Like the adapter, this calls
                // getCloudContact().getName() and so needs a non-null cloud contact.
                for (int i = 0; i < datas.size(); i++) {
                    Contact contact = (Contact) datas.get(i);
                    Logger.log("bbbbbbbbbb", "name: " + contact.getName() + "---" + contact.getMobile() + "=========" + contact.getCloudContact().getName());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.addMgr) {
            // The 1000 here must match the request-code check in onActivityResult, or the result
            // is ignored.
            ActivityLauncher.startActivityForResultWithAnim(activity, new Intent(activity, ShareAccountSelectManagerAct.class), 1000);
        }
    }
}
