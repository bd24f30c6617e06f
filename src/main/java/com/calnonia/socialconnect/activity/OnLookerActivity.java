/*
 * Shows a list of virtual rooms parsed from the static json string, sorted and counted, and opens
 * a room when it is tapped. readIntentExtras parses json into infos and reads the mode, count and
 * contact from the extras. initSubViews then copies infos into dataList, but only in mode 1 and
 * only when neither contact flag is set. The adapter holds the same dataList object that
 * getDataList sorts in place and addVisibleInfos fills. The topbar title shows the count extra,
 * which is forced to 0 under the same flags that keep the list empty.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.CusMeasureSizeFromTailLayout;
import com.calnonia.core.widget.view.InterceptAllWhenOnSwipeLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import app.unreadbadge.VirtualHomeEnter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings({"unchecked", "deprecation"})
public class OnLookerActivity extends AbsPersonListActivity {

    protected TextView countView;
    protected ArrayList dataList = new ArrayList<VirtualHomeInfo>();
    protected Comparator sortComparator;
    private int selectedIndex = -1;
    // Read by readIntentExtras, so a caller must set it before launching this screen; as a static
    // field it is shared by every instance and is never cleared here.
    public static String json;

    private int sourceId;
    // Only 1 fills the list, and only 0 lets rows swipe open; it is 0 when the extra is absent.
    private int mode;
    // Title number; -1 when the extra is absent, and reset to 0 by initTopbar when either contact
    // flag is 1.
    private int count;
    private CloudContact cloudContact;
    // Rooms parsed from json, held back until addVisibleInfos decides whether they are shown.
    private List<VirtualHomeInfo> infos = new ArrayList<>();

    // countView stays null until setupAdapter creates it, so earlier calls from getDataList just
    // skip. An empty list hides the footer with INVISIBLE, which keeps its space; three rooms give
    // the text "3个客厅".
    private void updateCountText() {
        if (countView != null) {
            if (dataList.isEmpty()) {
                countView.setVisibility(View.INVISIBLE);
            } else {
                countView.setVisibility(View.VISIBLE);
                countView.setText(dataList.size() + "个客厅");
            }
        }
    }

    public boolean fillLeftCheckBox(final BaseViewHolder holder, VirtualHomeInfo dataObj, CheckBox checkBox) {
        return false;
    }

    // Hides the logo view and returns true, while the other fill hooks return false and leave
    // their views alone; bindItem loads the real logo into its own multi_logo view.
    public boolean fillLogo(final BaseViewHolder holder, final VirtualHomeInfo dataObj, final ImageView imageView) {
        imageView.setVisibility(View.INVISIBLE);
        return true;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder holder, VirtualHomeInfo dataObj, ImageView image) {
        return false;
    }

    public boolean fillName(BaseViewHolder holder, VirtualHomeInfo dataObj, TextView name) {
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder holder, VirtualHomeInfo dataObj, ImageView tailImg) {
        return false;
    }

    public boolean fillSection(BaseViewHolder holder, VirtualHomeInfo curObj, VirtualHomeInfo lastObj, TextView section) {
        return false;
    }


    // Enters the room by its id and passes null as the third argument.
    protected void openVirtualHome(VirtualHomeInfo virtualHome) {
        VirtualHomeEnter.enterRoomById(activity, virtualHome.getId(), null);
    }

    @Override
    protected ArrayList getDataList() {
        // Sorts dataList in place on every call and refreshes the footer, so the returned list is
        // the same object the adapter shows.
        onSortData(dataList);
        updateCountText();
        return dataList;
    }


    @Override
    protected void hideSearchParent() {
        // Hides the view found under id 10000.
        viewFinder.getView(10000).setVisibility(View.GONE);
    }


    @Override
    protected void readIntentExtras(Bundle bundle) {
        // With no bundle nothing is read, json included, so mode and count keep their field
        // defaults of 0 and cloudContact stays null.
        if (bundle != null) {
            sourceId = bundle.getInt("KEY_ID", 0);
            mode = bundle.getInt("KEY_MODE", 0);
            count = bundle.getInt("count", -1);
            // initTopbar and addVisibleInfos dereference this, so the caller must supply it.
            cloudContact = (CloudContact) bundle.getSerializable("cloudContact");

            if (json != null) {
                // Malformed json makes the JSONArray constructor throw, so no rooms are added and
                // the error is only printed.
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        VirtualHomeInfo info = new VirtualHomeInfo(array.optJSONObject(i));
                        infos.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onItemClick2(AbsModel item) {
        openVirtualHome((VirtualHomeInfo) item);
    }

    @Override
    protected NormalPersonAdapter createAdapter() {
        // Goes through getDataList so the adapter starts with the sorted, shared dataList.
        ArrayList list = getDataList();
        if (list == null) {
            list = new ArrayList();
        }
        return new OnLookerAdapter(activity, list);
    }

    @Override
    protected void setupAdapter() {
        // The base setup runs first because adapter is used right below for the footer and header.
        super.setupAdapter();
        // Footer that shows the room count; until now updateCountText had no view to write to.
        countView = new TextView(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countView.setLayoutParams(lp);
        countView.setGravity(Gravity.CENTER);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countView.setTextColor(activity.getResources().getColor(R.color.public_bg_color_999999));
        countView.setPadding(0, DensityUtil.dpToPx(activity, 4), 0, DensityUtil.dpToPx(activity, 15));
        adapter.addFooterView(countView);
        // Writes the count for whatever dataList holds now, since earlier getDataList calls found
        // countView null.
        updateCountText();
        // A 5dp white strip added as a header above the rows.
        View view = new View(this.activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this.activity, 5));
        view.setLayoutParams(params);
        view.setBackgroundColor(0xffffffff);
        adapter.addHeaderView(view);
    }

    @Override
    protected void initTopbar(Topbar topbar) {

        // Either flag zeroes the count, matching addVisibleInfos, which shows no rooms under the
        // same flags; this reads cloudContact, so readIntentExtras must have set it first.
        if (cloudContact.getNoSeeActiveFlag() == 1 || cloudContact.getBedisShowActiveFlag() == 1) {
            count = 0;
        }

        // Example: count 4 gives the title "被围观的客厅(4)", and a missing count extra shows -1.
        topbar.setTitleAndVisibility("被围观的客厅(" + count + ")", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
    }


    // Each onFilling hook casts the item to VirtualHomeInfo and forwards it to the matching fill
    // method; any other item type throws ClassCastException.
    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder holder, Object dataItem, CheckBox results) {
        return fillLeftCheckBox(holder, (VirtualHomeInfo) dataItem, results);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder holder, Object dataItem, ImageView logo) {
        return fillLogo(holder, (VirtualHomeInfo) dataItem, logo);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder holder, Object dataItem, ImageView logoView) {
        return fillLogoBottomIcon(holder, (VirtualHomeInfo) dataItem, logoView);
    }

    @Override
    public boolean onFillingName(BaseViewHolder holder, Object dataItem, TextView name) {
        return fillName(holder, (VirtualHomeInfo) dataItem, name);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder holder, Object dataItem, ImageView image) {
        return fillNameTailImg(holder, (VirtualHomeInfo) dataItem, image);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder holder, Object dataItem, Object lastDataItem, TextView section) {
        return fillSection(holder, (VirtualHomeInfo) dataItem, (VirtualHomeInfo) lastDataItem, section);
    }


    @Override
    public boolean onSortData(ArrayList mDataList) {
        // The comparator is built once and reused for every later sort.
        if (sortComparator == null) {
            sortComparator = new Comparator<VirtualHomeInfo>() {
                @Override
                public int compare(VirtualHomeInfo o1, VirtualHomeInfo o2) {
                    return compareByTopChar(o1, o2);
                }

                // Items whose top char is A-Z come before all others; otherwise ordered by top char
                public int compareByTopChar(VirtualHomeInfo v1, VirtualHomeInfo v2) {
                    // Example: 'B' vs '#': the first test passes because v1 is a letter, the
                    // second fails because v2 is not a letter while v1 is, so -1 puts 'B' first.
                    // 'B' vs 'A' passes both and gives 1, and '#' vs 'B' fails the first and gives
                    // 1. Lowercase letters fall outside A-Z and sort with the other characters.
                    if ((v1.getTopChar() >= 'A' && v1.getTopChar() <= 'Z') || !(v2.getTopChar() >= 'A' && v2.getTopChar() <= 'Z')) {
                        if ((v2.getTopChar() >= 'A' && v2.getTopChar() <= 'Z') || !(v1.getTopChar() >= 'A' && v1.getTopChar() <= 'Z')) {
                            if (v1.getTopChar() > v2.getTopChar()) {
                                return 1;
                            } else if (v1.getTopChar() < v2.getTopChar()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        } else {
                            return -1;
                        }
                    } else {
                        return 1;
                    }
                }
            };
        }
        // Collections.sort is stable, so rooms with equal top chars keep their parsed order.
        Collections.sort(mDataList, sortComparator);
        return true;
    }

    @Override
    protected void initSubViews() {

        // Relies on readIntentExtras having already filled infos and cloudContact.
        addVisibleInfos();
        hideSearchParent();
    }

    private void addVisibleInfos() {

        // Rooms are shown only in mode 1 with both contact flags unset; otherwise dataList stays
        // empty and the footer stays invisible.
        if (mode != 1) {
            return;
        }

        if (cloudContact.getNoSeeActiveFlag() == 1) {
            return;
        }

        if (cloudContact.getBedisShowActiveFlag() == 1) {
            return;
        }

        if (infos.size() > 0) {

            for (int i = 0; i < infos.size(); i++) {
                dataList.add(infos.get(i));
            }
            // refreshList runs only when at least one room was added.
            refreshList();
        }
    }

    // Binds each room to the item_talk_group_list row layout; both convert overloads route to
    // bindItem.
    class OnLookerAdapter extends NormalPersonAdapter {

        public OnLookerAdapter(Context context, ArrayList list) {
            super(context, R.layout.item_talk_group_list, list);
        }

        protected void bindItem(final BaseViewHolder holder, final VirtualHomeInfo dataObj) {
            // Base binding runs first; the lines below then set the logo, name and tail views for
            // this row.
            super.convert(holder, dataObj);
            ImageView logo = (ImageView) holder.getView(R.id.multi_logo);
            TextView name = (TextView) holder.getView(R.id.name);
            TextView fansNum = (TextView) holder.getView(R.id.tv_fans_num);
            SwipeLayout mSwipeLayout = (InterceptAllWhenOnSwipeLayout) holder.getView(R.id.swipe_layout);
            mSwipeLayout.setClickToClose(true);

            // Rows can swipe open only in mode 0; setClickToClose lets a tap close an open row.
            if (mode == 0) {
                mSwipeLayout.setSwipeEnabled(true);
            } else {
                mSwipeLayout.setSwipeEnabled(false);
            }

            String userLogo = dataObj.getOnlyLogo();
            // A room without a logo shows the grey colour resource as a placeholder; otherwise the
            // logo path is turned into a full URL and loaded.
            if (TextUtils.isEmpty(userLogo)) {
                logo.setImageResource(R.color.public_bg_color_999999);
            } else {
                ImageLoader.getInstance().display(context, logo, ImageUrlUtil.getImageUrl(userLogo));
            }
            // The follower text is set, but the view is then hidden.
            fansNum.setText(dataObj.getNewFollowerNum() + "粉丝");
            fansNum.setVisibility(View.GONE);
            CusMeasureSizeFromTailLayout layout = (CusMeasureSizeFromTailLayout) holder.getView(R.id.measure_from_tail);
            TextView tv_mult = (TextView) holder.getView(R.id.name_tail);
            tv_mult.setVisibility(View.VISIBLE);
            // The name wraps its text, and relayout lets the tail layout measure again with the
            // new name and the visible name_tail.
            name.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            name.setText(dataObj.getName());
            layout.relayout();
            return;
        }

        @Override
        protected void convert(final BaseViewHolder holder, AbsModel item) {
            bindItem(holder, (VirtualHomeInfo) item);
        }

        @Override
        protected void convert(final BaseViewHolder holder, Object item) {
            bindItem(holder, (VirtualHomeInfo) item);
        }
    }

}
