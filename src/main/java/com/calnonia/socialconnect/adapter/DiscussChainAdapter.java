/*
 * Renders a chain of discussion comments using a single row type, 1. Each row shows the sender,
 * the time, a reply line for non-top comments, score and attitude badges styled by sign, and
 * either the content or a deleted placeholder. It also shows counts and a content click that opens
 * discussion details. The first data row gets a top margin on its dashed line. Only a row whose id
 * equals the last item's id shows the article summary and a different background.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.CusDashLineView;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusArticleProgressScoreView;
import com.calnonia.socialconnect.view.CusDiscussUserAvatarView;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;

public class DiscussChainAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> {
    private Context context;
    public DiscussChainAdapter(Context context, ArrayList<Comment> datas) {
        super(datas);
        this.context = context;
        // Only type 1 is registered, and convert's default branch leaves any other type unbound.
        addItemType(1, R.layout.item_discuss_chain);
    }

    @Override
    protected void convert(BaseViewHolder holder, Comment item) {
        switch (item.getItemType()) {
            case 1:
                CusDashLineView dash_line = holder.getView(R.id.dash_line);
                // Subtracting the header count gives the index within the data. pos <= 0 is the
                // first comment, which gets a 10dp top margin; every other row gets 0.
                // requestLayout applies the changed margin.
                int pos = holder.getAdapterPosition() - getHeaderLayoutCount();
                ViewGroup.MarginLayoutParams dashLineLp = (ViewGroup.MarginLayoutParams) dash_line.getLayoutParams();
                dashLineLp.topMargin = pos <= 0 ? DensityUtil.dpToPx(context, 10.0F) : 0;
                dash_line.requestLayout();
                LinearLayout root_layout = holder.getView(R.id.root_layout);
                CusDiscussUserAvatarView headerIcon = holder.getView(R.id.cus_person_logo2);
                TextView attitude = holder.getView(R.id.attitude);
                TextView nickName = holder.getView(R.id.name);
                TextView createTime = holder.getView(R.id.createtime);
                TextView score_tx = holder.getView(R.id.uplevel_score2);
                LinearLayout ll_content = holder.getView(R.id.ll_content);
                HighLightKeyWordMultiLinesTextView content = holder.getView(R.id.content);
                TextView agreeNum = holder.getView(R.id.agreeNum);
                TextView disAgreeNum = holder.getView(R.id.disAgreeNum);
                TextView commentNum = holder.getView(R.id.commentNum);
                CusArticleProgressScoreView article_info = holder.getView(R.id.article_info);
                headerIcon.bindComment(item, nickName);
                nickName.setText(item.getSender().getName());
                if (item.getTargetComment() == null) {
                    //顶级评论
                    createTime.setText(DateUtil.formatRecentTime(item.getCreateTime()));
                } else {
                    // For a reply the time line reads time, " 表示 ", the flag label and the target
                    // sender's name, e.g. an Echo flag gives "... 表示 抬 name". Any other flag
                    // leaves the label empty.
                    String scoreFlag = "";
                    if (item.getScoreFlag() == Comment.EnumScoreFlag.Echo.getCode()) {
                        scoreFlag = "抬";
                    } else if (item.getScoreFlag() == Comment.EnumScoreFlag.NonEcho.getCode()) {
                        scoreFlag = "杠";
                    }
                    String targetName = item.getTargetComment() != null ? item.getTargetComment().getSender().getName() : "";
                    createTime.setText(DateUtil.formatRecentTime(item.getCreateTime()) + " 表示 " + scoreFlag + " " + targetName);
                }
                //设置分数
                if (item.getScore() > 0) {
                    score_tx.setText("+" + item.getScore());
                    score_tx.setBackgroundResource(R.drawable.cus_f85f7b_radius_1000dp);
                } else if (item.getScore() < 0) {
                    score_tx.setText("" + item.getScore());
                    score_tx.setBackgroundResource(R.drawable.cus_4a81f8_radius_1000dp);
                } else if (item.getScore() == 0) {
                    score_tx.setText("0");
                    score_tx.setBackgroundResource(R.drawable.cus_666666_radius_1000dp);
                }
                //表态
                attitude.setText(item.getScoreFlag() == Comment.EnumScoreFlag.Echo.getCode() ? "抬" : item.getScoreFlag() == Comment.EnumScoreFlag.NonEcho.getCode() ? "杠" : Comment.EnumScoreFlag.getNameByCode(item.getScoreFlag()));
                // Echo or any positive flag takes the first style, NonEcho or any negative flag
                // the second, and zero or other codes the gray style.
                if (item.getScoreFlag() == Comment.EnumScoreFlag.Echo.getCode() || item.getScoreFlag() > 0) {
                    attitude.setTextColor(context.getResources().getColor(R.color.public_bg_color_F75F7B));
                    attitude.setBackgroundResource(R.drawable.cus_ffdce2_radius_1000dp);
                } else if (item.getScoreFlag() == Comment.EnumScoreFlag.NonEcho.getCode() || item.getScoreFlag() < 0) {
                    attitude.setTextColor(context.getResources().getColor(R.color.public_bg_color_4A81F8));
                    attitude.setBackgroundResource(R.drawable.cus_d3e1ff_radius_1000dp);
                } else {
                    attitude.setTextColor(context.getResources().getColor(R.color.gray8));
                    attitude.setBackgroundResource(R.drawable.cus_cfcfcf_radius_1000dp);
                }

                // Status -1 shows the deleted placeholder centered. Gravity and background are set
                // in both branches because rows are recycled.
                if (item.getStatus() == -1) {
                    content.setText(R.string.discuss_delete);
                    content.setGravity(Gravity.CENTER);
                    ll_content.setBackgroundResource(R.drawable.bg_postdynamic_url);
                } else {
                    content.setText(item.getContent());
                    content.setGravity(Gravity.TOP | Gravity.LEFT);
                    ll_content.setBackgroundResource(R.color.white);
                }
                // The comment's own id is passed for both of the first two arguments, followed by
                // its article's id.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //"去讨论详情"
                        WidgetUtil.openDiscussDescription(context, item.getId(), item.getId(), item.getArticle().getId());
                    }
                });

                // Zero counts show empty text rather than "0"; the same rule applies to disagree
                // and reply counts below.
                if (item.getAgreeNum() > 0) {
                    agreeNum.setText(String.valueOf(item.getAgreeNum()));
                } else {
                    agreeNum.setText("");
                }

                if (item.getDisAgreeNum() > 0) {
                    disAgreeNum.setText(String.valueOf(item.getDisAgreeNum()));
                } else {
                    disAgreeNum.setText("");
                }

                if (item.getReplyNum() > 0) {
                    commentNum.setText(String.valueOf(item.getReplyNum()));
                } else {
                    commentNum.setText("");
                }
                article_info.setArticle(item.getArticle());
                // Compares ids with the last element of the data. Only rows matching it show the
                // article info and the chain background, and every other row resets both.
                if (getData().get(getData().size() - 1).getId() == item.getId()) {
                    article_info.setVisibility(View.VISIBLE);
                    root_layout.setBackgroundResource(R.drawable.first_level_discuss_chain_bg);
                } else {
                    root_layout.setBackgroundResource(R.drawable.default_ripple);
                    article_info.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
