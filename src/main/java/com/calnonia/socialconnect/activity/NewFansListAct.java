/*
 * Shows the incoming fan and friend requests in a pull-to-refresh RecyclerView whose header holds
 * search, QR-code and sort controls. initViews builds the topbar, the header and the adapter, then
 * calls loadFansList, which fetches the whole list again, drops entries whose fans source starts
 * with "2", optionally sorts by like count and refreshes the adapter. The sort dialog,
 * pull-to-refresh and an event-bus Intent carrying the update action all lead to loadFansList, and
 * sortMode is the shared state that decides the order after each fetch. initLayout registers with
 * the event bus and onReleased unregisters.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.adapter.BaseQuickAdapterWithSwipeLayout;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ContactsAuthHelper;
import com.calnonia.util.DensityUtil;
import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewFansListAct extends AbsBaseActivity {

    /**
     * The header keeps its own title, sort label and divider, alongside the ones in the activity
     * layout below. showSortDialog updates both sort labels together, and loadFansList switches
     * the two dividers.
     */
    private View headerView;
    private TextView headerTitle, headerSortText;
    private LinearLayout headerBottomDivider;

    private TextView titleText, sortText;
    private LinearLayout bottomDivider;

    private Topbar topbar;
    private SpringView springView;
    private RecyclerView recyclerView;

    private NewFriendListAdapter adapter;
    /**
     * Handed to the adapter once in initViews. After that it is only cleared, refilled and sorted
     * in place before notifyDataSetChanged, so the reference is never replaced.
     */
    private ArrayList<CloudContact> contacts = new ArrayList<>();
    /**
     * Badge in the header. Its count comes from QuanAssistantController for the current account:
     * set once in initViews and updated again on type-101 events.
     */
    private CusRedPointView newFriendRedPoint;

    /**
     * Binds one CloudContact per row inside a swipe layout, wiring delete, accept and open-profile
     * clicks to the bound item.
     */
    public static class NewFriendListAdapter extends BaseQuickAdapterWithSwipeLayout<CloudContact, BaseViewHolder> {

        /**
         * Used to build the intents that row clicks start, so the row handlers never depend on the
         * views' own context.
         */
        private Activity activity;

        public NewFriendListAdapter(List data, Activity activity) {
            super(R.layout.item_new_friend_list, data);
            this.activity = activity;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final CloudContact item) {
            // The row is removed locally only after the server confirms the delete. On failure the
            // error is just logged and the row stays.
            helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactHelper.deleteNewFans(item.getAccountId() + "", new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object tag, String errmsg) {
                            Logger.log(errmsg);
                        }

                        @Override
                        public void onSuccess(Object tag, JSONObject resp) {
                            // The removal is keyed on the bound item rather than on the row's
                            // position, so a row that has been rebound or shifted since the click
                            // is not removed by mistake; the position is taken from the data list.
                            int index = getData().indexOf(item);
                            if (index >= 0) {
                                getData().remove(index);
                                // getData() holds only contacts without the header, so the
                                // header count is added to match the adapter's row numbering.
                                notifyItemRemoved(index + getHeaderLayoutCount());
                            }
                        }
                    });
                }
            });
            // The plain circular image is always hidden; CusPersonLogoView draws the avatar from
            // the contact instead.
            CircularImage logo = helper.getView(R.id.logo);
            logo.setVisibility(View.GONE);
            CusPersonLogoView logoView = helper.getView(R.id.cus_person_logo);
            logoView.showContact(item);
            CusAutoSizeNameAndRelationDegreeView name = helper.getView(R.id.name);
            name.setContactNoRequest(item, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);
            TextView desc = helper.getView(R.id.desc);
            desc.setText("给你点赞:" + item.getBeLikeNum());


            TextView addTime = helper.getView(R.id.tv_time);
            // Visibility is set in both branches because rows are recycled. Otherwise a row with
            // no day value could keep a chat duration from an earlier bind.
            if(TextUtils.isEmpty(item.getDay())){
                addTime.setVisibility(View.GONE);
            }else{
                addTime.setVisibility(View.VISIBLE);
                addTime.setText("聊天时长" + item.getDay());
            }
            //添加状态
            TextView status = helper.getView(R.id.status);
            // Only the "同意" state is actionable. It is restyled as a 65x26 dp button with white
            // text, and clicking it sends handleFansRequest with 1. Both callbacks are empty, so
            // this click's result does not change the row here.
            status.setText(item.getNewFansFlagStr());
            if (item.getNewFansFlagStr().equals("同意")) {
                status.setBackgroundResource(R.drawable.cus_round_colorful_1000dp);
                status.getLayoutParams().width = DensityUtil.dpToPx(AccountManager.getInstance(), 65);
                status.getLayoutParams().height = DensityUtil.dpToPx(AccountManager.getInstance(), 26);
                status.requestLayout();
                status.setTextColor(0xffffffff);
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactHelper.handleFansRequest(item.getAccountId() + "", 1, item, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String errmsg) {

                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject resp) {

                            }
                        });
                    }
                });
            } else {
                // Every other state resets background, size, text colour and clickability. This
                // undoes button styling that a recycled view may carry from an earlier "同意" bind.
                status.setClickable(false);
                status.setBackgroundResource(R.color.transparent);
                status.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                status.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                status.requestLayout();
                status.setTextColor(AccountManager.getInstance().getResources().getColor(R.color.public_bg_color_999999));
            }


            // Tapping the row body opens PersonInfoActivity with the contact and fansAddFlag 1
            // when the state is "同意" or "等待验证". Any other state opens the user's home page by
            // account id.
            helper.getView(R.id.content_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getNewFansFlagStr().equals("同意") ||
                            item.getNewFansFlagStr().equals("等待验证")) {
                        Intent intent = new Intent(activity, PersonInfoActivity.class);
                        intent.putExtra("accountId", item.getAccountId());
                        intent.putExtra("source", "0");
                        intent.putExtra("cloudContact", item);
                        intent.putExtra("fansAddFlag", 1);
                        activity.startActivity(intent);
                    } else {
                        SocialActivityLauncher.openUserHomeById(activity, item.getAccountId());
                    }
                }
            });
        }
    }

    @Override
    public void initLayout() {
        // Must pair with the unregister in onReleased, or the two onEventMainThread handlers keep
        // receiving events.
        eventBus.register(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_new_fans;
    }

    @Override
    protected void initViews(View view) {
        initTopbar();

        // Title bar, sort label and divider that sit in the activity layout outside the list. The
        // header inflated below repeats the same ids.
        springView = (SpringView) this.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        titleText = (TextView) this.findViewById(R.id.bottom_title);
        sortText = (TextView) this.findViewById(R.id.tv_show_timeorbelike);
        bottomDivider = (LinearLayout) findViewById(R.id.ll_bottom_divider);
        titleText.setText("新的粉丝好友请求");
        sortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortDialog();
            }
        });

        // Pull-down reloads the full list; load-more does nothing, so there is no paging.
        springView.setHeader(new SpringHeader(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadFansList();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Inflated without a parent and attached through addHeaderView. It therefore scrolls with
        // the rows and stays visible when the list is empty.
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_new_friend_list_act, null);
        headerTitle = (TextView) headerView.findViewById(R.id.bottom_title);
        headerBottomDivider = (LinearLayout) headerView.findViewById(R.id.ll_bottom_divider);
        headerSortText = (TextView) headerView.findViewById(R.id.tv_show_timeorbelike);
        headerTitle.setText("新的粉丝好友请求");
        headerSortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortDialog();
            }
        });
        newFriendRedPoint = (CusRedPointView) headerView.findViewById(R.id.red_point_new_friend);
        // The initial badge value uses countUnreadFriendAccepts, while the type-101 handler later
        // uses countUnreadFriendRequests.
        newFriendRedPoint.setCurrentCount(QuanAssistantController.getInstanceForAccount(AccountManager.getInstance().getAccountId()).countUnreadFriendAccepts());
        initSearchEntry();
        View select_local_contact_parent = headerView.findViewById(R.id.select_local_contact);
        // The local-contact entry is hidden but keeps its handler. Both the allow and the deny
        // branch of the auth dialog open GroupLocalContactActivity.
        select_local_contact_parent.setVisibility(View.GONE);
        select_local_contact_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ContactsAuthHelper(activity).showAuthDialog(new ContactsAuthHelper.AuthCallback() {

                    @Override
                    public void onAllow() {
                        ActivityLauncher.startActivityWithAnim(activity,
                                new Intent(activity, GroupLocalContactActivity.class));
                    }

                    @Override
                    public void onDeny() {
                        ActivityLauncher.startActivityWithAnim(activity,
                                new Intent(activity, GroupLocalContactActivity.class));
                    }
                });
            }
        });
        View my_qrcode_new_friend_frame = headerView.findViewById(R.id.my_qrcode_new_friend_frame);
        TextView tv_scan = headerView.findViewById(R.id.tv_scan);
        ImageView icon_2 = headerView.findViewById(R.id.icon_2);
        icon_2.setImageResource(R.drawable.qrcode_new_fans_icon);
        tv_scan.setText("扫一扫新的粉丝好友");
        // Opens the own-QR-code screen with from set to 2.
        my_qrcode_new_friend_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewFansListAct.this, GroupMyQRCodeAct.class);
                intent.putExtra("from", 2);
                startActivity(intent);
            }
        });


        // The header is added before the empty view is set. Once contacts is empty, the empty tip
        // shows beneath the header.
        adapter = new NewFriendListAdapter(contacts, activity);
        adapter.addHeaderView(headerView);
        recyclerView.setHasFixedSize(true);
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
        TextView tvTip = (TextView) emptyView.findViewById(R.id.tv_tip);
        tvTip.setText("还没有新的粉丝好友申请");
        adapter.setEmptyView(emptyView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The first fetch happens here, after the adapter exists. The success callback calls
        // notifyDataSetChanged on it and would fail if it ran earlier.
        loadFansList();
    }

    /**
     * 加载新的Fans列表
     */
    private void loadFansList() {
        ContactHelper.getNewFansList(new ImRequest.ImSimpleCallback() {
            @Override
            public void onFailure(Object tag, String errmsg) {
                // On failure the current list is kept unchanged and only the refresh animation is
                // stopped.
                super.onFailure(tag, errmsg);
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object tag, JSONObject resp) {
                // A missing or empty "list" still clears contacts, so the empty view appears and
                // the outer divider is shown. Only a non-empty result touches headerBottomDivider.
                JSONArray ja = resp.optJSONArray("list");
                contacts.clear();
                if (ja != null && ja.length() > 0) {
                    headerBottomDivider.setVisibility(View.VISIBLE);
                    bottomDivider.setVisibility(View.GONE);
                    for (int i = 0; i < ja.length(); i++) {
                        try {
                            // Each item is parsed on its own inside the try. A bad entry, or one
                            // whose fans source is null and throws on startsWith, is skipped
                            // without dropping the rest.
                            CloudContact c = CloudContact.toCloudContact(ja.getJSONObject(i), "profileSimple");
                            if (c.getFansSource().startsWith("2")) {
                                continue;
                            }
                            contacts.add(c);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    bottomDivider.setVisibility(View.VISIBLE);
                }
                // With sortMode 0 the server's order is kept as-is.
                if (sortMode == 1) {//点赞数排序
                    sortByLikes();
                }
                adapter.notifyDataSetChanged();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        // The right-hand topbar icon opens GroupAddFansActivity; the middle click does nothing and
        // back closes the screen.
        topbar.setTitleAndVisibility("新的粉丝好友申请", true, false, false);
        topbar.setSlotIcon(R.drawable.topbar_add_friend, 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(activity, GroupAddFansActivity.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }

            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
    }

    private void initSearchEntry() {
        TextView editText = (TextView) headerView.findViewById(R.id.editText);
        // The search bar is a clickable label, not a live input. Tapping it opens
        // SearchAccountFansActivity.
        editText.setText("社交ID");
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchAccountFansActivity.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
    }

    private void showSortDialog() {
        // Index 0 selects time and index 1 selects like count. Both refetch instead of re-sorting
        // locally, so switching back to time restores the server order, which the in-place sort
        // would otherwise have lost.
        String[] yesItem = new String[]{"时间", "点赞数"};
        ListMenuDialog dialog = new ListMenuDialog(activity, yesItem, false);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int postion) {
                switch (postion) {
                    case 0:
                        sortText.setText("时间");
                        headerSortText.setText("时间");
                        sortMode = 0;
                        loadFansList();
                        break;
                    case 1:
                        sortText.setText("点赞数");
                        headerSortText.setText("点赞数");
                        sortMode = 1;
                        loadFansList();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.showAtBottom();
    }

    /**
     * Created lazily on the first like-count sort and then reused for later sorts.
     */
    private Comparator likeComparator;
    /**
     * Read only in loadFansList's success path, so a new choice takes effect when the next fetch
     * completes.
     */
    private int sortMode = 0;//0时间,1点赞数

    /**
     * Sorts contacts in place in descending like count. Example: likes 3, 10, 10, 1 become 10, 10,
     * 3, 1. Collections.sort is stable, so the two tens keep their server order.
     */
    private void sortByLikes() {
        if (likeComparator == null) {
            likeComparator = new Comparator<CloudContact>() {
                @Override
                public int compare(CloudContact cloudContact, CloudContact t1) {
                    // Returns 1 when the left count is smaller, which puts larger counts first. It
                    // compares instead of subtracting, so extreme values cannot overflow the
                    // result.
                    if (cloudContact.getBeLikeNum() < t1.getBeLikeNum()) {
                        return 1;
                    } else if (cloudContact.getBeLikeNum() > t1.getBeLikeNum()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            };
        }
        Collections.sort(contacts, likeComparator);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        // Any other action is ignored; only the new-friend-list update action triggers a reload.
        if (intent == null) return;

        if ("com.calnonia.action.ACTION_NEW_FRIEND_LIST_NEED_UPDATE".equals(intent.getAction())) {
            loadFansList();
        }
    }

    @Override
    public void onEventMainThread(TypedPayload eventMsg) {
        // Only type 101 updates the badge; other payload types are ignored.
        if (eventMsg.getType() == 101) {
            newFriendRedPoint.setCurrentCount(QuanAssistantController.getInstanceForAccount(AccountManager.getInstance().getAccountId()).countUnreadFriendRequests());
        }
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Marks friend accepts as read before the base destroy runs, through getInstance() rather
        // than the per-account instance used for the badge counts.
        QuanAssistantController.getInstance().markFriendAcceptNonStdRead();
        super.onDestroy();
    }
}
