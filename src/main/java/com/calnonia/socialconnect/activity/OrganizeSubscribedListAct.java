/*
 * Lists an organization's subscribers and lets the user add them through
 * OrganizeSelectUserSubscribe or remove several at once in an edit mode. loadSubscribers runs on
 * every resume, after an add and after each batch removal, and refills subscriberList in place.
 * The adapter shares that list, and on each bind it reads inEditMode and selectedList. The edit
 * button turns edit mode on. Back, or the end of a removal batch, turns it off and clears the
 * selection. Contacts picked in the add screen are joined into one comma-separated id string and
 * sent in a single addSubscribers call.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.SpreadWay;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ToastUtil;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizeSubscribedListAct extends AbsBaseActivity implements View.OnClickListener {
    private TopBarForMultiFunc topBar;
    private SubscribedAdapter adapter;
    private long organizationId;
    /**
     * The adapter holds this same list object. loadSubscribers clears and refills it rather than
     * assigning a new list, which keeps the adapter's view of it current.
     */
    private List<CloudContact> subscriberList = new ArrayList<>();
    /**
     * Read by the adapter on every bind to show checkboxes and row click handlers. Each change is
     * followed by notifyDataSetChanged so visible rows pick it up.
     */
    public boolean inEditMode;
    /**
     * Contacts ticked in edit mode. Membership goes through contains and remove, so CloudContact's
     * equals decides which row is matched. exitEditMode clears it.
     */
    private List<CloudContact> selectedList = new ArrayList<>();


    @Override
    protected void initViews(View headerView) {
        initTopbar(headerView);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SubscribedAdapter(subscriberList);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.ll_add_subscribed).setOnClickListener(this);
    }

    protected void initTopbar(View headerView) {
        topBar = headerView.findViewById(R.id.topbar);
        topBar.setTitleList("本点受订者");
        topBar.fitTitleToRight();

        // Button id 5 is the edit action handled in onAction.
        topBar.setRightButtons(new int[]{5});

        topBar.fitTitleToRight();
        topBar.layoutTitleFullWidth();

        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int id) {
                // 99: back, 5: edit, 21: delete selected
                if (id == 99) {

                    // In edit mode, back only cancels the selection instead of closing the screen.
                    if (inEditMode) {
                        exitEditMode();
                    } else {
                        finish();
                    }

                }
                // Entering edit mode swaps the edit button for the delete button (21), shows "取消"
                // on the left and rebinds rows so checkboxes appear.
                if (id == 5) {
                    topBar.setRightButtons(new int[]{21});
                    topBar.showLeftText("取消");
                    OrganizeSubscribedListAct.this.inEditMode = true;
                    adapter.notifyDataSetChanged();
                }

                // Sends one removeSubscriber request per selected contact; an empty selection
                // sends nothing.
                if (id == 21) {
                    if (!selectedList.isEmpty()) {
                        // done and failed are one-element arrays so the anonymous callbacks can
                        // update them. For example, with 3 selected and one failing, the third
                        // callback to arrive brings done to 3 with failed set, and the toast reads
                        // "部分删除失败!".
                        final int total = selectedList.size();
                        final int[] done = new int[1];
                        final boolean[] failed = new boolean[1];
                        for (int i = 0; i < selectedList.size(); i++) {
                            ContactHelper.removeSubscriber(organizationId, selectedList.get(i).getId(), new ImRequest.ImCallback() {
                                @Override
                                public void onFailure(Object tag, String errorMsg) {
                                    Logger.log(errorMsg);
                                    failed[0] = true;
                                    if (++done[0] == total) {
                                        finishBatchRemove(failed[0]);
                                    }
                                }

                                @Override
                                public void onSuccess(Object tag, JSONObject responseJson) {
                                    // The toast and reload follow once every request has
                                    // finished, whichever order they finish in.
                                    if (++done[0] == total) {
                                        finishBatchRemove(failed[0]);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onTitleClick(int id) {

            }
        });
    }

    /**
     * Shows a toast saying whether any removal failed, then waits 1000 ms before leaving edit mode
     * and reloading the list.
     */
    private void finishBatchRemove(boolean failed) {
        ToastUtil.show(failed ? "部分删除失败!" : "批量删除成功!");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitEditMode();
                loadSubscribers();
            }
        }, 1000);
    }

    /**
     * Restores the edit button, clears the left text, turns off edit mode and empties the
     * selection, so the next edit session starts with nothing ticked.
     */
    private void exitEditMode() {
        topBar.setRightButtons(new int[]{5});
        topBar.showLeftText("");
        this.inEditMode = false;
        adapter.notifyDataSetChanged();
        if (!selectedList.isEmpty()) {
            selectedList.clear();
        }
        topBar.fitTitleToRight();
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            organizationId = extras.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0);
            // An id of 0 means the extra was missing, so the screen closes. With a null bundle
            // this check is skipped and organizationId stays 0.
            if (organizationId == 0) {
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_org_subscribed_list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_add_subscribed) {
            // Request code 10099 is matched in onActivityResult. Only the title is passed to the
            // picker.
            Intent intent = new Intent(activity, OrganizeSelectUserSubscribe.class);
            intent.putExtra("INTENT_TOPBAR_TITLE", "添加本点受订者");
            ActivityLauncher.startActivityForResultWithAnim(activity, intent, 10099);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 10099) {
            ArrayList<CloudContact> selectedFriends = (ArrayList<CloudContact>) data.getSerializableExtra("RETURN_KEY_SELECTED");
            // Joins the account ids with commas, with no comma after the last one. For example,
            // ids 7, 9 and 12 become "7,9,12".
            String accountIds = "";
            for (int i = 0; i < selectedFriends.size(); i++) {
                accountIds += selectedFriends.get(i).getAccountId() + (i == selectedFriends.size() - 1 ? "" : ",");
            }

            ContactHelper.addSubscribers(organizationId, accountIds, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object tag, String errorMsg) {
                    Logger.log(errorMsg);
                }

                @Override
                public void onSuccess(Object tag, JSONObject responseJson) {
                    // The list reloads after a 1000 ms delay; a failure is only logged.
                    ToastUtil.show("添加成功!");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadSubscribers();
                        }
                    }, 1000);
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list whenever the user returns to this screen.
        loadSubscribers();
    }


    /**
     * An inner class, so each bind reads the activity's current inEditMode and selectedList.
     */
    private class SubscribedAdapter extends BaseQuickAdapter<CloudContact, BaseViewHolder> {
        public SubscribedAdapter(List<CloudContact> data) {
            super(R.layout.item_org_subscribed, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, CloudContact item) {
            convertItem(helper, item);
        }

        protected void convertItem(BaseViewHolder helper, CloudContact contact) {
            View rootNode = helper.getView(R.id.rootNode);
            CusPersonLogoView logoImage = helper.getView(R.id.logo);
            logoImage.showContact(contact);
            logoImage.setCoverRole(2);
            TextView tvName = helper.getView(R.id.name);
            tvName.setText(contact.getName());
            CheckBox checkbox = helper.getView(R.id.check);
            checkbox.setChecked(selectedList.contains(contact));
            if (inEditMode) {
                checkbox.setVisibility(View.VISIBLE);
                // In edit mode a tap anywhere on the row toggles its checkbox. Outside edit mode
                // the listener is removed, so rows do nothing when tapped.
                rootNode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checkbox state lives in the recycled view rather than in the data, so
                        // the selection is held in selectedList. Each bind sets the checkbox
                        // from that list.
                        if (checkbox.isChecked()) {
                            checkbox.setChecked(false);
                            selectedList.remove(contact);
                        } else {
                            checkbox.setChecked(true);
                            selectedList.add(contact);
                        }
                    }
                });
            } else {
                checkbox.setVisibility(View.GONE);
                rootNode.setOnClickListener(null);
            }

            // Joins the spread way names with "、" and no separator after the last one. For
            // example, A, B and C give "A、B、C".
            List<SpreadWay> spreadWays = contact.getSpreadWays();

            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < spreadWays.size(); i++) {
                SpreadWay way = spreadWays.get(i);
                if (i != spreadWays.size() - 1) {
                    buffer.append(way.getName() + "、");
                } else {
                    buffer.append(way.getName());
                }
            }
            TextView subList = helper.getView(R.id.sublist);
            subList.setText(String.format("所在组织：%s", buffer.toString()));
        }
    }

    /**
     * Fetches the whole subscriber list for organizationId. A failure is only logged, and the
     * entries already shown stay.
     */
    private void loadSubscribers() {
        ContactHelper.getSubscriberList(organizationId, "", new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errorMsg) {
                Logger.log(errorMsg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject responseJson) {
                JSONArray memberArray = responseJson.optJSONArray("list");
                // A missing list leaves the old entries on screen; an empty list clears them.
                if (memberArray != null) {
                    if (subscriberList.size() > 0) {
                        subscriberList.clear();
                    }
                    for (int i = 0; i < memberArray.length(); i++) {
                        JSONObject member = memberArray.optJSONObject(i);
                        // Each array element is converted to a CloudContact and appended in server
                        // order.
                        CloudContact cloudContact = CloudContact.toCloudContact(member, "");
                        subscriberList.add(cloudContact);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
