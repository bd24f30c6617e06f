/*
 * Shows a horizontally scrolling chain of relationship entries through RelationChainAdapter. The
 * adapter holds the same list instance that setData refills, so notifyDataSetChanged is enough to
 * show new entries.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.RelationChain;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.RelationChainAdapter;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CusRelationChainView extends LinearLayout {
    private RelationChainAdapter adapter;
    private Context context;
    /**
     * Raw list shared with the adapter. It is only cleared and refilled, never reassigned, so the
     * adapter keeps the same reference.
     */
    private List chainList = new ArrayList();
    public RecyclerView recyclerView;

    public CusRelationChainView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CusRelationChainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_relation_chain_view, this);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new RelationChainAdapter(context, chainList);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Null or empty input keeps the previous entries rather than clearing them. Item types are
     * still recomputed and the adapter refreshed in either case.
     */
    public void setData(List<RelationChain> chainList) {
        if (chainList != null && chainList.size() > 0) {
            this.chainList.clear();
            this.chainList.addAll(chainList);
        }
        for (int i = 0; i < this.chainList.size(); i++) {
            RelationChain relationChain = (RelationChain) this.chainList.get(i);
            // An entry with empty call text and a last aid of 0 gets item type 3001; any other
            // entry gets 3002.
            if (StringUtil.isEmpty(relationChain.getCall()) && relationChain.getLastAid() == 0) {
                relationChain.setItemType(3001);
            } else {
                relationChain.setItemType(3002);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
