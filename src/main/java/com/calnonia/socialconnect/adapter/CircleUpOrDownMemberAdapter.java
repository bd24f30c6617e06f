/*
 * Shows a list of related homes, each with a logo, a name and a relation-start date formatted as
 * month and day. members is the same list the base adapter binds, so its size gives the index of
 * the last row, which hides its divider line.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;

import java.util.List;

public class CircleUpOrDownMemberAdapter extends BaseQuickAdapter<VirtualHomeInfo,BaseViewHolder> {

    private Context context;
    /**
     * Kept to compare each row's position with the list size.
     */
    private List members;

    public CircleUpOrDownMemberAdapter(Context context,List members) {
        super(R.layout.item_circle_upordown_member,members);
        this.context = context;
        this.members = members;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VirtualHomeInfo bean) {

        ImageView ivHead = baseViewHolder.getView(R.id.iv_head);
        TextView tvName = baseViewHolder.getView(R.id.tv_name);
        TextView tvTime = baseViewHolder.getView(R.id.tv_time);

        ImageLoader.getInstance().display(context,ivHead,bean.getLogo());

        tvName.setText(bean.getName());

        // The pattern uses only month and day, so the year is not shown.
        tvTime.setText(DateUtil.formatWithPattern(bean.getCreateTime(),"MM月dd日")+"建立关系");

        LinearLayout llDivider = baseViewHolder.getView(R.id.public_divider_line);

        // Header rows are subtracted so the position matches an index in members; only the last
        // row hides its divider.
        int position = baseViewHolder.getAdapterPosition() - getHeaderLayoutCount();
        if (position != members.size() - 1){
            llDivider.setVisibility(View.VISIBLE);
        }else {
            llDivider.setVisibility(View.GONE);
        }

    }
}
