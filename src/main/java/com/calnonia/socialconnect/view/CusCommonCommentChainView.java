/*
 * Lists a comment's sub-comments in a vertical RecyclerView. setData stores the parent comment,
 * and refresh copies its sub-comment list into the adapter's backing list. The adapter is built
 * once in init around the same items list, so refresh changes that list in place and notifies the
 * adapter. Each row is a CusRmsgOrCommentSingleLineBar that receives its position, the total row
 * count and the comment.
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
import com.calnonia.socialconnect.model.RmsgComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示评论下方的子评论链
 */
public class CusCommonCommentChainView extends LinearLayout {

    private Context context;
    /**
     * This is the same list instance the adapter reads, so it must be changed in place and never
     * reassigned.
     */
    private ArrayList<RmsgComment> items = new ArrayList<>();
    private RmsgComment comment;
    private RmsgDescForwardChainAdpter adapter;

    public CusCommonCommentChainView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        RecyclerView recyclerView
                = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_rmsg_desc_sub_comment_chain, this).findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RmsgDescForwardChainAdpter(context, items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs setData to have stored a comment first. Each call re-reads that comment's sub-comment
     * list, so a later call picks up changes made to it.
     */
    public void refresh() {
        items.clear();
        items.addAll(comment.getSubCommentList());
        adapter.notifyDataSetChanged();
    }

    public void setData(RmsgComment comment) {
        this.comment = comment;
        refresh();
    }

    public CusCommonCommentChainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * A non-static inner class, so each instance is tied to the enclosing chain view.
     */
    public class RmsgDescForwardChainAdpter extends BaseQuickAdapter<RmsgComment, BaseViewHolder> {

        private Context context;

        public RmsgDescForwardChainAdpter(Context context, List<RmsgComment> data) {
            super(R.layout.item_rmsg_desc_sub_comment_chain, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, RmsgComment item) {
            CusRmsgOrCommentSingleLineBar singleLineBarView = helper.getView(R.id.cus_single_line_bar);
            // The bar receives its adapter position and the total row count; for example, the last
            // of three rows gets 2 and 3.
            singleLineBarView.setLineStyle(helper.getAdapterPosition(), getData().size());
            singleLineBarView.setData(item);
        }
    }
}
