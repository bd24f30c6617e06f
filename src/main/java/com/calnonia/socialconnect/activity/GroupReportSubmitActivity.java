/*
 * Sits between choosing a complaint and proving it: it reads complaintFrom, type, reason and the
 * GroupReportModel from its intent and forwards them unchanged to the proof screen when the audit
 * row is tapped. The complaint label opens the complaint screen instead.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.GroupReportModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉群组 or 个人
 */

public class GroupReportSubmitActivity extends AbsBaseActivity {
    private Topbar topbar;
    private TextView complaintText;
    private LinearLayout submitTeamAuditLayout;
    private int pendingType = -1;
    private List teamMembers = new ArrayList();
    private int complaintType = -1;
    /**
     * Replaced in readIntentExtras by getStringExtra, which leaves null when the extra is missing.
     */
    private String complaintReason = "";
    private GroupReportModel reportModel = new GroupReportModel();
    private int complaintFrom;


    @Override
    protected void initViews(View v) {
        topbar = findView(R.id.topbar);
        complaintText = (TextView) findView(R.id.tv_complaint);
        submitTeamAuditLayout = (LinearLayout) findView(R.id.ll_submit_team_audit);
        topbar.setTitle("投诉");

        submitTeamAuditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the four values exactly as received; GroupReportProofAct relies on
                // reportModel being present for the complaintFrom cases it reads.
                SocialActivityLauncher.openReportProof(activity, complaintFrom, complaintType, complaintReason, reportModel);
            }
        });

        complaintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openReportComplaint(activity);
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // Both ints default to 0 here, overriding the -1 initial values, and reportModel becomes
        // null if the caller sent no model.
        complaintFrom = this.getIntent().getIntExtra("complaintFrom", 0);
        complaintType = this.getIntent().getIntExtra("complaintType", 0);//类型
        complaintReason = this.getIntent().getStringExtra("complaintReason");//理由
        reportModel = (GroupReportModel) this.getIntent().getSerializableExtra("GroupReportModel");

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_report_submit_layout;
    }
}
