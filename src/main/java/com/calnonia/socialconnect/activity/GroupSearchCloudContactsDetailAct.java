/*
 * Searches the stored chat messages of one member and lists them, and a tap on a row opens the
 * conversation at that message. After the views are bound, initData sets the title, wires the top
 * bar and pull-to-refresh, and starts a LoadRecordsTask on a worker thread. That task runs a group
 * query when roomId is positive and an appointment query otherwise. It turns the matching cursor
 * rows into IM objects in the shared records list, then posts setupAdapter back to the UI thread.
 * GroupRecordAdapter draws each IM with an avatar from bindLogo, the sender name, the date and a
 * summary, and adds an appointment card for appointment messages.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImContract;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.AppointmentMsgCache;
import com.calnonia.socialconnect.view.CusAppointmentCardInIM;
import com.calnonia.util.DateUtil;
import com.calnonia.util.JsonReflector;

import account.AccountManager;
import app.unreadbadge.VirtualHomeEnter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GroupSearchCloudContactsDetailAct extends AbsBaseActivity {
    private Topbar topbar;
    private SpringView refreshLayout;
    private RecyclerView recyclerView;
    private GroupSearchCloudContactsDetailAct.GroupRecordAdapter adapter;
    private VirtualHomeInfo homeInfo;
    /**
     * Read from the "roomId" extra with a default of 0. A positive value selects the group query
     * and the room-based avatar lookup; 0 or less selects the contact path.
     */
    private long roomId;
    /**
     * The member whose messages are searched, read from the "accountId" extra.
     */
    private long accountId;
    /**
     * Read on row click: 0 enters the room, and any other value opens the full talk screen.
     */
    private int privacy;
    /**
     * Written by LoadRecordsTask and handed to the adapter as the same list instance, so rows
     * added before setupAdapter show once the adapter is attached.
     */
    private List records = new ArrayList();

    public GroupSearchCloudContactsDetailAct() {
    }

    private void initData() {
        // A room id means a per-member search inside a group. Without one, the screen lists
        // appointment messages with a contact.
        if (this.roomId > 0L) {
            this.topbar.setTitle("按成员查找");
        } else {
            this.topbar.setTitle("相约信息");
        }

        this.topbar.setVisibilities(true, false, false);
        this.topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                GroupSearchCloudContactsDetailAct.this.finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
        this.homeInfo = HomeRefController.getInstance().getHome(this.roomId);
        this.refreshLayout.setFooter(new SpringFooter(this.activity));
        this.refreshLayout.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Refresh runs no new query: it redraws the current records and stops the spinner
                // at once.
                GroupSearchCloudContactsDetailAct.this.refreshData();
                if (null != GroupSearchCloudContactsDetailAct.this.adapter) {
                    GroupSearchCloudContactsDetailAct.this.adapter.notifyDataSetChanged();
                }
                GroupSearchCloudContactsDetailAct.this.refreshLayout.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadMore() {
                // Loading more is not supported; the footer animation is ended straight away.
                GroupSearchCloudContactsDetailAct.this.refreshLayout.onFinishFreshAndLoad();
            }
        });
        // The query runs off the UI thread; the adapter is created only when the task posts back,
        // so adapter is null until then and a refresh before that point skips the redraw.
        GroupSearchCloudContactsDetailAct.LoadRecordsTask task = new GroupSearchCloudContactsDetailAct.LoadRecordsTask();
        (new Thread(task)).start();
        this.refreshData();
    }

    /**
     * On the first call it creates the adapter over records, installs a vertical
     * LinearLayoutManager, and places the empty view in the RecyclerView's parent. Later calls
     * only redraw.
     */
    private void setupAdapter() {
        if (null == this.adapter) {
            this.adapter = new GroupSearchCloudContactsDetailAct.GroupRecordAdapter(this.activity, this.records);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) this.recyclerView.getParent());
        } else {
            this.adapter.notifyDataSetChanged();
        }

    }

    private android.database.Cursor queryGroupRecords(Context act, long imGroupId, long accountId) {
        // Matches messages in the given group that accountId sent, limited to rows stored for the
        // signed-in account. The ids are joined into the SQL text and no selection arguments are
        // used, and the newest rows come first.
        String sel = "imgroupid = " + imGroupId + " and fromaccountid = " + accountId + " and accountid = " + GroupApplication.getInstance().getAccountId();
        return act.getContentResolver().query(ImContract.getImUri(act), (String[]) null, sel, (String[]) null, "date desc");
    }

    // Only appointment messages (file type 14) exchanged with the given account.
    private android.database.Cursor queryCloudRecords(Context act, long imGroupId, long accountId) {
        // Covers both directions of the conversation, where accountId is either recipient or
        // sender, within the signed-in account's rows, newest first.
        String sel = "imgroupid = " + imGroupId + " and accountid = " + GroupApplication.getInstance().getAccountId() + " and (toacccountid = " + accountId + " or " + "fromaccountid = " + accountId + ") and filetype = 14";
        return act.getContentResolver().query(ImContract.getImUri(act), (String[]) null, sel, (String[]) null, "date desc");
    }

    private void refreshData() {
    }

    @Override
    protected void initViews(View view) {
        // bindViews must run first, because initData uses topbar, refreshLayout and recyclerView
        // at once.
        this.bindViews();
        this.initData();
    }

    @Override
    public void finish() {
        // Runs before super.finish, so leaving by the system back path or the top bar marks the
        // cached appointment messages read.
        AppointmentMsgCache.getInstance().markAllRead();
        super.finish();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // Extras are read before initViews; the query and the title both depend on these values.
        this.roomId = bundle.getLong("roomId", 0L);
        this.accountId = bundle.getLong("accountId");
        this.privacy = bundle.getInt("privacy", 0);
    }

    private void bindViews() {
        this.topbar = (Topbar) this.findView(R.id.topbar);
        this.refreshLayout = (SpringView) this.findView(R.id.swipeRefreshLayout);
        this.recyclerView = (RecyclerView) this.findView(R.id.recyclerView_publish);
    }

    /**
     * Resolves a profile for accountId and draws its avatar into img, and returns at once when img
     * is null. With a room id it uses the cached home when its id matches and otherwise falls back
     * to PrivateQuanController. Without a room id it checks the friend map first and then the
     * cloud contact map.
     */
    public void bindLogo(CusPersonLogoView img, long roomId, long accountId, int logoType, String logoDef) {
        VirtualHomeInfo headline = null;
        VirtualHomeMember member = null;
        if (null == img) {
            return;
        }

        if (roomId > 0L) {
            headline = HomeRefController.getInstance().getHome(roomId);
            if (null != headline && headline.getId() == roomId) {
                member = PrivateQuanController.getInstance().findMember(headline, accountId);
            } else {
                member = PrivateQuanController.getInstance().findMemberInHome(roomId, accountId);
                headline = PrivateQuanController.getInstance().findHome(roomId);
            }
        } else {
            HashMap friendMap = CloudContactHelper.getFriendMap(this.activity);
            CloudContact contact = (CloudContact) friendMap.get(accountId);
            if (null != contact) {
                member = new VirtualHomeMember();
                member.setProfileSimple(contact);
            } else {
                HashMap cloudMap = CloudContactHelper.getCloudContactMap(this.activity);
                contact = (CloudContact) cloudMap.get(accountId);
                if (null != contact) {
                    member = new VirtualHomeMember();
                    member.setProfileSimple(contact);
                }
            }
        }

        // The signed-in user always gets the account's own logo. A role cover is added only when
        // both the home and the member were found.
        if (accountId == AccountManager.getInstance().getAccountId()) {
            img.showLogo(0L, (CloudContact) null, AccountManager.getInstance().getLogo());
            if (null != headline && null != member) {
                img.setCoverRole(member.getLogoCoverType(headline.getPrivacy(), headline.getCreatorAid()));
            }
        } else if (null != member) {
            // The last argument is true only in the contact case, where roomId is 0.
            img.showContactLogo(member, logoType, roomId == 0L);
            if (null != headline) {
                img.setCoverRole(member.getLogoCoverType(headline.getPrivacy(), headline.getCreatorAid()));
            }
        } else {
            // When no profile is found, the logo string carried by the message is used instead.
            img.showLogoInternal(accountId, (CloudContact) null, logoDef, logoType, roomId == 0L);
        }

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_publish;
    }

    /**
     * Opens the deal screen of the appointment held under the "appointment" key of the message's
     * ext JSON. It returns quietly when the JSON is empty or has no such object.
     */
    protected void openAppointment(IM im) {
        String extJson = im.getExtJson();
        if (TextUtils.isEmpty(extJson)) {
            return;
        }

        JSONObject appointmentObject = JsonReflector.parseField(extJson, "appointment", JSONObject.class);
        if (null == appointmentObject) {
            return;
        }

        Appointment appointment = Appointment.toAppointment(appointmentObject);
        SocialActivityLauncher.openGroupDealEngagement(this.activity, appointment.getId(), 1);
    }

    private class GroupRecordAdapter extends BaseQuickAdapter {
        public GroupRecordAdapter(Context context, List data) {
            super(R.layout.item_group_record_search_detail_layout,data);
            this.mContext = context;
        }

        protected void bindItem(BaseViewHolder holder, IM item) {
            CusPersonLogoView imgLogo= (CusPersonLogoView) holder.getView(R.id.logo);
            TextView textViewName= holder.getView(R.id.nameView);
            TextView textViewDate= holder.getView(R.id.dateView);
            HighLightKeyWordMultiLinesTextView textViewContent= (HighLightKeyWordMultiLinesTextView) holder.getView(R.id.contentView);
            View rootView=holder.getView(R.id.root);
            // Listeners are set again on every bind, so a recycled row always acts on the item it
            // currently shows.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (privacy == 0) {
                        // Both branches open the chat positioned at this message's imId and date;
                        // privacy only picks the screen.
                        VirtualHomeEnter.enterRoom(activity, roomId, item.getImId(), 0, null, item.getDate());
                    } else {
                        ChatLauncher.startChatTalkFull(activity, roomId, 0, item.getImId(), 0, item.getDate());
                    }
                }
            });
            imgLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the avatar opens the sender's home, using the account id that
                    // LoadRecordsTask normalised.
                    SocialActivityLauncher.openUserHomeById(activity, item.getAccountId());
                }
            });
            // Logo type 1, with the message's stored logo as the fallback when no profile is
            // resolved.
            bindLogo(imgLogo, roomId, item.getAccountId(), 1, item.getFromAccountLogo());
            textViewName.setText(item.getFromAccountName());
            textViewDate.setText(DateUtil.formatPeriodDateTime(item.getDate()));
            textViewContent.setText(ImConversationHelper.getMessageSummaryWithSender(item, false));
            // Only appointment messages (file type 14) show the card; other rows hide it, since
            // views are recycled.
            if (item.getFileType() == 14) {
                CusAppointmentCardInIM appCard = holder.getView(R.id.appointment_card);
                appCard.setData(item);
                appCard.setVisibility(View.VISIBLE);
                appCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupSearchCloudContactsDetailAct.this.openAppointment(item);
                    }
                });
            } else {
                holder.getView(R.id.appointment_card).setVisibility(View.GONE);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // records holds only IM objects, so this cast holds for every row.
            bindItem(helper, (IM) item);
        }
    }

    private class LoadRecordsTask implements Runnable {
        private LoadRecordsTask() {
        }

        @Override
        public void run() {
            Cursor cursor = null;
            if (GroupSearchCloudContactsDetailAct.this.roomId > 0L) {
                // A positive room id uses the group query; otherwise the appointment query runs
                // with the room id passed through as is.
                cursor = GroupSearchCloudContactsDetailAct.this.queryGroupRecords(GroupSearchCloudContactsDetailAct.this.activity, GroupSearchCloudContactsDetailAct.this.roomId, GroupSearchCloudContactsDetailAct.this.accountId);
            } else {
                cursor = GroupSearchCloudContactsDetailAct.this.queryCloudRecords(GroupSearchCloudContactsDetailAct.this.activity, GroupSearchCloudContactsDetailAct.this.roomId, GroupSearchCloudContactsDetailAct.this.accountId);
            }

            // With a null or empty cursor nothing is added, but the adapter is still set up, which
            // shows the empty view.
            try {
                if (null != cursor && cursor.moveToFirst()) {
                    // Visits every row by index after moveToFirst has confirmed that at least one
                    // exists.
                    for (int i = 0; i < cursor.getCount(); ++i) {
                        cursor.moveToPosition(i);
                        // A blank sender logo or name is replaced with the signed-in user's own,
                        // so such rows display as the user's messages.
                        String fromAccountLogo = cursor.getString(cursor.getColumnIndexOrThrow("fromAccountLogo"));
                        if (TextUtils.isEmpty(fromAccountLogo)) {
                            fromAccountLogo = AccountManager.getInstance().getLogo();
                        }

                        String fromAccountName = cursor.getString(cursor.getColumnIndexOrThrow("fromAccountName"));
                        if (TextUtils.isEmpty(fromAccountName)) {
                            fromAccountName = AccountManager.getInstance().getUserName();
                        }

                        String content = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
                        long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                        long imId = cursor.getLong(cursor.getColumnIndexOrThrow("imid"));
                        long accountId = cursor.getLong(cursor.getColumnIndexOrThrow("fromaccountid"));
                        int fileType = cursor.getInt(cursor.getColumnIndexOrThrow("filetype"));
                        // A sender id of 0 is treated as the signed-in account, so avatar clicks
                        // and the self check in bindLogo use the real id.
                        if (accountId == 0L) {
                            accountId = AccountManager.getInstance().getAccountId();
                        }

                        // The IM is built from the current cursor row, then the cleaned values
                        // above overwrite its fields.
                        IM item = new IM(cursor);
                        item.setAccountId(accountId);
                        item.setFromAccountLogo(fromAccountLogo);
                        item.setFromAccountName(fromAccountName);
                        item.setContent(content);
                        item.setDate(date);
                        item.setImId(imId);
                        if (GroupSearchCloudContactsDetailAct.this.roomId > 0L) {
                            GroupSearchCloudContactsDetailAct.this.records.add(item);
                        } else if (fileType == 14) {
                            GroupSearchCloudContactsDetailAct.this.records.add(item);
                        }
                    }
                }
            } finally {
                // Closed in finally, so the cursor is released even when getColumnIndexOrThrow
                // throws on a missing column.
                if (null != cursor) {
                    cursor.close();
                }
            }

            // Adapter setup touches views, so it is posted to the UI thread once all rows are in
            // records.
            GroupSearchCloudContactsDetailAct.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GroupSearchCloudContactsDetailAct.this.setupAdapter();
                    GroupSearchCloudContactsDetailAct.this.refreshData();
                }
            });
        }
    }
}
