/*
 * Binds one contact row in a list of attitude reactions: an avatar, a name and four badge text
 * views, one per attitude kind. convert hands off to the static bindAttitudes, so any holder whose
 * layout has the same view ids can reuse the binding. Each contact's rank-types string is parsed
 * into signed integers. The absolute value picks the badge, and the sign picks its label.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;

import java.util.List;

public class RmsgDescAttitudeListAdapter extends BaseMultiItemQuickAdapter<CloudContact, BaseViewHolder> {
    private Context context;

    public RmsgDescAttitudeListAdapter(Context context, List data) {
        super(data);
        this.context = context;
        // Only view type 19 is mapped, to the attitude row layout, so every item must report type
        // 19.
        addItemType(19, R.layout.item_rmsg_desc_list_attitude);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CloudContact infoBean) {
        bindAttitudes(helper, infoBean);
    }

    /**
     * Static and stateless: it needs only the holder and the contact. The four badge views are
     * used without null checks, so the layout must contain them.
     */
    public static void bindAttitudes(BaseViewHolder helper, CloudContact infoBean) {
        CusPersonLogoView avatarImageView = helper.getView(R.id.attitude_logo);
        CusAutoSizeNameAndRelationDegreeView nameView = helper.getView(R.id.attitude_name);
        ImageView attitudeButton = helper.getView(R.id.attitude);
        TextView attitude1TV = helper.getView(R.id.attitude_1);
        TextView attitude2TV = helper.getView(R.id.attitude_2);
        TextView attitude3TV = helper.getView(R.id.attitude_3);
        TextView attitude4TV = helper.getView(R.id.attitude_4);

        // All badges are hidden first because recycled holders keep the visibility from their last
        // row. Without this, a badge from an earlier contact would stay on screen.
        attitude1TV.setVisibility(View.GONE);
        attitude2TV.setVisibility(View.GONE);
        attitude3TV.setVisibility(View.GONE);
        attitude4TV.setVisibility(View.GONE);

        // Avatar and name are bound only when both views exist in the layout.
        if (avatarImageView != null && nameView != null) {
            avatarImageView.showContact(infoBean);
            nameView.setContactWithRequest(infoBean, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, true);
        }
        // The rank types must be comma-separated integers. For example, "1,-3" shows badge 1 with
        // its positive label and badge 3 with its negative label, while badges 2 and 4 stay
        // hidden. Values outside ±1..±4 are skipped. A non-integer entry makes Integer.valueOf
        // throw NumberFormatException.
        String[] types = infoBean.getRankTypes().split(",");
        for (int i = 0; i < types.length; i++) {
            int type = Integer.valueOf(types[i]);
            if (type == 1) {
                attitude1TV.setVisibility(View.VISIBLE);
                attitude1TV.setText("有用");
                attitude1TV.setBackgroundResource(R.drawable.round_rect_radius_1000dp_attitude1);
            } else if (type == -1) {
                attitude1TV.setVisibility(View.VISIBLE);
                attitude1TV.setText("无用");
                attitude1TV.setBackgroundResource(R.drawable.round_rect_radius_1000dp_attitude1);
            } else if (type == 2) {
                attitude2TV.setVisibility(View.VISIBLE);
                attitude2TV.setText("有趣");
                attitude2TV.setBackgroundResource(R.drawable.round_rect_radius_1000dp_attitude2);
            } else if (type == -2) {
                attitude2TV.setVisibility(View.VISIBLE);
                attitude2TV.setText("无趣");
                attitude2TV.setBackgroundResource(R.drawable.round_rect_radius_1000dp_attitude2);
            } else if (type == 3) {
                attitude3TV.setVisibility(View.VISIBLE);
                attitude3TV.setText("有才");
                attitude3TV.setBackgroundResource(R.drawable.round_rect_radius_1000dp_attitude3);
            } else if (type == -3) {
                attitude3TV.setVisibility(View.VISIBLE);
                attitude3TV.setText("无脑");
                attitude3TV.setBackgroundResource(R.drawable.round_rect_radius_1000dp_attitude3);
            } else if (type == 4) {
                attitude4TV.setVisibility(View.VISIBLE);
                attitude4TV.setText("精彩");
                attitude4TV.setBackgroundResource(R.drawable.round_rect_radius_1000dp_attitude4);
            } else if (type == -4) {
                attitude4TV.setVisibility(View.VISIBLE);
                attitude4TV.setText("垃圾");
                attitude4TV.setBackgroundResource(R.drawable.round_rect_radius_1000dp_attitude4);
            }
        }
    }
}
