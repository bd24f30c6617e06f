/*
 * Menu of five tag setting entries, each a CusSettingBar that opens its own settings screen when
 * tapped. initViews looks up the bars and registers this activity as their click listener, and
 * onClick maps the clicked view to the matching activity.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

public class SettingYuanAct extends AbsBaseActivity implements View.OnClickListener {
    private CusSettingBar schoolBar, townBar, industryBar, interestBar, groupBar;

    @Override
    protected void initViews(View parentView) {
        Topbar titlebar = (Topbar) findView(R.id.topbar);
        titlebar.setTitleAndRightListener("缘份标签设置",0,null);
        schoolBar = (CusSettingBar) findViewById(R.id.tag_school);
        townBar = (CusSettingBar) findViewById(R.id.tag_townee);
        industryBar = (CusSettingBar) findViewById(R.id.tag_industry);
        interestBar = (CusSettingBar) findViewById(R.id.tag_interest);
        groupBar = (CusSettingBar) findViewById(R.id.tag_group);
        schoolBar.setOnClickListener(this);
        townBar.setOnClickListener(this);
        industryBar.setOnClickListener(this);
        interestBar.setOnClickListener(this);
        groupBar.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_set_yuan;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by identity with each bar. The checks are separate ifs, but
        // each bar comes from a different id, so one tap opens exactly one screen.
        if(v==schoolBar){
            startActivity(new Intent(activity,SettingSchoolListAct.class));
        }
        if(v==townBar){
            startActivity(new Intent(activity,SettingTowneeAct.class));
        }
        if(v==industryBar){
            startActivity(new Intent(activity,SettingIndustryAct.class));
        }
        if(v==interestBar){
            startActivity(new Intent(activity,SettingInterestAct.class));
        }
        if(v==groupBar){
            startActivity(new Intent(activity,SettingGroupFriendAct.class));
        }
    }
}
