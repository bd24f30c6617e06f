/*
 * Vertical list of Rmsg items, each drawn by a CusRmsgOrCommentSingleLineBar. init inflates the
 * layout and wires a RecyclerView to an adapter that wraps this view's own rmsgs list. setData
 * replaces that list's contents in place and notifies the adapter, so view and adapter share one
 * list instance throughout.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Rmsg;

import java.util.ArrayList;
import java.util.List;

public class CusDirRmsgChainView extends LinearLayout {
    private Context context;
    private View frameView;

    public CusDirRmsgChainView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CusDirRmsgChainView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    public void setWhiteBackground() {
        // Only recolours the frame view found in init; call after construction, since frameView is
        // set there.
        frameView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Instance initializers run right after super() and before the constructor body calls init, so
     * this list already exists when init hands it to the adapter.
     */
    private ArrayList<Rmsg> rmsgs = new ArrayList<>();


    private void init() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_rmsg_desc_sub_comment_chain, this);
        frameView = rootView.findViewById(R.id.subscribe_account_logo_frame);
        RecyclerView recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RmsgAdpter(context,rmsgs);
        recyclerview.setAdapter(adapter);
    }

    private RmsgAdpter adapter;

    public class RmsgAdpter extends BaseQuickAdapter<Rmsg,BaseViewHolder> {

        public RmsgAdpter(Context context, List<Rmsg> rmsgs) {
            super(R.layout.item_rmsg_desc_sub_comment_chain,rmsgs);
        }

        @Override
        protected void convert(BaseViewHolder helper, Rmsg item) {
            CusRmsgOrCommentSingleLineBar bar = helper.getView(R.id.cus_single_line_bar);
            // Each row's bar is handed the whole Rmsg and draws it itself.
            bar.setData(item);
        }
    }


    /**
     * Copies the caller's items into the shared list instead of keeping the caller's list, so
     * later changes to the argument do not reach the adapter until setData runs again.
     */
    public void setData(ArrayList<Rmsg> rmsgs) {
        this.rmsgs.clear();
        this.rmsgs.addAll(rmsgs);
        adapter.notifyDataSetChanged();
    }

}
