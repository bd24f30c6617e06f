/*
 * Shows a fixed grid of reward tasks; tapping one opens a dialog with its name and reward.
 * initViews sets up the topbar and a three-column grid, then calls refreshAdapter once on the
 * empty list to create the adapter. initData then fills rewardsItems and calls refreshAdapter
 * again, which now only notifies the existing adapter.
 */
package com.calnonia.socialconnect.equity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.LXDialog_Deprecated;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

import java.util.ArrayList;

public class EquityRewardsAct extends AbsBaseActivity{
    private Topbar topbar;
    private RecyclerView recyclerView;
    private RewardsAdapter adapter;
    /**
     * Raw list of RewardsModules; entries are cast back when an item is clicked.
     */
    private ArrayList rewardsItems = new ArrayList();
    /**
     * Creates the adapter and its click handler on the first call only; every later call just
     * notifies the adapter that the data changed.
     */
    private void refreshAdapter() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }else{
            adapter = new RewardsAdapter(activity,rewardsItems);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Guards out-of-range positions: with ten items, position 10 gives 9 < 10 and
                    // the handler returns.
                    if(rewardsItems == null || rewardsItems.size()-1 < position){
                        return;
                    }

                    RewardsModules module = (RewardsModules)rewardsItems.get(position);

                    // The message is a plus sign, the reward count and the frl suffix, so a reward
                    // of 10 reads +10frl. Both button callbacks do nothing.
                    LXDialog_Deprecated dialog = new LXDialog_Deprecated(activity, module.getName(), "+"+module.getRewardsNum()+"frl", LXDialog_Deprecated.MODE.SINGLE_OK);
                    dialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                    dialog.show();
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Adds ten fixed entries, each worth 10 and given false as the last argument. The first
     * argument runs from 1 to 7, with the last four entries sharing 7. Calling this again would
     * append the same ten entries a second time.
     */
    private void initData() {
        RewardsModules modules1 = new RewardsModules(1,"记录",10,false);
        RewardsModules modules2 = new RewardsModules(2,"拍摄\n拍照、视频",10,false);
        RewardsModules modules3 = new RewardsModules(3,"会话",10,false);
        RewardsModules modules4 = new RewardsModules(4,"创建客厅",10,false);
        RewardsModules modules5 = new RewardsModules(5,"关注5个客厅",10,false);
        RewardsModules modules6 = new RewardsModules(6,"脸聊",10,false);
        RewardsModules modules7 = new RewardsModules(7,"站内加好友",10,false);
        RewardsModules modules8 = new RewardsModules(7,"发布地盘\n固定、临时",10,false);
        RewardsModules modules9 = new RewardsModules(7,"站外分享\n每天最多10次",10,false);
        RewardsModules modules10 = new RewardsModules(7,"日程",10,false);

        rewardsItems.add(modules1);
        rewardsItems.add(modules2);
        rewardsItems.add(modules3);
        rewardsItems.add(modules4);
        rewardsItems.add(modules5);
        rewardsItems.add(modules6);
        rewardsItems.add(modules7);
        rewardsItems.add(modules8);
        rewardsItems.add(modules9);
        rewardsItems.add(modules10);
        refreshAdapter();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.equity_act_rewards;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {

    }

    @Override
    protected void initViews(View rootView) {
        topbar = (Topbar)findView(R.id.topbar);
        recyclerView = (RecyclerView)findView(R.id.rlv_view);

        topbar.setTitle("奖励");
        topbar.setIcons(0, 0, 0);
        topbar.setVisibilities(true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                activity.finish();
            }
        });

        // Declared as LinearLayoutManager, its superclass. With three spans the ten entries fill
        // four rows, and the last row holds one item.
        LinearLayoutManager gridLayoutManager = new GridLayoutManager(activity,3);

        gridLayoutManager.setOrientation(gridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Runs before initData so the adapter already exists, empty, when the items are added.
        refreshAdapter();

        initData();
    }
}
