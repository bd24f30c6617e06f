package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.InterceptAllWhenOnSwipeLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.DateUtil;
import com.calnonia.util.SharedPrefsUtil;
import account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists either the people an account follows (type 1) or its fans (type 2), read from the "type"
 * extra, which defaults to 1. Rows can swipe open to show a delete button. When "needMarkNewItem"
 * is set for fans, rows from unread assistant nodes are drawn highlighted.
 */
public class AttentionAndPassiveActivty extends AbsBaseActivity {
    private int type;
    private int viewMode;
    private Topbar topBar;
    /**
     * Shared with the adapter as its backing list, so code that changes it must call
     * notifyDataSetChanged to update the screen.
     */
    private List contacts = new ArrayList();
    private MyAdapter adapter;
    private long targetId;
    private int count;
    private RecyclerView recyclerView;
    private SpringView springView;
    private int pageIndex4 = 0;
    private int lastIndex = -1;
    private boolean markNewItem = false;
    /**
     * Holds the sender account ids of unread nodes of type 210001. convert compares each row's
     * account id against these to pick the highlight colour.
     */
    private ArrayList markedAccountIds = new ArrayList();
    /**
     * Every swipe layout the adapter has bound, each kept once. Touching one row closes all the
     * others, so only one row stays open at a time.
     */
    private ArrayList swipeLayouts = new ArrayList();

    //删除关注
    private void deleteFollow(final CloudContact cloudContact) {
        // Both callbacks dismiss the wait dialog shown by the delete button. Only success reloads
        // the list, so after a failure the row stays as it was.
        ContactHelper.cancelFollow(cloudContact.getAccountId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                dismissTipDialogSafely();
            }

            @Override
            public void onSuccess(Object tag, JSONObject respObj) {
                dismissTipDialogSafely();
                reloadFollowList();
            }
        });
    }

    /**
     * type 0 clears the list first, while type 1 keeps what is already loaded. Both request the
     * current user's own contact entity and only store its fans count.
     */
    private void loadContacts(int type) {
        if (type == 0) {
            contacts.clear();
        } else if (type == 1) {
            if (!contacts.isEmpty())
                ((CloudContact) (contacts.get(contacts.size() - 1))).getId();
        }

        EntityCacheController.getInstance().loadModel(CloudContact.class, AccountManager.getInstance().getAccountId(), new EntityCacheController.EntityCallback() {

            @Override
            public void onModel(final AbsModel remoteM, boolean isCache, final JSONObject remoteObj) {
                final CloudContact cloudContact = (CloudContact) remoteM;
                saveFansCount(cloudContact, isCache, remoteObj);

            }

            @Override public void onEmpty() {

            }

            @Override public void onError(String errMsg) {

            }

            // Cached under this preferences file and key so another screen can read the fans count
            // without fetching it again.
            public void saveFansCount(final CloudContact cloudContact, final boolean isCache, JSONObject remoteObj) {
                int fansNum = cloudContact.getFansCount();
                // 缓存粉丝数
                SharedPrefsUtil.putInt(AccountManager.getInstance(), "GroupCloudContactsTabFragment_SP_MY_FOLLOW_NUM",
                        "KEY_MY_FANS_NUM", fansNum);
            }
        });
    }

    /**
     * Views must already be bound by bindViews, since this dereferences topBar, recyclerView and
     * springView. The title count comes from the "count" extra and is -1 when that extra is
     * absent.
     */
    private void initData() {
        targetId = getIntent().getLongExtra("id", -1);
        type = getIntent().getIntExtra("type", 1);
        count = getIntent().getIntExtra("count", -1);
        markNewItem = getIntent().getBooleanExtra("needMarkNewItem", false);
        // The unread senders are captured here, before any row is bound, so the first pass of
        // convert can already highlight them.
        if (markNewItem && type == 2) {
            ArrayList<QuanAssistantController.QuanAssistantNode> quanAssistantNodes = QuanAssistantController.getInstance().queryUnreadNodes(210001);
            for (int i = 0; i < quanAssistantNodes.size(); i++) markedAccountIds.add(quanAssistantNodes.get(i).getSender().getAccountId());
        }

        topBar.setVisibilities(true, false, false);
        topBar.setVisibility(View.VISIBLE);
        adapter = new MyAdapter(activity, contacts);
        recyclerView.setAdapter(adapter);
        springView.setType(SpringView.Type.FOLLOW);
        // The empty view is attached to the RecyclerView's parent, so that parent must be a
        // ViewGroup.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        final LinearLayoutManager manager = new
                LinearLayoutManager(activity);
        hideLoading();
        // Only the fans list gets a pull-to-refresh header and a load-more footer. The following
        // list is loaded once and reloaded only after a delete.
        if (type == 1) {
            topBar.setTitle("关注的人" + "(" + count + ")");
            loadFollowList();

        } else {
            topBar.setTitle("粉丝" + "(" + count + ")");
            springView.setHeader(new SpringHeader(activity));
            springView.setFooter(new SpringFooter(activity));
            loadContacts(0);

            springView.setListener(new SpringView.SpringListener() {
                @Override
                public void onRefresh() {
                    contacts.clear();
                    loadContacts(0);
                }

                @Override
                public void onLoadMore() {
                    loadContacts(1);
                }


            });
        }
        recyclerView.setLayoutManager(manager);
        // Turning off change animations stops rows from flashing when the data is refreshed. The
        // cast assumes the default SimpleItemAnimator is in place.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    private void loadFollowList() {
        // Requests the following list of targetId from offset 0, so each call fetches everything
        // again. Callers clear contacts first to avoid duplicate rows.
        ContactHelper.getFollowList(targetId, 0, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
            }

            @Override
            public void onSuccess(Object tag, JSONObject respObj) {
                try {
                    JSONArray json = respObj.optJSONArray("list");
                    // An empty or missing "list" leaves the title and the adapter untouched, so
                    // the title keeps the count from the intent.
                    if (json != null && json.length() > 0) {
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject object = json.optJSONObject(i);
                            CloudContact cloudContact = null;
                            cloudContact = cloudContact.toCloudContact(object, "profile");
                            contacts.add(cloudContact);
                        }
                        // Once data arrives, the title count is replaced with the number of rows
                        // actually loaded.
                        topBar.setTitle("关注的人" + "(" + contacts.size() + ")");

                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void bindViews() {
        topBar = (Topbar) findView(R.id.topbar);
        springView = (SpringView) findView(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView_publish);
    }

    private void reloadFollowList() {
        contacts.clear();
        loadFollowList();
    }

    /**
     * bindViews must run before initData, because initData uses the bound views.
     */
    @Override protected void initViews(View view) {
        bindViews();
        initData();
    }

    @Override public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * Leaving the fans screen with marking on clears the unread type 210001 nodes. It then posts
     * an event so other listeners can refresh their fans number.
     */
    @Override public void finish() {
        if (type == 2 && markNewItem) {
            QuanAssistantController.getInstance().markTypeReadAndRefresh(210001);
            EventBus.getDefault().post(new Intent("GroupCloudContactsTabFragment_EVENT_UPDATE_FANS_NUM"));
        }
        super.finish();
    }

    @Override protected int getLayoutId2() {
        return R.layout.activity_attention_passive_list;
    }

    /**
     * A friend-list update reloads only the fans list. The following list ignores this event.
     */
    @Override public void onEventMainThread(Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        if ("com.calnonia.action.ACTION_FRIEND_LIST_NEED_UPDATE".equals(action)) {//好友列表需要更新
            if (type != 1) {
                loadContacts(0);
            }
        }
    }

    @Override public void initLayout() {
        eventBus.register(this);
    }


    /**
     * Row layout for both modes; swipe-to-delete is enabled or disabled for each row.
     */
    public class MyAdapter extends BaseQuickAdapter<CloudContact, BaseViewHolder> {
        private Context context;

        public MyAdapter(Context c, List<CloudContact> contacts) {
            super(R.layout.item_attention_passive, contacts);
            context = c;

        }

        @Override
        protected void convert(BaseViewHolder helper, final CloudContact contact) {
            final InterceptAllWhenOnSwipeLayout swipeLayout = (InterceptAllWhenOnSwipeLayout) helper.getView(R.id.swipe_layout);
            // Recycled holders give back the same layout, so contains() stops it from being added
            // twice.
            if (!swipeLayouts.contains(swipeLayout))
                swipeLayouts.add(swipeLayout);
            swipeLayout.setClickToClose(true);
            swipeLayout.setOnActionDownListener(new InterceptAllWhenOnSwipeLayout.OnActionDownListener() {
                @Override public void onActionDown() {
                    for (int i = 0; i < swipeLayouts.size(); i++) {
                        if (swipeLayouts.get(i) != swipeLayout) {
                            InterceptAllWhenOnSwipeLayout itemSwipeLayout = (InterceptAllWhenOnSwipeLayout) swipeLayouts.get(i);
                            itemSwipeLayout.close(true);
                        }
                    }
                }
            });
            // Swipe is allowed when the list belongs to the current user and viewMode is 0, or
            // when it belongs to another user and viewMode is not 0. viewMode is never assigned
            // here, so it stays 0.
            if (targetId == AccountManager.getInstance().getAccountId()) {
                if (viewMode == 0) {
                    swipeLayout.setSwipeEnabled(true);
                } else {
                    swipeLayout.setSwipeEnabled(false);
                }

            } else {
                if (viewMode == 0) {
                    swipeLayout.setSwipeEnabled(false);
                } else {
                    swipeLayout.setSwipeEnabled(true);
                }

            }
            helper.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    showWaitDialog();
                    deleteFollow(contact);
                    // Posted right after the delete request is sent, before the server replies.
                    PersonTagStateController.getInstance().postUpdateEvent();
                }
            });
            CircularImage circularImageView = (CircularImage) helper.getView(R.id.logo);
            circularImageView.setVisibility(View.GONE);
            CusPersonLogoView imageView = (CusPersonLogoView) helper.getView(R.id.iv_img);
            TextView tvName = (TextView) helper.getView(R.id.name);
            TextView tvFansNum = (TextView) helper.getView(R.id.tv_fans_num);
            final TextView content = (TextView) helper.getView(R.id.contentView);
            TextView tvAttention = (TextView) helper.getView(R.id.tv_attention);

            // When both times are set, the be-followed time is applied second and wins. When both
            // are 0, the text is not set, so a recycled row can keep an earlier row's date.
            if (0 != contact.getFollowTime()) {
                content.setText(DateUtil.formatWithPattern(contact.getFollowTime(), "yyyy年MM月dd日"));
            }
            if (0 != contact.getBeFollowTime()) {
                content.setText(DateUtil.formatWithPattern(contact.getBeFollowTime(), "yyyy年MM月dd日"));
            }
            int relationFlag = contact.getRelationFlag();
            // Relation flags 5 and 6 are labelled as a quiet follow. This applies only to the
            // user's own following list.
            if ((relationFlag == 5 || relationFlag == 6) && targetId == AccountManager.getInstance().getAccountId() && type == 1) {
                tvFansNum.setVisibility(View.VISIBLE);
                tvAttention.setVisibility(View.GONE);
                tvFansNum.setText("悄悄关注");
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.showContact(contact);
            tvName.setText(contact.getName());
            final View contentView = helper.getView(R.id.content_frame);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialActivityLauncher.openUserHomeById(activity, contact.getAccountId());
                }
            });
            // Reset to white before the match check, because recycled rows may still carry the
            // highlight colour.
            contentView.setBackgroundResource(R.color.white);
            for (int i = 0; i < markedAccountIds.size(); i++)
                if (contact.getAccountId() == (long) markedAccountIds.get(i)) {
                    contentView.setBackgroundResource(R.color.public_yellow_40f2bc5c);

                    break;
                }
        }
    }
}
