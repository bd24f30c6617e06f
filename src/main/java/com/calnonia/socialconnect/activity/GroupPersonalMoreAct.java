/*
 * Shows a settings screen for one other user's relationship with the current account, covering
 * report, blacklist, delete friend, remark and three on/off switches. The CloudContact arrives in
 * the launching intent and every action reads it. Each action calls a ContactHelper request and
 * changes local state only inside the ImCallback success branch. A success updates the contact or
 * the widget, then posts an Intent on the inherited eventBus that carries the changed value. The
 * base class calls initViews, which must bind the views before initData uses them.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.ListMenuDialog.OnMenuItemSelectedListener;
import com.calnonia.core.widget.view.LXDialog_Deprecated;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.GroupSetItem;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import adapter.GroupSetAdapter;
import analytics.Analytics;
import logging.Logger;
import app.settings.CacheKeys;
import app.settings.SettingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Also handles row clicks for its ListView and forwards each click to the listener of the matching
 * GroupSetItem.
 */
public class GroupPersonalMoreAct extends AbsBaseActivity implements AdapterView.OnItemClickListener {

    private Topbar topbar;
    private ListView moreList;

    /**
     * Read once from the "showContact" extra in initData and updated in place after each
     * successful change, so later events carry the new values.
     */
    private CloudContact contact;
    /**
     * Shared by the adapter and onItemClick, so a row position indexes straight into this list. It
     * is filled only by setupItems.
     */
    private ArrayList<GroupSetItem> items = new ArrayList<>();
    private GroupSetAdapter adapter;
    private Button reportButton;
    private Button blackButton;
    private Button deleteFriendButton;
    private TextView blackHintView;
    /**
     * Shown as the report menu entries. The chosen entry's text is sent as the report reason, so
     * the menu position and the array index must stay aligned.
     */
    private String[] reportReasons = new String[]{"垃圾营销", "有害信息", "违法信息", "淫秽色情", "人身攻击我", "身份不实"};
    /**
     * The three switch items are kept as fields so their own click callbacks can read and flip
     * their checked state after a request succeeds.
     */
    private GroupSetItem unfollowDynamicItem;
    private GroupSetItem hideFollowDynamicItem;
    private GroupSetItem msgDisturbItem;

    private void initData() {
        // Callers must put a CloudContact under "showContact", because every step below
        // dereferences contact without a null check.
        contact = (CloudContact) getIntent().getSerializableExtra("showContact");
        topbar.setTitleAndVisibility("设置", true, false, true);
        //加载topbar右边投诉
        topbar.setSlotText("投诉", 4);
        // Both the right slot of the top bar and the report button open the same report menu, and
        // back closes the screen.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                showReportDialog();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });

        // A friendFlag of 0 hides the delete button, and any other value shows it.
        if (contact.getFriendFlag() == 0) {
            deleteFriendButton.setVisibility(View.GONE);
        } else {
            deleteFriendButton.setVisibility(View.VISIBLE);
        }
        deleteFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitDialog();
                // The account id is turned into a String by concatenating it with an empty string,
                // as deleteFriend takes the id in that form.
                ContactHelper.deleteFriend("" + contact.getAccountId(), new ImCallback() {
                    @Override
                    public void onFailure(Object suckObj, String message) {
                        dismissTipDialogSafely();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(Object sucessObj, JSONObject response) {
                        dismissTipDialogSafely();
                        //1.发广播通知删除此好友
                        showToast("删除成功");
                        // After a successful delete, the order is: toast, post the delete action,
                        // wipe the local chat history by account id, clear the unread count, and
                        // only then finish.
                        GroupPersonalMoreAct.this.eventBus.post(new Intent("com.calnonia.action.ACTION_DELETE_FRIEND"));

                        //2.本地抹掉聊天记录，把未读消息数清空
                        ImChatHelper.deleteChatHistory(activity,
                                contact.getAccountId(), 1);
                        GroupApplication.getInstance().getMessageCounter().clearImUnreadCount(activity, contact.getAccountId(), 0L, 0);

                        GroupPersonalMoreAct.this.finish();

                    }
                });

            }
        });
        // The click listener is attached before setupItems fills the list, so rows respond as soon
        // as the adapter is set.
        moreList.setOnItemClickListener(this);
        setupItems();
        //举报
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });
        //黑名单
        blackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blacklist state lives only in the button label. A trimmed label equal to the add
                // text opens the confirm dialog, and any other label sends a removal request.
                if (blackButton.getText().toString().trim().equals("拉入黑名单")) {
                    showAddBlackListDialog();
                } else {
                    // On success the label returns to the add text, the hint is hidden and a
                    // blacklist update with blackFlag 0 is posted. On failure the message is only
                    // logged and nothing changes.
                    ContactHelper.removeFromBlackList(
                            contact.getAccountId(), new ImCallback() {
                                @Override
                                public void onFailure(Object suckObj, String message) {
                                    Logger.i(activity, message);
                                }

                                @Override
                                public void onSuccess(Object sucessObj, JSONObject response) {
                                    blackButton.setText("拉入黑名单");
                                    blackHintView.setVisibility(View.GONE);
                                    Intent intent = new Intent("com.calnonia.action.ACTION_UPDATE_BLACK_LIST");
                                    intent.putExtra("blackFlag", 0);
                                    eventBus.post(intent);
                                }
                            });
                }
            }
        });

    }

    /**
     * Builds the rows in this order: a boolean-built item, the optional remark row with another
     * boolean-built item, the three switches, and a final boolean-built item. It then wraps the
     * list in the adapter.
     */
    private void setupItems() {
        items.add(new GroupSetItem(true));
        //满足关系条件或是好友时显示设置备注
        if ((contact.getRelationFlag() == 2) || (contact.getRelationFlag() == 4) || (contact.getFriendFlag() != 0)) {
            // The remark row is added only when relationFlag is 2 or 4, or when friendFlag is
            // non-zero. For example, relationFlag 3 with friendFlag 0 adds no remark row and no
            // extra boolean-built item.
            GroupSetItem remarkItem = new GroupSetItem("设置备注", new GroupSetItem.ClickListener() {
                @Override
                public void onClick() {
                    // The request code 18 passed here is the one onActivityResult matches when the
                    // edited remark comes back.
                    ActivityLauncher.startEditForResult(activity,
                            18, 1, 10, "请输入备注名字~", "设置备注", contact.getRemark());
                }
            });
            remarkItem.setType(2);
            items.add(remarkItem);
            items.add(new GroupSetItem(true));


        }

        unfollowDynamicItem = new GroupSetItem("不让他看我的关注页动态", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                // Sends the negation of the current checked state as a boolean, so a checked item
                // requests false. The item itself is not flipped yet.
                hideLoading();
                ContactHelper.setHideMyDynamic(contact.getId(),
                        !unfollowDynamicItem.isChecked(),//取反
                        new ImCallback() {
                            @Override
                            public void onFailure(Object suckObj, String message) {
                                showLoading();
                                showToast(message);
                            }

                            @Override
                            public void onSuccess(Object sucessObj, JSONObject response) {
                                showLoading();
                                Analytics.getInstance().onEvent_Deprecated("clk_mine_noShowMineDynamic");
                                // The switch flips only after the server accepts.
                                // notifyDataSetChanged redraws it, and the toast text is chosen
                                // from the new state.
                                unfollowDynamicItem.setChecked(!unfollowDynamicItem.isChecked());
                                adapter.notifyDataSetChanged();
                                if (unfollowDynamicItem.isChecked()) {
                                    showToast("打开不让他看我的关注页动态了哦~");
                                } else {
                                    showToast("关闭不让他看我的关注页动态了哦~");
                                }

                                // Stores the new state on the contact as 1 or 0 and posts it under
                                // "unfollow" with the shared other-person-setting action.
                                contact.setUnfollowFlag(unfollowDynamicItem.isChecked() ? 1 : 0);
                                Intent intent = new Intent();
                                intent.putExtra("unfollow", contact.getUnfollowFlag());
                                intent.setAction("com.calnonia.action_other_person_setting");
                                eventBus.post(intent);
                            }
                        });
            }
        });
        unfollowDynamicItem.setType(1);
        // The initial checked state is taken from the contact, where any non-zero flag counts as
        // checked. The two switches below follow the same pattern.
        unfollowDynamicItem.setChecked(contact.getUnfollowFlag() != 0);
        items.add(unfollowDynamicItem);
        hideFollowDynamicItem = new GroupSetItem("不看他的关注页动态", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                // Unlike the first switch, this request sends the negated state as an int, where
                // unchecked sends 1 and checked sends 0.
                hideLoading();
                ContactHelper.setHideHisDynamic(contact.getId(),
                        !hideFollowDynamicItem.isChecked() ? 1 : 0,//取反
                        new ImCallback() {
                            @Override
                            public void onFailure(Object suckObj, String message) {
                                showLoading();
                                showToast(message);
                            }

                            @Override
                            public void onSuccess(Object sucessObj, JSONObject response) {
                                showLoading();
                                Analytics.getInstance().onEvent_Deprecated("clk_mine_noShowDynamic");
                                // Flipped only on success, like the first switch. The new state is
                                // then written back to the contact in the step below.
                                hideFollowDynamicItem.setChecked(!hideFollowDynamicItem.isChecked());
                                adapter.notifyDataSetChanged();
                                if (hideFollowDynamicItem.isChecked()) {
                                    showToast("打开不看他的关注页动态了哦~");
                                } else {
                                    showToast("关闭不看他的关注页动态了哦~");
                                }
                                // The "don't see his" state is stored on the contact as
                                // followMsgDisturbFlag and posted under that same key.
                                contact.setFollowMsgDisturbFlag(hideFollowDynamicItem.isChecked() ? 1 : 0);
                                Intent intent = new Intent();
                                intent.putExtra("followMsgDisturbFlag", contact.getFollowMsgDisturbFlag());
                                intent.setAction("com.calnonia.action_other_person_setting");
                                eventBus.post(intent);
                            }
                        });
            }
        });
        hideFollowDynamicItem.setType(1);
        hideFollowDynamicItem.setChecked(contact.getFollowMsgDisturbFlag() != 0);
        items.add(hideFollowDynamicItem);

        msgDisturbItem = new GroupSetItem("他的私信消息免打扰", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                // This request sends a checked item as -1 and an unchecked one as 1. For example,
                // turning do-not-disturb on from unchecked sends 1.
                hideLoading();
                ContactHelper.setMsgDisturb(contact.getId(),
                        msgDisturbItem.isChecked() ? -1 : 1,//取反
                        new ImCallback() {
                            @Override
                            public void onFailure(Object suckObj, String message) {
                                showLoading();
                                showToast(message);
                            }

                            @Override
                            public void onSuccess(Object sucessObj, JSONObject response) {
                                showLoading();
                                Analytics.getInstance().onEvent_Deprecated("clk_mine_ta_noDisturb");
                                // After flipping, the new state is passed to
                                // updateSingleChatDisturb so the local chat settings change before
                                // the contact's disturbFlag is set and posted.
                                msgDisturbItem.setChecked(!msgDisturbItem.isChecked());
                                adapter.notifyDataSetChanged();
                                if (msgDisturbItem.isChecked()) {
                                    showToast("打开他的私信消息免打扰了哦~");
                                } else {
                                    showToast("关闭他的私信消息免打扰了哦~");
                                }

                                //更新IM的免打扰
                                updateSingleChatDisturb(msgDisturbItem.isChecked());

                                contact.setDisturbFlag(msgDisturbItem.isChecked() ? 1 : 0);
                                Intent intent = new Intent();
                                intent.putExtra("disturbFlag", contact.getDisturbFlag());
                                intent.setAction("com.calnonia.action_other_person_setting");
                                eventBus.post(intent);
                            }
                        });
            }
        });
        msgDisturbItem.setType(1);
        msgDisturbItem.setChecked(contact.getDisturbFlag() != 0);
        items.add(msgDisturbItem);
        items.add(new GroupSetItem(true));

        adapter = new GroupSetAdapter(this, items);
        moreList.setAdapter(adapter);

    }

    /**
     * 修改单聊的免打扰状态
     *
     * @param same 是否为免打扰
     */
    private void updateSingleChatDisturb(boolean same) {
        // Clears the unread count and updates the conversation using contact.getId(). It then
        // saves the do-not-disturb state in per-user settings.
        GroupApplication.getInstance().getMessageCounter().clearImUnreadCount(activity, contact.getId(), 0L, 0);
        ImChatHelper.updateConversation(activity, contact.getId(), 0L, 1);

        //缓存本地，免得退出APP又没了
        SettingManager settingManager = SettingManager.loadForUser(activity, AccountManager.getInstance().getAccountId());
        // The settings are loaded for the logged-in account id. The stored value is a
        // comma-separated list of conversation ids, and this contact's entry is "SINGLE_CHAT_"
        // followed by its account id.
        String cacheKey = CacheKeys.avoidDisturbKey();
        String userIdsStr = settingManager.getStringOrDefault(cacheKey, "");
        String singleChatConvId = "SINGLE_CHAT_" + contact.getAccountId();
        // In Java, splitting an empty string by commas gives one empty element. Seeding an empty
        // value with the id before splitting keeps that blank entry out when adding: "" becomes a
        // list holding only "SINGLE_CHAT_42", which the add step below then skips.
        if (TextUtils.isEmpty(userIdsStr) && same) {
            userIdsStr = userIdsStr + singleChatConvId;
        }
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList; otherwise
        // the remove and add calls below would throw UnsupportedOperationException.
        List<String> userIdsArr = Arrays.asList(userIdsStr.split(","));
        List<String> temp = new ArrayList(userIdsArr);
        // These two checks keep the id listed at most once. For example, stored "SINGLE_CHAT_7"
        // with same true becomes SINGLE_CHAT_7 and SINGLE_CHAT_42, and the same value with same
        // false stays unchanged.
        if (temp.contains(singleChatConvId) && !same)
            temp.remove(singleChatConvId);
        if (!temp.contains(singleChatConvId) && same)
            temp.add(singleChatConvId);
        // The edited list is joined with StringUtil.joinWithComma and written back under the same
        // key.
        userIdsStr = StringUtil.joinWithComma(temp);
        settingManager.putString(activity, cacheKey, userIdsStr);

        // Posted after the settings are saved, so a receiver reading the stored list sees the new
        // value.
        eventBus.post(new TypedPayload(9000000));

    }

    /**
     * Must run before initData, because each of these fields is used there.
     */
    private void bindViews() {
        topbar = (Topbar) findView(R.id.topbar);
        moreList = (ListView) findView(R.id.more_list);
        reportButton = (Button) findView(R.id.bt_report);
        blackButton = (Button) findView(R.id.bt_black);
        blackHintView = (TextView) findView(R.id.tv_black_hint);
        deleteFriendButton = (Button) findView(R.id.bt_delete_friend);
    }

    /**
     * Shows a confirm dialog. The add request is sent only from the positive button, and
     * cancelling changes nothing.
     */
    private void showAddBlackListDialog() {
        LXDialog_Deprecated dialog1 = new LXDialog_Deprecated(activity,
                " ", "加入黑名单后，将不会收到对方私信以及动态和通知，可在隐私-黑名单中移除");
        dialog1.setListener(new LXDialog_Deprecated.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                // This request uses contact.getId(). On success the label switches to the remove
                // text, which the button handler then uses to route the next click to removal.
                ContactHelper.addToBlackList(
                        contact.getId(), new ImCallback() {
                            @Override
                            public void onFailure(Object suckObj, String message) {
                                dismissTipDialogSafely();
                                showToast(message);
                            }

                            @Override
                            public void onSuccess(Object sucessObj, JSONObject response) {
                                showToast("已拉入黑名单");

                                blackButton.setText("移除黑名单");
                                blackHintView.setVisibility(View.VISIBLE);

                                Intent intent = new Intent("com.calnonia.action.ACTION_UPDATE_BLACK_LIST");
                                intent.putExtra("blackFlag", 1);
                                eventBus.post(intent);

                            }
                        });
            }


            @Override
            public void onNegativeClick() {
            }
        });

        dialog1.show();
    }

    /**
     * Builds a fresh bottom menu on each call from reportReasons, so the selected position maps
     * directly to the reason string that is sent.
     */
    private void showReportDialog() {
        ListMenuDialog bottomOpration = new ListMenuDialog(activity, reportReasons, false);
        bottomOpration.setListener(new OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adatper, int position) {
                // The wait dialog is dismissed in both callbacks, so it closes whether the report
                // succeeds or fails.
                showWaitDialog();
                ContactHelper.report(contact.getId(), reportReasons[position], new ImCallback() {
                    @Override
                    public void onFailure(Object suckObj, String message) {
                        dismissTipDialogSafely();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(Object sucessObj, JSONObject response) {
                        dismissTipDialogSafely();
                        showToast("投诉成功");

                    }
                });
            }

        });
        bottomOpration.showAtBottom();
    }

    @Override
    protected void initViews(View rootContent) {
        // The order matters: initData reads topbar, moreList and the buttons, and they are null
        // until bindViews assigns them.
        bindViews();
        initData();

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_personal_more;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 18 that carry data are handled, and resultCode is not
        // consulted.
        if (18 == requestCode && data != null) {
            String remark = data.getStringExtra("return_value");
            // A missing or empty returned value becomes "", so clearing the remark sends an empty
            // string rather than null.
            if (TextUtils.isEmpty(remark)) {
                remark = "";
            }
            //设置备注
            hideLoading();
            // Copied into a final local because the anonymous callback needs an effectively final
            // value, and remark was reassigned above.
            final String newRemark = remark;
            ContactHelper.setRemark(contact.getAccountId(), remark, new ImCallback() {
                @Override
                public void onFailure(Object suckObj, String message) {
                    showLoading();
                    showToast(message);
                }

                @Override
                public void onSuccess(Object sucessObj, JSONObject response) {
                    showLoading();
                    showToast("修改备注成功");

                    // The contact's remark changes only after the server accepts it, and the new
                    // value is then posted under "remark".
                    contact.setRemark(newRemark);
                    Intent intent = new Intent();
                    intent.putExtra("remark", contact.getRemark());
                    intent.setAction("com.calnonia.action_other_person_setting");
                    eventBus.post(intent);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are skipped before indexing into items.
        if (position < 0 || position > items.size())
            return;
        // Rows whose item has no listener do nothing. Otherwise the item's own ClickListener runs,
        // which starts a switch request or opens the remark editor.
        if (items.get(position).listener != null)
            items.get(position).listener.onClick();
    }
}
