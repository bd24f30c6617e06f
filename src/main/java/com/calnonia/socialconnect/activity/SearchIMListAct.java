/*
 * Shows the messages from one chat that matched a search keyword. readIntentExtras reads a
 * serialized IMHistory that supplies the chat (a person id or a room id), the keyword and the
 * match count, and initViews relies on it being set first. initViews fills a fixed header row for
 * the chat through bindHistoryItem and starts a background query through loadSearchResults. The
 * header fetches group info or a contact asynchronously and binds it with bindGroupInfo or
 * bindContact. The query fills a local list and copies it into the adapter's list on completion;
 * tapping the header opens the chat, and tapping a row opens it with that message's id.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.IMHistory;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ImageUrlUtil;

import app.transfer.ContactCache;
import account.AccountManager;
import task.async.Callback;
import task.async.Task;
import task.async.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索全量消息界面
 */
public class SearchIMListAct extends AbsBaseActivity {
    private TopBarForMultiFunc topBar;
    private TextView countView;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private IMHistory history;
    /**
     * Backing list owned by the adapter; it is refilled in place (clear then addAll) so the
     * adapter keeps the same list object.
     */
    private ArrayList<IM> results = new ArrayList<>();

    /**
     * Binds the header row found inside swipe_layout, not a RecyclerView item, hiding every
     * indicator that does not apply to a search result. A non-zero room id wins over the person
     * id; if the room id is 0 and rids is not positive, no lookup runs and only the name from
     * history is shown.
     */
    private void bindHistoryItem() {
        View root = findViewById(R.id.swipe_layout);

        BaseViewHolder viewHolder = new BaseViewHolder(root);
        viewHolder.getView(R.id.video_icon).setVisibility(View.GONE);
        viewHolder.getView(R.id.appointment_flag_icon).setVisibility(View.GONE);
        viewHolder.getView(R.id.hurry_flag_icon).setVisibility(View.GONE);
        viewHolder.getView(R.id.content_frame).setVisibility(View.GONE);
        viewHolder.getView(R.id.wait_to_do_flag_icon).setVisibility(View.GONE);

        viewHolder.getView(R.id.mood_icon).setVisibility(View.GONE);

        CusPersonLogoView logo_view = (CusPersonLogoView) viewHolder.getView(R.id.cus_person_logo);//全局logo

        logo_view.setVisibility(View.VISIBLE);
        viewHolder.getView(R.id.logo_view_not_contact).setVisibility(View.GONE);
        viewHolder.getView(R.id.at_you).setVisibility(View.GONE);//@我
        viewHolder.getView(R.id.cus_marquee_for_im_list_view).setVisibility(View.GONE);

        viewHolder.getView(R.id.single_nameView).setVisibility(View.GONE);//名字
        CusAutoSizeNameAndRelationDegreeView nameView = (CusAutoSizeNameAndRelationDegreeView) viewHolder.getView(R.id.nameView);//关系度名字

        // Sets a name at once so the header is not blank while the asynchronous lookup below is
        // still pending; the lookup's bind later overwrites it.
        nameView.setNameOnlyDefault(history.getName());

        long existingRid = history.getRids();//获取主联系人id


        viewHolder.getView(R.id.dateView).setVisibility(View.GONE);//时间
        viewHolder.getView(R.id.ring_icon).setVisibility(View.GONE);

        MultiLogoView groupLogo = viewHolder.getView(R.id.groupLogo);

        viewHolder.getView(R.id.nameView_parent).setVisibility(View.VISIBLE);

        if (history.getRoomId() != 0) {
            logo_view.setVisibility(View.GONE);
            groupLogo.setVisibility(View.VISIBLE);

            // On error nothing is bound, so the header keeps the name set above and an empty group
            // logo.
            PrivateQuanController.getInstance().getHomeOrFetch(history.getRoomId(), new PrivateQuanController.HomeInfoCallback() {
                @Override
                public void onLoaded(VirtualHomeInfo info) {
                    bindGroupInfo(info, nameView, groupLogo);
                }

                @Override
                public void onError() {
                }
            });
        } else if (existingRid > 0) {
            logo_view.setVisibility(View.VISIBLE);
            groupLogo.setVisibility(View.GONE);

            // All three outcomes end in bindContact: the fetched contact, no contact at all, or
            // whatever cached copy exists after an error.
            EntityCacheController.getInstance().fetchModel(CloudContact.class, existingRid, false, new EntityCacheController.EntityCallback() {
                private void bindCloudContact(CloudContact contact) {
                    // 在联系人分组中时关系度为1
                    if (ContactCache.getInstance().getGroup(existingRid) != null)
                        contact.setMinDepth(1);
                    bindContact(history, contact, nameView, logo_view);
                }

                @Override
                public void onModel(AbsModel entity, boolean fromCache, JSONObject resp) {
                    bindCloudContact((CloudContact) entity);
                }

                @Override
                public void onEmpty() {
                    bindContact(history, null, nameView, logo_view);
                }

                @Override
                public void onError(String errMsg) {
                    // If this returns null, bindContact falls back to a contact built from the
                    // history's id, name and logo.
                    CloudContact contact = EntityCacheController.getInstance().getCachedModel(CloudContact.class, existingRid);

                    bindContact(history, contact, nameView, logo_view);
                }
            });
        }

        viewHolder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Room id 0 means a one-to-one chat. 0L is passed where result rows pass the
                // matched message id.
                if (history.getRoomId() == 0)
                    ChatLauncher.startSingleChatById(activity, history.getRids(), 0L);
                else
                    ChatLauncher.startChatTalkWithMsg(activity, history.getRoomId(), 0, 0L);
            }
        });
    }

    /**
     * One row per matched IM, showing the sender's logo and name and the message text with the
     * keyword highlighted.
     */
    private class HistoryAdapter extends BaseQuickAdapter {
        @Override
        protected void convert(BaseViewHolder viewHolder, Object item) {
            bindRecord(viewHolder, (IM) item);
        }

        public HistoryAdapter(List data) {
            super(R.layout.item_search_all_chat_record, data);
        }

        protected void bindRecord(BaseViewHolder viewHolder, IM im) {
            // 头像
            CusPersonLogoView logo_view = (CusPersonLogoView) viewHolder.getView(R.id.logo);//全局logo
            CusAutoSizeNameAndRelationDegreeView nameView = (CusAutoSizeNameAndRelationDegreeView) viewHolder.getView(R.id.new_style_with_degree_name_view);//关系度名字
            HighLightKeyWordMultiLinesTextView contentView = (HighLightKeyWordMultiLinesTextView) viewHolder.getView(R.id.contentView);

            long fromAccount = im.getFromAccount();
            if (fromAccount == 0) {
                // 本地发出的消息
                fromAccount = AccountManager.getInstance().getAccountId();
            }

            // The current user's own logo and name come from AccountManager, and any other
            // sender's come from the message itself. Example: fromAccount 0 is first replaced by
            // the own id, so it takes this branch.
            if (fromAccount == AccountManager.getInstance().getAccountId()) {
                logo_view.showLogo(fromAccount, null, ImageUrlUtil.getFullUrl(AccountManager.getInstance().getLogo()));
            } else
                logo_view.showLogo(fromAccount, null, ImageUrlUtil.getFullUrl(im.getFromAccountLogo()));

            // Throwaway contact carrying only the id and display name, built just to drive the
            // name view.
            CloudContact contact = new CloudContact();
            contact.setAccountId(fromAccount);
            contact.setName(fromAccount == AccountManager.getInstance().getAccountId() ? AccountManager.getInstance().getUserName() : im.getFromAccountName());
            nameView.setTextSizeInDp(14);
            nameView.setContactWithRequest(contact, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, false);

            // The keyword comes from history, so every row highlights the same search term.
            contentView.setKeyWordText(im.getMsg(), history.getSearchKey());

            viewHolder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long fromIMId = im.getImId();
                    // Group id 0 opens the single chat with getSingleChatUid; otherwise it opens
                    // the group chat. Both pass the message id.
                    if (im.getImGroupId() == 0)
                        ChatLauncher.startSingleChatById(activity, im.getSingleChatUid(), fromIMId);
                    else
                        ChatLauncher.startChatTalkWithMsg(activity, im.getImGroupId(), 0, fromIMId);
                }
            });
        }
    }

    // 后台查询匹配关键字的聊天记录
    private void loadSearchResults() {
        // Rows are gathered here inside the task and copied into results only in onComplete, so
        // the adapter's list is not modified while the query runs.
        ArrayList<IM> loadedResults  = new ArrayList<>();

        TaskRunner.withCallback(new Callback() {
            @Override
            public void onComplete(int... args) {
                results.clear();
                results.addAll(loadedResults);
                adapter.notifyDataSetChanged();
            }
        }).setTask(new Task() {
            @Override
            public int run() {
                // The query is scoped by person id and room id from history and filtered by its
                // search key.
                ArrayList<IM> list = ChatSearchHelper.cursorToIMList(ChatSearchHelper.queryMessagesCursor(activity, history.getRids(),
                        history.getRoomId(), false, history.getSearchKey()));

                // 添加到列表
                loadedResults.addAll(list);

                return 0 ;
            }
        }).execute();

    }

    @Override
    protected void initViews(View rootView) {
        topBar = findViewById(R.id.topbar);
        topBar.setTitleList("聊天记录");
        topBar.fitTitleToRight();
        topBar.showBackArrow();
        // Only onAction reacts; the mood, logo and title callbacks are left empty.
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int viewId) {
                // 99：返回
                if (viewId == 99) {
                    finish();
                }
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onTitleClick(int viewId) {
            }
        });

        countView = findViewById(R.id.relative_im_count);
        // The count is the value stored in history, not the number of rows loaded, so the two can
        // differ.
        countView.setText(history.getSearchResultCount() + "条相关的聊天记录");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager ll = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(ll);

        // The adapter wraps results, which is still empty here until loadSearchResults completes.
        adapter = new HistoryAdapter(results);
        recyclerView.setAdapter(adapter);

        // Both calls read history, which must already be set by readIntentExtras.
        bindHistoryItem();
        loadSearchResults();
    }

    @Override
    protected void readIntentExtras(Bundle intent) {
        super.readIntentExtras(intent);
        // The caller must put an IMHistory under this key; initViews uses history without a null
        // check.
        history = (IMHistory) intent.getSerializable("BUNDLE_IM_HISTORY");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_im_list;
    }

    /**
     * A null contact is replaced by one built from the history's id, name and logo, so both views
     * always get something to show. The name view is linked to the logo view and its jump to the
     * personal page is turned off.
     */
    private void bindContact(IMHistory history, CloudContact contact, CusAutoSizeNameAndRelationDegreeView nameView, CusPersonLogoView logoView) {
        if (contact == null) {
            contact = new CloudContact();
            contact.setAccountId(history.getRids());
            contact.setName(history.getName());
            contact.setLogo(history.getLogo());
        }

        logoView.showContact(contact);

        nameView.setClickToPersonalPage(false);
        nameView.setBindCusPersonLogoView(logoView);

        nameView.setContactNoRequest(contact, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);
    }

    /**
     * Fills the group logo from the group's logos and the count from
     * getGuestNumFirstCheckListSize, and shows the group name without click-through.
     */
    private void bindGroupInfo(VirtualHomeInfo groupInfo, CusAutoSizeNameAndRelationDegreeView nameView, MultiLogoView groupMultiLogoView) {
        String name = groupInfo.getName();

        groupMultiLogoView.setImages(groupInfo.getChatGroupLogos(), groupInfo.getGuestNumFirstCheckListSize());

        nameView.setClickToPersonalPage(false);
        nameView.setNameOnlyDefault(name);
    }
}
