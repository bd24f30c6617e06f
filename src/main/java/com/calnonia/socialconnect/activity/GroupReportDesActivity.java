/*
 * Shows the fixed complaint notice: the top bar gets its title, and the content view is filled
 * with one hard-coded paragraph built from concatenated string literals, replacing any text from
 * the layout.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

public class GroupReportDesActivity extends AbsBaseActivity {

    private Topbar topbar;
    private TextView contentView;

    @Override
    protected void initViews(View rootView) {
        topbar = (Topbar) findView(R.id.topbar);
        contentView = (TextView) findView(R.id.tv_content);
        topbar.setTitle("投诉须知");
        contentView.setText("你应保证你的投诉行为基于善意，并代表你本人真实意思。云桥作为中立的平台服务者，收到你投诉后，会尽快按照相关法律法" +
                "规的规定独立判断并进行处理。云桥将会采取合理的措施保护你的个人信息；除法律法规规定的情形外，未经用户许可云桥" +
                "不会向第三方公开、透露你的个人信息。");
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_report_des;
    }
}
