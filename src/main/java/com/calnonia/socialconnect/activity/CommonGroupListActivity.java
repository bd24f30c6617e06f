/*
 * Lists group chats, sorted by each group's leading character with A–Z first, under a footer that
 * shows the count. In mode 1, private groups parsed from the static groupsJson in readIntentExtras
 * are appended to groups in initSubViews; nothing else here fills groups. getDataList sorts and
 * updates the footer on every call; createAdapter calls it and wraps the result in
 * GroupListAdapter. Each row of that adapter loads its logo and name from PrivateQuanController
 * asynchronously. setupAdapter adds the count footer and a header spacer. Tapping a row enters
 * that group's room by id.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.unreadbadge.VirtualHomeEnter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.InterceptAllWhenOnSwipeLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共同群聊
 *
 */
public class CommonGroupListActivity extends AbsPersonListActivity {

    /**
     * Backing list for the adapter; sorted in place by onSortData and appended to by
     * addPrivateGroups.
     */
    protected ArrayList groups = new ArrayList();
    /**
     * Created on the first sort and reused on later calls.
     */
    protected Comparator comparator;

    /**
     * Has side effects: each call sorts groups in place and refreshes the footer text. Before
     * setupAdapter creates the footer, the update is skipped.
     */
    @Override
    protected ArrayList getDataList() {
        onSortData(groups);
        updateCountText();
        return groups;
    }


    protected void openGroup(VirtualHomeInfo group) {
        VirtualHomeEnter.enterRoomById(activity, group.getId(), null);
    }


    public boolean fillLeftCheckBox(BaseViewHolder helper, VirtualHomeInfo item, CheckBox v) {
        return false;
    }

    /**
     * INVISIBLE keeps the logo's layout space, so row text stays aligned; returns true.
     */
    public boolean fillLogo(BaseViewHolder helper, VirtualHomeInfo item, ImageView v) {
        // 群组隐藏头像。
        v.setVisibility(View.INVISIBLE);
        return true;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder helper, VirtualHomeInfo item, ImageView v) {
        return false;
    }

    public boolean fillSection(BaseViewHolder helper, VirtualHomeInfo item, VirtualHomeInfo previousItem, TextView tvSection) {
        return false;
    }

    public boolean fillName(BaseViewHolder helper, VirtualHomeInfo item, TextView v) {
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder helper, VirtualHomeInfo item, ImageView v) {
        return false;
    }

    @Override
    protected void hideSearchParent() {
        // Hides the search container found by id.
        findView(R.id.search_parent).setVisibility(View.GONE);
    }


    /**
     * Null until setupAdapter creates it; updateCountText checks for this.
     */
    protected TextView countFooter;


    private void updateCountText() {
        if (countFooter != null) {
            // An empty list hides the footer but keeps its space; otherwise it shows the count,
            // for example 3 groups give "3个群聊".
            if (groups.isEmpty()) {
                countFooter.setVisibility(View.INVISIBLE);
            } else {
                countFooter.setVisibility(View.VISIBLE);
                countFooter.setText(groups.size() + "个群聊");
            }
        }
    }

    /**
     * Parsed in readIntentExtras. Because it is static, its value is shared by every instance and
     * persists until reassigned.
     */
    public static String groupsJson;
    /**
     * Read from KEY_MODE, defaulting to 0. Mode 0 enables row swiping, and mode 1 adds the private
     * groups.
     */
    private int mode;
    private int position = -1;

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            mode = bundle.getInt("KEY_MODE", 0);
            // This list is used only as a gate: a group is kept only if the list has at least one
            // element.
            List list = (List) bundle.getSerializable("list");
            if (groupsJson != null) {
                try {
                    JSONArray arr = new JSONArray(groupsJson);
                    for (int i=0;i<arr.length();i++) {
                        JSONObject groupObj = arr.optJSONObject(i);
                        VirtualHomeInfo h=new VirtualHomeInfo(groupObj);
                        // For example, entries with privacy 1, 0 and 1 and a non-empty list keep
                        // two private groups.
                        if(h.getPrivacy()==1&&list.size()>0) {
                            privateGroups.add(h);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the groups parsed in readIntentExtras until addPrivateGroups copies them into groups.
     */
    private List privateGroups = new ArrayList();


    /**
     * Acts only in mode 1. Groups are appended after the existing ones without sorting.
     * refreshList runs only when at least one group was added.
     */
    private void addPrivateGroups() {
        if (mode != 1) {
            return;
        }
        if (privateGroups.size() > 0) {
            for (int i = 0; i < privateGroups.size(); i++) {
                groups.add((VirtualHomeInfo) privateGroups.get(i));
            }
            refreshList();
        }
    }

    @Override
    protected void onItemClick2(AbsModel item) {
        VirtualHomeInfo group = (VirtualHomeInfo) item;
        openGroup(group);
    }

    @Override
    protected NormalPersonAdapter createAdapter() {
        // Going through getDataList sorts the rows before the adapter is built.
        ArrayList dataList = getDataList();
        if (dataList == null) {
            dataList = new ArrayList();
        }
        return new GroupListAdapter(activity, dataList);
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();

        // add footer firstly
        countFooter = new TextView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countFooter.setLayoutParams(layoutParams);

        countFooter.setGravity(Gravity.CENTER);
        countFooter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countFooter.setTextColor(activity.getResources().getColor(R.color.public_bg_color_999999));
        // 4dp above and 15dp below the count text.
        countFooter.setPadding(0, DensityUtil.dpToPx(activity,4),0,DensityUtil.dpToPx(activity,15));
        // The footer exists from here on, so the updateCountText call that follows can fill it.
        adapter.addFooterView(countFooter);

        // update group number firstly
        updateCountText();
        //add spacer
        View spacer = new View(activity);
        // A 5dp white spacer added as a header above the first row.
        ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 5));
        spacer.setLayoutParams(l);
        spacer.setBackgroundColor(Color.WHITE);
        adapter.addHeaderView(spacer);
    }


    @Override
    protected void initTopbar(Topbar topbar) {
        // Titles the screen; only the back action does anything, closing this activity.
        topbar.setTitleAndVisibility("共同群聊", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    /**
     * Uses the item_commongrouplist row layout. Both convert overloads cast the item to
     * VirtualHomeInfo and go to convertGroup.
     */
    class GroupListAdapter extends NormalPersonAdapter {

        public GroupListAdapter(Context ctx, ArrayList personList) {
            super(ctx, R.layout.item_commongrouplist, personList);

        }

        //群组Item
        protected void convertGroup(final BaseViewHolder helper, VirtualHomeInfo srcData) {
            // The base row fill runs first; the logo and name it sets are then overwritten by the
            // asynchronous callback below.
            super.convert(helper, srcData);

            final MultiLogoView groupLogo = (MultiLogoView) helper.getView(R.id.groupLogo);
            final TextView logoName = (TextView) helper.getView(R.id.name);
            InterceptAllWhenOnSwipeLayout content = (InterceptAllWhenOnSwipeLayout) helper.getView(R.id.swipe_layout);
            SwipeLayout template = (SwipeLayout) content;
            // Tapping closes an open swipe. Swiping is enabled only in mode 0.
            template.setClickToClose(true);
            if (mode == 0) {
                template.setSwipeEnabled(true);
            } else {
                template.setSwipeEnabled(false);
            }
            // The logo and name are filled asynchronously from the controller. The row is tagged
            // with the group id so a late callback for a recycled row is ignored.
            final Object rowId = srcData.getId();
            groupLogo.setTag(R.id.groupLogo, rowId);
            PrivateQuanController.getInstance().getHomeOrFetch(srcData.getId(), new PrivateQuanController.HomeInfoCallback() {
                @Override
                public void onError() {

                }

                @Override
                public void onLoaded(VirtualHomeInfo home) {
                    // A null id never matches, so such a row keeps whatever the base fill put
                    // there.
                    if (rowId == null || !rowId.equals(groupLogo.getTag(R.id.groupLogo))) {
                        return;
                    }
                    // Passes the group's logo list and its guest count to the composite logo, then
                    // replaces the name.
                    groupLogo.setImages(home.getChatGroupLogos(), home.getGuestNumFirstCheckListSize());
                    logoName.setText(home.getName());
                }
            });


        }

        @Override
        protected void convert(BaseViewHolder helper, AbsModel item) {
            VirtualHomeInfo srcData = (VirtualHomeInfo) item;
            convertGroup(helper, srcData);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            VirtualHomeInfo srcData = (VirtualHomeInfo) item;
            convertGroup(helper, srcData);
        }
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object item, CheckBox v) {
        return fillLeftCheckBox(helper, (VirtualHomeInfo) item, v);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder helper, Object item, ImageView v) {
        return fillLogo(helper, (VirtualHomeInfo) item, v);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Object item, ImageView v) {
        return fillLogoBottomIcon(helper, (VirtualHomeInfo) item, v);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder helper, Object item, Object previousItem, TextView tvSection) {
        return fillSection(helper, (VirtualHomeInfo) item, (VirtualHomeInfo) previousItem, tvSection);
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object item, TextView v) {
        return fillName(helper, (VirtualHomeInfo) item, v);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, Object personObj, ImageView tailImage) {
        return fillNameTailImg(helper, (VirtualHomeInfo) personObj, tailImage);
    }

    @Override
    public boolean onSortData(ArrayList list) {
        if (comparator == null) {
            comparator = new Comparator<VirtualHomeInfo>() {

                @Override
                public int compare(VirtualHomeInfo lhs, VirtualHomeInfo rhs) {
                    // For example, 'B' against '#' returns -1, so B comes first, and 'C' against
                    // 'A' returns 1. Two non-letters fall through to plain character order.
                    // Lowercase letters count as non-letters because only 'A' to 'Z' is checked.
                    if ((lhs.getTopChar() < 'A' || lhs.getTopChar() > 'Z') && (rhs.getTopChar() >= 'A' && rhs.getTopChar() <= 'Z')) {
                        // 第一个不是字母，第二个是字母，放在后边
                        return 1;
                    } else if ((rhs.getTopChar() < 'A' || rhs.getTopChar() > 'Z') && (lhs.getTopChar() >= 'A' && lhs.getTopChar() <= 'Z')) {
                        // 第一个是字母，第二个不是字母，放在前边
                        return -1;
                    }
                    if (lhs.getTopChar() > rhs.getTopChar()) {
                        return 1;
                    } else if (lhs.getTopChar() == rhs.getTopChar()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            };
        }
        // Sorts the passed list in place and always reports true.
        Collections.sort(list, comparator);
        return true;
    }

    @Override
    protected void initSubViews() {
        // Private groups are appended before the search area is hidden; in any mode but 1, this
        // only hides the search area.
        addPrivateGroups();
        hideSearchParent();
    }
}
