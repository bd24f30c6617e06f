/*
 * Lists comments fetched by id, at most 20 per request, in a RecyclerView. setUpView inflates the
 * layout and calls initRecycler, which attaches the adapter to the comments list and calls
 * refresh. The refresh callback replaces the list with the parsed page and notifies the adapter.
 * Unlike its subordinate counterpart it keeps no context field and reads getContext() each time.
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
 * Same paging flow as the subordinate chain view. setUpView must run first, and commentIds must be
 * set before paging, by the subclass or package code that calls the protected setUpView.
 */
public class CusDiscussSuperiorChainView extends LinearLayout {

    public RecyclerView recyclerView;
    public ArrayList comments;
    public DiscussChainAdapter adapter;

    /**
     * Ids separated by commas; split into idArray on first use and cached, so assigning a new
     * string afterwards has no effect on paging.
     */
    protected String commentIds;
    /**
     * Start index of the next page inside idArray; only refresh sets it, to 0.
     */
    private int offset = 0;//分页计算游标
    private String[] idArray = null;


    public CusDiscussSuperiorChainView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    public CusDiscussSuperiorChainView(Context context) {
        super(context);
    }

    public CusDiscussSuperiorChainView(Context context, AttributeSet attrs) {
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
        // E.g. 12 ids from offset 0 leave 12, under the cap below, so all 12 form one page.
        int dataSize = idArray.length - offset;//还剩多少条数据没有加载
        if (dataSize <= 0) {
            return null;
        }
        // Caps a page at 20 ids; with 30 remaining only the first 20 are joined.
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
        // Ids joined by commas, e.g. "4,5,6"; the null returned above when none remain is treated
        // as blank by refresh.
        return pageIds.toString();
    }

    private void initRecycler(){
        comments = new ArrayList();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DiscussChainAdapter(getContext(), comments);
        recyclerView.setAdapter(adapter);

        // The empty layout goes into the RecyclerView's parent and appears while comments has no
        // rows.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        adapter.notifyDataSetChanged();

        refresh();
    }

    private void inflateView(View view){
        // The layout is inflated into this view, yet recyclerView comes from the passed view,
        // which must therefore contain R.id.recyclerView.
        LayoutInflater.from(getContext()).inflate(R.layout.item_card_half_pic_full_screen,this);
        recyclerView = view.findViewById(R.id.recyclerView);

    }

    //刚进来时刷新第一页
    private void refresh(){
        offset = 0;
        String pageIds = buildPageIds("onRefresh");
        // Nothing left to load is reported by a toast rather than a request.
        if (StringUtil.isBlank(pageIds)) {
            ToastUtil
                    .showShort("没有刷新到新数据!");
        } else {
            loadComments(pageIds, "onRefresh");
        }
    }

    /*
    查询分页评论
    {
         "list":
         [
              {评论1},
              {评论2},
              ....
          ]
    }
     */

    private void loadComments(String pageIds,String action){
        ArticleHelper.getCommentsByIds(pageIds,
                new ImRequest.ImCallback() {

                    @Override
                    public void onSuccess(Object userId, JSONObject result) {
                        // Refresh replaces the list; other actions would append to it.
                        if ("onRefresh".equals(action)) {
                            comments.clear();
                        }
                        JSONArray array = result.optJSONArray("list");
                        ArrayList<Comment> parsedComments = new ArrayList<Comment>();
                        // An absent or empty "list" adds no rows, leaving the empty view visible
                        // after a refresh.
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
                            // The adapter is notified once the list is updated.
                            comments.addAll(parsedComments);
                        }
                        // Notified even when no rows were added, so a refresh that returned
                        // nothing still clears the previous rows.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Object userId, String reason) {
                        Logger.show(reason);
                    }
                });
    }

    /**
     * inflateView must run first to assign recyclerView; initRecycler then binds the adapter and
     * triggers the first load.
     */
    protected void setUpView(View view){
        inflateView(view);
        initRecycler();
    }
}
