/*
 * Inflates a suggested-topic layout into this RelativeLayout and keeps references to its text,
 * avatar and "more" views. It also offers toggles for the more button's visibility and a
 * like-click flag. All three constructors run the same initView, so the child references are ready
 * as soon as the view is built.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;

public class CusTopicView extends RelativeLayout {
    private Context context;
    private TextView contentText;
    private TextView askTimesText;
    private TextView askPersonNameText;
    private CircularImage askPersonLogo;
    private View moreButton;
    private boolean canClickLikeButton = false;

    public CusTopicView(Context context) {
        super(context);
        initView(context);
    }

    public CusTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CusTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated with this view as its parent, so its children attach directly here
     * and findViewById can resolve them straight away.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_suggest_topic, this);
        contentText = findViewById(R.id.topic_content);
        askTimesText = findViewById(R.id.topic_ask_times);
        askPersonNameText = findViewById(R.id.topic_ask_person_name);
        askPersonLogo = findViewById(R.id.topic_ask_person_logo);
        moreButton = findViewById(R.id.topic_more_button);
    }

    public void setCanClickLikeButton(boolean can) {
        canClickLikeButton = can;
    }

    public void setShowMoreButton(boolean show) {
        // GONE removes the button from layout measurement, letting neighbouring views take its
        // space, unlike INVISIBLE.
        moreButton.setVisibility(show ? VISIBLE : GONE);
    }

}
