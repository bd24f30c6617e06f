/*
 * Displays a read-count summary for one cached contact: avatar, name and two numbers, the reads
 * the contact brought the user and the reads the user brought the contact. readIntentExtras looks
 * the contact up, and initViews fills the views once from it; nothing refreshes them afterwards.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.CusPersonStatNumberView;

public class CloudContactStatisticAct extends AbsBaseActivity{
    private CloudContact contact;
    private CusPersonStatNumberView taReadCountView;
    private CusPersonStatNumberView iReadCountView;

    private CusPersonLogoView logoView;

    private CusAutoSizeNameAndRelationDegreeView nameView;

    private long accountId;

    /**
     * Back closes the screen; right and middle clicks do nothing.
     */
    private void setupTopbar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("信息数据统计");
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onRightClick(View arg0) {
            }

            @Override
            public void onBackClick(View arg0) {
                finish();
            }

            @Override
            public void onMiddleClick(View arg0) {

            }
        });
    }

    /**
     * Depends on contact having been set by readIntentExtras; every view is filled once from that
     * cached object.
     */
    @Override
    protected void initViews(View rootView) {
        setupTopbar();
        taReadCountView = (CusPersonStatNumberView)findViewById(R.id.ta_bring_me_read_count);
        iReadCountView = (CusPersonStatNumberView)findViewById(R.id.i_bring_ta_read_count);
        logoView = (CusPersonLogoView)findViewById(R.id.cus_person_logo);
        nameView=(CusAutoSizeNameAndRelationDegreeView)findViewById(R.id.cus_auto_size_view);
        nameView.setContactNoRequest(contact,CusAutoSizeNameAndRelationDegreeView.Mode.CENTER);
        taReadCountView.setNumberAndDesc(contact.getViewCountByOtherToMe(),"他给我带来的阅读量");
        iReadCountView.setNumberAndDesc(contact.getViewCountByMeToOther(),"我给他带去的阅读量");
        logoView.showContact(contact);
    }

    /**
     * Reads the "accountId" extra (0 if absent) and finishes at once if no contact is cached for
     * that id.
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if(bundle!=null){
            accountId = bundle.getLong("accountId", 0);
            contact = EntityCacheController.getInstance().getCachedModel(CloudContact.class,accountId);
            if(contact==null){
                forceFinish();
                return;
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_cloudcontact_statistic;
    }


}
