/*
 * Shows a ranking list for one industry, either content contributors or interactive participants,
 * chosen by the "type" extra. initViews builds RankAdapter over the items list and calls
 * loadRanking once. The request callback refills items with parsed AccountRmsgClassStat entries
 * and notifies the adapter. Each row shows the person's logo, name and activity score.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.AccountRmsgClassStat;
import com.calnonia.plugin.im.ImRequest;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内容贡献者  互动参与者
 */
public class IndustryContentContributorParticipantAct extends AbsBaseActivity {

    private Topbar topbar;
    private RecyclerView recyclerView;
    /**
     * Also picks the title. A value of 0 (missing extra) leaves the title unset and maps to
     * request class type 0.
     */
    public int type = 0;  //1:内容贡献者 2:互动参与者
    /**
     * The adapter is built over this list, and loadRanking refills it in place before notifying.
     */
    private ArrayList<AccountRmsgClassStat> items = new ArrayList<>();
    private IndustryContentContributorParticipantAct.RankAdapter adapter;
    private long classId;//行业id

    /**
     * Maps the screen type to the request class type: 1 gives 1, 2 gives 5, and anything else
     * gives 0. The same request is issued with 16 on the industry detail screen and with 60 here.
     */
    private void loadRanking(int rtype) {
        int classType = 0;
        if (rtype == 1) {
            classType = 1;
        } else if (rtype == 2) {
            classType = 5;
        }
        ContactHelper.getAccountRmsgClassStatList(classType, classId, "", 60, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                Logger.showText(errMsg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject obj) {
                // Cleared before parsing, so each successful response replaces the rows rather
                // than appending to them.
                items.clear();
                JSONArray jsonArray = obj.optJSONArray("list");
                List<AccountRmsgClassStat> list = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AccountRmsgClassStat item = new AccountRmsgClassStat(jsonObject);
                            list.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter is notified only when at least one entry parsed.
                    if (list.size() > 0) {
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        if (type == 1) {
            topbar.setTitle("内容贡献者排行");
        } else if (type == 2) {
            topbar.setTitle("互动参与者排行");
        }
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

    @Override
    protected void readIntentExtras(Bundle extras) {
        if (extras != null) {
            type = extras.getInt("type", 0);
            classId = extras.getLong("BUNDLE_CLASS_ID");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_industry_cc_ip;
    }

    @Override
    protected void initViews(View v) {
        initTopbar();
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        adapter = new IndustryContentContributorParticipantAct.RankAdapter(items);
        recyclerView.setAdapter(adapter);
        loadRanking(type);
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(TypedPayload event) {

    }

    private class RankAdapter extends BaseQuickAdapter<AccountRmsgClassStat, BaseViewHolder> {

        public RankAdapter(List<AccountRmsgClassStat> items) {
            super(R.layout.item_industry_cc_ip, items);
        }

        @Override
        protected void convert(BaseViewHolder helper, AccountRmsgClassStat item) {
            bindItem(helper, item);
        }

        /**
         * Avatar and name both come from the stat's person. The name view uses LEFT mode with its
         * third argument false, and the text shows "活跃度：" followed by the total score.
         */
        protected void bindItem(BaseViewHolder hodler, AccountRmsgClassStat stat) {
            CusPersonLogoView logo = (CusPersonLogoView) hodler.getView(R.id.logo);
            logo.showContact(stat.getPerson());
            CusAutoSizeNameAndRelationDegreeView nameView = (CusAutoSizeNameAndRelationDegreeView) hodler.getView(R.id.name);
            nameView.setContactWithRequest(stat.getPerson(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, false);
            TextView totalScore = hodler.getView(R.id.active);
            totalScore.setText("活跃度：" + stat.getTotalScore());
        }
    }
}
