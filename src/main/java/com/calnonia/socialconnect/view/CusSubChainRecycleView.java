/*
 * Inflates a layout that contains a RecyclerView. Each call to setData stores the comment and list
 * and builds a fresh vertical list over them with a new DiscussDescAllListAdapter.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussDescAllListAdapter;
import com.calnonia.socialconnect.model.Comment;

import java.util.List;

public class CusSubChainRecycleView extends LinearLayout {
    /**
     * Kept from the constructor for the layout manager and adapter created later.
     */
    private Context context;
    private Comment comment;
    private List dataList;

    public CusSubChainRecycleView(Context context) {
        super(context);
        this.initView(context);
    }

    public CusSubChainRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public CusSubChainRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void initView(Context context){
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.cus_discuss_sub_chain_view, this);
    }

    /**
     * Replaces the layout manager and the adapter on each call, so repeated setData calls rebuild
     * the list rather than update it. It depends on initView having already inflated the layout.
     */
    private void setupRecyclerView(){
        RecyclerView discussLayout = (RecyclerView) findViewById(R.id.recyclerView);
        discussLayout.setLayoutManager(new LinearLayoutManager(context));
        DiscussDescAllListAdapter adapter = new DiscussDescAllListAdapter(context,comment,dataList);
        discussLayout.setAdapter(adapter);
    }

    /**
     * The only path that fills the list; until it runs, the RecyclerView has no adapter.
     */
    public void setData(Comment comment, List dataList) {
        this.comment = comment;
        this.dataList = dataList;
        setupRecyclerView();
    }

}
