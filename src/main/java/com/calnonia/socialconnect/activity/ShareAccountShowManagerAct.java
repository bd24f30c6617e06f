/*
 * Shows and edits the manager list of a share account, then hands the list back to the caller.
 * readIntentExtras loads the account id and the starting managers, and initViews binds them to a
 * RecyclerView through ManagerAdapter, then refreshes the count and sorts. A picker started with
 * request code 199 and a cap of 5 can replace the whole list. Each row's dismiss button removes
 * that contact after a confirmation dialog. The topbar's confirm button returns the list as
 * RETURN_SELECTED_LIST. The single managers instance is changed in place with clear, addAll and
 * remove, and each change is followed by an adapter refresh.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareAccountShowManagerAct extends AbsBaseActivity {
    /**
     * Built on the first call to sortManagers and reused after that.
     */
    private Comparator<CloudContact> contactComparator;
    /**
     * Filled from the SHOW_MANAGER_LIST extra and replaced by picker results. This same instance
     * goes into the picker intent and the returned result.
     */
    private ArrayList<CloudContact> managers = new ArrayList<>();
    private ManagerAdapter adapter;
    /**
     * Stays 0 when the bundle is null or has no SHAREACCOUNT_ID, because getLong defaults to 0. In
     * that case removals only change the local list.
     */
    private long shareAccountId;
    private TextView managerCountText;

    @Override
    protected void initViews(View view) {
        setupTopbar();
        findViewById(R.id.add_manager_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareAccountShowManagerAct.this.activity, ShareAccountAddManagerListAct.class);
                // The cap of 5 matches the maximum shown in the count text.
                intent.putExtra("SELECTED_NUM", 5);

                // An empty list is not sent, so the picker then gets no SELECTED_LIST extra at
                // all.
                if (managers.size() > 0) {
                    intent.putExtra("SELECTED_LIST", managers);
                }
                // Request code 199 is the one onActivityResult matches to take the picker's
                // selection.
                ActivityLauncher.startActivityForResultWithAnim(ShareAccountShowManagerAct.this.activity, intent, 199);
            }
        });
        managerCountText = (TextView) findViewById(R.id.manager_count_text);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ManagerAdapter(managers);
        recyclerView.setAdapter(adapter);

        // This must run after the adapter is assigned, because updateManagerCount also calls
        // adapter.notifyDataSetChanged.
        updateManagerCount();
        // This is the only sort call. Lists that come back from the picker keep the order the
        // picker gave them.
        sortManagers();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            shareAccountId = bundle.getLong("SHAREACCOUNT_ID");
            // Missing or empty lists are ignored, so managers stays empty rather than null.
            ArrayList<CloudContact> sourceManagers = (ArrayList<CloudContact>) bundle.getSerializable("SHOW_MANAGER_LIST");
            if (sourceManagers != null && sourceManagers.size() > 0) {
                managers.addAll(sourceManagers);
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_watch_room_add_manager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any returned data with a non-empty RETURN_SELECTED_LIST
        // replaces the managers, while an empty or absent list leaves the current ones in place.
        if (data != null) {
            switch (requestCode) {
                case 199: {
                    ArrayList<CloudContact> selectedContacts = (ArrayList<CloudContact>) data.getSerializableExtra("RETURN_SELECTED_LIST");
                    if (selectedContacts != null && selectedContacts.size() > 0) {
                        managers.clear();
                        managers.addAll(selectedContacts);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count text and the list each time the screen comes back, for example after
        // the picker returns.
        updateManagerCount();
    }

    /**
     * This is a raw adapter, so convert receives Object and casts each item to CloudContact.
     */
    private class ManagerAdapter extends BaseQuickAdapter {
        public ManagerAdapter(List<CloudContact> data) {
            super(R.layout.item_watch_room_manager_list, data);
        }

        /**
         * Binds one row. Tapping the logo opens that contact's home by account id, the name comes
         * from getName, and dismiss asks for confirmation before removal.
         */
        protected void convertContact(BaseViewHolder helper, final CloudContact item) {
            CusPersonLogoView logo = (CusPersonLogoView) helper.getView(R.id.logo);
            logo.showContact(item);
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialActivityLauncher.openUserHomeById(activity, item.getAccountId());
                }
            });
            TextView name = (TextView) helper.getView(R.id.name);
            name.setText(item.getName());

            helper.getView(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation message contains the contact's name.
                    new InputDialog.Builder(activity)
                            .setMessage("是否要解除 " + item.getName() + " 的客厅管理员权限？")
                            .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                                @Override
                                public void onClick4(DialogInterface dialog, View clickView) {
                                    // The local list is changed first; the server call runs only
                                    // for a known account, and its result is ignored. The count
                                    // text and the list are refreshed together here.
                                    managers.remove(item);
                                    updateManagerCount();
                                    if (shareAccountId > 0) {
                                        ContactHelper.removeShareAccountManager(shareAccountId, item.getAccountId(), null);
                                    }
                                }
                            }).create().show();
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertContact(helper, (CloudContact) item);
        }
    }

    private void updateManagerCount() {
        // The %d takes managers.size(), so three managers end the text with "(3)". The adapter
        // refresh here makes this method double as the list refresh after any change.
        managerCountText.setText(String.format("分享号管理员最多可设置5人, 当前管理员(%d)", managers.size()));
        adapter.notifyDataSetChanged();
    }

    private void setupTopbar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setTitle("添加管理员");
        // The slot's existing children are cleared and replaced by a single custom text button.
        ViewGroup viewGroup = topbar.getSlot(4);
        viewGroup.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(this);
        textView.setText("确定");
        textView.setTextColor(activity.getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
        // 25 by 52 dp, converted to pixels for this screen's density.
        textView.setHeight(DensityUtil.dpToPx(this, 25.0F));
        textView.setWidth(DensityUtil.dpToPx(this, 52.0F));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Centered in the slot with a 15 dp right margin.
        params.setMargins(0, 0, DensityUtil.dpToPx(this, 15.0F), 0);
        textView.setLayoutParams(params);
        viewGroup.addView(textView);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                // A result is set only when the list is non-empty. With no managers the screen
                // just finishes without setting a result.
                if (managers.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("RETURN_SELECTED_LIST", managers);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    private void sortManagers() {
        if (contactComparator == null) {
            // New friends first, then frequent contacts, then by contact type, blacklist state and initial letter
            contactComparator = new Comparator<CloudContact>() {
                @Override
                public int compare(CloudContact g1, CloudContact g2) {
                    if ((g1 instanceof CloudContact) && (g2 instanceof CloudContact)) {
                        if (!g1.isMarkAsNewFriend() && g2.isMarkAsNewFriend()) {
                            return 1;
                        }
                        if (g1.isMarkAsNewFriend() && !g2.isMarkAsNewFriend()) {
                            return -1;
                        }
                    }
                    // Once the new-friend check ties, frequent contacts sort first. For example,
                    // an often contact goes ahead of a non-often one whatever their types.
                    if (g1.isOften() != g2.isOften()) {
                        return g1.isOften() ? -1 : 1;
                    } else if ((g1.getContactType() > 0) && (g2.getContactType() == 0)) {
                        return -1;
                    } else {
                        if ((g1.getContactType() == 0) && (g2.getContactType() > 0)) {
                            return 1;
                        }
                        // Among equal often and type-presence states, contacts not blacklisted
                        // come first.
                        if (g1.isBlack() && !g2.isBlack()) {
                            return 1;
                        }
                        if (!g1.isBlack() && g2.isBlack()) {
                            return -1;
                        }
                        // A higher contact type comes first, so type 2 goes before type 1.
                        if (g1.getContactType() < g2.getContactType()) {
                            return 1;
                        }
                        if (g1.getContactType() > g2.getContactType()) {
                            return -1;
                        }
                        // Letters A to Z go before any other initial, so 'B' goes before '#'.
                        if ((g1.getTopChar() < 'A' || g1.getTopChar() > 'Z') && g2.getTopChar() >= 'A' && g2.getTopChar() <= 'Z') {
                            return 1;
                        }
                        if ((g2.getTopChar() < 'A' || g2.getTopChar() > 'Z') && g1.getTopChar() >= 'A' && g1.getTopChar() <= 'Z') {
                            return -1;
                        }
                        // Otherwise initials sort in ascending char order, so 'A' goes before 'C'.
                        // Equal initials compare as 0.
                        if (g1.getTopChar() > g2.getTopChar()) {
                            return 1;
                        }
                        if (g1.getTopChar() < g2.getTopChar()) {
                            return -1;
                        }
                        return 0;
                    }
                }
            };
        }
        // Sorts the shared list in place. The adapter is not notified here.
        Collections.sort(managers, contactComparator);
    }
}
