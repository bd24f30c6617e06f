/*
 * Topic detail screen built from the act_topic_detail layout. initViews makes the activity the
 * back image's click listener and looks up the title, read-count and pager views. onClick switches
 * on the clicked view's id.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.CusViewPager;

/**
 * 话题详情
 */
public class TopicDetailAct extends AbsBaseActivity implements View.OnClickListener{

    @Override
    protected void initViews(View rootView) {
        ((ImageView)rootView.findViewById(R.id.back)).setOnClickListener(this);

        TextView topicTitle = (TextView) rootView.findViewById(R.id.topicTitle);
        TextView discussReadNum = (TextView) rootView.findViewById(R.id.discussReadNum);
        CusViewPager viewPager = (CusViewPager) rootView.findViewById(R.id.view_pager);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_topic_detail;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }
}
