/*
 * Shows, for each type in the account's local type list, a carousel of ranked people followed by a
 * carousel of ranked labels. loadRanks sends one person-rank and one label-rank request per type,
 * filling membersByType and labelsByType by zero-based type index. Once every request of the
 * current round has come back, rebuildItems puts two placeholder rows per type into the list, and
 * the adapter builds each carousel from the maps when it binds. typeCount is read once in
 * initViews and fixes both the map keys and the adapter's view types, so it must be set before the
 * maps, the adapter and the first loadRanks. Choosing a sort and area, or pulling to refresh,
 * starts a new round.
 */
package valralia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.LazyFragment;

import adapter.PersonLabelPagerAdapter;
import adapter.PersonRankPagerAdapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.widget.view.ultraviewpager.UltraViewPager;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.AllLabelListForOneTypeAct;
import com.calnonia.socialconnect.activity.AllPersonListForOneTypeAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.LabelInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.view.PersonRankSelectionView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;

public class PersonRankFragment extends LazyFragment {
    private PersonRankSelectionView rankSelectionView;
    protected RecyclerView recyclerView;
    protected SpringView springView;
    private PersonRankAdapter adapter;
    protected ArrayList items = new ArrayList<>();
    /**
     * Keyed by Integer type index 0 to typeCount-1, each value being that type's label list.
     * initViews creates an empty list for every key, so callbacks and binding always find one to
     * clear or read.
     */
    private HashMap labelsByType = new HashMap<>();
    /**
     * Same keys as labelsByType, holding the ranked members of each type.
     */
    private HashMap membersByType = new HashMap<>();
    private boolean firstLoad = true;
    private int sortType = 1;
    private String areaCode = "";
    private String areaName = "";
    private boolean needsRebind = false;
    private int completedRequests = 0;
    private int typeCount = 0;
    /**
     * Each loadRanks increments this; every callback keeps the round it was sent in and compares
     * it here before touching the maps or the count.
     */
    private int requestRound = 0;

    @Override
    protected View findViewSafe(int id) {
        return rootView.findViewById(id);
    }

    @Override
    protected void parseArguments(Bundle argument) {

    }
    @Override
    protected int getLayoutId() {
        return R.layout.fra_watch_room_person_rank_list;
    }

    @Override
    protected void onLoadData(boolean lazy_start) {

    }

    @Override
    protected void initViews(View rootView) {
        // 动态去获取客户端本地的分类管理数量
        typeCount = AccountManager.getInstance().getQuanTypeList().size();
        rankSelectionView = (PersonRankSelectionView) findViewSafe(R.id.person_rank_selection_view);
        rankSelectionView.setConfirmCallback(new PersonRankSelectionView.RankSelectedListener() {
            @Override
            public void onSelected(int position, String code, String name) {
                // The selected position becomes the sort type sent with the person requests and
                // the view-all screens, and the area code is sent with the person requests; both
                // take effect in the reload that follows.
                sortType = position;
                areaCode = code;
                areaName = name;
                loadRanks();
            }
        });
        springView = (SpringView) findViewSafe(R.id.springView);
        springView.setHeader(new SpringHeader(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadRanks();
            }
            @Override
            public void onLoadMore() {
            }
        });
        for (int i = 0; i < typeCount; i++) {
            membersByType.put(i, new ArrayList<>());
        }
        for (int i = 0; i < typeCount; i++) {
            labelsByType.put(i, new ArrayList<>());
        }
        recyclerView = (RecyclerView) findViewSafe(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PersonRankAdapter(items);
        ViewHelper.addFooterSpace(activity, adapter, DensityUtil.dpToPx(activity, 80));
        recyclerView.setAdapter(adapter);
        // The loading indicator stays until onRequestFinished sees the whole round complete.
        showLoading();
        loadRanks();
    }
    @Override
    public void clearSecondFloor() {}

    @Override
    public void refreshIfTimedOut() {
        // Only the first call reloads; firstLoad then stays false.
        if (firstLoad) {
            firstLoad = false;
            loadRanks();
        }
    }

    @Override
    protected void onHidden() {}

    protected void loadRanks() {
        needsRebind = true;
        // Counts the finished requests of this round: one person request and one label request for
        // each type, so typeCount * 2 in all. A new round resets the count. Responses from an
        // earlier round that arrive late are ignored.
        completedRequests = 0;
        final int round = ++requestRound;
        if (typeCount == 0) {
            onRequestFinished();
        }
        for (int i = 1; i <= typeCount; i++) {
            final Integer index = i - 1;
            // Type numbers sent to the server are 1-based while map indices are 0-based, so type 1
            // fills index 0.
            ContactHelper.requestPersonRank(sortType, i, null, areaCode, 9, null,
                    new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object bean, String resultMsg) {
                    if (round != requestRound) return;
                    onRequestFinished();
                }
                @Override
                public void onSuccess(Object bean, JSONObject rspObj) {
                    if (round != requestRound) return;
                    try {
                        ((ArrayList) membersByType.get(index)).clear();
                        JSONArray amountsJson = rspObj.optJSONArray("list");
                        for (int i = 0; i < amountsJson.length(); i++) {
                            VirtualHomeMember member = VirtualHomeMember.homePersonJson(amountsJson.optJSONObject(i));
                            ((ArrayList) membersByType.get(index)).add(member);
                        }
                    } catch (Exception e) {
                    }
                    onRequestFinished();
                }
            });
        }
        for (int i = 1; i <= typeCount; i++) {
            final Integer index = i - 1;
            // Label requests take neither sortType nor areaCode, so choosing a sort or area does
            // not change them.
            ContactHelper.requestLabelRank(1,
                    i, 36, null, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object bean, String resultMsg) {
                    if (round != requestRound) return;
                    onRequestFinished();
                }
                @Override
                public void onSuccess(Object bean, JSONObject rspObj) {
                    if (round != requestRound) return;
                    try {
                        ((ArrayList) labelsByType.get(index)).clear();
                        JSONArray amountsJson = rspObj.optJSONArray("list");
                        for (int i = 0; i < amountsJson.length(); i++) {
                            JSONObject item = amountsJson.optJSONObject(i);
                            LabelInfo info = new LabelInfo(item);
                            ((ArrayList) labelsByType.get(index)).add(info);
                        }
                    } catch (Exception e) {
                    }
                    onRequestFinished();
                }
            });
        }
    }

    private void onRequestFinished() {
        completedRequests++;
        // The list is rebuilt only once both the person and label requests have completed for
        // every type, whether they succeeded or failed. If typeCount is 0, no requests are sent
        // and loadRanks calls this once directly.
        if (completedRequests >= typeCount * 2) {
            rebuildItems();
            springView.onFinishFreshAndLoad();
            hideLoading();
            dismissTip();
        }
    }

    private void rebuildItems() {
        // Rows carry no data of their own; row i gets view type i, so person and label carousels
        // alternate per type: rows 0 and 1 are type 1, and rows 2 and 3 are type 2.
        items.clear();
        for (int i = 0; i < typeCount * 2; i++) {
            PersonRankItem item = new PersonRankItem();
            item.itemType = i;
            items.add(item);
        }
        // Notifying rebinds every row, so each pager is rebuilt from the freshly filled maps.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleBackPressed() {
        // Back is first offered to the selection view, which consumes it when it handles it.
        if (rankSelectionView != null && rankSelectionView.handleBackPress())
            return true;
        return super.handleBackPressed();
    }

    private class PersonRankItem implements MultiItemEntity {
        /**
         * Used as the adapter view type, which decides both the layout and which type's data the
         * row shows.
         */
        private int itemType;

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    private class PersonRankAdapter extends BaseMultiItemQuickAdapter {

        public PersonRankAdapter(List data) {
            super(data);
            // Registers one view type per row: even numbers use the person pager layout and odd
            // numbers the label pager layout. This reads typeCount, so the adapter must be created
            // after initViews sets it.
            for (int i = 0; i < 2 * typeCount; i++) {
                if (i % 2 == 0) {
                    addItemType(i, R.layout.item_person_rank_ultra_view_pager);
                } else {
                    addItemType(i, R.layout.item_person_label_ultra_view_pager);
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (PersonRankItem) item);
        }

        protected void bindItem(BaseViewHolder helper, final PersonRankItem item) {
            if (helper.getItemViewType() % 2 == 0) {
                // View type v maps to map index v/2 and server type v/2+1; for v = 4 that is index
                // 2 and type 3.
                final int type = helper.getItemViewType() / 2 + 1;
                ImageView logo = helper.getView(R.id.logo);
                TextView nameText = helper.getView(R.id.title);
                // If the type list has no entry for this index, the lookup throws, the name stays
                // 其它, and no logo is loaded.
                String typeName = "其它";
                try {
                    typeName = AccountManager.getInstance().getQuanTypeList().get(type - 1).getName();
                    ImageLoader.getInstance().display(activity, logo,
                            AccountManager.getInstance().getQuanTypeList().get(type - 1).getLogo());
                } catch (Exception e) {
                }
                nameText.setText(typeName);
                UltraViewPager pager = helper.getView(R.id.ultra_view_pager);
                if (!needsRebind && pager.getAdapter() != null) {
                    return;
                }
                int screenWidth = ViewHelper.getScreenWidth(activity);
                float margin = DensityUtil.dpToPx(activity, 30);
                // Each page takes the screen width minus 30dp as a fraction of it: with 30dp being
                // 90px on a 1080px screen, 1 - 90/1080 ≈ 0.917.
                float mulit = 1 - margin / screenWidth;
                pager.setMultiScreen(mulit);
                pager.setAutoMeasureHeight(true);
                ArrayList members = (ArrayList) membersByType.get(helper.getItemViewType() / 2);
                // Three members per page, at most three pages, and at least one page even when
                // empty: 0 members gives (-1)/3 + 1 = 1, since Java division truncates toward
                // zero; 7 gives 3; 10 gives 4, capped to 3.
                int totalPageCount = Math.min(3, (members.size() - 1) / 3 + 1);
                PersonRankPagerAdapter adapter = new PersonRankPagerAdapter(members, sortType, type, totalPageCount);
                // The pager always takes the newly built adapter, so the current sort type and
                // page count are used.
                pager.setAdapter(adapter);
                TextView emptyView = helper.getView(R.id.empty_view);
                emptyView.setVisibility(View.GONE);
                // An empty type shows the empty text, and the view-all link below is hidden.
                if (members.size() == 0) {
                    emptyView.setText(typeName + "内还没有人物");
                    emptyView.setVisibility(View.VISIBLE);
                }
                View all = helper.getView(R.id.all);
                if (members.isEmpty()) {
                    all.setVisibility(View.GONE);
                } else {
                    all.setVisibility(View.VISIBLE);
                    all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The view-all screen gets the 1-based type and the sort type and area
                            // code as they are at the moment of the tap.
                            Intent intent = new Intent(activity, AllPersonListForOneTypeAct.class);
                            intent.putExtra("sortType", sortType);
                            intent.putExtra("areaCode", areaCode);
                            intent.putExtra("type", type);
                            ActivityLauncher.startActivityWithAnim(activity, intent);
                        }
                    });
                }
            } else {
                final int type = helper.getItemViewType() / 2 + 1;
                TextView nameText = helper.getView(R.id.title);
                String typeName = "其它";
                try {
                    typeName = AccountManager.getInstance().getQuanTypeList().get(type - 1).getName();
                } catch (Exception e) {
                }
                nameText.setText(typeName + "的标签");
                UltraViewPager pager = helper.getView(R.id.ultra_view_pager);
                if (!needsRebind && pager.getAdapter() != null) {
                    return;
                }
                int screenWidth = ViewHelper.getScreenWidth(activity);
                float margin = DensityUtil.dpToPx(activity, 30);
                float mulit = 1 - margin / screenWidth;
                pager.setMultiScreen(mulit);
                pager.setAutoMeasureHeight(true);
                ArrayList labels = (ArrayList) labelsByType.get(helper.getItemViewType() / 2);
                // Twelve labels per page, capped at three pages: 36 labels gives 35/12 + 1 = 3, 13
                // gives 2, and 0 gives 1.
                int totalPageCount = Math.min(3, (labels.size() - 1) / 12 + 1);
                PersonLabelPagerAdapter adapter = new PersonLabelPagerAdapter(activity,
                        labels, sortType, type, areaCode, totalPageCount);
                pager.setAdapter(adapter);
                // Height is 45dp per label for up to four labels, independent of the page count;
                // with no labels the pager height is 0.
                int labelRowCount = Math.min(4, labels.size());
                pager.getLayoutParams().height = DensityUtil.dpToPx(activity, 45) * labelRowCount;
                pager.requestLayout();
                TextView emptyView = helper.getView(R.id.empty_view);
                emptyView.setVisibility(View.GONE);
                if (labels.size() == 0) {
                    emptyView.setText(typeName + "内还没有标签");
                    emptyView.setVisibility(View.VISIBLE);
                }
                View all = helper.getView(R.id.all);
                ArrayList allLabels = (ArrayList) labelsByType.get(helper.getItemViewType() / 2);
                if (allLabels.isEmpty()) {
                    all.setVisibility(View.GONE);
                } else {
                    all.setVisibility(View.VISIBLE);
                    all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the per-type label list with isHomeLabel false, plus the
                            // current sort type and area code.
                            Intent intent = new Intent(activity, AllLabelListForOneTypeAct.class);
                            intent.putExtra("type", type);
                            intent.putExtra("isHomeLabel", false);
                            intent.putExtra("sortType", sortType);
                            intent.putExtra("areaCode", areaCode);
                            ActivityLauncher.startActivityWithAnim(activity, intent);
                        }
                    });
                }
            }
        }
    }
}
