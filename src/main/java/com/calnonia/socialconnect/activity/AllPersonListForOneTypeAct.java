/*
 * Lists the people who carry a given tag within one type, ranked, in a pull-to-refresh list.
 * readIntentExtras supplies typeId, tag, sortType and areaCode. loadPersons sends these through
 * ContactHelper.getPersonListByTag and fills the shared persons list that the adapter shows.
 * Refresh reloads from scratch, and load-more sends the ids already listed so new results are
 * appended. Each row shows a rank, an avatar, a name, a fan count chosen by sortType, and up to
 * three of the person's tags for this type. Tapping a tag opens this activity again filtered by
 * that tag, and tapping the row opens the user's home.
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
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;
import account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllPersonListForOneTypeAct extends AbsBaseActivity {
    private Topbar topBar;
    private SpringView refreshView;
    private RecyclerView recycler;

    /**
     * The adapter wraps this same list, so the callbacks change it in place and then notify the
     * adapter.
     */
    private ArrayList<VirtualHomeMember> persons = new ArrayList<>();
    private PersonAdapter adapter;
    private int typeId = 0;
    private String title;
    /**
     * tag is the current filter: it is added to the title and compared with each row's tags to
     * pick the highlighted style; it is null when the extra is absent.
     */
    private String tag;

    private int sortType = 1;

    private String areaCode = "";


    /**
     * keyword follows the same rule as in the label list: null or empty reloads, and comma-joined
     * ids append; count is how many people to request.
     */
    private void loadPersons(String keyword, int count) {

        ContactHelper.getPersonListByTag(sortType, typeId, tag, areaCode, count, keyword, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object jsonResult, JSONObject jso) {
                try {
                    // Only a full reload clears the list; a load-more keeps the shown people and
                    // appends after them.
                    if (TextUtils.isEmpty(keyword)) {
                        persons.clear();
                    }
                    JSONArray ja = jso.optJSONArray("list");
                    for (int i = 0; i < ja.length(); i++) {
                        // Each entry is turned into a VirtualHomeMember by homePersonJson; a
                        // missing "list" makes ja.length() throw into the empty catch, leaving the
                        // list as it stood.
                        VirtualHomeMember item = VirtualHomeMember.homePersonJson(ja.optJSONObject(i));
                        persons.add(item);
                    }
                } catch (Exception e) {
                }
                // Runs after the try, so the rows and the spring indicator update even if parsing
                // failed partway.
                adapter.notifyDataSetChanged();
                refreshView.onFinishFreshAndLoad();
                showLoading();
            }

            @Override
            public void onFailure(Object jsonRequest, String reason) {
                // A failed request leaves persons unchanged and only ends the spring animation.
                refreshView.onFinishFreshAndLoad();
                showLoading();
            }
        });
    }

    private void initTopbar() {
        topBar = findViewById(R.id.topbar);
        title = "行业";
        try {
            // typeId is a 1-based index into the type list; an out-of-range value throws and keeps
            // the fallback title.
            title = AccountManager.getInstance().getQuanTypeList().get(typeId - 1).getName();
        } catch (Exception e) {
        }
        // With a tag the title reads as the type name, "-", then the tag; without one it is just
        // the type name.
        if (!TextUtils.isEmpty(tag)) {
            title += "-" + tag;
        }
        topBar.setTitle(title);

        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }

    @Override
    protected void initViews(View mainView) {
        initTopbar();
        refreshView = mainView.findViewById(R.id.swipeRefreshLayout);
        recycler = mainView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(layoutManager);
        adapter = new PersonAdapter(persons);
        recycler.setAdapter(adapter);

        refreshView.setHeader(new SpringHeader(activity));
        refreshView.setFooter(new SpringFooter(activity));
        refreshView.setGive(SpringView.Give.BOTH);
        refreshView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Refresh requests max(shown, 100), so a list grown to 300 by load-more reloads
                // all 300 rather than shrinking to 100.
                loadPersons(null, Math.max(persons.size(), 100));
            }

            @Override
            public void onLoadMore() {
                // Builds the comma-joined ids of every listed person for load-more, e.g. "12,40,"
                // before trimming.
                String ids = "";
                for (int i = 0; i < persons.size(); i++) {
                    ids += persons.get(i).getId() + ",";
                }
                ids = StringUtil.removeTrailingComma(ids);
                loadPersons(ids, 100);
            }
        });

        hideLoading();
        loadPersons(null, 100);
    }

    /**
     * Starts a new instance of this activity, each tap stacking another screen: sortType and
     * areaCode carry over, while type and tag become the tapped values.
     */
    public void openTypeDetail(int type, String tag) {
        Intent intent = new Intent(activity, AllPersonListForOneTypeAct.class);
        intent.putExtra("sortType", sortType);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("type", type);
        intent.putExtra("tag", tag);
        ActivityLauncher.startActivityWithAnim(activity, intent);
    }

    @Override
    protected void readIntentExtras(Bundle intentExtras) {
        // getString without a default yields null for a missing key, so tag and areaCode may be
        // null here.
        typeId = intentExtras.getInt("type");
        tag = intentExtras.getString("tag");
        sortType = intentExtras.getInt("sortType");
        areaCode = intentExtras.getString("areaCode");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_type_and_tag_home_list;
    }

    private class PersonAdapter extends BaseQuickAdapter<VirtualHomeMember, BaseViewHolder> {
        public PersonAdapter(List<VirtualHomeMember> data) {
            super(R.layout.item_person_rank_person_grid_for_see_all, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VirtualHomeMember item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, final VirtualHomeMember a) {
            // Tapping anywhere on the row opens that member's home page by account id.
            helper.getView(R.id.horizontal_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(activity, a.getAccountId());
                }
            });

            TextView rankIndexTv = helper.getView(R.id.rank);
            // Subtracting the header count keeps rank numbering starting at 1 for the first data
            // row, e.g. adapter position 0 with no headers shows "1".
            int index = helper.getAdapterPosition() - getHeaderLayoutCount();
            rankIndexTv.setText((index + 1) + "");
            // The first three ranks each get their own color and all later ranks share one; every
            // branch sets a color because recycled rows keep their last one.
            if (index == 0) {
                rankIndexTv.setTextColor(0xFFFFAD38);
            } else if (index == 1) {
                rankIndexTv.setTextColor(0xFF96A0BD);
            } else if (index == 2) {
                rankIndexTv.setTextColor(0xFFC49B78);
            } else {
                rankIndexTv.setTextColor(0xFF222222);
            }

            CusPersonLogoView logo = helper.getView(R.id.logo);
            logo.showContact(a);

            TextView name = helper.getView(R.id.name);
            name.setText(a.getNameConcernBackup());

            TextView fansCountTv = helper.getView(R.id.fans_count);
            // sortType 2, 3 and 4 pick the day, week and month fan counts; any other value,
            // including the default 1, shows the total count.
            int fansCount = a.getFansCount();
            if (sortType == 2) {
                fansCount = a.getDayFansCount();
            } else if (sortType == 3) {
                fansCount = a.getWeekFansCount();
            } else if (sortType == 4) {
                fansCount = a.getMonthFansCount();
            }
            fansCountTv.setText(StringUtil.formatWan(fansCount) + "粉");


            View targetView1 = helper.getView(R.id.label_1_frame);
            View targetView2 = helper.getView(R.id.label_2_frame);
            View targetView3 = helper.getView(R.id.label_3_frame);

            TextView targetTv1 = helper.getView(R.id.label_1);
            TextView targetTv2 = helper.getView(R.id.label_2);
            TextView targetTv3 = helper.getView(R.id.label_3);

            //把三个标签的默认值先给设置了，因为有item复用的问题在
            targetView1.setVisibility(View.GONE);
            targetView2.setVisibility(View.GONE);
            targetView3.setVisibility(View.GONE);

            // The person's tags for this type are one space-separated string keyed by typeId; e.g.
            // "a b c d" gives four tags, of which only the first three are shown. With no entry,
            // tags stays null and all three frames stay hidden.
            HashMap<Integer, String> selfTagMap = a.getSelfTagMap();
            String[] tags = null;
            if (!TextUtils.isEmpty(selfTagMap.get(typeId))) {
                tags = selfTagMap.get(typeId).split(" ");
            }
            if (tags != null) {
                if (tags.length > 0) {
                    targetView1.setVisibility(View.VISIBLE);
                    targetTv1.setText(tags[0]);
                    // A tag equal to the current filter gets white text and the 30-percent
                    // background; every other tag gets the grey text color and the 5-percent
                    // background.
                    if (!tags[0].equals(tag)) {
                        targetTv1.setTextColor(activity.getResources().getColor(R.color.public_txt_color_999999));
                        targetTv1.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_5percent_1000dp);
                    } else {
                        targetTv1.setTextColor(0xFFFFFFFF);
                        targetTv1.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_30percent_1000dp);
                    }
                    // tags is reassigned above, so it is not effectively final; this copy lets the
                    // anonymous listener capture it.
                    String[] finalTags = tags;
                    targetView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reopens this list for the same type filtered by the tapped tag.
                            openTypeDetail(typeId, finalTags[0]);
                        }
                    });

                }
                // The second and third tags repeat the first tag's pattern, each guarded by the
                // array length so a shorter list leaves the frame hidden.
                if (tags.length > 1) {
                    targetView2.setVisibility(View.VISIBLE);
                    targetTv2.setText(tags[1]);
                    if (!tags[1].equals(tag)) {
                        targetTv2.setTextColor(activity.getResources().getColor(R.color.public_txt_color_999999));
                        targetTv2.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_5percent_1000dp);
                    } else {
                        targetTv2.setTextColor(0xFFFFFFFF);
                        targetTv2.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_30percent_1000dp);
                    }

                    String[] finalTags = tags;
                    targetView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTypeDetail(typeId, finalTags[1]);
                        }
                    });
                }
                if (tags.length > 2) {
                    targetView3.setVisibility(View.VISIBLE);
                    targetTv3.setText(tags[2]);
                    if (!tags[2].equals(tag)) {
                        targetTv3.setTextColor(activity.getResources().getColor(R.color.public_txt_color_999999));
                        targetTv3.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_5percent_1000dp);
                    } else {
                        targetTv3.setTextColor(0xFFFFFFFF);
                        targetTv3.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_30percent_1000dp);
                    }

                    String[] finalTags = tags;
                    targetView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTypeDetail(typeId, finalTags[2]);
                        }
                    });
                }
            }
        }
    }
}
