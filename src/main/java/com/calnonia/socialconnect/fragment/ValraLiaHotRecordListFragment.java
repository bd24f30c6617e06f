/*
 * Loads a list of VirtualHomeInfo records through ContactHelper and shows them newest-first in a
 * RecyclerView inside a SpringView pull-to-refresh container. initViews builds the adapter around
 * the same recordList instance that the load callback clears, fills and re-sorts, so every load
 * ends with notifyDataSetChanged. The first load runs only on the first refreshIfTimedOut call.
 * After that, pull-down reloads and replaces the list, and pull-up sends the ids already held so
 * that the next page is appended. The fragment also installs top-bar button 2, which opens
 * VideoChatMessageListAct.
 */
package com.calnonia.socialconnect.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.adapter.BaseQuickAdapterWithSwipeLayout;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.VideoChatMessageListAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusGuestAndFanCountView;
import com.calnonia.socialconnect.view.CusLastChatPersonListView;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.LazyFragment;
import app.unreadbadge.VirtualHomeEnter;

public class ValraLiaHotRecordListFragment extends LazyFragment implements TopBarForMultiFunc.ActionListener, TopBarForMultiFunc.TopBarInstaller {
    protected RecyclerView recyclerView;
    protected SpringView springView;
    private MyAdapter listAdapter;
    /**
     * Backing list shared with listAdapter. It is never reassigned, only cleared and refilled, so
     * the adapter always sees the current contents.
     */
    private ArrayList<VirtualHomeInfo> recordList = new ArrayList();
    /**
     * Guards the one-time initial load in refreshIfTimedOut.
     */
    private boolean firstLoad = true;

    @Override
    protected void onHidden() {
    }

    @Override
    protected void onLoadData(boolean isFirst) {
    }

    @Override
    protected void parseArguments(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_watch_room_hot_record_list;
    }

    @Override
    protected View findViewSafe(int viewId) {
        // No null check on rootView, so this must run after the layout has been inflated. An id
        // missing from the layout yields null.
        return this.rootView.findViewById(viewId);
    }

    @Override
    public void refreshIfTimedOut() {
        // Only the first call loads. Later calls do nothing, so any further reloads come from the
        // SpringView listener.
        if (this.firstLoad) {
            this.firstLoad = false;
            loadHotRecords(50, null);
        }
    }

    /**
     * count is the number of records requested. A null or empty listIdStr means replace the list;
     * otherwise the results are appended after the records already held. Both callbacks hide the
     * loading indicator and end SpringView's refresh or load animation, so the spinner never
     * sticks after a failure.
     */
    private void loadHotRecords(int count, final String listIdStr) {
        ContactHelper.requestHotRecordList(count, listIdStr, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object object, String errormsg) {
                ValraLiaHotRecordListFragment.this.hideLoading();
                ValraLiaHotRecordListFragment.this.springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object object, JSONObject responeObject) {
                // An empty id list means a fresh load rather than a page append
                if (TextUtils.isEmpty(listIdStr)) {
                    ValraLiaHotRecordListFragment.this.recordList.clear();
                }
                try {
                    // If "list" is missing, optJSONArray returns null, the length call throws, and
                    // the catch swallows it. A fresh load then leaves the list empty, and a parse
                    // error part way through keeps the rows already added.
                    JSONArray jsonArray = responeObject.optJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        VirtualHomeInfo hotRecord = new VirtualHomeInfo(jsonObject);
                        ValraLiaHotRecordListFragment.this.recordList.add(hotRecord);
                    }
                } catch (Exception e) {
                }
                // The whole list is re-sorted after an append, so records from a new page
                // interleave with older ones by time instead of staying at the end.
                ValraLiaHotRecordListFragment.this.sortByCreateTime();
                ValraLiaHotRecordListFragment.this.listAdapter.notifyDataSetChanged();
                ValraLiaHotRecordListFragment.this.hideLoading();
                ValraLiaHotRecordListFragment.this.springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * Built lazily on the first sort and reused afterwards.
     */
    private Comparator hotRecordComparator;

    /**
     * Sorts descending by the hot record's create time. For example, times 100, 300, 200 become
     * 300, 200, 100. Equal times compare as 0, and Collections.sort is stable, so such records
     * keep their arrival order.
     */
    private void sortByCreateTime() {
        if (this.hotRecordComparator == null) {
            this.hotRecordComparator = new Comparator<VirtualHomeInfo>() {
                // Newest records first
                @Override // java.util.Comparator
                public int compare(VirtualHomeInfo o1, VirtualHomeInfo o2) {
                    if (o1.getHotRecord().getCreateTime() > o2.getHotRecord().getCreateTime()) {
                        return -1;
                    }
                    return o1.getHotRecord().getCreateTime() < o2.getHotRecord().getCreateTime() ? 1 : 0;
                }
            };
        }
        Collections.sort(this.recordList, this.hotRecordComparator);
    }

    @Override
    protected void initViews(View root) {
        // The header and footer enable pull-down refresh and pull-up load-more respectively.
        this.springView = (SpringView) findViewSafe(R.id.springView);
        this.springView.setHeader(new SpringHeader(this.activity));
        this.springView.setFooter(new SpringFooter(this.activity));
        this.springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Requests at least as many records as are currently shown. With 80 loaded it asks
                // for 80; with 10 it asks for 50. Passing null makes the success callback clear
                // the list first.
                ValraLiaHotRecordListFragment.this.loadHotRecords(Math.max(50, ValraLiaHotRecordListFragment.this.recordList.size()), null);
            }

            @Override
            public void onLoadMore() {
                // Comma-separated ids of the records already loaded
                String listIdStr = "";
                for (int i = 0; i < ValraLiaHotRecordListFragment.this.recordList.size(); i++) {
                    // Ids 7, 9 and 12 give "7,9,12", with no trailing comma. An empty list gives
                    // "", which loadHotRecords treats as a fresh load that clears the list.
                    listIdStr = listIdStr + ValraLiaHotRecordListFragment.this.recordList.get(i).getId() + (i == ValraLiaHotRecordListFragment.this.recordList.size() - 1 ? "" : ",");
                }
                ValraLiaHotRecordListFragment.this.loadHotRecords(50, listIdStr);
            }
        });
        this.recyclerView = (RecyclerView) findViewSafe(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter wraps recordList itself rather than a copy.
        this.listAdapter = new MyAdapter(this.recordList);
        // Adds 20dp of blank space, converted to pixels, below the last row.
        ViewHelper.addFooterSpace(this.activity, this.listAdapter, DensityUtil.dpToPx(this.activity, 20.0f));
        this.recyclerView.setAdapter(this.listAdapter);
        // The indicator stays up until the first load's callback hides it, and that first load
        // starts only from refreshIfTimedOut.
        showLoading();
    }

    @Override
    public void attachTo(TopBarForMultiFunc topBar) {
        // Declares button id 2, the same id that onAction handles.
        topBar.setRightButtons(new int[]{2});
    }

    @Override
    public void onAction(int btnId) {
        // Any other button id is ignored.
        if (btnId == 2) {
            Intent intent = new Intent(this.activity, VideoChatMessageListAct.class);
            ActivityLauncher.startActivityWithAnim(this.activity, intent);
        }
    }

    protected class MyAdapter extends BaseQuickAdapterWithSwipeLayout<VirtualHomeInfo, BaseViewHolder> {
        public MyAdapter(List<VirtualHomeInfo> datas) {
            super(R.layout.item_watch_room_list_for_haowai, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, final VirtualHomeInfo info) {
            // Rows of type 999 come from the onCreateViewHolder fallback and get no binding.
            if (info.getItemType() == 999) {
                return;
            }
            View frame = helper.getView(R.id.content_frame);
            // Only item type 1300 is bound; any other type is left untouched here.
            if (info.getItemType() == 1300) {
                TextView tv = (TextView) helper.getView(R.id.dateView);
                // Shows the same create time that the list is sorted by.
                tv.setText(DateUtil.formatSmartDateMillis(info.getHotRecord().getCreateTime()));
                TextView nameSuffixView = (TextView) helper.getView(R.id.name_suffix);
                // The suffix sits directly after the name.
                nameSuffixView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                TextView nameView = (TextView) helper.getView(R.id.name);
                nameView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                nameView.setText(info.getName());
                // joinFlag takes precedence over followFlag. Both branches reset the style
                // because row views are recycled.
                if (info.getJoinFlag() == 1) {
                    nameView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    nameSuffixView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    nameSuffixView.setText("的客厅（被围观）");
                } else if (info.getFollowFlag() == 1) {
                    nameView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    nameSuffixView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    nameSuffixView.setText("的客厅（围观）");
                } else {
                    nameView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    nameSuffixView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    nameSuffixView.setText("的客厅");
                }
                View nameFrame = helper.getView(R.id.name_frame);
                // Setting the width field alone does not relayout the view, so requestLayout
                // follows to apply the change.
                nameFrame.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                nameFrame.requestLayout();
                ImageView avatar = (ImageView) helper.getView(R.id.multi_logo);
                String logo = info.getOnlyLogo();
                // An empty logo gets a solid colour, so a recycled row never keeps the previous
                // row's avatar.
                if (TextUtils.isEmpty(logo)) {
                    avatar.setImageResource(R.color.public_bg_color_999999);
                } else {
                    ImageLoader.getInstance().display(ValraLiaHotRecordListFragment.this.activity, avatar, ImageUrlUtil.formatUrl(logo));
                }
                CusGuestAndFanCountView fans = (CusGuestAndFanCountView) helper.getView(R.id.fans);
                fans.setFanCount(info.getNewFollowerNum());
                fans.setGuestCount(info.getGuestNum());
                TextView labelTotal = (TextView) helper.getView(R.id.label_total);
                labelTotal.setText(info.getHangyeTypeStr());
                View label0Frame = helper.getView(R.id.label_1_frame);
                View label1Frame = helper.getView(R.id.label_2_frame);
                View label2Frame = helper.getView(R.id.label_3_frame);
                TextView label0 = (TextView) helper.getView(R.id.label_1);
                TextView label1 = (TextView) helper.getView(R.id.label_2);
                TextView label2 = (TextView) helper.getView(R.id.label_3);
                // All three label frames are hidden first because row views are recycled. Only as
                // many frames as there are keywords are shown again.
                label0Frame.setVisibility(View.GONE);
                label1Frame.setVisibility(View.GONE);
                label2Frame.setVisibility(View.GONE);
                String[] keywordList = null;
                if (!TextUtils.isEmpty(info.getKeywords())) {
                    // Splits on single spaces. "a b c d" shows three labels and drops "d", while
                    // "a  b" with two spaces yields an empty middle token shown as a blank label.
                    keywordList = info.getKeywords().split(" ");
                }
                if (keywordList != null) {
                    if (keywordList.length > 0) {
                        label0Frame.setVisibility(View.VISIBLE);
                        label0.setText(keywordList[0]);
                    }
                    if (keywordList.length > 1) {
                        label1Frame.setVisibility(View.VISIBLE);
                        label1.setText(keywordList[1]);
                    }
                    if (keywordList.length > 2) {
                        label2Frame.setVisibility(View.VISIBLE);
                        label2.setText(keywordList[2]);
                    }
                }
                final CusLastChatPersonListView chatListView = (CusLastChatPersonListView) helper.getView(R.id.last_chat_person_list_view);
                chatListView.setHomeInfo(info);
                ArrayList<CloudContact> lastChatPersonList = info.getLastChatPersonList();
                // Refreshes both before and after the chat list is set. The posted refresh runs on
                // the UI thread after this bind returns, when the new list is already in place.
                chatListView.refresh();
                chatListView.setChatList(lastChatPersonList);
                chatListView.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        chatListView.refresh();
                    }
                });
                frame.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        // Casts the host activity to AbsBaseActivity, so the fragment must be
                        // hosted by one, or the click throws.
                        VirtualHomeEnter.enterRoomById((AbsBaseActivity) ValraLiaHotRecordListFragment.this.activity, info.getId(), null);
                    }
                });
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                return super.onCreateViewHolder(parent, viewType);
            } catch (Exception e) {
                e.printStackTrace();
                // Fall back to the placeholder item type, which convert skips
                return super.onCreateViewHolder(parent, 999);
            }
        }
    }
}
