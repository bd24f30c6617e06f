/*
 * Shows a static complaint-process screen: it inflates its layout, looks up the content and title
 * views, and sets only the top bar title, so the two text views keep whatever text the layout
 * supplies.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

public class GroupReportComplaintActivity extends AbsBaseActivity {

    private Topbar topbar;
    private TextView contentView, titleView;

    @Override
    protected void initViews(View rootView) {
        topbar = (Topbar) findView(R.id.topbar);
        contentView = (TextView) findView(R.id.tv_content);
        titleView = (TextView) findView(R.id.tv_title);
        topbar.setTitle("投诉流程");
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_report_complaint;
    }
}
