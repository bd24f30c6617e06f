/*
 * Binds each PersonConsult row of a multi-item list. The brief view shows the person and, on tap,
 * opens PreviewStatementCardAct with the whole object as the BUNDLE_OBJECT extra. A last-action
 * line names the sender and what they did. A time label shows the last action time formatted as
 * recent time. The adapter is built with no data through super(null), so rows come from data
 * supplied later through the base adapter.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.PersonConsult;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.PreviewStatementCardAct;
import com.calnonia.socialconnect.view.CusCharactersBriefView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;

public class CommonCharactersAdapter extends BaseMultiItemQuickAdapter<PersonConsult, BaseViewHolder> {

    /**
     * Never assigned in this class; the click handler takes its context from the tapped view.
     */
    private Context mContext;

    @Override
    protected void convert(BaseViewHolder helper, final PersonConsult data) {
        View userLastActionLayout = helper.getView(R.id.user_lastaction_layout);
        TextView tvUserName = helper.getView(R.id.tv_username);
        TextView tvUserReviews = helper.getView(R.id.tv_user_reviews);
        TextView tvTime = helper.getView(R.id.time);
        CusCharactersBriefView briefView = helper.getView(R.id.cus_tab_characters_view);
        briefView.setData(data);
        // The listener captures this row's data, so a tap opens the card for whichever item was
        // bound last to this recycled view.
        briefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PreviewStatementCardAct.class);
                intent.putExtra("BUNDLE_OBJECT", data);
                ActivityLauncher.startActivityFromContext(v.getContext(), intent);
            }
        });
        // Both branches set visibility, so a recycled view that hid the line for one row shows it
        // again for the next row that has an action.
        if (data.getLastAction() != null) {
            userLastActionLayout.setVisibility(View.VISIBLE);

            // The code requires every last action to have a non-null sender.
            tvUserName.setText(data.getLastAction().getSender().getName());
            // Types 1 to 8 each have their own text. Any other type clears the text, so a recycled
            // view does not show the previous row's text.
            switch (data.getLastAction().getType()) {
                case 1://创建社交名片
                    tvUserReviews.setText("创建了社交名片");
                    break;
                case 2://更新社交名片
                    tvUserReviews.setText("更新了社交名片信息");
                    break;
                case 3://开通一对一
                    tvUserReviews.setText("开通了一对一咨询服务");
                    break;
                case 4://更新一对一
                    tvUserReviews.setText("更新了一对一咨询服务的信息");
                    break;
                case 5://关闭一对一
                    tvUserReviews.setText("关闭了一对一咨询服务");
                    break;
                case 6://提供一对一服务
                    tvUserReviews.setText("提供了一对一咨询服务");
                    break;
                case 7://客户评价
                    tvUserReviews.setText("收到了客户的评价");
                    break;
                case 8://发表新帖
                    tvUserReviews.setText("发布了新帖");
                    break;
                default:
                    tvUserReviews.setText("");
                    break;
            }
        } else {
            userLastActionLayout.setVisibility(View.GONE);
        }
        // The time is set whether or not a last action exists, so the label is filled even when
        // the action line is hidden.
        tvTime.setText(DateUtil.formatRecentTime(data.getLastActionTime()));
    }

    /**
     * Protected, so only subclasses or code in the same package can create it.
     */
    protected CommonCharactersAdapter() {
        super(null);
    }
}
