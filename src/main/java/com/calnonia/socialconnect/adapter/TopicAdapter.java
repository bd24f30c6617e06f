/*
 * Renders topic rows in two layouts chosen by topic type: type 0 shows the last chat record and
 * its time, while types 1 and 2 show a question card with answerer avatars, liker avatars, answer
 * count, like counter, invited person and, for type 2, the source home. Tapping the like counter
 * calls toggleLike with the counter's selected state. toggleLike first consults checkHomeAccess,
 * then sends the like or cancel request and, on success, updates the topic's like flag and liker
 * logo list and redraws all rows. The context field is refreshed from mContext on every bind
 * before callbacks use it.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.image.CircleImg;
import com.calnonia.core.widget.view.image.RoundedImageView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Topic;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.socialconnect.util.VirtualHomeManager;
import com.calnonia.socialconnect.view.StackLogosView;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import logging.Logger;

import java.util.List;

import org.json.JSONObject;
import analytics.Analytics;

public class TopicAdapter extends BaseQuickAdapter<Topic, BaseViewHolder> {

    private Context context;
    /**
     * Edge length in pixels of each answerer avatar, also the basis of the overlap step between
     * them.
     */
    private int imageSize;
    /**
     * When not blank, its occurrences in the topic content are highlighted in red.
     */
    private String keyword;
    /**
     * Home that like actions are checked against; while null, checkHomeAccess never blocks.
     */
    private VirtualHomeInfo homeInfo;

    protected TopicAdapter() {
        super(0);
    }

    /**
     * Returns true when the action must stop: homeInfo is set and the user is either not in that
     * home or the home is restricted; a null homeInfo returns false and the like proceeds.
     */
    private boolean checkHomeAccess() {
        if (homeInfo == null) {
            return false;
        }
        boolean inHome = VirtualHomeManager.getInstance().isInHome(homeInfo);
        boolean restricted = VirtualHomeManager.getInstance().isRestricted(homeInfo);
        if (!inHome || restricted) {
            onHomeBlocked();
            return true;
        }
        return false;
    }

    private void onHomeBlocked() {
    }

    private void toggleLike(boolean isLike, Topic topic) {
        if (checkHomeAccess()) {
            return;
        }
        //添加点赞代码
        if (isLike) {
            ContactHelper.cancelTopicLike(topic.getId(), new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object tag, String message) {
                    Logger.info(context, message);
                }

                @Override
                public void onSuccess(Object tag, JSONObject json) {
                    Logger.info(context, "取消同问成功");
                    topic.setLikeFlag(0);
                    // Removal depends on the current user's logo equaling the entry in the list.
                    topic.getLikePersonList().remove(GroupApplication.getInstance().getCurrentUser().getLogo());
                    notifyDataSetChanged();
                }
            });
        } else {
            ContactHelper.likeTopic(topic.getId(), new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object tag, String message) {
                    Logger.info(context, message);

                }

                @Override
                public void onSuccess(Object tag, JSONObject json) {
                    Analytics.getInstance().onEvent_Deprecated("clk_QA_question_thumbsup");
                    Logger.info(context, "同问成功");
                    topic.setLikeFlag(1);
                    // The logo is inserted at index 0 so the current user appears first in the
                    // stacked avatars after the redraw.
                    topic.getLikePersonList().add(0, GroupApplication.getInstance().getCurrentUser().getLogo());
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Topic topic) {
        // Reassigned on every bind so toggleLike's logging callbacks have a context.
        context = mContext;
        ConstraintLayout mClLayout = helper.getView(R.id.cl_cl);//最外层的布局
        CircleImg img = helper.getView(R.id.iv_img);//头像图片
        TextView tvName = helper.getView(R.id.tv_username);//头像人名
        TextView tvTime = helper.getView(R.id.tv_topic_time);// 时间
        RelativeLayout manager = helper.getView(R.id.rl_right_top);//三个点
        RelativeLayout logoManager = helper.getView(R.id.rl_logo_manager);//合并多张图片布局
        TextView tvCommentNumber = helper.getView(R.id.tv_comment_number);//有多少条评论的数量
        TextView tvAnswer = helper.getView(R.id.tv_answer);//回答
        TextView tvTopicContent = helper.getView(R.id.tv_topic_content);//文字聊天内容
        TextView tvInvite = helper.getView(R.id.tv_invite_people);//邀请人的人名
        LinearLayout llLikeLogo = helper.getView(R.id.ll_like_person);//多个logo
        StackLogosView stackLogosView = helper.getView(R.id.stack_logo_like);//多个头像比折叠布局
        LinearLayout llChatInfo = helper.getView(R.id.ll_last_im);//上一条聊天信息
        TextView tvChatInfo = helper.getView(R.id.tv_last_im);//上一条聊天信息
        TextView tvChatTime = helper.getView(R.id.tv_last_im_time);
        TextView tvLikeTime = helper.getView(R.id.tv_like_num);//点赞个数
        LinearLayout liFrom = helper.getView(R.id.ll_from);
        TextView tvFrom = helper.getView(R.id.tv_from);

        // Reset on every bind; only type 2 shows it again, so a recycled row does not keep a
        // previous source label.
        liFrom.setVisibility(View.GONE);

        img.setBorderWidth(img.getResources().getDimensionPixelSize(R.dimen.image_border_size));
        img.setBorderColor(Color.WHITE);
        ImageLoader.getInstance().display(context, img, topic.getSmallSenderLogo());//加载头像图片
        tvName.setText(topic.getSenderName());//名字
        if (StringUtil.isBlank(keyword)) {
            tvTopicContent.setText(topic.getContent());//聊天内容
        } else {
            tvTopicContent.setText(ChatSearchHelper.highlightKeyword(
                    mContext.getResources().getColor(R.color.red), topic.getContent(),
                    keyword));
        }
        // Topic types other than 0, 1 and 2 update only the avatar, name and content set above.
        if (topic.getTopicType() == 0) {
            llChatInfo.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.GONE);
            llLikeLogo.setVisibility(View.GONE);
            tvInvite.setVisibility(View.GONE);
            tvLikeTime.setVisibility(View.GONE);
            //第一条聊天信息
            tvChatInfo.setText(ImConversationHelper.getMessageSummaryWithSender(topic.getLastChatRecord(), true));
            //第一条聊天信息的时间
            tvChatTime.setText(DateUtil.formatChatTimeMillis(topic.getLastChatRecord().getDate()));
        } else if (topic.getTopicType() == 1 || topic.getTopicType() == 2) {
            llChatInfo.setVisibility(View.GONE);
            tvTime.setVisibility(View.VISIBLE);
            llLikeLogo.setVisibility(View.VISIBLE);
            tvLikeTime.setVisibility(View.VISIBLE);
            tvTime.setText(DateUtil.formatChatTimeMillis(topic.getCreateTime()));

            //同问点赞
            stackLogosView.setData(topic.getLikePersonList());
            //显示服务端图片布局
            logoManager.removeAllViews();
            List<String> urlList = topic.getAnswerPersonList();
            if (urlList != null && urlList.size() > 0) {
                for (int i = 0; i < urlList.size(); i++) {
                    RoundedImageView roundedImageView = new CircleImg(context);
                    roundedImageView.setBorderWidth(roundedImageView.getResources().getDimensionPixelSize(R.dimen.image_border_size));
                    roundedImageView.setBorderColor(Color.WHITE);
                    roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
                    // Each avatar shifts right by imageSize minus 5dp; e.g. with imageSize 40px
                    // and 5dp equal to 10px, left margins are 0, 30 and 60, each avatar covering
                    // 10px of the one before.
                    mLayoutParams.setMargins((imageSize - DensityUtil.dpToPx(context, 5)) * i, 0, 0, 0);
                    roundedImageView.setLayoutParams(mLayoutParams);
                    ImageLoader.getInstance().display(context, roundedImageView, urlList.get(i));
                    logoManager.addView(roundedImageView);
                }
            }

            // Zero answers give a grey button and dark count; any answers give a blue button and
            // blue count.
            if (topic.getImCount() == 0) {//还未回答
                tvAnswer.setTextColor(Color.parseColor("#757575"));
                tvAnswer.setBackgroundResource(R.drawable.cus_gray_c9c9c9_circle);
                tvCommentNumber.setTextColor(Color.parseColor("#333333"));
            } else {//已经回答
                tvAnswer.setTextColor(Color.parseColor("#ffffff"));
                tvAnswer.setBackgroundResource(R.drawable.cus_blue_circle);
                tvCommentNumber.setTextColor(Color.parseColor("#6EAFF7"));
            }

            tvCommentNumber.setText(topic.getImCount() + "");//回答多少条
            //判断是否已经同问
            if (topic.getLikeFlag() == 1) {//已经点赞
                tvLikeTime.setSelected(true);
            } else {//没有点赞
                tvLikeTime.setSelected(false);
            }
            // Shows the like count in parentheses, e.g. a count of 3 gives "(3)同问".
            tvLikeTime.setText("(" + topic.getLikeCount() + ")同问");
            if (StringUtil.isNotBlank(topic.getAtPerson())) {
                tvInvite.setVisibility(View.VISIBLE);
                String info = String.format("邀请 %s 参与", topic.getAtPerson());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.public_txt_color_f0853d));
                SpannableString ss = new SpannableString(info);
                // "邀请 " is three characters, so the span starts at 3 and covers exactly the name;
                // e.g. a name "Ann" colours characters 3 to 6.
                ss.setSpan(colorSpan, 3, topic.getAtPerson().length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvInvite.setText(ss);
            } else {
                tvInvite.setVisibility(View.GONE);
            }
            if (topic.getTopicType() == 2) {
                liFrom.setVisibility(View.VISIBLE);
                if (topic.getHomeInfo() != null) {
                    tvFrom.setText(topic.getHomeInfo().getNameAddSuffix());
                } else {
                    tvFrom.setText("");
                }
            }
        }

        // Reattached on every bind so the click captures the topic currently shown in this row.
        tvLikeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(tvLikeTime.isSelected(), topic);
            }
        });
    }
}
