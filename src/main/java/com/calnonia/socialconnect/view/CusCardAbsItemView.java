package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

/**
 * 卡片式文章列表里的一格：图片 + 标题 + 来源，点击打开文章。子类决定图片的大小和摆放（layoutViews）。
 */
public abstract class CusCardAbsItemView extends LinearLayout {
    protected ImageView imageView;
    protected TextView titleView;
    protected TextView sourceView;
    protected Article article;

    public CusCardAbsItemView(Context context) {
        super(context);
        init(context);
    }

    public CusCardAbsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(16);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        sourceView = new TextView(context);
        sourceView.setTextColor(0xFF999999);
        sourceView.setTextSize(12);
        sourceView.setSingleLine(true);
        layoutViews(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (article != null) {
                    WidgetUtil.openArticle(getContext(), article);
                }
            }
        });
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 把 imageView、titleView、sourceView 放进本视图。
     */
    protected abstract void layoutViews(Context context);

    /**
     * 没有图片时是否隐藏图片位。
     */
    protected boolean hideImageWhenEmpty() {
        return false;
    }

    public void setArticle(Article article) {
        this.article = article;
        titleView.setText(article.getTitle() == null ? "" : article.getTitle());
        sourceView.setText(article.getSourceWeb() == null ? "" : article.getSourceWeb());
        String image = article.getImage();
        if (TextUtils.isEmpty(image) && hideImageWhenEmpty()) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            ImageLoader.getInstance().display(getContext(), imageView, ImageUrlUtil.getAbsoluteUrl(image));
        }
    }
}
