/*
 * Shows the members of one group as a sorted, letter-indexed person list with pull-to-refresh, and
 * opens a member detail screen when a row is tapped. readIntentExtras resolves homeInfo from the
 * intent's homeId. initSubViews then calls loadMembers, which refills the shared memberList from
 * the server reply and calls refreshList. getDataList sorts that same list in place with a
 * comparator built on first use, so the adapter, the sidebar's star entry and updateIndexMap all
 * work from one order. An update broadcast for this group, received through the event bus
 * registered in initLayout and unregistered in onReleased, rebuilds the top bar and reloads the
 * members.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.Analytics;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.sidebar.QuickSideBarView;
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
import com.calnonia.socialconnect.util.EntityCacheController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupSearchCloudContactsAct extends AbsPersonListActivity {

    /**
     * Group being shown, set in readIntentExtras and given the parsed members in loadMembers; its
     * privacy and creator id drive the title and the avatar cover roles.
     */
    private VirtualHomeInfo homeInfo;
    /**
     * Cleared and refilled in place by loadMembers rather than replaced, so every holder of this
     * reference sees the new rows.
     */
    private ArrayList memberList = new ArrayList();

    /**
     * Built on the first onSortData call and reused afterwards.
     */
    private Comparator memberComparator;
    private long homeId;
    /**
     * Read from the intent and forwarded unchanged to the detail screen; titles read privacy from
     * homeInfo instead.
     */
    private int privacy;

    protected void loadMembers() {
        // Runs asynchronously; both callbacks end the spring refresh animation, so the header
        // stops whether the request succeeds or fails.
        ContactHelper.requestHomeMembers(homeId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String msg) {
                springView.onFinishFreshAndLoad();
                showLoading();
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {

                try {
                    // A reply without a "list" array leaves memberList and homeInfo untouched and
                    // skips refreshList, but the title below is still rebuilt from the existing
                    // member list.
                    JSONArray itemsJson = jsonObject.optJSONArray("list");
                    if (itemsJson != null) {
                        // Because the list is cleared before the loop, a parse error part way
                        // through leaves only the members parsed so far, and the catch still
                        // refreshes the screen with that partial list.
                        memberList.clear();
                        for (int i = 0; i < itemsJson.length(); i++) {
                            VirtualHomeMember member = VirtualHomeMember.homePersonJson(
                                    itemsJson.getJSONObject(i));
                            memberList.add(member);
                        }
                        homeInfo.setMemberList(memberList);
                        refreshList();
                    }
                } catch (Exception e) {
                    Logger.log("解析群成员信息失败: " + e);
                    refreshList();
                }
                Topbar topbar = viewFinder.getTypedView(9000, Topbar.class);
                if (homeInfo.getPrivacy() == 0) {
                    // Count comes from homeInfo's member list, not memberList; for example 12
                    // members with privacy 6 gives "群成员 (12)".
                    topbar.setTitle(getTitleText() + " (" + homeInfo.getMemberList().size() + ")");
                } else {
                    topbar.setTitle(getTitleText() + " (" + homeInfo.getMemberList().size() + ")");
                }
                springView.onFinishFreshAndLoad();
                showLoading();
            }
        });
    }

    protected String getTitleText() {
        // Privacy value 6 selects "群成员"; every other value gives "全部成员".
        if (homeInfo.getPrivacy() == 6) {
            return "群成员";
        }
        return "全部成员";
    }

    @Override
    protected ArrayList getDataList() {
        // Sorts in place before handing the list out, so callers receive the same object already
        // in comparator order.
        this.onSortData(memberList);
        return memberList;
    }

    @Override
    public boolean fillContentText(BaseViewHolder item, AbsModel data, TextView contentText) {
        return fillContent(item, (VirtualHomeMember) data, contentText);
    }

    public boolean fillContent(BaseViewHolder item, VirtualHomeMember data, TextView contentText) {
        // Returning true marks the content text as handled here, following the override convention
        // described on fillLogo, so no default content text is filled.
        return true;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Sidebar carries the labels built in updateIndexMap and the star entry toggled in
        // refreshList.
        getSideBar().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        springView.setHeader(new SpringHeader(activity));
        // Pull-down re-runs loadMembers; load-more does nothing, so pulling down is the only way
        // to reload.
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

    @Override
    protected void readIntentExtras(Bundle bundle) {
        homeId = bundle.getLong("homeId");
        privacy = bundle.getInt("privacy");
        // Lookup order is the HomeRefController references, then PrivateQuanController, then the
        // entity cache; only this second branch checks for null, logging and calling forceFinish
        // when both later lookups fail.
        if (HomeRefController.getInstance().containsHome(homeId)) {
            homeInfo = HomeRefController.getInstance().getHome(homeId);
        } else {
            homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            if (homeInfo == null) {
                homeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class,
                        homeId);
            }
            if (homeInfo == null) {
                Logger.log("获取群成员信息失败");
                forceFinish();
            }
        }
    }

    @Override
    protected void onItemClick2(AbsModel data) {
        openDetail((VirtualHomeMember) data);
    }

    protected void openDetail(final VirtualHomeMember data) {
        // Passes the member object itself under the key "homeInfo", with its account id, the group
        // id as "roomId" and the intent's privacy.
        Intent intent = new Intent(this, GroupSearchCloudContactsDetailAct.class);
        intent.putExtra("accountId", data.getAccountId());
        intent.putExtra("homeInfo", data);
        intent.putExtra("roomId", homeId);
        intent.putExtra("privacy", privacy);
        startActivity(intent);
    }


    @Override
    protected NormalPersonAdapter createAdapter() {
        return new CloudContactAdapter(activity, memberList);
    }

    /**
     * Binds each row with an avatar whose role cover depends on the group's privacy and creator,
     * and makes the avatar open that user's home page.
     */
    private class CloudContactAdapter extends NormalPersonAdapter {
        public CloudContactAdapter(Context context, ArrayList dataList) {
            super(context, dataList);
        }

        protected void convertMember(BaseViewHolder helper, final VirtualHomeMember data) {
            // Base binding runs first so the avatar and icon changes below override whatever it
            // set.
            super.convert(helper, data);
            CusPersonLogoView personLogoView = (CusPersonLogoView) helper.getView(R.id.cus_person_logo);
            personLogoView.showContact(data);
            personLogoView.setCoverRole(data.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            ImageView priIcon = (ImageView) helper.getView(R.id.logo);
            // INVISIBLE rather than GONE keeps the icon's space in the row layout.
            priIcon.setVisibility(View.INVISIBLE);
            personLogoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Analytics event is recorded before opening the tapped member's home page.
                    Analytics.getInstance().onEvent_Deprecated("clk_home_IM_avatar");
                    long uid = data.getAccountId();
                    SocialActivityLauncher.openUserHomeWithFrom(context, uid, 0L, "1", 1);
                }
            });
        }

        /**
         * Both convert overloads route to convertMember, so rows bind the same way whichever
         * signature the base adapter calls.
         */
        @Override
        protected void convert(BaseViewHolder helper, AbsModel data) {
            convertMember(helper, (VirtualHomeMember) data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object data) {
            convertMember(helper, (VirtualHomeMember) data);
        }
    }

    @Override
    protected void initTopbar(final Topbar topView) {
        if (homeInfo.getPrivacy() == 0) {
            topView.setTitleAndVisibility(getTitleText(), true, false, false);
        } else {
            topView.setTitleAndVisibility(getTitleText(), true, false, false);
        }
        // Back and the right-hand "取消" text both just finish the screen; the middle tap does
        // nothing. This method is also called from onEventMainThread to refresh the title.
        topView.setTexts("", "", "取消");
        topView.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) return;
        if ("com.calnonia.help.action.update.group.info".equals(intent.getAction())) {
            // The local homeId shadows the field. A roomId of 0, which is also the default when
            // the extra is absent, applies the update to any open group screen; otherwise only the
            // matching group refreshes its bar and reloads.
            long homeId = intent.getLongExtra("roomId", 0);
            if (homeId == 0 || homeId == homeInfo.getId()) {
                Topbar topbar = viewFinder.getTypedView(9000, Topbar.class);
                initTopbar(topbar);
                loadMembers();
            }
        }
    }

    @Override
    public void onReleased() {
        // Pairs with the register call in initLayout.
        eventBus.unregister(this);
    }

    public boolean fillLeftCheckBox(BaseViewHolder helper, VirtualHomeMember data, CheckBox cbSelect) {
        // Puts the adapter into single-selection mode each time a row's checkbox is filled, and
        // reports the checkbox as handled.
        adapter.setSingleSelection(true);
        return true;
    }

    /**
     * 如果要覆盖是否改变Logo，此处实现，并返回true；返回false,不影响默认行为
     */
    public boolean fillLogo(BaseViewHolder helper, VirtualHomeMember data, ImageView imageView) {
        boolean bHandling = false;
        // Rows whose layout lacks cus_person_logo skip this block and return false; otherwise the
        // plain image is hidden and the custom view draws the member's logo in mode 1.
        CusPersonLogoView personLogoView = (CusPersonLogoView) helper.getView(R.id.cus_person_logo);
        if (personLogoView != null) {
            if (imageView != null)
                imageView.setVisibility(View.INVISIBLE);
            personLogoView.setVisibility(View.VISIBLE);
            personLogoView.showLogoWithMode(data.getId(), data, data.getLogo(), 1);
            bHandling = true;
        }
        return bHandling;
    }

    @Override
    public boolean onFillingContentView(BaseViewHolder helper, Object data, TextView textView) {
        return fillContent(helper, (VirtualHomeMember) data, textView);
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object data, CheckBox cbSelect) {
        return fillLeftCheckBox(helper, (VirtualHomeMember) data, cbSelect);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder helper, Object data, ImageView imageView) {
        return fillLogo(helper, (VirtualHomeMember) data, imageView);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Object data, ImageView imageView) {
        return fillLogoBottomIcon(helper, (VirtualHomeMember) data, imageView);
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object data, TextView viewName) {
        return fillName(helper, (VirtualHomeMember) data, viewName);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, Object data, ImageView nameTailImg) {
        return fillNameTailImg(helper, (VirtualHomeMember) data, nameTailImg);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder helper, Object data, Object preData, TextView tvSectionDesp) {
        return fillSection(helper, (VirtualHomeMember) data, (VirtualHomeMember) preData, tvSectionDesp);
    }

    public boolean fillSection(BaseViewHolder helper,
                               VirtualHomeMember data, VirtualHomeMember preData,
                               TextView tvSectionDesp) {
        // Example with unflagged rows A1, A2, B1: A1 hides its top line as the first row, A2 shows
        // it because its letter and flag match A1, B1 hides it because the letter changes. The
        // bottom line is hidden on every row handled here, and false is returned if either line
        // view is missing.
        View view1 = helper.getView(R.id.line_top);
        View view2 = helper.getView(R.id.line_bottom);
        if (view1 == null || view2 == null) return false;
        // Position counts data rows only, so header views do not shift the first-row test.
        int mPosition = helper.getAdapterPosition() - adapter.getHeaderLayoutCount();
        int visibility;
        // 分组的第一项不显示上分隔线
        if (preData == null
                || mPosition == 0
                || preData.getTopChar() != data.getTopChar()
                || preData.isOftenFlagForDisplay() != data.isOftenFlagForDisplay()) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        view2.setVisibility(View.GONE);
        view1.setVisibility(visibility);
        return true;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder helper, final VirtualHomeMember data, ImageView ivLogoBottomIcon) {
        // Returning true claims the bottom icon as handled without drawing anything.
        return true;
    }

    public boolean fillName(BaseViewHolder helper, VirtualHomeMember data, TextView viewName) {
        // Returning false leaves the name to the default filling.
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder helper, VirtualHomeMember data, ImageView nameTailImg) {
        // Returning true claims the tail image as handled without drawing anything.
        return true;
    }

    @Override
    public boolean onSortData(ArrayList dataList) {
        // Sorts memberList, not the dataList argument; the two are the same object when called
        // from getDataList. Returns false in every case.
        if (memberComparator == null) {
            memberComparator = new Comparator() {

                // Flagged members come first, then members whose top char is an uppercase A to Z,
                // then the rest, each group ascending by char code. For example unflagged tops
                // '#', 'B', 'A' sort to 'A', 'B', '#'. Equal top chars compare as 0, and
                // Collections.sort is stable, so those members keep their received order.
                public int compareMembers(VirtualHomeMember m1, VirtualHomeMember m2) {
                    if (m1.isOftenFlagForDisplay() && !m2.isOftenFlagForDisplay()) {
                        return -1;
                    } else if (!m1.isOftenFlagForDisplay() && m2.isOftenFlagForDisplay()) {
                        return 1;
                    }
                    // 字母开头的排在其他字符之前
                    if ((m1.getTopChar() >= 'A' && m1.getTopChar() <= 'Z')
                            && !(m2.getTopChar() >= 'A' && m2.getTopChar() <= 'Z')) {
                        return -1;
                    }
                    if (!(m1.getTopChar() >= 'A' && m1.getTopChar() <= 'Z')
                            && (m2.getTopChar() >= 'A' && m2.getTopChar() <= 'Z')) {
                        return 1;
                    }
                    //则按名称进行升序排列
                    if (m1.getTopChar() > m2.getTopChar()) {
                        return 1;
                    } else if (m1.getTopChar() < m2.getTopChar()) {
                        return -1;
                    }
                    return 0;
                }


                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareMembers((VirtualHomeMember) lhs, (VirtualHomeMember) rhs);
                }
            };
        }
        Collections.sort(memberList, memberComparator);
        return false;
    }


    @Override
    protected void refreshList() {
        // After the base refresh, shows the sidebar's star entry if any member has either often
        // flag equal to 1, stopping at the first match; otherwise hides it.
        super.refreshList();

        for (int i = 0; i < memberList.size(); i++) {
            CloudContact contact = (CloudContact) memberList.get(i);
            if (contact.getOftenFriendFlag() == 1 || contact.getOftenFansFriendFlag() == 1) {
                QuickSideBarView sideBar = (QuickSideBarView) getSideBar();
                sideBar.showStarIndex();
                return;
            }
        }
        QuickSideBarView sideBar = (QuickSideBarView) getSideBar();
        sideBar.hideStarIndex();
    }

    @Override
    protected void onPrepareAdapter() {
        // Decoration is added before the initial refreshList call.
        addDecoration();
        refreshList();
    }

    @Override
    protected void initSubViews() {
        // Hides the loading view, then starts the request; its callbacks call showLoading when the
        // reply arrives.
        this.hideLoading();
        loadMembers();
    }

    @Override
    public void initLayout() {
        // Registers for the broadcasts handled in onEventMainThread; onReleased unregisters.
        eventBus.register(this);
    }

    @Override
    protected void updateIndexMap(List dataList) {
        if (indexHelper == null) {
            return;
        }
        if (dataList == null) {
            return;
        }
        // Each entry maps the adapter position where a label begins, shifted by the header count,
        // to that label. Example with one header and rows [starred, starred, A, B]: the map
        // becomes {1: 星标好友, 3: A, 4: B}.
        int topOffset = adapter.getHeaderLayoutCount();
        HashMap<Integer, String> indexDict = new HashMap<>();
        String lastKey = "";
        for (int i = 0; i < dataList.size(); i++) {
            String key = "" + ((VirtualHomeMember) dataList.get(i)).getTopChar();
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            if (((VirtualHomeMember) dataList.get(i)).isOftenFlagForDisplay()) {
                // All flagged members share the one star label, whatever their top char.
                key = "星标好友";
            }
            // An empty lastKey means no label has been recorded yet, so the first row always opens
            // a section.
            if (!lastKey.equals("")) {
                if (!lastKey.equals(key)) {
                    lastKey = key;
                    indexDict.put(i + topOffset, key);
                }
            } else {
                lastKey = key;
                indexDict.put(i + topOffset, key);
            }
        }
        indexHelper.setValue(indexDict);
    }

}
