/*
 * Compact card that inflates layout_short_social_card into itself and shows a contact's industry
 * and service area, taken from its AI robot info. When tapped, it opens MineSocialCardAct for that
 * contact. setData fills the text and attaches the click handler.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.MineSocialCardAct;
import com.calnonia.util.ActivityLauncher;

/**
 * 紧凑型社交卡片视图，展示行业和服务区域，点击打开社交名片页。
 */
public class CusShortSocialCardView extends RelativeLayout {

    private Context context;

    public CusShortSocialCardView(Context context) {
        super(context);
        init(context);
    }

    public CusShortSocialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusShortSocialCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with this view as the parent, so setData can find the children by id on the
        // card itself.
        LayoutInflater.from(context).inflate(R.layout.layout_short_social_card, this);
    }

    private void openSocialCard(CloudContact cc, View view) {
        Intent intent = new Intent(context, MineSocialCardAct.class);
        // The contact reaches MineSocialCardAct under the "BUNDLE_CLOUDCONTACT" extra.
        intent.putExtra("BUNDLE_CLOUDCONTACT", cc);
        ActivityLauncher.startActivityFromContext(context, intent);
    }

    /**
     * 设置用户数据
     *
     * @param cc 用户信息
     */
    public void setData(CloudContact cc) {
        AIRobotInfo info = cc.getAiRobotInfo();
        View host = findViewById(R.id.root);
        TextView tvCity = findViewById(R.id.tv_industry);
        TextView tvService = findViewById(R.id.tv_service);
        // Without AI robot info, both fields show the "[请填写]" placeholder.
        if (info == null) {
            tvCity.setText("[请填写]");
            tvService.setText("[请填写]");
        } else {
            tvCity.setText(info.getIndustry());
            tvService.setText(info.getServiceArea());
        }
        // Each call replaces the click listener, which captures the latest contact.
        host.setOnClickListener(view -> openSocialCard(cc, view));
    }

}
