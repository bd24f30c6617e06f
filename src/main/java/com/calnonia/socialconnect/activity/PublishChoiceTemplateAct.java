/*
 * Lets the user pick a publishing template and opens WidgetUtil.openPublishRecommend with a
 * Channel for it. The template_channel and template_shareaccount choices pass a new, unconfigured
 * Channel. The template_friend_qa choice passes one with id 9999 and category 1.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.WidgetUtil;

public class PublishChoiceTemplateAct extends AbsBaseActivity implements View.OnClickListener{
    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) view.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        // These three views are found on the activity's content view, not through the passed view,
        // so their ids must be in act_publish_choice_template.
        findViewById(R.id.template_channel).setOnClickListener(this);
        findViewById(R.id.template_friend_qa).setOnClickListener(this);
        findViewById(R.id.template_shareaccount).setOnClickListener(this);

    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_publish_choice_template;
    }

    @Override
    public void onClick(View v) {
        // finish runs before the switch, so this chooser closes on every click, even one that
        // matches no case. The next screen still starts after it.
        finish();
        switch (v.getId()){
            case R.id.template_channel:
                WidgetUtil.openPublishRecommend(activity,new Channel());
                break;
            case R.id.template_friend_qa:
                // This is the only case that sets fields on the Channel before opening the screen.
                Channel channel=new Channel();
                channel.setId(9999L);
                channel.setCategory(1);
                WidgetUtil.openPublishRecommend(activity,channel);
                break;
            case R.id.template_shareaccount:
                WidgetUtil.openPublishRecommend(activity,new Channel());
                break;
        }
    }
}
