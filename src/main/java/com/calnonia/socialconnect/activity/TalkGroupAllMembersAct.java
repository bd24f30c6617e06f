/*
 * Lists the members of one home and lets a creator or manager pick members and remove them.
 * readIntentExtras reads the home id and a delete-mode flag, then takes the home from the cache or
 * loads it, with the callback running initViews. initSubViews then calls loadMembers, which
 * refills memberList, stores it on homeInfo, redraws the list and topbar title, and enters a
 * delete mode requested at launch. In delete mode, item taps toggle entries in selectedMembers,
 * and the topbar's right action confirms and sends the removal. Closing the screen asks the
 * controller to fetch the home from the server again.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.CusMeasureSizeFromTailLayout;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.Analytics;
import logging.Logger;

/**
 * Builds on the shared person-list screen: MemberAdapter draws each row itself, and the onFilling
 * hooks below return true without touching their views.
 */
public class TalkGroupAllMembersAct extends AbsPersonListActivity {
    /**
     * Read from the intent. It is used for display names and the member request even while
     * homeInfo is still null.
     */
    private long homeId;
    private VirtualHomeInfo homeInfo;
    /**
     * The same list object is handed to the adapter through getDataList, so loadMembers clears and
     * refills it in place rather than replacing it.
     */
    private ArrayList<VirtualHomeMember> memberList = new ArrayList<VirtualHomeMember>();
    /**
     * Entries are matched by getAid, not by object identity, so a freshly parsed member still
     * counts as selected after a reload.
     */
    private ArrayList<VirtualHomeMember> selectedMembers = new ArrayList<VirtualHomeMember>();
    /**
     * Holds the launch flag from the intent at first, and afterwards whether the screen shows
     * checkboxes for removal.
     */
    private boolean deleteMode = false;
    /**
     * Set in initViews when the launch flag is on, and consumed by the first successful
     * loadMembers.
     */
    private boolean pendingDeleteMode = false;
    /**
     * Built lazily in onSortData because its comparisons read homeInfo, which may not exist when
     * the activity is constructed.
     */
    private Comparator memberComparator;

    /**
     * Row adapter for VirtualHomeMember items. Both convert overloads delegate to bindMember.
     */
    private class MemberAdapter extends NormalPersonAdapter {
        public MemberAdapter(Context context, int resId, ArrayList datas) {
            super(context, resId, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, AbsModel data) {
            bindMember(helper, (VirtualHomeMember) data);
        }

        /**
         * Every view that some branch changes is reset first (divider lines, invite text, width,
         * visibility), because a recycled holder may still show an earlier member's state.
         */
        protected void bindMember(BaseViewHolder helper, final VirtualHomeMember member) {
            View lineTop = helper.getView(R.id.line_top);
            View lineBottom = helper.getView(R.id.line_bottom);
            lineTop.setVisibility(View.GONE);
            lineBottom.setVisibility(View.GONE);
            // logo
            final CusPersonLogoView logo = (CusPersonLogoView) helper.getView(R.id.cus_person_logo);
            logo.showContact(member);
            // The cover role is derived from the home's privacy and creator account, so the same
            // member can get different covers in different homes.
            logo.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            ((ImageView) helper.getView(R.id.logo)).setVisibility(View.INVISIBLE);
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().onEvent_Deprecated("clk_home_IM_avatar");
                    SocialActivityLauncher.openUserHomeByHomeId(context, member.getAccountId(), homeId);
                }
            });

            final TextView name = (TextView) helper.getView(R.id.name);
            name.setText(member.getNameConcernBackupConcernQuanNick(homeId));

            final TextView joinTime = (TextView) helper.getView(R.id.time);
            joinTime.setVisibility(View.VISIBLE);
            joinTime.setText(DateUtil.formatChatTimeMillis(member.getJoinTime()));
            // invite
            final TextView invitePerson = (TextView) helper.getView(R.id.invite_person_name);
            TextView inviteDes = (TextView) helper.getView(R.id.des);
            // Width and text are reset because a recycled row may have held a longer inviter name.
            invitePerson.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            invitePerson.setText("");
            invitePerson.setVisibility(View.VISIBLE);
            inviteDes.setVisibility(View.GONE);
            String joinSource = member.getJoinSource();
            // The creator row hides the join time with INVISIBLE, which keeps its space, and
            // clears any inviter click listener left from reuse. The label depends on whether
            // privacy is 6.
            if (homeInfo.isCreator(member.getAid())) {
                joinTime.setVisibility(View.INVISIBLE);
                invitePerson.setVisibility(View.VISIBLE);
                invitePerson.setOnClickListener(null);
                invitePerson.setText(homeInfo.getPrivacy() == 6 ? "群主" : "厅主");
            } else {
                if (TextUtils.isEmpty(joinSource)) {
                    inviteDes.setVisibility(View.VISIBLE);
                    inviteDes.setText("其它");
                } else {
                    // The prefix checks are separate ifs, not else-if, so each check runs in turn.
                    // For a source such as "1...", the inviter's name is shown followed by two
                    // spaces, and the description follows it. A source with any other first
                    // character leaves both the description hidden and the inviter text empty.
                    if (joinSource.startsWith("0")) {
                        inviteDes.setVisibility(View.VISIBLE);
                        inviteDes.setText("客厅创建者");
                    }
                    if (joinSource.startsWith("1")) {
                        // Captured as final so the click listener opens the inviter's profile by
                        // account id.
                        final CloudContact invitePersonContact = member.getInvitePersonSimple();
                        invitePerson.setVisibility(View.VISIBLE);
                        invitePerson.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SocialActivityLauncher.openUserHomeById(context, invitePersonContact.getAccountId());
                            }
                        });
                        invitePerson.setText(invitePersonContact.getNameConcernBackupConcernQuanNick(homeId) + "  ");
                        inviteDes.setVisibility(View.VISIBLE);
                        inviteDes.setText("邀请进" + getHomeTypeName());
                    }
                    if (joinSource.startsWith("2")) {
                        inviteDes.setVisibility(View.VISIBLE);
                        inviteDes.setText("通过面对面进" + getHomeTypeName());
                    }
                    if (joinSource.startsWith("3")) {
                        inviteDes.setVisibility(View.VISIBLE);
                        inviteDes.setText("通过扫描二维码进" + getHomeTypeName());
                    }
                }
            }

            {
                CusMeasureSizeFromTailLayout cusMeasureSizeFromTailLayout = (CusMeasureSizeFromTailLayout)
                        helper.getView(R.id.measure_frame);
                // Called only after every text and visibility in the row has been set, so the
                // layout works from the final content.
                cusMeasureSizeFromTailLayout.relayout();
            }

            CheckBox checkBox = (CheckBox) helper.getView(R.id.check_box);
            View clickCover = helper.getView(R.id.click_cover);
            // Checkbox rules match canSelect. A creator viewer gets no box on the creator's row.
            // An above-manager viewer who is not the creator gets no box on any above-manager row.
            // Any other row shows a box in delete mode.
            if (!deleteMode) {
                clickCover.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            } else {
                clickCover.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                if (homeInfo.isCreator()) {
                    if (homeInfo.isCreator(member.getAccountId())) {//群不能删除群主
                        clickCover.setVisibility(View.GONE);
                        checkBox.setVisibility(View.GONE);
                    }
                } else if (homeInfo.isAboveManager()) {
                    //群内天使或群内管理员不能删除群内天使或群内管理员
                    if (homeInfo.isAboveManager(member.getAccountId())) {
                        clickCover.setVisibility(View.GONE);
                        checkBox.setVisibility(View.GONE);
                    }
                }
                // The checked state is set on every bind, because a recycled checkbox keeps its
                // previous state.
                if (isSelected(member)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                clickCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelected(member);
                    }
                });
            }
        }

        /**
         * Overload for untyped data. It does the same cast and bind as the AbsModel version.
         */
        @Override
        protected void convert(BaseViewHolder helper, Object data) {
            bindMember(helper, (VirtualHomeMember) data);
        }
    }

    /**
     * Linear scan by aid, run once per bound row in delete mode.
     */
    private boolean isSelected(VirtualHomeMember member) {
        for (int i = 0; i < selectedMembers.size(); i++) {
            if (selectedMembers.get(i).getAid() == member.getAid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first entry with a matching aid, or appends the member if none matches. The
     * topbar right text is then highlighted only while at least one member is selected. Example:
     * selecting A and then A again leaves the list empty, so the flag passed is false.
     */
    private void toggleSelected(VirtualHomeMember data) {
        boolean flag = false;
        for (int i = 0; i < selectedMembers.size(); i++) {
            if (selectedMembers.get(i).getAid() == data.getAid()) {
                selectedMembers.remove(i);
                flag = true;
                break;
            }
        }
        if (!flag) {
            selectedMembers.add(data);
        }
        // The topbar is always looked up by view id 9000 in this class.
        Topbar topbar = viewFinder.getTypedView(
                9000, Topbar.class);
        topbar.setRightAreaTextColor(selectedMembers.size() != 0, activity.getResources().getColor(R.color.public_blue_6a70f8));
        refreshList();
    }

    /**
     * Slots 1 and 4 switch from icons to text, and the right button starts unclickable. Earlier
     * picks are cleared so they do not carry into a new removal.
     */
    private void enterDeleteMode() {
        deleteMode = true;
        Topbar topbar = viewFinder.getTypedView(
                9000, Topbar.class);
        topbar.setSlotText("取消", 1);
        topbar.setSlotText("完成", 4);
        topbar.setRightAreaTextBtnClickable(false);
        selectedMembers.clear();
        refreshList();
    }

    /**
     * Restores the icons and right-button clickability. The selection itself is cleared only on
     * the next enterDeleteMode.
     */
    private void exitDeleteMode() {
        deleteMode = false;
        Topbar topbar = viewFinder.getTypedView(
                9000, Topbar.class);
        topbar.setSlotIcon(R.drawable.top_goback_normal, 1);
        topbar.setSlotIcon(R.drawable.top_point_menu, 4);
        topbar.setRightAreaTextBtnClickable(true);
        refreshList();
    }

    /**
     * Passes the home id and privacy to the guest-selection screen.
     */
    private void openSelectGuest() {
        Intent intent = new Intent(activity, SelectAddValraLiaGuestToStableFriendAct.class);
        intent.putExtra("homeId", homeInfo.getId());
        intent.putExtra("privacy", homeInfo.getPrivacy());
        ActivityLauncher.startActivityWithAnim(activity, intent);
    }

    /**
     * Also called with a null view from the onLoaded callback in readIntentExtras, once the home
     * has arrived.
     */
    @Override
    protected void initViews(View view) {
        // a home not cached yet is loaded first; onLoaded runs this setup once it has arrived
        if (homeInfo == null) return;
        super.initViews(view);
        // a delete mode requested at launch is entered once the member list has loaded
        if (deleteMode) {
            pendingDeleteMode = true;
        }
    }

    /**
     * A pull-down refresh reloads the members. Load-more does nothing.
     */
    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        springView.setHeader(new SpringHeader(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadMembers();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Sorts in place. The creator comes first, then managers ordered by payTime descending, then
     * everyone else. Collections.sort is stable, so equal members keep their server order.
     * Example: a manager with payTime 200 is placed before one with 100, and both come after the
     * creator. Returns true.
     */
    @Override
    public boolean onSortData(ArrayList results) {
        if (memberComparator == null) {
            memberComparator = new Comparator<VirtualHomeMember>() {
                public int compareMembers(VirtualHomeMember member1, VirtualHomeMember member2) {
                    // member1 is checked against the creator first, so the creator compares as
                    // smaller whichever side it is on.
                    if (member1.getAccountId() == homeInfo.getCreatorAid()) {
                        return -1;
                    }
                    if (member2.getAccountId() == homeInfo.getCreatorAid()) {
                        return 1;
                    }
                    if (member1.isManager() && !member2.isManager()) {
                        return -1;
                    }
                    if (!member1.isManager() && member2.isManager()) {
                        return 1;
                    }
                    if (member1.isManager() && member2.isManager()) {
                        if (member1.getPayTime() > member2.getPayTime())
                            return -1;
                        else if (member1.getPayTime() < member2.getPayTime())
                            return 1;
                    }
                    return 0;
                }

                @Override
                public int compare(VirtualHomeMember member1, VirtualHomeMember member2) {
                    return compareMembers(member1, member2);
                }
            };
        }
        Collections.sort(results, memberComparator);
        return true;
    }

    /**
     * Builds the message from at most the first three names joined with "、", and adds a count when
     * more members are chosen. Example: five selected gives "A、B、C等5人", and two give "A、B".
     * Removal runs only after the OK button.
     */
    protected void showDeleteConfirm() {
        int num = selectedMembers.size();
        String desc = "";
        for (int i = 0; i < Math.min(3, num); i++) {
            desc += selectedMembers.get(i).getNameConcernBackupConcernQuanNick(homeId) + ((i == Math.min(3, num) - 1) ? "" : "、");
        }
        if (num > 3) {
            desc = desc + "等" + num + "人";
        }
        InputDialog.Builder builder = new InputDialog.Builder(activity);
        builder.setMessage("确定要删除" + desc + "？");
        builder.setOkButton(new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View btn) {
                removeSelectedMembers();
            }
        });
        builder.create().show();
    }

    /**
     * With nothing selected, shows a prompt and sends no request. Otherwise it joins the selected
     * account ids with commas and sends a single request under a wait dialog, and the dialog is
     * dismissed on either outcome.
     */
    protected void removeSelectedMembers() {
        if (selectedMembers.size() == 0) {
            Logger.show("请选择删除对象");
            return;
        }
        ArrayList<Long> idList = new ArrayList<Long>();
        for (int i = 0; i < selectedMembers.size(); i++) {
            idList.add(selectedMembers.get(i).getAccountId());
        }
        final String ids = StringUtil.joinWithComma(idList);
        final ArrayList<VirtualHomeMember> copy = new ArrayList<VirtualHomeMember>();
        copy.addAll(selectedMembers);
        showWaitDialog();
        ContactHelper.removeHomeMembers(homeInfo.getId(), ids, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String err) {
                dismissTipDialog();
                Logger.show(err);
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                dismissTipDialog();
                // The sent comma-joined id string is split back into longs, so each removed
                // account is handled locally one at a time.
                String[] strIdArray = ids.split(",");
                for (int i = 0; i < strIdArray.length; i++) {
                    long id = Long.parseLong(strIdArray[i]);
                    VirtualHomeMember removedMember;
                    // When privacy is 6, removal goes through the controller loaded for the
                    // signed-in account. Otherwise the person is removed from homeInfo and the
                    // home is fetched from the server again.
                    if (homeInfo.getPrivacy() == 6) {
                        removedMember = PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId()).removeMemberFromHome(homeInfo.getId(), id);
                    } else {
                        removedMember = homeInfo.removePerson(id);
                        PrivateQuanController.getInstance().fetchHomeFromServer(homeInfo.getId());
                    }

                    // A notice is added only when the local removal returned a member. Its desc
                    // has the form "3,<name length>,<account id>", for example "3,4,17" for a
                    // four-character name with account id 17.
                    if (removedMember != null) {
                        String desc = String.format("%d,%d,%d", 3, removedMember.getNameConcernBackupConcernQuanNick(homeInfo.getId()).length(), removedMember.getAccountId());
                        String joinPersonsStr = "你将“" + removedMember.getNameConcernBackupConcernQuanNick(homeInfo.getId()) + "”移出了" + getHomeTypeName();
                        if (homeInfo.getPrivacy() == 6) {
                            ImChatHelper.addGroupNotice(activity, 0L, homeInfo.getId(), joinPersonsStr, System.currentTimeMillis(), 0, desc);
                        } else {
                            ImChatHelper.addRoomNotice(activity, 0L, homeInfo.getId(), joinPersonsStr, System.currentTimeMillis(), 0, desc);
                        }
                    }
                }
                // Delete mode is left and a reload started before the screen closes.
                exitDeleteMode();
                loadMembers();
                finish();
            }
        });
    }

    /**
     * Selection is a toggle, so selecting a selected member deselects it.
     */
    protected void selectMember(VirtualHomeMember member) {
        toggleSelected(member);
    }

    /**
     * Returning true here and in the other onFilling hooks leaves these views to MemberAdapter.
     */
    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Object data, ImageView logoBottomIcon) {
        return true;
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, Object data, ImageView nameTailImg) {
        return true;
    }

    /**
     * getDataList sorts memberList before returning it, so the adapter starts with the sorted
     * list.
     */
    @Override
    protected NormalPersonAdapter createAdapter() {
        return new MemberAdapter(activity, R.layout.item_talk_group_all_member_layout, getDataList());
    }

    /**
     * Hides the shared loading view and starts the member request. The pull-to-refresh view is
     * finished when the request completes.
     */
    @Override
    protected void initSubViews() {
        hideLoading();
        loadMembers();
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object data, TextView nameView) {
        return true;
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object data, CheckBox leftCheckBox) {
        return true;
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder helper, Object data, ImageView logoView) {
        return true;
    }

    @Override
    public boolean onFillingSection(BaseViewHolder helper, Object data, Object preData, TextView sectionView) {
        return true;
    }

    /**
     * Registers for onEventMainThread. unregisterEvents undoes it.
     */
    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void unregisterEvents() {
        eventBus.unregister(this);
    }

    /**
     * Both callbacks stop the refresh animation and hide loading, so a failed request does not
     * leave the spinner running. A response without "list" keeps the current members.
     */
    protected void loadMembers() {
        ContactHelper.loadHomeMembers(homeId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String err) {
                springView.onFinishFreshAndLoad();
                hideLoading();
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                try {
                    // Any exception while parsing is caught, and the topbar update and
                    // pending-mode check below still run.
                    JSONArray ja = jsonObject.optJSONArray("list");
                    if (ja != null) {
                        memberList.clear();
                        for (int i = 0; i < ja.length(); i++) {
                            VirtualHomeMember member = VirtualHomeMember.homePersonJson(ja.getJSONObject(i));
                            memberList.add(member);
                        }
                        // Gives homeInfo the fresh list, so the title count and later readers of
                        // homeInfo see the same members as the screen.
                        homeInfo.setMemberList(memberList);
                        refreshList();
                    }
                } catch (Exception e) {
                }
                Topbar topbar = viewFinder.getTypedView(
                        9000, Topbar.class);
                if (homeInfo.getPrivacy() == 0) {
                    topbar.setTitle(getMemberTitle() + " (" + homeInfo.getMemberList().size() + ")");
                } else {
                    topbar.setTitle(getMemberTitle() + " (" + homeInfo.getMemberList().size() + ")");
                }
                // Entered only after a successful response, so the launch-requested delete mode
                // starts with members on screen.
                if (pendingDeleteMode) {
                    pendingDeleteMode = false;
                    enterDeleteMode();
                }
                springView.onFinishFreshAndLoad();
                hideLoading();
            }
        });
    }


    private void prepareList(ArrayList memberList) {

    }

    /**
     * Title used by both loadMembers and initTopbar. Privacy 6 selects the first wording, and any
     * other value selects the second.
     */
    protected String getMemberTitle() {
        if (homeInfo.getPrivacy() == 6) {
            return "群成员";
        } else {
            return "全部厅宾";
        }
    }

    /**
     * Noun inserted into row descriptions and into the removal notice text, chosen by the same
     * privacy check.
     */
    protected String getHomeTypeName() {
        if (homeInfo.getPrivacy() == 6) {
            return "群";
        } else {
            return "客厅";
        }
    }

    /**
     * Missing extras give homeId 0 and deleteMode false, which are the Bundle defaults.
     */
    @Override
    protected void readIntentExtras(Bundle intent) {
        homeId = intent.getLong("homeId");
        deleteMode = intent.getBoolean("deleteMode");
        // A cached home is used at once. Otherwise homeInfo stays null until onLoaded runs, and
        // the screen is set up there, since binding, sorting and the topbar read homeInfo.
        if (HomeRefController.getInstance().containsHome(homeId)) {
            homeInfo = HomeRefController.getInstance().getHome(homeId);
        } else {
            // On failure a toast is shown and the screen closes. On success homeInfo is set before
            // initViews, which returns early while it is null.
            PrivateQuanController.getInstance().loadHomeWithMembers(homeId, new PrivateQuanController.HomeInfoCallback() {
                @Override
                public void onError() {
                    Logger.showToast(activity, "获取群成员信息失败");
                    finish();
                }

                @Override
                public void onLoaded(VirtualHomeInfo homeInfo) {
                    TalkGroupAllMembersAct.this.homeInfo = homeInfo;
                    initViews(null);
                }
            });
        }
    }

    /**
     * Sorts on every call, so each caller gets memberList in comparator order.
     */
    @Override
    protected ArrayList getDataList() {
        prepareList(memberList);
        onSortData(memberList);
        return memberList;
    }

    /**
     * Update broadcasts are ignored during delete mode so a reload does not disturb the selection.
     * A roomId of 0, which is also the value when the extra is absent, matches any home.
     */
    @Override
    public void onEventMainThread(Intent data) {
        if (data == null)
            return;

        String action = data.getAction();
        if ("com.calnonia.help.action.update.group.info".equals(action)) {
            if (deleteMode) return;
            long roomId = data.getLongExtra("roomId", 0);
            if (roomId == 0 || roomId == homeInfo.getId()) {
                Topbar topbar = viewFinder.getTypedView(
                        9000, Topbar.class);
                initTopbar(topbar);
                loadMembers();
            }
        }
    }

    /**
     * Taps select only in delete mode, and only rows that canSelect allows.
     */
    @Override
    protected void onItemClick2(AbsModel data) {
        if (canSelect((VirtualHomeMember) data)) {
            selectMember((VirtualHomeMember) data);
        }
    }

    /**
     * Example: a creator viewer may pick anyone except the creator. An above-manager viewer who is
     * not the creator may pick only members below manager. Any other viewer may pick any member.
     */
    private boolean canSelect(VirtualHomeMember member) {
        if (!deleteMode) {
            return false;
        }
        if (homeInfo.isCreator()) {
            return !homeInfo.isCreator(member.getAccountId());
        }
        if (homeInfo.isAboveManager()) {
            return !homeInfo.isAboveManager(member.getAccountId());
        }
        return true;
    }

    /**
     * A join flag of 1 makes the right area visible and sets the menu icon. Without it, neither is
     * set here.
     */
    @Override
    protected void initTopbar(Topbar topbar) {
        boolean havAuthority = homeInfo.getJoinFlag() == 1;
        if (homeInfo.getPrivacy() == 0) {
            topbar.setTitleAndVisibility(getMemberTitle() + " (" + homeInfo.getMemberList().size() + ")", true, false, havAuthority);
        } else {
            topbar.setTitleAndVisibility(getMemberTitle() + " (" + homeInfo.getMemberList().size() + ")", true, false, havAuthority);
        }
        if (havAuthority) {
            topbar.setSlotIcon(R.drawable.top_point_menu, 4);
        }
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                // In delete mode the right action opens the removal confirmation instead of the
                // menu.
                if (deleteMode) {
                    showDeleteConfirm();
                } else {
                    // Above-manager viewers get a third item. Position 0 opens the invite screen,
                    // position 1 opens guest selection, and any other position, reachable only
                    // through that third item, enters delete mode.
                    String items[] = null;
                    if (homeInfo.getPrivacy() == 0) {
                        if (homeInfo.isAboveManager()) {
                            items = new String[]{"邀请", "一键添加全部厅宾为好友", "移除"};
                        } else {
                            items = new String[]{"邀请", "一键添加全部厅宾为好友"};
                        }
                    } else {
                        if (homeInfo.isAboveManager()) {
                            items = new String[]{"邀请", "一键添加全部成员为好友", "移除"};
                        } else {
                            items = new String[]{"邀请", "一键添加全部成员为好友"};
                        }
                    }
                    ListMenuDialog menuDialog = new ListMenuDialog(activity, items);
                    menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                        @Override
                        public void onItemSelected(BaseAdapter adapter, int pos) {
                            if (pos == 0) {
                                Intent i = new Intent(activity, SelectFriendToCreateTalkGroupAct.class);
                                i.putExtra("ARG_ROOM_ID", homeInfo.getId());
                                ActivityLauncher.startActivityWithAnim(activity, i);
                                return;
                            }
                            if (pos == 1) {
                                openSelectGuest();
                                return;
                            }
                            enterDeleteMode();
                        }
                    });
                    menuDialog.show();
                }
            }

            // The topbar back first leaves delete mode, and only closes the screen when it is not
            // in that mode.
            @Override
            public void onBackClick(View v) {
                if (deleteMode) {
                    exitDeleteMode();
                    return;
                }
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    /**
     * The hardware back key follows the same rule as the topbar back.
     */
    @Override
    public void onBackPressed() {
        if (deleteMode) {
            exitDeleteMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Skipped when the home never loaded. Otherwise the home is fetched again so other screens see
     * membership changes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeInfo != null) {
            PrivateQuanController.getInstance().fetchHomeFromServer(homeInfo.getId());
        }
    }
}
