/*
 * Inflates view_empty_subscribeaccount and wires its tv_search view to open
 * SearchSubscribeAccountAct with BUNDLE_SINGLE_PAGE set to true. The Context given to the
 * constructor is stored and later used to build and launch that Intent through ActivityLauncher.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.SearchSubscribeAccountAct;
import com.calnonia.util.ActivityLauncher;

//订阅账号的空view
public class CusSubscribeAccountEmptyView extends RelativeLayout {

    /**
     * Assigned before initView in every constructor, so the click handler always has a context to
     * build the Intent with.
     */
    private Context context;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty_subscribeaccount, this);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick(v);
            }
        };
        findViewById(R.id.tv_search).setOnClickListener(listener);
    }

    private void onSearchClick(View v) {
        Intent i = new Intent(context, SearchSubscribeAccountAct.class);
        i.putExtra("BUNDLE_SINGLE_PAGE", true);
        // The raw constructor context is handed over, so ActivityLauncher gets whatever context
        // inflated this view.
        ActivityLauncher.startActivityFromContext(context, i);
    }

    public CusSubscribeAccountEmptyView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CusSubscribeAccountEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CusSubscribeAccountEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

}
