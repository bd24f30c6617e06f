/*
 * Shows a chain of comments in a vertical RecyclerView, with an article header above it. Each call
 * to setComment stores the list and rebuilds the list and header from it. The header takes its
 * article from the first comment and is hidden when there are no comments. The raw List field is
 * cast to Comment when read.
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

public class CusUpperChainRecycleView extends LinearLayout {
    private Context context;
    private List comments;

    public CusUpperChainRecycleView(Context context) {
        super(context);
        initView(context);
    }

    public CusUpperChainRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CusUpperChainRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.cus_discuss_upper_chain_view, this);
    }

    /**
     * Each refresh installs a new LinearLayoutManager and a new DiscussDescAllListAdapter, so the
     * list shows exactly the latest list passed in rather than merging with earlier data.
     */
    private void refreshComments() {
        RecyclerView listView = (RecyclerView) findViewById(R.id.recyclerView);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new DiscussDescAllListAdapter(context, comments));

        //设置文章
        CusArticleProgressScoreView articleInfo = findViewById(R.id.article_infox);
        // A null or empty list hides the header; for example, with three comments the first
        // comment's article fills the header and the other two only appear in the list.
        if (comments != null && comments.size() > 0) {
            Comment topComment = (Comment) comments.get(0);
            articleInfo.setArticle(topComment.getArticle());
            articleInfo.setVisibility(VISIBLE);
        } else {
            articleInfo.setVisibility(GONE);
        }
    }

    /**
     * Safe to call any time after construction, because every constructor inflates the layout that
     * refreshComments looks up.
     */
    public void setComment(List<Comment> comments) {
        this.comments = comments;
        refreshComments();
    }

}
