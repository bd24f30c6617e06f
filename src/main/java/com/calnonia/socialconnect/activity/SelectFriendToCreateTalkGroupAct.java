/*
 * Lets the user pick friends to create a group chat, start a private chat, or invite people into
 * an existing room identified by roomId. readIntentExtras sets the mode and room from the extras,
 * resolves the room's members and starts loading contacts. The adapter's fill callbacks draw the
 * checkboxes and lock rows for people who are already members. The topbar's right button sends the
 * selectedContacts kept by the base class to createTalkGroup when roomId is 0, or to inviteToRoom
 * otherwise. Invites check the caller's rights and the room's approval flag, and may fall back to
 * an application with a reason.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.qrcode.QrCodeScanner;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactApplyHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import app.logging.Logger;
import app.share.ShareHelper;
import app.unreadbadge.VirtualHomeEnter;
import analytics.Analytics;
import account.AccountManager;
import install.AppInstallChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields below are shared by the intent parsing, the adapter callbacks and the network
 * callbacks. Room-related fields stay at their defaults when no room id is passed.
 */
public class SelectFriendToCreateTalkGroupAct extends SelectContactListPublicAct {
    /**
     * Friends shown in the list. It is filled from the cached friend map and then replaced by the
     * server result. It is handed to the adapter as is, so it is cleared and refilled in place.
     */
    protected ArrayList contactList = new ArrayList<>();
    /**
     * Optional filter from the ARG_FILTER extra. onSortData applies it to the list before sorting.
     */
    protected AbsFilter contactFilter;
    // 需要要邀请的联系人
    protected CloudContact needInviteContact;
    /**
     * Built lazily on the first onSortData call and reused after that.
     */
    protected Comparator contactComparator2;
    /**
     * Read from the ARG_IS_DIRECTLY_INVITE extra, default false.
     */
    protected boolean directlyInvite = false;
    /**
     * A value of 0 means a new group is created. A positive value names the room to invite into,
     * and it also makes readIntentExtras resolve roomInfo.
     */
    protected long roomId;
    /**
     * Either taken from HomeRefController's cache or filled later by the asynchronous fetch. It
     * stays null until then, or for good when roomId is 0.
     */
    protected VirtualHomeInfo roomInfo;
    // 0：创建群聊，1：发起私聊
    protected int mode = 0;
    /**
     * Current members of the room, as VirtualHomeMember objects. It stays empty when there is no
     * room, so isMember is false for everyone.
     */
    protected ArrayList memberList = new ArrayList<>();
    /**
     * Kept from initTopbar so that setupTitle can change the title later.
     */
    private Topbar topbar;

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            directlyInvite = bundle.getBoolean("ARG_IS_DIRECTLY_INVITE", false);
            roomId = bundle.getLong("ARG_ROOM_ID", 0);
            contactFilter = (AbsFilter) bundle.getSerializable("ARG_FILTER");
            needInviteContact = (CloudContact) bundle.getSerializable("ARG_NEED_INVITE_MAN");
            mode = bundle.getInt("BUNDLE_KEY_MODE", mode);
        }
        // A cached home is used synchronously. Otherwise the room is fetched and memberList and
        // the adapter are updated only when the callback fires.
        if (roomId > 0) {
            if (HomeRefController.getInstance().containsHome(roomId)) {
                roomInfo = HomeRefController.getInstance().getHome(roomId);
            } else {
                // On a null result, roomInfo becomes null and memberList stays as it was.
                PrivateQuanController.getInstance().getHomeOrFetch(roomId, new PrivateQuanController.HomeInfoCallback() {
                    @Override
                    public void onLoaded(VirtualHomeInfo home) {
                        roomInfo = home;
                        if (home != null) {
                            memberList = home.getMemberList();
                            refreshAdapter();
                        }
                    }

                    @Override
                    public void onError() {
                        // The screen cannot show member state without the room, so it closes after
                        // the toast.
                        Logger.showToast(activity, "获取成员信息失败");
                        finish();
                    }
                });

            }
        }
        // Runs right after roomInfo is known in the cached case, so loadContacts can copy its
        // member list.
        loadContacts();
        refreshAdapter();
    }

    @Override
    protected void onItemClick2(AbsModel ui) {
        CloudContact contact = (CloudContact) ui;
        onContactPicked(contact);
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        this.topbar = topbar;
        topbar.setTitleAndVisibility("创建群聊", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View leftView) {
                // Hides the soft keyboard through the window token of the view registered as 9002,
                // then closes.
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002).getWindowToken(),
                        0);
                finish();
            }

            @Override
            public void onRightClick(View rightView) {
                // roomId 0 is the create path. Any other value invites into that room.
                if (roomId == 0) {
                    createTalkGroup();
                } else {
                    inviteToRoom();
                }
            }

            @Override
            public void onMiddleClick(View titleView) {
            }
        });
        topbar.setSlotText("完成" + (selectedContacts.size() > 0 ? String.format("(%d)", selectedContacts.size()) : ""), 4);
        topbar.setRightAreaTextBtnClickable(selectedContacts.size() > 0);
    }

    /**
     * Posts the delayed completion work after a successful invite, on the thread that created this
     * activity.
     */
    protected Handler handler = new Handler();

    @Override
    public boolean onSortData(ArrayList lst) {
        if (contactFilter != null) {
            contactFilter.doFilter(lst);
        }
        if (contactComparator2 == null) {
            // 首字母为 A-Z 的排在前面，其余按首字符排序
            contactComparator2 = new Comparator<CloudContact>() {

                @Override
                public int compare(CloudContact o1, CloudContact o2) {
                    // Contacts whose top char is in A–Z come first, in letter order. All others
                    // follow, ordered by raw char value. For example, 'B' vs '#' returns -1 so B
                    // is first, and '#' vs '@' returns -1 because '#' has the lower code.
                    if (o1.getTopChar() >= 'A' && o1.getTopChar() <= 'Z') {
                        if (o2.getTopChar() >= 'A' && o2.getTopChar() <= 'Z') {
                            if (o1.getTopChar() > o2.getTopChar())
                                return 1;
                            else if (o1.getTopChar() < o2.getTopChar())
                                return -1;
                            else
                                return 0;
                        } else {
                            return -1;
                        }
                    } else if (o2.getTopChar() >= 'A' && o2.getTopChar() <= 'Z') {
                        return 1;
                    } else if (o1.getTopChar() > o2.getTopChar()) {
                        return 1;
                    } else if (o1.getTopChar() < o2.getTopChar()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            };
        }
        Collections.sort(lst, contactComparator2);
        return false;
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder helper, Object item, ImageView ivLogo) {

        return fillLogo(helper, (CloudContact) item, ivLogo);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, Object item, ImageView ivImg) {
        return fillNameTailImg(helper, (CloudContact) item, ivImg);
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object item, CheckBox checkBox) {
        return fillCheckBox(helper, (CloudContact) item, checkBox);
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object item, TextView textView) {
        return fillName(helper, (CloudContact) item, textView);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder helper, Object item, Object preItem, TextView textView) {
        return fillSection(helper, (CloudContact) item, (CloudContact) preItem, textView);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Object item, ImageView ivLogoIcon) {
        return fillLogoBottomIcon(helper, (CloudContact) item, ivLogoIcon);
    }



    /**
     * Linear scan of memberList by account id. Each element is cast to VirtualHomeMember.
     */
    private boolean isMember(long accountId) {
        for (int i = 0; i < memberList.size(); i++) {
            VirtualHomeMember member = (VirtualHomeMember) memberList.get(i);
            if (member.getAccountId() == accountId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean fillLogoBottomIcon(BaseViewHolder helper, CloudContact contact, ImageView ivLogoIcon) {
        return false;
    }

    @Override
    public boolean fillLogo(BaseViewHolder helper, CloudContact contact, ImageView ivLogo) {
        return false;
    }

    @Override
    public boolean fillSection(BaseViewHolder helper, CloudContact contact, CloudContact preContact, TextView view) {
        return false;
    }

    @Override
    public boolean fillName(BaseViewHolder holder, CloudContact contact, TextView tvName) {
        return false;
    }

    @Override
    public boolean fillCheckBox(BaseViewHolder helper, CloudContact contact, CheckBox checkBox) {
        // Set again on each bind, before any mode check.
        adapter.setSingleSelection(true);
        if (mode == 1) {
            checkBox.setVisibility(View.GONE);
            return true;
        }
        checkBox.setVisibility(View.VISIBLE);
        if (isMember(contact.getAccountId())) {
            checkBox.setEnabled(false);
            helper.getView(R.id.content_frame).setBackgroundResource(R.drawable.public_full_divider_blank_normal);
            return true;
        }
        helper.getView(R.id.content_frame).setBackgroundResource(R.drawable.public_full_divider_blank_selector);
        checkBox.setEnabled(true);
        if (isContactSelected(contact)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        return true;
    }

    @Override
    public boolean fillNameTailImg(BaseViewHolder holder, CloudContact ckAdapter, ImageView ivImg) {
        return false;
    }

    /**
     * Rebinds the adapter to contactList. It does nothing if the adapter has not been created yet.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setData(contactList);
        }
    }

    /**
     * Needs at least one pick. It creates a group whenever an extra invitee was passed or the mode
     * is not 1. Otherwise it opens a private chat with the first pick only.
     */
    private void createTalkGroup() {
        if (selectedContacts.size() == 0) {
            Logger.showShortToast("请选择邀请对象");
            return;
        }
        TextUtils.isEmpty("");
        if (needInviteContact != null || mode != 1) {
            final ArrayList<CloudContact> allMembers = new ArrayList<>();
            ArrayList<Long> idList = new ArrayList<>();
            // The invitee from the intent goes first, then the picks in selection order. For
            // example, an invitee 5 with picks 8 and 9 gives ids [5, 8, 9] for joinWithComma.
            if (needInviteContact != null) {
                idList.add(needInviteContact.getAccountId());
            }
            for (int i = 0; i < selectedContacts.size(); i++) {
                idList.add(((CloudContact) selectedContacts.get(i)).getAccountId());
            }
            final String memberIds;
            memberIds = StringUtil.joinWithComma(idList);
            if (needInviteContact != null) {
                allMembers.add(needInviteContact);
            }
            allMembers.addAll(selectedContacts);
            // The group is created from memberIds. The allMembers list is built in the same order
            // for the invite text.
            showTipDialog("正在创建聊天");
            ContactHelper.createGroup("", "", "", 0, "",
                    0, 1, memberIds, "", "",
                    0, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object object, String error) {
                            hideLoading();
                            Logger.showToast(activity, "" + error);
                        }

                        @Override
                        public void onSuccess(Object object, JSONObject response) {
                            Logger.showToast(activity, "创建成功");
                            // Writes the local invite message before the group chat is opened.
                            VirtualHomeInfo homeInfo = createGroupAndSendInvite(response, allMembers);
                            long createGroupAid = homeInfo.getId();
                            //进入群聊
                            enterGroupChat(createGroupAid, homeInfo.getName(), homeInfo);
                            Analytics.getInstance().onEvent_Deprecated("clk_friend_oneToMany");
                        }
                    });
        } else {
            // Reached only in mode 1 without an extra invitee.
            openPrivateChat((CloudContact) selectedContacts.get(0));
        }
    }

    /**
     * In mode 1 nothing is added. Otherwise a tips view is inflated under the topbar, with text
     * sized to the screen width minus 20 dp.
     */
    private void showTopTips() {
        if (mode == 1) {
            return;
        }
        ViewGroup rootView = findViewById(R.id.topbar_bottom_frame);
        View tipsView = LayoutInflater.from(activity).inflate(R.layout.layout_create_talk_group_top_tips, null);
        TextView tvContent = tipsView.findViewById(R.id.tips_view);
        AccountManager.getInstance().setupTipsText(tvContent, KeyboardUtil2.getScreenWidth(activity) - DensityUtil.dip2px(activity, 20f), DensityUtil.dip2px(activity, 20f), DensityUtil.dip2px(activity, 10f), 2);
        rootView.addView(tipsView);

    }

    /**
     * Builds the invite text and the name position table from the creation response. It stores
     * them as a local invite message in the new group's chat.
     */
    private VirtualHomeInfo createGroupAndSendInvite(JSONObject response, ArrayList<CloudContact> allMembers) {
        VirtualHomeInfo homeInfo = new VirtualHomeInfo(response);
        long createTime = (long) JsonReflector.extractValue(response, "createTime", Long.class);
        long createGroupAid = (long) JsonReflector.extractValue(response, "id", Long.class);
        long myId = AccountManager.getInstance().getAccountId();
        String topicId;
        String subjectContent = "";
        String items = "";
        // Starts at 2, the length of the "邀请" prefix, so each entry gives the name's start, length
        // and account id within subjectContent. For example, names "Li" (id 7) and "Wang" (id 9)
        // give "2,2,7#5,4,9" and "邀请Li、Wang加入群聊". Lengths are counted in UTF-16 units.
        int startPos = 2;
        for (int i = 0; i < allMembers.size(); i++) {
            CloudContact person = allMembers.get(i);
            items += String.format("%d,%d,%d", startPos, person.getName().length(), person.getAccountId()) + (i == allMembers.size() - 1 ? "" : "#");
            startPos += person.getName().length() + 1;
            subjectContent += person.getName() + (i == allMembers.size() - 1 ? "" : "、");
        }
        topicId = items;
        // Entries in topicId are split by '#'. Names in the text are split by '、'.
        subjectContent = "邀请" + subjectContent + "加入群聊";

        if (ImChatHelper.hasSession(activity, 0, createGroupAid) || myId == AccountManager.getInstance().getAccountId())
            ImChatHelper.insertInviteMessage(activity, 0, createGroupAid, subjectContent, createTime, 0, 6, topicId);
        return homeInfo;
    }

    /**
     * Needs at least one pick. It fetches fresh home info to decide whether the picks can be
     * invited directly or need an application.
     */
    private void inviteToRoom() {
        if (selectedContacts.size() == 0) {
            Logger.showShortToast("请选择邀请对象");
            return;
        }
        Analytics.getInstance().onEvent_Deprecated("clk_friend_invite_people");
        String memberIds;
        ArrayList<Long> membersIdList = new ArrayList<>();
        for (int i = 0; i < selectedContacts.size(); i++) {
            membersIdList.add(((CloudContact) selectedContacts.get(i)).getAccountId());
        }
        memberIds = StringUtil.joinWithComma(membersIdList);
        showLoading();
        ContactHelper.getHomeInfo(roomId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object object, String error) {
                hideLoading();
                Logger.showShortToast(error);
            }

            @Override
            public void onSuccess(Object object, final JSONObject response) {
                VirtualHomeInfo homeInfo = new VirtualHomeInfo(response);
                int approvalFlag = homeInfo.getApprovalFlag();
                long creatorAid = homeInfo.getCreatorAid();
                long myID = AccountManager.getInstance().getAccountId();
                boolean isCreator = creatorAid == myID;
                // An admin is a home person whose real title is 2 or lower.
                boolean isAdmin = homeInfo.getHomePerson().getRealTitle() <= 2;
                // Privacy 0 needs admin rights and any other value needs the creator. Without the
                // needed right and with approvalFlag 0, the loader is hidden and a reason dialog
                // opens. In every other case the members are invited directly.
                if (!(homeInfo.getPrivacy() == 0 ? isAdmin : isCreator) && approvalFlag == 0) {
                    hideLoading();
                    String message = "";
                    if (homeInfo.getPrivacy() == 0) {
                        message = "厅主或管理员已启用“邀请厅宾确认”，邀请好友进入客厅需向厅主和管理员描述理由。";
                    } else {
                        message = "群主已启用“群邀请确认”，邀请好友进群需向群主描述原因。";
                    }

                    InputDialog inputDialog = new InputDialog.Builder(activity).setMessage(message)
                            .setEditVisible(true)
                            .setOkButton("发送", new InputDialog.Builder.OnButtonClickListener() {
                                @Override
                                public void onClick4(DialogInterface dialog, View view) {
                                    InputDialog inputDialog = (InputDialog) dialog;
                                    String desc = inputDialog.getEditText().getText().toString().trim();
                                    applyToJoinRoom(memberIds, desc);
                                }
                            }).create();
                    // Closes the keyboard opened for the edit box when the dialog goes away.
                    inputDialog.setDismissListener(new InputDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            KeyboardUtil2.hideSoftInput(activity, inputDialog.getEditText());
                        }
                    });
                    inputDialog.show();
                } else {
                    ContactHelper.inviteMembers(roomId, memberIds, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object object, String error) {
                            hideLoading();
                            Logger.showShortToast(error);
                        }

                        @Override
                        public void onSuccess(Object object, JSONObject response) {
                            // Waits 1500 ms before hiding the loader, refreshing the room and
                            // finishing.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    Logger.showShortToast("邀请成功");
                                    // Uses the roomInfo resolved at start, not the freshly fetched
                                    // homeInfo. Privacy 6 reloads the home detail for the current
                                    // account. Other values refresh the members of the cached home
                                    // if there is one, or of roomInfo.
                                    if (roomInfo.getPrivacy() == 6) {
                                        PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId()).loadHomeDetail(roomId, true);
                                    } else {
                                        if (HomeRefController.getInstance().containsHome(roomInfo.getId())) {
                                            VirtualHomeEnter.fetchRoomMembers(HomeRefController.getInstance().getHome(roomInfo.getId()));
                                        } else {
                                            VirtualHomeEnter.fetchRoomMembers(roomInfo);
                                        }
                                    }
                                    // Tells listeners on the event bus that group info changed
                                    // before the screen closes.
                                    eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                                    finish();
                                }
                            }, 1500);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true after showing an info-only dialog when the user is not an admin and
     * approvalFlag is 0. Callers then stop. Unlike inviteToRoom, it reads the roomInfo captured at
     * start.
     */
    private boolean checkInviteApproval() {
        VirtualHomeInfo homeInfo = roomInfo;
        int approvalFlag = homeInfo.getApprovalFlag();
        homeInfo.getCreatorAid();
        AccountManager.getInstance().getAccountId();
        boolean isAdmin = homeInfo.getHomePerson().getRealTitle() <= 2;
        if (!isAdmin && approvalFlag == 0) {
            new InputDialog.Builder(activity).setMessage("该客厅已开启邀请厅宾确认\n只能通过邀请好友才能进入客厅成为厅宾")
                    .setCancelHidden(true).setOkButton("知道了", null).create().show();
            return true;
        }
        return false;
    }

    @Override
    protected void initSearchViews() {
        adapter.setHeaderAndEmpty(true);
        View headerView = LayoutInflater.from(activity).inflate(R.layout.header_select_friend_to_create_talk_group, null);
        headerView.findViewById(R.id.select_group_frame).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the group list in single-selection mode.
                Intent intent = new Intent(activity, TalkGroupListAct.class);
                intent.putExtra("KEY_SINGLE_SELECTION", true);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        headerView.findViewById(R.id.face_to_face_create_group_frame).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FaceToFaceCreateGroupAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        if (roomId == 0 && mode == 0) {
            adapter.setHeaderView(headerView);
            updateEmptyView();
        }
    }

    @Override
    protected void loadContacts() {
        HashMap friendMap = CloudContactHelper.getFriendMap(AccountManager.getInstance());
        if (friendMap != null) {
            contactList.clear();
            contactList.addAll(friendMap.values());
        }

        // Copies members only if roomInfo was cached. For a fetched room this happens in the fetch
        // callback.
        if (roomId > 0 && roomInfo != null) {
            memberList = roomInfo.getMemberList();
        }
        CloudContactHelper.requestFriendList(new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {
            }

            @Override
            public void onSuccess(Object tag, JSONObject response) {
                // Keyed by account id, so duplicate entries collapse and the last one wins. An
                // entry that fails to parse is skipped and does not stop the rest.
                final HashMap friendMap = new HashMap<>();
                JSONArray friendList = JsonReflector.extractValue(response, "list", JSONArray.class);
                if (friendList.length() >= 0) {
                    for (int i = 0; i < friendList.length(); i++) {
                        try {
                            JSONObject jsonObj = friendList.optJSONObject(i);
                            CloudContact contact = CloudContact.toCloudContact(jsonObj);
                            contact.setConcern(true);
                            friendMap.put(contact.getAccountId(), contact);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Copied into the shared list in place, then refreshed through the base class.
                ArrayList<CloudContact> list = new ArrayList<>(friendMap.values());
                contactList.clear();
                contactList.addAll(list);
                refreshList();
                // The map is saved on a separate thread so disk writes stay off the callback.
                new Thread() {
                    @Override
                    public void run() {
                        CloudContactHelper.saveFriendMap(activity, friendMap);
                    }
                }.start();
            }
        });
    }

    /**
     * Loads the new group from the server before navigating. On success it finishes activities
     * above GroupIMAct in the stack, opens the group chat and closes this screen. On failure only
     * the loader is hidden.
     */
    protected void enterGroupChat(long groupId, String groupName, VirtualHomeInfo homeInfo) {
        PrivateQuanController.getInstance().fetchHomeFromServerWithCallback(groupId,new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {
                Logger.showShortToast(message);
                hideLoading();
            }

            @Override
            public void onSuccess(Object tag, JSONObject response) {
                hideLoading();

                ActivityStack.getInstance().finishAboveTarget(GroupIMAct.class.getName());
                ChatLauncher.startChatTalk(activity, groupId, 0);
                finish();
            }
        });

    }


    /**
     * Starts a one-to-one chat by account id, with a null name.
     */
    protected void openPrivateChat(CloudContact contact) {
        ChatLauncher.startSingleChatByName(activity,contact.getAccountId(),null);
    }

    @Override
    protected void toggleSelected(CloudContact ckAdapter) {
        if (mode == 1) {
            openPrivateChat(ckAdapter);
        } else {
            super.toggleSelected(ckAdapter);
        }
    }

    /**
     * Matches by account id, not object identity, so a fresh copy from the server still counts as
     * selected.
     */
    protected boolean isContactSelected(CloudContact contact) {
        for (int i = 0; i < selectedContacts.size(); i++) {
            if (((CloudContact) selectedContacts.get(i)).getAccountId() == contact.getAccountId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ArrayList getDataList() {
        onSortData(contactList);
        return contactList;
    }

    @Override
    protected void removeSelected(CloudContact ckAdapter) {
        super.removeSelected(ckAdapter);
    }

    @Override
    protected void onContactPicked(CloudContact ckAdapter) {
        if (isMember(ckAdapter.getAccountId())) {
            return;
        }
        super.onContactPicked(ckAdapter);
    }

    @Override
    protected void initSubViews() {
        setupTitle();
        initSearchViews();
        setupHeaderInvite();
    }

    /**
     * When an extra invitee was passed, the title and tips are left as they are. Mode 1 retitles
     * to private chat, and other modes add the top tips.
     */
    private void setupTitle() {
        if (needInviteContact != null) {
        } else {
            if (mode == 1) {
                topbar.setTitleAndVisibility("创建私聊", true, false, false);
            } else {
                showTopTips();
            }
        }
    }

    /**
     * Sends the invite application with the reason. On a raw response, code 1 counts as success
     * and a local tip is written into the room's chat. Any other code shows the server message and
     * keeps the screen open.
     */
    final void applyToJoinRoom(String memberIds, String desc) {
        showLoading();
        ContactApplyHelper.applyInvite(roomId, memberIds, desc, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {
                hideLoading();
                Logger.showShortToast(message);
            }

            @Override
            public void onRawResponse(Object tag, String message, String rawJsonString) {
                hideLoading();
                final Integer code = JsonReflector.parseField(rawJsonString, "code", Integer.class);
                if (code != null && code == 1) {
                    Logger.showShortToast("申请成功");
                    // Privacy 6 gets the group tip wording. Other values get the hall tip wording.
                    if (roomInfo.getPrivacy() == 6) {
                        ImChatHelper.insertGroupTipMessage(activity, roomId, "群邀请已发给群主，请等待群主确认", System.currentTimeMillis());
                    } else {
                        ImChatHelper.insertHomeTipMessage(activity, roomId, "厅宾邀请已发给厅主，请等待厅主确认", System.currentTimeMillis());

                    }
                    // Finishes the instance found in ActivityStack, then this one.
                    Activity activity = ActivityStack.getInstance().findActivity(SelectFriendToCreateTalkGroupAct.class.getName());
                    if (activity != null) {
                        activity.finish();
                    }
                    finish();
                } else {
                    Logger.showShortToast(message);
                }
            }

            @Override
            public void onSuccess(Object tag, JSONObject response) {
                hideLoading();
                Logger.showShortToast("申请成功");
                finish();
            }

        });
    }

    /**
     * Runs only when roomInfo is already known and its privacy is 0. The three share entries use
     * one join URL, and each is gated by checkInviteApproval.
     */
    protected void setupHeaderInvite() {
        if (roomInfo != null&&roomInfo.getPrivacy() == 0) {
            View headerView = LayoutInflater.from(activity).inflate(R.layout.header_invite_home_guest, null);
            addHeaderView(headerView);
            // Carries the home id, the user's nickname and account id as query parameters, built
            // once for all three entries.
            final String shareUrl = QrCodeScanner.livingRoomJoinUrl + "?homeId=" + roomInfo.getId() + "&nickname=" + AccountManager.getInstance().getUserName()
                    + "&inviteAccountId=" + AccountManager.getInstance().getAccountId();
            headerView.findViewById(R.id.face_to_face_create_group_frame_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkInviteApproval()) {
                        return;
                    }
                    final ShareContent shareContent = new ShareContent();
                    shareContent.setTitle(String.format("%s邀请你加入【%s的客厅】成为厅宾", AccountManager.getInstance().getUserName(), roomInfo.getName()));
                    shareContent.setContent(String.format("来自：%s的客厅", roomInfo.getName()));
                    shareContent.setPicUrl(roomInfo.getLogo());
                    shareContent.setWxUrl(shareUrl);
                    shareContent.setType(82);
                    // Shares only when WeChat is installed. Otherwise it shows a toast.
                    if (AppInstallChecker.isWechatInstalled(activity)) {
                        shareContent.setPlatform("Wechat");
                        Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChat");
                        if (StringUtil.isNotEmpty(shareContent.getPlatform())) {
                            ShareHelper.share(activity, shareContent.getPlatform(), false, shareContent);
                        }
                    } else {
                        Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            headerView.findViewById(R.id.select_local_contact).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkInviteApproval()) {
                        return;
                    }
                    Intent intent = new Intent(activity, ValraLiaInviteGuestFromLocalContactActivity.class);
                    intent.putExtra("homeId", roomInfo.getId());
                    intent.putExtra("url", shareUrl);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            });
            headerView.findViewById(R.id.rl_note).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkInviteApproval()) {
                        return;
                    }
                    // ACTION_SENDTO with an empty smsto URI opens the SMS composer with no
                    // recipient and the invite text prefilled.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent mIntent_ = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    String content = "【友接接】%s邀请你成为【%s的客厅】的厅宾，成为厅宾后可在客厅畅聊，有众多粉丝围观，点击链接即可成为厅宾，链接地址：%s";
                    mIntent_.putExtra("sms_body", String.format(content, AccountManager.getInstance().getUserName(), roomInfo.getName(), shareUrl));
                    startActivity(mIntent_);
                }
            });
        }
    }


}
