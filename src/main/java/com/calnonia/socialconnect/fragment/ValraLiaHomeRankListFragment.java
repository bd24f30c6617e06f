/*
 * Builds a pull-to-refresh list of mixed rows: a header with a see-all link, a paged carousel of
 * ranked homes, a category header, and one row per category type held by the account manager.
 * initViews builds the category rows and the header item once, then loadRankList fetches the
 * ranked homes and rebuilds the row list in a fixed order. The fetched homes go only into
 * rankList, which feeds the carousel's own adapter rather than rows of this list. Row clicks open
 * the full hot list, a type or tag list, or a home room.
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

import adapter.VirtualHomePagerAdapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.QuanType;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ultraviewpager.UltraViewPager;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.AllHotValraLiaListAct;
import com.calnonia.socialconnect.activity.TypeAndTagHomeListAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusGuestAndFanCountView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.LazyFragment;
import app.unreadbadge.VirtualHomeEnter;
import account.AccountManager;

public class ValraLiaHomeRankListFragment extends LazyFragment {


    protected SpringView springView;
    protected RecyclerView recyclerView;
    protected MyAdapter adapter;
    /**
     * Row data for the adapter, rebuilt in place by loadRankList in the order carousel header,
     * carousel, category header, category rows.
     */
    protected ArrayList items = new ArrayList<>();
    /**
     * Ranked homes from the last successful fetch; read by the carousel row when it binds.
     */
    protected ArrayList rankList = new ArrayList<>();
    /**
     * Category rows built once in initViews and re-added to items on every successful fetch.
     */
    private ArrayList categoryList = new ArrayList<>();
    /**
     * Category header item created in initViews; the same instance is re-added on each fetch.
     */
    private VirtualHomeInfo headerInfo;

    /**
     * Lets refreshIfTimedOut trigger a fetch only on its first call.
     */
    private boolean firstLoad = true;


    @Override
    protected View findViewSafe(int id) {
        // Looks up ids in the stored rootView rather than the argument passed to initViews.
        return rootView.findViewById(id);
    }

    @Override
    protected void parseArguments(Bundle args) {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fra_watch_room_active_list;
    }

    protected void loadRankList() {
        // Both callbacks end the spring refresh and hide the loading indicator, matching the
        // showLoading call in initViews.
        ContactHelper.requestHomeRankList(0, -1, null, 6, null, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object reqData, String error) {
                // On failure items and rankList are left as they were, so the list keeps showing
                // the previous data.
                springView.onFinishFreshAndLoad();
                hideLoading();
            }

            @Override
            public void onSuccess(Object reqData, JSONObject data) {
                try {
                    // Both lists are cleared before parsing, so each refresh replaces the data
                    // instead of appending to it.
                    items.clear();
                    rankList.clear();
                    VirtualHomeInfo vhInfo = new VirtualHomeInfo();
                    vhInfo.setItemType(1307);
                    items.add(vhInfo);

                    vhInfo = new VirtualHomeInfo();
                    vhInfo.setItemType(1309);
                    items.add(vhInfo);

                    // A missing or empty list array leaves rankList empty, but the carousel row is
                    // still added.
                    JSONArray jsonArray = data.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject activeObject = jsonArray.getJSONObject(i);
                            VirtualHomeInfo info = new VirtualHomeInfo(activeObject);
                            rankList.add(info);
                        }
                    }

                    // The category header and category rows go after the carousel on every fetch,
                    // so categories always sit below the ranked homes.
                    items.add(headerInfo);
                    items.addAll(categoryList);

                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                springView.onFinishFreshAndLoad();
                hideLoading();
            }


        });

    }

    protected void openHomePage(VirtualHomeInfo info) {
        // Enters the room by the home's id; the other arguments are fixed values.
        VirtualHomeEnter.enterRoom((AbsBaseActivity) activity, info.getId(), 0L, -1, null, 0L);
    }

    /**
     * Opens the list screen filtered by both type and tag; used by the keyword labels in ranked
     * rows.
     */
    protected void openTypeList(int type, String tag) {
        Intent it = new Intent(activity, TypeAndTagHomeListAct.class);
        it.putExtra("type", type);
        it.putExtra("tag", tag);
        ActivityLauncher.startActivityWithAnim(activity, it);
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }


    @Override
    public void refreshIfTimedOut() {
        // Only the first call fetches, even though initViews has already requested once; later
        // calls do nothing.
        if (firstLoad) {
            firstLoad = false;
            loadRankList();
        }
    }

    @Override
    protected void onLoadData(boolean isCreate) {

    }

    @Override
    protected void onHidden() {

    }

    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View rootView) {

        springView = (SpringView) findViewSafe(R.id.springView);
        // Pulling down re-runs loadRankList; load-more is left empty, so the list never pages.
        springView.setHeader(new SpringHeader(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadRankList();
            }

            @Override
            public void onLoadMore() {
            }

        });

        recyclerView = (RecyclerView) findViewSafe(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new MyAdapter(items);

        // Adds 20 dp of space after the last row.
        ViewHelper.addFooterSpace(activity, adapter, DensityUtil.dpToPx(activity, 20));

        recyclerView.setAdapter(adapter);


        // One category row per type from the account manager, in that list's order.
        for (int i = 0; i < AccountManager.getInstance().getQuanTypeList().size(); i++) {
            QuanType qt = AccountManager.getInstance().getQuanTypeList().get(i);
            VirtualHomeInfo info = new VirtualHomeInfo();
            info.setWatchType(qt.getType() + 5);
            info.setItemType(1304);
            info.setName(qt.getName());
            info.setLogo(qt.getLogo());
            info.setType(qt.getType());
            info.setId(0);

            categoryList.add(info);
        }

        headerInfo = new VirtualHomeInfo();
        headerInfo.setWatchType(5);
        headerInfo.setItemType(1303);
        headerInfo.setId(0);

        // The loading indicator is hidden in both callbacks of the fetch started on the next line.
        showLoading();
        loadRankList();

    }


    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);

    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
    }

    @Override
    public void onEventMainThread(TypedPayload event) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected class MyAdapter extends BaseMultiItemQuickAdapter<VirtualHomeInfo, BaseViewHolder> {

        public MyAdapter(List data) {
            super(data);
            // These view type codes must match the setItemType values used when building rows, or
            // the adapter has no layout for them.
            addItemType(1307, R.layout.item_home_rank_list_header_1);
            addItemType(1309, R.layout.item_home_rank_ultra_view_pager);
            addItemType(1304, R.layout.item_hangye_item);
            addItemType(1303, R.layout.item_hangye_header);

        }

        @Override
        protected void convert(BaseViewHolder helper, VirtualHomeInfo item) {
            if (helper.getItemViewType() == 1307) {

                View seeAll = helper.getView(R.id.see_all);
                // The header row's see-all link opens the full hot list screen.
                seeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(activity, AllHotValraLiaListAct.class);
                        ActivityLauncher.startActivityWithAnim(activity, it);
                    }
                });
            } else if (helper.getItemViewType() == 1303) {
                TextView tvTitle = (TextView) helper.getView(R.id.title);
                // The category header always shows the same fixed title.
                tvTitle.setText("分类");
            } else if (helper.getItemViewType() == 1304) {
                ImageView logo = (ImageView) helper.getView(R.id.hangye_logo);
                TextView name = (TextView) helper.getView(R.id.hangye_name);
                View root = helper.getView(R.id.hangye_root);
                View divider = helper.getView(R.id.hangye_divider);
                // Reset to visible first because rows are recycled; only type 1 hides it again.
                divider.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().display(activity, logo, item.getLogo());
                name.setText(item.getName());

                if (item.getType() == 1) {
                    divider.setVisibility(View.GONE);
                }
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(activity, TypeAndTagHomeListAct.class);
                        // Category rows pass only the type, unlike keyword labels, which also pass
                        // a tag.
                        it.putExtra("type", item.getType());
                        ActivityLauncher.startActivityWithAnim(activity, it);
                    }
                });

            } else if (helper.getItemViewType() == 1309) {
                UltraViewPager ultraViewPager = (UltraViewPager) helper.getView(R.id.ultra_view_pager);
                int screenWidth = ViewHelper.getScreenWidth(activity);
                // The ratio is the screen width less 30 dp, as a fraction: with 30 dp = 90 px on a
                // 1080 px screen it is 1 - 90/1080 ≈ 0.917.
                float multi = 1 - (float) DensityUtil.dpToPx(activity, 30) / (float) screenWidth;
                ultraViewPager.setMultiScreen(multi);
                ultraViewPager.setAutoMeasureHeight(true);
                // three ranked homes per page
                VirtualHomePagerAdapter upvAdapter = new VirtualHomePagerAdapter(rankList, (rankList.size() - 1) / 3 + 1, true);
                upvAdapter.setMode(99);
                ultraViewPager.setAdapter(upvAdapter);

            } else {
                TextView tvRank = (TextView) helper.getView(R.id.rank);
                // The shown number is the row's adapter position less any header views, and rank
                // is one lower; with no headers, position 1 shows "1" in the first colour, and
                // position 0 shows "0" with rank -1 and the default colour.
                int position = helper.getAdapterPosition() - getHeaderLayoutCount();
                int rank = position - 1;
                tvRank.setText("" + position);
                // the first three ranks get their own colours
                if (rank == 0) {
                    tvRank.setTextColor(0xFFFFAD38);
                } else if (rank == 1) {
                    tvRank.setTextColor(0xFF96A0BD);
                } else if (rank == 2) {
                    tvRank.setTextColor(0xFFC49B78);
                } else {
                    tvRank.setTextColor(0xFF222222);
                }

                TextView tvNameSuffix = (TextView) helper.getView(R.id.name_suffix);
                // Widths are reset to wrap content here, with the outer frame set to match parent
                // below, so the name and suffix size to their text in the full-width frame.
                tvNameSuffix.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                TextView tvName = (TextView) helper.getView(R.id.name);
                tvName.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                tvName.setText(item.getName());
                // The join flag wins over the follow flag: a row with both set gets bold text and
                // the first suffix.
                if (item.getJoinFlag() == 1) {
                    tvName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    tvNameSuffix.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    tvNameSuffix.setText("的客厅（被围观）");
                } else if (item.getFollowFlag() == 1) {
                    tvName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    tvNameSuffix.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    tvNameSuffix.setText("的客厅（围观）");
                } else {
                    tvName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    tvNameSuffix.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    tvNameSuffix.setText("的客厅");
                }

                View nameFrame = helper.getView(R.id.name_frame);
                nameFrame.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                nameFrame.requestLayout();

                ImageView logo = (ImageView) helper.getView(R.id.multi_logo);
                String multiLogo = item.getOnlyLogo();
                // An empty logo shows a solid colour fill instead of starting an image load.
                if (TextUtils.isEmpty(multiLogo)) {
                    logo.setImageResource(R.color.public_bg_color_999999);
                } else {
                    ImageLoader.getInstance().display(activity, logo, ImageUrlUtil.buildImageUrl(multiLogo));
                }
                CusGuestAndFanCountView countView = (CusGuestAndFanCountView) helper.getView(R.id.fans);
                countView.setFanCount(item.getNewFollowerNum());
                countView.setGuestCount(item.getGuestNum());


                int type = item.getType();


                TextView tvLabelTotal = (TextView) helper.getView(R.id.label_total);
                tvLabelTotal.setText(item.getHangyeTypeStr());
                tvLabelTotal.setVisibility(View.VISIBLE);


                View labelFrame1 = helper.getView(R.id.label_1_frame);
                View labelFrame2 = helper.getView(R.id.label_2_frame);
                View labelFrame3 = helper.getView(R.id.label_3_frame);

                TextView tvLabel1 = (TextView) helper.getView(R.id.label_1);
                TextView tvLabel2 = (TextView) helper.getView(R.id.label_2);
                TextView tvLabel3 = (TextView) helper.getView(R.id.label_3);

                // All three label frames are hidden first so a recycled row does not keep labels
                // from an earlier item.
                labelFrame1.setVisibility(View.GONE);
                labelFrame2.setVisibility(View.GONE);
                labelFrame3.setVisibility(View.GONE);

                String[] keyword = null;
                if (!TextUtils.isEmpty(item.getKeywords())) {
                    // Splits on single spaces: "a b" gives two labels, "a  b" gives "a", an empty
                    // label, and "b", and keywords after the third are not shown.
                    keyword = item.getKeywords().split(" ");
                }

                if (keyword != null) {
                    if (keyword.length > 0) {
                        labelFrame1.setVisibility(View.VISIBLE);
                        tvLabel1.setText(keyword[0]);
                        tvLabel1.setTextColor(activity.getResources().getColor(R.color.public_txt_color_999999));
                        tvLabel1.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_5percent_1000dp);
                        // Copied into a final local because keyword is reassigned above and so
                        // cannot be captured by the anonymous listener.
                        final String[] k = keyword;
                        labelFrame1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the list for this row's type with the first keyword as its
                                // tag.
                                openTypeList(type, k[0]);
                            }
                        });
                    }
                    if (keyword.length > 1) {
                        labelFrame2.setVisibility(View.VISIBLE);
                        tvLabel2.setText(keyword[1]);
                        tvLabel2.setTextColor(activity.getResources().getColor(R.color.public_txt_color_999999));
                        tvLabel2.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_5percent_1000dp);
                        final String[] k = keyword;
                        labelFrame2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openTypeList(type, k[1]);
                            }
                        });
                    }
                    if (keyword.length > 2) {
                        labelFrame3.setVisibility(View.VISIBLE);
                        tvLabel3.setText(keyword[2]);
                        tvLabel3.setTextColor(activity.getResources().getColor(R.color.public_txt_color_999999));
                        tvLabel3.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_5percent_1000dp);
                        final String[] k = keyword;
                        labelFrame3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openTypeList(type, k[2]);
                            }
                        });

                    }
                }


                // Tapping the row body enters that home's room.
                View content = helper.getView(R.id.content_frame);
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHomePage(item);
                    }
                });

            }
        }
    }

}
