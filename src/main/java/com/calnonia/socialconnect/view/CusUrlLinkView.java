/*
 * Shows a one-line link for the article attached to an Rmsg and hides itself when there is no ext
 * data or no article. The label falls back from the article's content to its title to its URL.
 * Tapping the view opens ArticleDescActivity with the article passed as a serializable extra.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.ArticleDescActivity;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.util.ActivityLauncher;

public class CusUrlLinkView extends FrameLayout {
    private TextView nameText;

    public CusUrlLinkView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_url_link, this);
        nameText = findViewById(R.id.url_link_name);
    }

    public CusUrlLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusUrlLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    public void setData(Rmsg rmsg) {
        // Visibility is set on every call, so a recycled view that was hidden for an earlier
        // message becomes visible again when given valid data.
        if (rmsg==null|| TextUtils.isEmpty(rmsg.getExt())){
            setVisibility(GONE);
            return;
        }else {
            setVisibility(VISIBLE);
        }
        Article article = rmsg.getExtArticle();
        // Even with non-empty ext, getExtArticle can yield null, and then the view hides again.
        if (article==null){
            setVisibility(GONE);
            return;
        }
        // The first non-empty of content, title and URL is shown; for example, empty content with
        // title "News" shows "News". If all three are empty, the last fallback leaves the URL
        // value as the text.
        String title = article.getContent();
        if (TextUtils.isEmpty(title)){
            title = article.getTitle();
        }
        if (TextUtils.isEmpty(title)){
            title = article.getUrl();
        }
        nameText.setText(title);
        // Each call replaces the previous click listener, and the article captured here is the one
        // from this call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ArticleDescActivity.class);
                Bundle bundle = new Bundle();
                // The article is stored under the key "article" in the Bundle attached to the
                // Intent; putSerializable requires Article to be Serializable.
                bundle.putSerializable("article", article);
                intent.putExtras(bundle);
                ActivityLauncher.startActivityFromContext(getContext(), intent);
            }
        });
    }
}
