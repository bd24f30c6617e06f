/*
 * Lists a shared message's forward chain in a vertical RecyclerView, followed by the source
 * message when one exists. setData stores the message, and refresh rebuilds the adapter's backing
 * list in place from it, then notifies the adapter. Each row is a CusRmsgOrCommentSingleLineBar
 * that receives its position, the row count, a true mode flag and the message.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Rmsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示分享号的转发链，末尾附上源分享号
 */
public class CusCommonForwardChainView extends LinearLayout {

    private Context context;
    /**
     * The adapter was built around this list, so refresh fills it in place instead of replacing
     * it.
     */
    private ArrayList<Rmsg> items = new ArrayList<>();
    private Rmsg rmsg;
    private RmsgDescForwardChainAdpter adapter;

    public CusCommonForwardChainView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        RecyclerView recyclerView
                = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_rmsg_desc_head_forward_chain, this).findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RmsgDescForwardChainAdpter(context, items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs setData to have stored a message first. Each call re-reads the stored message's
     * forward list and source.
     */
    public void refresh() {
        items.clear();
        // Forwards come first in list order and the source goes last. For example, 2 forwards plus
        // a source give 3 rows, with the source at position 2. Without a source, only the forwards
        // are shown.
        items.addAll(rmsg.getForwardRmsgList());
        if (rmsg.getSourceRmsg() != null) {
            items.add(rmsg.getSourceRmsg());
        }
        adapter.notifyDataSetChanged();
    }

    public void setData(Rmsg rmsg) {
        this.rmsg = rmsg;
        refresh();
    }

    public CusCommonForwardChainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public class RmsgDescForwardChainAdpter extends BaseQuickAdapter<Rmsg, BaseViewHolder> {

        private Context context;

        public RmsgDescForwardChainAdpter(Context context, List<Rmsg> data) {
            super(R.layout.item_rmsg_desc_head_forward_chain, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, Rmsg item) {
            CusRmsgOrCommentSingleLineBar singleLineBarView = helper.getView(R.id.cus_single_line_bar);
            // Uses setLineStyleMode with true, where the comment chain uses setLineStyle. The row
            // count includes the appended source row.
            singleLineBarView.setLineStyleMode(helper.getAdapterPosition(), getData().size(), true);
            singleLineBarView.setData(item);
        }
    }
}
