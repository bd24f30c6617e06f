/*
 * Shows a header holding a horizontal banner of recommended users, one page per Comment, that does
 * not auto-play. setCommentList hands the list to initBanner, which configures the Banner from the
 * inflated header and uses RecommendCommentItemCreator to build each page. Each page shows the
 * sender's avatar, name, signature, a statistics line and a follow button, plus up to two of the
 * sender's recommended comments. Taps on the name, signature or statistics open the user's home
 * page. A tap on a comment line opens that discussion.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.banner.Banner;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.StringUtil;

import java.util.List;

import bannerview.BannerViewFactory;
import com.calnonia.util.DensityUtil;

public class CusSysRecommendUserView extends LinearLayout {

    /**
     * Saved in init and used for the dp-to-px conversion and for launching screens from click
     * handlers.
     */
    private Context context;

    public CusSysRecommendUserView(Context context) {
        super(context);
        init(context);
    }

    public CusSysRecommendUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusSysRecommendUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The list is raw, and every element must be a Comment because createView casts it. Each call
     * reconfigures the same Banner found in the inflated header.
     */
    private void initBanner(final List data) {
        Banner banner = (Banner) findViewById(R.id.banner);
        // The 20 dp page spacing is converted to pixels before being passed to the banner.
        banner.setAutoPlay(false)
                .setPageSpacing(DensityUtil.dp2px(context, 20.0F), 0)
                .setViewFactory(new RecommendCommentItemCreator())
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                })
                .setPages(data);
    }


    /**
     * A non-static inner class, so its code can reach the outer view's saved context field.
     */
    class RecommendCommentItemCreator implements BannerViewFactory {

        @Override
        public View createView(Context context, int pos, Object data) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_discuss_for_recommend_user, null);

            final Comment comment = (Comment) data;
            // The sender must be non-null, because its name, statistics and signature are read
            // without checks.
            final CloudContact sender = comment.getSender();

            List<Comment> contentList = comment.getSysRecommendUserCommentList();

            CusDiscussUserAvatarView personLogo = (CusDiscussUserAvatarView) view.findViewById(R.id.cus_person_logo2);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            TextView tvAttitude = (TextView) view.findViewById(R.id.tv_attitude);
            CusFollowStateButton followBtn = (CusFollowStateButton) view.findViewById(R.id.follow_btn);
            TextView tvContent0 = (TextView) view.findViewById(R.id.tv_content_0);
            TextView tvContent1 = (TextView) view.findViewById(R.id.tv_content_1);


            personLogo.bindComment(comment, tvName);
            tvName.setText(sender.getName());
            // Joins three sender counts, in order total comments, agrees and disagrees, each
            // followed by a fixed label.
            tvAttitude.setText(sender.getAllCommentCount() + "评论 • " + sender.getBeAgreeNum() + "获抬 • " + sender.getBeDisAgreeNum() + "被杠");
            followBtn.bindContact(sender, null);
            // A blank or null signature shows empty text instead of the raw value.
            if (StringUtil.isNotBlank(sender.getSignature())) {
                tvDesc.setText(sender.getSignature());
            } else {
                tvDesc.setText("");
            }


            // A null or empty list hides both lines, one comment fills only the first line, and
            // two or more fill both lines. Any comments past the second are not shown.
            if (contentList != null && contentList.size() > 0) {
                if (contentList.size() == 1) {
                    tvContent0.setVisibility(VISIBLE);
                    tvContent1.setVisibility(GONE);
                    bindCommentText(tvContent0, contentList.get(0));
                } else if (contentList.size() >= 2) {
                    tvContent0.setVisibility(VISIBLE);
                    tvContent1.setVisibility(VISIBLE);
                    bindCommentText(tvContent0, contentList.get(0));
                    bindCommentText(tvContent1, contentList.get(1));
                }
            } else {
                tvContent0.setVisibility(GONE);
                tvContent1.setVisibility(GONE);
            }


            // One listener is shared by the name, description and statistics views, and each opens
            // the sender's home by account id.
            OnClickListener userClickListener=  new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the outer view's context rather than the context passed to createView.
                    SocialActivityLauncher.openUserHomeById(CusSysRecommendUserView.this.context, sender.getAccountId());
                }
            };
            tvName.setOnClickListener(userClickListener);
            tvDesc.setOnClickListener(userClickListener);
            tvAttitude.setOnClickListener(userClickListener);

            return view;
        }

        /**
         * Builds a line from the article title, a stance word chosen by targetId and scoreFlag, a
         * signed score, and the comment text.
         */
        private void bindCommentText(TextView textView, Comment comment) {
            String scoreFlag = "";
            String score = "";
            // A targetId of 0 uses the enum's name for the flag after a fixed prefix. A positive
            // targetId maps the Echo and NonEcho codes to single fixed words. Any other case
            // leaves the flag empty.
            if (comment.getTargetId() == 0) {
                scoreFlag = "表示" + Comment.EnumScoreFlag.getNameByCode(comment.getScoreFlag());
            } else if (comment.getTargetId() > 0) {
                if (comment.getScoreFlag() == Comment.EnumScoreFlag.Echo.getCode()) {
                    scoreFlag = "抬";
                } else if (comment.getScoreFlag() == Comment.EnumScoreFlag.NonEcho.getCode()) {
                    scoreFlag = "杠";
                }
            }

            // Positive scores get a plus sign: 3 becomes "+3", -2 stays "-2", and 0 becomes "0".
            if (comment.getScore() > 0) {
                score = "+" + comment.getScore();
            } else if (comment.getScore() < 0) {
                score = "" + comment.getScore();
            } else if (comment.getScore() == 0) {
                score = "" + 0;
            }
            // getArticle() must be non-null here and in the click handler below.
            textView.setText("转发文章《" + comment.getArticle().getTitle() + "》 " + scoreFlag + " " + score + "分, 并发布评论：" + comment.getContent());
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here context is the outer view's field, and the comment id is passed in both
                    // id positions along with the article id.
                    WidgetUtil.openDiscussDescription(context, comment.getId(), comment.getId(), comment.getArticle().getId());
                }
            });
        }
    }


    public void init(Context context) {
        this.context = context;
        // The header layout must be inflated before setCommentList, because initBanner looks up
        // the banner inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.header_recommend_user, this);
    }

    public void setCommentList(List<Comment> data) {
        initBanner(data);
    }
}
