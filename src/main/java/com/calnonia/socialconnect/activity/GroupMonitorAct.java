/*
 * Lists the monitors of one group, identified by homeId, and lets the user add or remove them.
 * readIntentExtras takes homeId and closes the screen when it is 0. onResume reloads the list
 * through ContactHelper.getGroupMonitors and refills the shared monitors list in place. The
 * adapter was built on that same list, so a notify is enough to redraw. Adding goes through a
 * bottom menu: either a friend picker screen or a dialog that asks for an account ID. Removing
 * runs through RemoveMonitorClickListener, RemoveMonitorConfirmListener and RemoveMonitorCallback,
 * which reach back through the adapter's owner to edit monitors and the count. The event bus is
 * registered in initLayout and unregistered in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.ToastUtil;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMonitorAct extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Binds CloudContact rows; its data list is the activity's monitors list itself, so changes
     * made there show after a notify.
     */
    class MonitorAdapter extends BaseQuickAdapter {

        // enclosing activity, used by the remove-monitor listeners
        final GroupMonitorAct owner = GroupMonitorAct.this;

        public MonitorAdapter(List data) {
            super(R.layout.item_group_monitor, data);
        }

        /**
         * Listeners are set again on every bind because a recycled holder may now show another
         * contact; each listener captures the contact of this bind.
         */
        protected void fillItem(BaseViewHolder holder, CloudContact contact) {
            CusPersonLogoView logo = (CusPersonLogoView) holder.getView(R.id.logo);
            logo.showContact(contact);
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(activity, contact.getAccountId());
                }
            });
            TextView nameView = (TextView) holder.getView(R.id.name);
            nameView.setText(contact.getName());
            // Passing the adapter lets the removal chain reach the activity through adapter.owner.
            holder.getView(R.id.remove).setOnClickListener(new RemoveMonitorClickListener(this, contact));
        }

        @Override
        protected void convert(BaseViewHolder holder, Object o) {
            fillItem(holder, (CloudContact) o);
        }

    }

    MonitorAdapter monitorAdapter;
    /**
     * Shared with monitorAdapter; it is cleared and refilled, never replaced, so the adapter keeps
     * pointing at the live data.
     */
    ArrayList monitors = new ArrayList<>();
    /**
     * Group id taken from the intent extras; it is sent with every load, add and remove request.
     */
    long homeId;
    private Topbar topBar;
    private TextView currentNumView;
    private RecyclerView recyclerView;

    private void showAddMenu() {
        // Menu position 0 opens the friend picker screen and position 1 opens the ID input dialog.
        String[] items = new String[]{"从好友中邀请", "输入监管员ID"};
        ListMenuDialog menu = new ListMenuDialog(activity, items);
        menu.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {

            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                if (position == 0) {
                    Intent intent = new Intent(activity, AddNewGroupMonitor.class);
                    intent.putExtra("homeId", homeId);
                    intent.putExtra("KEY_HOME_PRIVACY", 9);
                    startActivity(intent);
                } else if (position == 1) {
                    new InputDialog.Builder(activity)
                            .setTitle("请输入监管员ID")
                            .setEditVisible(true)
                            .setOkButton("确定", new InputDialog.Builder.OnButtonClickListener() {

                                @Override
                                public void onClick4(DialogInterface dialog, View v) {
                                    String str = ((InputDialog) dialog).getEditText().getEditableText().toString();
                                    try {
                                        // Blank input, non-digits or values outside int range
                                        // throw NumberFormatException, which the catch below turns
                                        // into a toast while the dialog stays open.
                                        int accountId = Integer.parseInt(str);
                                        ContactHelper.addGroupMonitor(homeId, accountId, new ImRequest.ImCallback() {
                                            @Override
                                            public void onFailure(Object tag, String errContent) {
                                                // On failure the error is only logged and the dialog
                                                // stays open, so the user can correct the ID.
                                                Logger.show(errContent);
                                            }

                                            @Override
                                            public void onSuccess(Object tag, JSONObject jo) {
                                                Logger.show("添加新的监管员成功!");
                                                // On success the keyboard is hidden before the
                                                // dialog goes away, and the list is fetched again so
                                                // the new monitor shows up.
                                                KeyboardUtil2.hideSoftInput(activity, ((InputDialog) dialog).getEditText());
                                                loadMonitors();
                                                dialog.dismiss();
                                            }

                                        });
                                    } catch (Exception e) {
                                        ToastUtil.showShort("请输入正确的监管员ID.");
                                    }
                                }

                            }).setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {

                        @Override
                        public void onClick4(DialogInterface dialog, View v) {
                            dialog.dismiss();
                            finish();
                        }

                    }).create().show();
                }
            }
        });
        menu.showAtBottom();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
    }

    @Override
    public void onEventMainThread(TypedPayload payload) {

    }

    private void initTopBar() {
        topBar = findViewById(R.id.topbar);
        topBar.setTitle("缘群监管员");
        topBar.setSlotIcon(R.drawable.topbar_icon_add, 4);
        topBar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                // The add icon set on the top bar leads here and opens the add menu.
                showAddMenu();
            }

        });
    }

    final void updateCount(int c) {
        // For example, 3 monitors give "当前监管员(3)".
        currentNumView.setText(String.format("当前监管员(%d)", c));
    }

    private void loadMonitors() {
        ContactHelper.getGroupMonitors(homeId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errContent) {
                Logger.show(errContent);
            }

            @Override
            public void onSuccess(Object tag, JSONObject jo) {
                try {
                    // Clearing first makes each load replace the list rather than append to it,
                    // which matters because every onResume loads again.
                    monitors.clear();
                    JSONArray ja = jo.optJSONArray("list");
                    // An empty or missing list is redrawn and counted too, so the last monitor
                    // removed leaves the screen.
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject contactJO = ja.optJSONObject(i);
                            // Each entry is parsed with the "profileSimple" key before it is
                            // added.
                            CloudContact contact = CloudContact.toCloudContact(contactJO, "profileSimple");
                            monitors.add(contact);
                        }
                    }
                    monitorAdapter.notifyDataSetChanged();
                    updateCount(monitors.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initViews(View viewRoot) {
        initTopBar();
        currentNumView = findViewById(R.id.current_num);
        recyclerView = findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        monitorAdapter = new MonitorAdapter(monitors);
        // The empty view is attached to the RecyclerView's parent and shown whenever monitors is
        // empty.
        monitorAdapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) recyclerView.getParent());
        // The tip text can only be set after setEmptyView, because getEmptyView returns the view
        // it inflated.
        TextView tvTip = monitorAdapter.getEmptyView().findViewById(R.id.tv_tip);
        tvTip.setText("还未设置缘群监管员");
        recyclerView.setAdapter(monitorAdapter);
    }

    @Override
    public void onReleased() {
        // Pairs with the register call in initLayout.
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        // getLong returns 0 when "homeId" is missing, so a missing or zero id closes the screen;
        // with null extras homeId simply stays 0.
        if (extras != null) {
            homeId = extras.getLong("homeId");
            if (homeId == 0) {
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_monitor_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up monitors added in the friend picker screen once the
        // user comes back.
        loadMonitors();
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

}
