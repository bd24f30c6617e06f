/*
 * Shows a list of relation chains passed in the intent under "BUNDLE_LIST", one row per chain,
 * each drawn by a CusRelationChainView. readIntentExtras replaces relationChains with the bundled
 * list. It finishes the activity with a toast when that list is null or empty. initViews builds
 * the adapter over whatever list relationChains holds at that moment. The rows therefore show the
 * bundled chains only if readIntentExtras ran before initViews.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.CusRelationChainView;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;

public class AllRelationChainListAct extends AbsBaseActivity {
    /**
     * Each element is itself a raw list describing one chain.
     */
    private ArrayList<ArrayList> relationChains = new ArrayList<>();

    private void initTopbar() {
        final Topbar topbar = findViewById(R.id.topbar);
        // Sets only the fixed title; 0 and null leave the right-side action unset.
        topbar.setTitleAndRightListener("人脉关系链", 0, null);
    }

    @Override
    protected void initViews(View mainView) {
        initTopbar();
        RecyclerView recycler = this.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(layoutManager);
        ChainAdapter adapter = new ChainAdapter(relationChains);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void readIntentExtras(Bundle intentExtras) {
        if (intentExtras != null) {
            // getSerializable yields null for a missing key, which the check below treats like an
            // empty list.
            relationChains = (ArrayList<ArrayList>) intentExtras.getSerializable("BUNDLE_LIST");
            if (relationChains == null || relationChains.size() == 0) {
                forceFinish();
                ToastUtil.show("获取更多的人脉关系链信息失败");
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_all_relation_chain_list;
    }

    private class ChainAdapter extends BaseQuickAdapter<ArrayList, BaseViewHolder> {
        public ChainAdapter(ArrayList<ArrayList> data) {
            super(R.layout.item_single_relation_chain, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArrayList item) {
            bindItem(helper, item);
        }

        /**
         * The whole chain list is handed to the view's setData, which does the drawing.
         */
        protected void bindItem(BaseViewHolder helper, ArrayList relation) {
            CusRelationChainView relationChainView = helper.getView(R.id.relationChainView);
            relationChainView.setData(relation);
        }
    }


}
