/*
 * Lists the homes of one type in one of two modes, an overview or a full paged list, using
 * ContactHelper for both the homes and the labels of that type. readIntentExtras decides the mode:
 * a non-empty tag or an isAll extra gives the full list, and neither gives the overview. In the
 * overview, homeInfos holds only placeholder rows keyed by item type, and the fetched homes go
 * into bannerItems for a pager row. initViews sets pulling, the first request size and the adapter
 * offset for each mode. loadHomes refills or appends homeInfos depending on whether a lastId is
 * given, and the placeholders it adds match the row types registerItemTypes registers for the same
 * mode test.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.QuanType;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.ultraviewpager.UltraViewPager;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.BaseTypeAndTagHomeAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.LabelInfo;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;
import adapter.VirtualHomePagerAdapter;
import account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeAndTagHomeListAct extends AbsBaseActivity {
    private Topbar topbar;
    private SpringView springView;
    private RecyclerView recyclerView;
    private BaseTypeAndTagHomeAdapter adapter;
    private String tag;
    private String title;
    private int type;
    /**
     * Backing list of the main adapter, changed in place. In the overview it holds placeholder
     * rows only; in the full list it holds the fetched homes.
     */
    private ArrayList homeInfos = new ArrayList();
    /**
     * Homes shown in the overview's pager row; a pager adapter is built over this list on each
     * bind.
     */
    protected ArrayList bannerItems = new ArrayList();
    /**
     * Labels shown in the overview's label row. Once the list is non-empty, loadLabels stops
     * requesting again.
     */
    private ArrayList labels = new ArrayList();
    /**
     * True for the full list. readIntentExtras also sets it whenever a tag is given.
     */
    private boolean isAll;

    /**
     * Requests count homes after lastId and updates the main adapter's list. A null or empty
     * lastId means a first page: homeInfos and bannerItems are cleared, so a refresh replaces the
     * rows instead of appending.
     */
    private void loadHomes(final String lastId, int count) {
        ImRequest.ImCallback callback = new ImRequest.ImCallback() {

            @Override
            public void onFail(Object requestObject, String error) {
                // On failure the pull animation and the loading indicator are both stopped, and
                // the lists keep their current rows.
                springView.onFinishFreshAndLoad();
                hideLoading();
            }

            @Override
            public void onSuccess(Object requestObject, JSONObject response) {
                int bannerCount = 0;
                try {
                    if (TextUtils.isEmpty(lastId)) {
                        homeInfos.clear();
                        bannerItems.clear();
                    }
                    // Overview example: a response with 5 homes leaves homeInfos as rows of types
                    // 1307, 1309 and 1308 in that order, with the 5 homes in bannerItems. With no
                    // homes, the 1309 row is left out.
                    if (TextUtils.isEmpty(tag) && isAll == false) {
                        VirtualHomeInfo virtualHomeInfo;
                        virtualHomeInfo = new VirtualHomeInfo();
                        virtualHomeInfo.setItemType(1307);
                        homeInfos.add(virtualHomeInfo);
                    }
                    JSONArray jarry = response.optJSONArray("list");
                    if (jarry != null && jarry.length() > 0) {
                        if (isAll == false) {
                            for (int i = 0; i < jarry.length(); i++) {
                                JSONObject jo = jarry.getJSONObject(i);
                                VirtualHomeInfo info = new VirtualHomeInfo(jo);
                                bannerItems.add(info);
                            }
                            VirtualHomeInfo virtualHomeInfo;
                            virtualHomeInfo = new VirtualHomeInfo();
                            virtualHomeInfo.setItemType(1309);
                            homeInfos.add(virtualHomeInfo);
                        } else {
                            for (int i = 0; i < jarry.length(); i++) {
                                JSONObject jo = jarry.getJSONObject(i);
                                VirtualHomeInfo info = new VirtualHomeInfo(jo);
                                homeInfos.add(info);
                            }
                        }
                        // Counts the returned homes in either mode; the count decides below
                        // whether loading more stays possible.
                        bannerCount = jarry.length();
                    }
                    if (TextUtils.isEmpty(tag) && isAll == false) {
                        VirtualHomeInfo virtualHomeInfo;
                        virtualHomeInfo = new VirtualHomeInfo();
                        virtualHomeInfo.setItemType(1308);
                        homeInfos.add(virtualHomeInfo);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                springView.onFinishFreshAndLoad();
                hideLoading();
                // An empty page turns off pulling from the bottom, and in the full list a
                // non-empty page turns it back on. The overview never reaches BOTH here, so it
                // stays top-only.
                if (bannerCount == 0) {
                    springView.setGive(SpringView.Give.TOP);
                } else if (isAll) {
                    springView.setGive(SpringView.Give.BOTH);
                }
            }
        };
        ContactHelper.loadHomeList(0, type, tag, count, lastId, callback);
    }

    private void loadLabels() {
        // Labels are fetched once per screen. onRefresh also calls this but returns early once
        // labels exist, while a failed or empty fetch lets the next refresh try again.
        if (labels.isEmpty() == false) {
            return;
        }
        ImRequest.ImCallback callback = new ImRequest.ImCallback() {

            @Override
            public void onFail(Object requestObject, String error) {
            }

            @Override
            public void onSuccess(Object requestObject, JSONObject response) {
                try {
                    // Refilled in place, because LabelAdapter holds this same list object.
                    labels.clear();
                    JSONArray jarry = response.optJSONArray("list");
                    LabelInfo item;
                    for (int i = 0; i < jarry.length(); i++) {
                        item = new LabelInfo(jarry.optJSONObject(i));
                        labels.add(item);
                    }
                } catch (Exception e) {

                }
                // Notifies the main adapter so the label row rebinds and refreshes its inner list;
                // this runs even if parsing failed.
                adapter.notifyDataSetChanged();
            }
        };
        // Asks for up to 20 labels of this type.
        ContactHelper.loadLabelList(1, type, 20, null, callback);
    }

    private void setupTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        title = "行业";
        try {
            // type is one-based against the account's QuanType list, so type 3 reads index 2. An
            // index out of range throws and the default title stays.
            QuanType quanType = AccountManager.getInstance().getQuanTypeList().get(type - 1);
            title = quanType.getName();
        } catch (Exception e) {

        }
        // The tag is appended, so a type named A with tag B gives "A-B"; the same title is reused
        // as the label row heading.
        if (!TextUtils.isEmpty(tag)) {
            title += "-" + tag;
        }
        topbar.setTitle(title);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        // readIntentExtras has already run here, so tag, type and isAll are set.
        setupTopbar();
        springView = (SpringView) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // layout manager
        LinearLayoutManager lm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(lm);
        // adapter
        adapter = new HomeListAdapter(homeInfos);
        adapter.setContext(activity);
        adapter.setTag(tag);
        recyclerView.setAdapter(adapter);
        // The full list, whether from isAll or from a tag, gets both a header and a footer. The
        // overview refreshes only from the top and sets an adapter offset of 1.
        if (isAll) {
            springView.setHeader(new SpringHeader(activity));
            springView.setFooter(new SpringFooter(activity));
            springView.setGive(SpringView.Give.BOTH);
        } else if (TextUtils.isEmpty(tag)) {
            springView.setHeader(new SpringHeader(activity));
            springView.setGive(SpringView.Give.TOP);
            adapter.setOffset(1);
        } else {
            springView.setHeader(new SpringHeader(activity));
            springView.setFooter(new SpringFooter(activity));
            springView.setGive(SpringView.Give.BOTH);
        }
        // The overview asks for 6 homes, which fill two pager pages of 3; the full list asks for
        // pages of 30.
        final int initialCount = (TextUtils.isEmpty(tag) && !isAll) ? 6 : 30;
        // swipeRefreshLayout
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads at least as many homes as are shown. After two pages of 30 it
                // asks for 60, so the loaded rows are fetched again instead of being cut back to
                // 30.
                loadHomes(null, Math.max(homeInfos.size(), initialCount));
                loadLabels();
            }

            @Override
            public void onLoadMore() {
                String lastId = "";
                // Sends the IDs of every shown home as the cursor. For IDs 11 and 12 the loop
                // builds "11,12," before StringUtil.removeTrailingComma.
                for (int i = 0; i < homeInfos.size(); i++) {
                    lastId += ((VirtualHomeInfo) homeInfos.get(i)).getId();
                    lastId += ",";
                }
                lastId = StringUtil.removeTrailingComma(lastId);
                loadHomes(lastId, 30);
            }
        });
        // Adds 10 dp of space below the last row.
        ViewHelper.addFooterSpace(activity, adapter, DensityUtil.dpToPx(activity, 10));
        hideLoading();
        // The first page uses initialCount. Labels are loaded up front only for the overview, the
        // only mode with a label row.
        loadHomes(null, initialCount);
        if (TextUtils.isEmpty(tag) && !isAll) {
            loadLabels();
        }
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        // The starting intent must supply these extras; tag may be absent, and isAll defaults to
        // false.
        type = extras.getInt("type");
        tag = extras.getString("tag");
        isAll = extras.getBoolean("isAll", false);
        if (!TextUtils.isEmpty(tag)) {
            isAll = true;
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_type_and_tag_home_list;
    }

    private class HomeListAdapter extends BaseTypeAndTagHomeAdapter {
        public HomeListAdapter(List data) {
            super(data);
        }

        @Override
        public void registerItemTypes() {
            // The extra row types are registered only for the overview, matching the placeholders
            // loadHomes adds; super then registers the rest.
            if (TextUtils.isEmpty(TypeAndTagHomeListAct.this.tag) && isAll == false) {
                addItemType(1307, R.layout.item_home_rank_list_header_1);
                addItemType(1308, R.layout.item_home_rank_type_list_label_arr);
                addItemType(1309, R.layout.item_home_rank_ultra_view_pager);
            }

            super.registerItemTypes();
        }

        @Override
        protected void convert(BaseViewHolder helper, VirtualHomeInfo item) {
            // Each branch binds one row type, and types not listed here are left unbound.
            if (item.getItemType() == 1309) {
                UltraViewPager ultraViewPager = (UltraViewPager) helper.getView(R.id.ultra_view_pager);
                int screenWidth = ViewHelper.getScreenWidth(activity);
                int oneDp = DensityUtil.dpToPx(activity, 30);
                // Each page is slightly narrower than the screen so the next page shows at the
                // edge. On a 1080 px screen at 3 px per dp, 30 dp is 90 px and multi is 1 -
                // 90/1080 ≈ 0.917.
                float multi = 1.0f - (float) oneDp / screenWidth;
                ultraViewPager.setMultiScreen(multi);
                ultraViewPager.setAutoMeasureHeight(true);
                // The page count is bannerItems split into groups of 3, rounded up: 7 homes give
                // 6/3+1 = 3 pages.
                VirtualHomePagerAdapter pagerAdapter = new VirtualHomePagerAdapter(bannerItems, (bannerItems.size() - 1) / 3 + 1, true);
                pagerAdapter.setMode(99);
                ultraViewPager.setAdapter(pagerAdapter);
            } else if (item.getItemType() == 1307) {
                View seeAll = helper.getView(R.id.see_all);
                seeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens this same screen as a full list for the same type and tag.
                        Intent intent = new Intent(activity, TypeAndTagHomeListAct.class);
                        intent.putExtra("type", type);
                        intent.putExtra("tag", TypeAndTagHomeListAct.this.tag);
                        intent.putExtra("isAll", true);
                        ActivityLauncher.startActivityWithAnim(activity, intent);
                    }
                });
            } else if (item.getItemType() == 1308) {
                TextView titleTv = (TextView) helper.getView(R.id.title);
                titleTv.setText(title + "的标签");
                helper.getView(R.id.type_see_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, AllLabelListForOneTypeAct.class);
                        intent.putExtra("type", type);
                        ActivityLauncher.startActivityWithAnim(activity, intent);
                    }
                });
                RecyclerView labelRecyclerView = (RecyclerView) helper.getView(R.id.label_recyclerview);
                // The inner list is built once per row view and reused on later binds. A later
                // bind only needs a notify, because the inner adapter shares the labels list.
                if (labelRecyclerView.getAdapter() == null) {
                    LabelAdapter labelAdapter = new LabelAdapter(labels);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    labelRecyclerView.setLayoutManager(linearLayoutManager);
                    // Freezing stops layout passes and scrolling of the inner list.
                    labelRecyclerView.setLayoutFrozen(true);
                    labelRecyclerView.setAdapter(labelAdapter);
                } else {
                    labelRecyclerView.getAdapter().notifyDataSetChanged();
                }
            } else if (item.getItemType() == 1300) {
                super.convert(helper, item);
            }
        }

        private class LabelAdapter extends BaseQuickAdapter {
            public LabelAdapter(List data) {
                super(R.layout.item_type_label_item, data);
            }

            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                bindLabel(helper, (LabelInfo) item);
            }

            private void bindLabel(BaseViewHolder helper, final LabelInfo label) {
                TextView labelNameTv = (TextView) helper.getView(R.id.label_name);
                labelNameTv.setText(label.getName());

                View root = helper.getView(R.id.label_root);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls the outer adapter's method with the label's own type and name.
                        adapter.openTypeAndTagList(label.getType(), label.getName());
                    }
                });
            }
        }
    }
}
