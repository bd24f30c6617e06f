/*
 * Lists the complaint reasons and, when one is tapped, opens the proof step with that reason's
 * text, its numeric type, the source code and the report model from the intent. complaintFrom
 * chooses between two reason string arrays, while the type array is the same for both, so each
 * reason list must line up index by index with report_reason_type. The notice link opens the
 * complaint description screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.GroupReportModel;

import java.util.ArrayList;
import java.util.List;

public class GroupReportActivity extends AbsBaseActivity {
    private Topbar topbar;
    private ListView listView;    //要举报的列表
    private ReasonAdapter adapter;
    private TextView reportText;  //选择举报类型
    private TextView noticeText;  //投诉需知

    private String[] reportReasons;
    private int[] reportTypes;
    private int selectedIndex = -1;
    /**
     * Filled once from reportReasons and handed to the adapter as its data.
     */
    private List reasonItems = new ArrayList();
    private int reportType = -1;
    private GroupReportModel report;
    private String reason;
    /**
     * Read from the intent with a default of 0; values 5 and 6 select the alternate reason list.
     */
    private int complaintFrom;//从哪儿投诉的

    private void addReasons(String[] reasons) {
        for (int i = 0; i < reasons.length; i++) {
            reasonItems.add(reasons[i]);
        }
    }

    @Override
    protected void initViews(View rootView) {
        topbar = (Topbar) findView(R.id.topbar);
        reportText = (TextView) findView(R.id.tv_report);
        noticeText = (TextView) findView(R.id.tv_notice);
        topbar.setTitle("投诉");
        // Depends on readIntentExtras having set complaintFrom first; while it is still 0 the
        // default list is used.
        if (complaintFrom == 5 || complaintFrom == 6) {
            reportReasons = this.getResources().getStringArray(R.array.report_reason_include_url_fail);
        } else {
            reportReasons = this.getResources().getStringArray(R.array.report_reason);
        }
        reportTypes = this.getResources().getIntArray(R.array.report_reason_type);
        listView = (ListView) findView(R.id.listview);
        adapter = new ReasonAdapter(this);
        addReasons(reportReasons);
        adapter.setData(reasonItems);
        this.listView.setAdapter(adapter);

        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openReportDescription(activity);
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        // Reads from getIntent() rather than the passed extras; a missing report model leaves
        // report null, and it is forwarded as null.
        this.complaintFrom = getIntent().getIntExtra("complaintFrom", 0);
        this.report = (GroupReportModel) getIntent().getSerializableExtra("GroupReportModel");
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_report_layout;
    }

    class ReasonAdapter extends AbsViewHolderAdapter {
        public ReasonAdapter(Context context) {
            super(context);
        }


        @Override
        public void setData(List data) {
            super.setData(data);
        }

        @Override
        public int getLayoutId() {
            return R.layout.act_report_item;
        }

        @Override
        public void convert(BaseViewHodler helper, Object item) {
            final String itemString = (String) item;
            TextView textView = (TextView) helper.getView(R.id.tv_content);
            textView.setText(itemString);
            // Hides the divider under the last row only; with three reasons, positions 0 and 1
            // show it and position 2 does not.
            helper.getView(R.id.divider_line).setVisibility(helper.getPosition() == getData().size() - 1 ? View.GONE : View.VISIBLE);
            final int clickedPosition = position;
            helper.getView(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same position indexes both arrays, so a reason and its type are paired
                    // only by their order in the resources.
                    reportType = reportTypes[clickedPosition];
                    reason = reportReasons[clickedPosition];
                    SocialActivityLauncher.openReportProof(context, complaintFrom, reportType, reason, report);
                }
            });
        }
    }
}
