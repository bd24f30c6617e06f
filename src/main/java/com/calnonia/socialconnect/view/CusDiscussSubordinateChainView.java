/*
 * Loads comments by id in pages of up to 20 and lists them in a RecyclerView. setUpView inflates
 * the layout, then initRecycler binds the adapter to the comments list and calls refresh. refresh
 * builds the first id page from offset 0 and requests it; the success callback clears the list on
 * refresh, appends the parsed comments and notifies the adapter.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussChainAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * None of the constructors set up the view. setUpView must be called before use, and commentIds
 * must be set before paging, by the subclass or package code that calls the protected setUpView.
 */
public class CusDiscussSubordinateChainView extends LinearLayout {

    public RecyclerView recyclerView;
    public ArrayList comments;
    public DiscussChainAdapter adapter;
    private Context context;

    /**
     * Comma-separated ids such as "7,8,9"; split once on the first paging call and cached in
     * idArray, so later changes to this string are ignored.
     */
    protected String commentIds;
    /**
     * Index into idArray where the next page starts; refresh resets it to 0.
     */
    private int offset = 0;//分页计算游标
    private String[] idArray = null;

    public CusDiscussSubordinateChainView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    public CusDiscussSubordinateChainView(Context context) {
        super(context);

    }

    public CusDiscussSubordinateChainView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    /*
    根据游标创建页面id记录
     */
    private String buildPageIds(String action) {
        //拆分所有ids
        if (idArray == null) {
            idArray = commentIds.split(",");
        }
        // With 45 ids and offset 0 this is 45, capped to 20 below, so the page holds ids at
        // indexes 0 to 19.
        int dataSize = idArray.length - offset;//还剩多少条数据没有加载
        if (dataSize <= 0) {
            return null;
        }
        // A page holds at most 20 ids; when fewer remain, all of them are taken, e.g. 7 left gives
        // a 7-id page.
        if (dataSize >= 20) {
            dataSize = 20;
        } else if (dataSize >= 20) {
            dataSize = 0;
        }
        StringBuffer pageIds = new StringBuffer();
        for (int i = offset; i < offset + dataSize; i++) {
            //判断是否尾id,尾ID不加逗号
            if (i == (offset + dataSize - 1)) {
                pageIds.append(idArray[i]);
            } else {
                pageIds.append(idArray[i] + ",");
            }
        }
        // Yields e.g. "a,b,c" with no trailing comma; the null returned when nothing remains is
        // treated as blank by refresh.
        return pageIds.toString();
    }

    private void initRecycler(){
        context = getContext();
        comments = new ArrayList();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DiscussChainAdapter(context, comments);
        recyclerView.setAdapter(adapter);

        // The empty view is placed in the RecyclerView's parent and shown while comments is empty.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        adapter.notifyDataSetChanged();

        refresh();
    }

    private void inflateView(View view){
        // Inflates into this view but looks recyclerView up in the passed view, so the caller must
        // pass a view that contains R.id.recyclerView.
        LayoutInflater.from(getContext()).inflate(R.layout.item_card_half_pic_full_screen,this);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    //刚进来时刷新第一页
    private void refresh(){
        offset = 0;
        String pageIds = buildPageIds("onRefresh");
        // A blank or null page shows a toast and sends no request.
        if (StringUtil.isBlank(pageIds)) {
            ToastUtil
                    .showShort("没有刷新到新数据!");
        } else {
            loadComments(pageIds, "onRefresh");
        }
    }

    private void loadComments(String pageIds,String action){
        ArticleHelper.getCommentsByIds(pageIds,
                new ImRequest.ImCallback() {

                    @Override
                    public void onSuccess(Object userId, JSONObject result) {
                        // Only a refresh drops the old comments; any other action appends to them.
                        if ("onRefresh".equals(action)) {
                            comments.clear();
                        }
                        JSONArray array = result.optJSONArray("list");
                        ArrayList<Comment> parsedComments = new ArrayList<Comment>();
                        // A missing or empty "list" adds nothing, so after a refresh the adapter
                        // shows its empty view.
                        if (array != null && (array.length()) > 0) {
                            //构造集合，包括评论
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    JSONObject json = array.getJSONObject(i);
                                    Comment comment = new Comment(json);
                                    parsedComments.add(comment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The adapter is notified once the list has been updated.
                            comments.addAll(parsedComments);
                        }
                        // Runs even when nothing was added, so a refresh that returns no comments
                        // still clears the rows on screen.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Object userId, String reason) {
                        Logger.show(reason);
                    }
                });
    }

    /**
     * Order matters: inflateView must assign recyclerView before initRecycler uses it, and
     * initRecycler starts the first load at once.
     */
    protected void setUpView(View view){
        inflateView(view);
        initRecycler();
    }
}
