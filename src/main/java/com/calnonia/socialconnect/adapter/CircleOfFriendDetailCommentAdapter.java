/*
 * Binds PostComment rows to item_list_post_comment, covering like icon and formatted count, a
 * highlight for changed comments, the author's avatar, gender and name, text with faces and links,
 * time, and an optional image with a GIF badge. Replies are rebuilt on each bind as one spannable
 * TextView per reply inside secondaLl. Taps on the image, on reply pictures and on URLs open the
 * gallery or a help page. A data observer registered in the constructor sends handler messages on
 * every full data change. Attach and detach re-register or unregister it, with observerRegistered
 * preventing a second registration.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppUrls;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.ClickableTextSpan;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.TouchGalleryActivity;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.view.CircularLogoImage;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.RichTextUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleOfFriendDetailCommentAdapter extends BaseQuickAdapter<PostComment, BaseViewHolder> {
    private Context context;
    private Handler handler;
    /**
     * While true, onChanged skips message 2 but still sends 99.
     */
    private boolean refreshing=false;
    private boolean observerRegistered = false;

    public CircleOfFriendDetailCommentAdapter(Context context, List<PostComment> data, Handler handler) {
        super(R.layout.item_list_post_comment, data);
        this.context = context;
        this.handler = handler;
        // Registering here means changes made before the adapter is attached are still reported.
        registerAdapterDataObserver(dataObserver);
        observerRegistered = true;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PostComment item) {
        CircularLogoImage userHead = helper.getView(R.id.user_head);
        TextView userName = helper.getView(R.id.tv_username);
        ImageView genderImg = helper.getView(R.id.genderImg);
        TextView contentTxt = helper.getView(R.id.contentTxt);
        TextView timeTxt = helper.getView(R.id.timeTxt);
        RelativeLayout imgRl = helper.getView(R.id.imgRl);
        ImageView img = helper.getView(R.id.img);
        ImageView icImg = helper.getView(R.id.icImg);
        LinearLayout secondaLl = helper.getView(R.id.secondaLl);
        ImageView heartImg = helper.getView(R.id.heartImg);
        LinearLayout heartLl = helper.getView(R.id.heartLl);
        TextView numberTxt = helper.getView(R.id.numberTxt);

        // When item is null the fields are left as they were, but the click listeners below are
        // still attached.
        if (item != null) {
            if (item.isLikeFlag()) {//如果点过赞了，书签就显示实心
                heartImg.setImageResource(R.drawable.ic_heart_pressed);
            } else {//点空心
                heartImg.setImageResource(R.drawable.ic_heart_normal);
            }
            numberTxt.setText(formatLikeCount(item.getLikeCount()));//点赞数量进行格式化

            // Both branches set a colour so a recycled row never keeps the highlight.
            if (item.isChanged()) {//本评论是否被更改过
                helper.itemView.setBackgroundColor(context.getResources().getColor(R.color.public_bg_color_ffffe7));
            } else {
                helper.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            final VirtualHomeMember member = item.getMember();
            // This icon stays when the member is null or the gender is neither 1 nor 2.
            int genderRes = R.drawable.icon_public_gender_boy_or_girl;
            if (member != null) {
                userHead.setVisibility(View.VISIBLE);
                if (member.getGender() == 1) {
                    genderRes = R.drawable.icon_public_gender_boy;
                } else if (member.getGender() == 2) {
                    genderRes = R.drawable.icon_public_gender_girl;
                }
                String logo = ImageUrlUtil.getFullUrl(member.getLogo(), AppUrls.currentDomain);
                userHead.loadLogo((Activity) context, logo, 4);
                userName.setText(member.getName());
            } else {
                // INVISIBLE keeps the avatar's space, so the row keeps its layout without a
                // member.
                userHead.setVisibility(View.INVISIBLE);
                userName.setText("");
            }
            genderImg.setImageResource(genderRes);

            if (!TextUtils.isEmpty(item.getContent())) {
                contentTxt.setVisibility(View.VISIBLE);
                SpannableString span = new SpannableString(item.getContent());
                // Faces are applied before links, and each step returns a new span that replaces
                // the last.
                span = RichTextUtils.applyFaces(span, context, contentTxt);
                span = RichTextUtils.linkifyUrls(span, context);
                contentTxt.setText(span);
            } else {
                contentTxt.setVisibility(View.GONE);
            }


            timeTxt.setText(DateUtil.formatSmartDateMillis(item.getCtime()));

            if (item.getMediaResource() != null) {
                imgRl.setVisibility(View.VISIBLE);
                String imgStr = item.getMediaResource().getFilePath();
                // indexOf > 0 matches ".gif" or ".GIF" after the first character, so a path like
                // "a.gif" is treated as GIF while ".Gif" goes to the normal branch. GIFs load a
                // thumbnail and show the badge.
                if (imgStr.indexOf(".gif") > 0 || imgStr.indexOf(".GIF") > 0) {
                    String gifthumb = ImageUrlUtil.getGifThumbUrl(imgStr);
                    icImg.setVisibility(View.VISIBLE);
                    icImg.setImageResource(R.drawable.icon_image_gif);
                    ImageLoader.getInstance().displayThumbnail(context, img, gifthumb);
                } else {
                    icImg.setVisibility(View.GONE);
                    ImageLoader.getInstance().display(context, img,
                            ImageUrlUtil.getImageUrl(imgStr));
                }
            } else {
                imgRl.setVisibility(View.GONE);
            }

            final ArrayList<PostComment> mList = item.getComments();
            if (mList != null && mList.size() > 0) {
                secondaLl.setVisibility(View.VISIBLE);
                // Old reply views are removed first so a recycled holder does not pile up replies
                // from earlier binds.
                secondaLl.removeAllViews();
                for (int i = 0; i < mList.size(); i++) {//这里判断二级评论及回复的集合大小
                    final PostComment reply = mList.get(i);//二级评论（回复）
                    final PostComment targetComment = reply.getTargetComment();//回复的对象
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    final TextView textView = new TextView(context);
                    // Without LinkMovementMethod the ClickableSpans in this TextView would not
                    // receive taps.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    // The pixel size is set in COMPLEX_UNIT_PX so the value already in pixels is
                    // not scaled again.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.public_text_size_24px));
                    //c = a + " 回复 " + b;c = a + ":" + b;
                    /**
                     *  评论人
                     */
                    String commentA = reply.getMember().getName();
                    // The line is built as the reply author's name, then optionally " 回复 " and the
                    // target's name, then "：" and the content, then optionally "  查看图片".
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    SpannableString spanA = new SpannableString(commentA);
                    ClickableTextSpan ca = new ClickableTextSpan(commentA);

                    ca.setListener(new ClickableTextSpan.OnSpanClickListener() {
                        @Override
                        public void onClick3(View widget) {
                        }
                    });
                    spanA.setSpan(ca, 0, spanA.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(spanA);
                    // "A 回复 B" appears only when the target's author differs from both the reply's
                    // author and the top comment's author. Every other case renders as
                    // "A：content". Members of the reply and its target must be non-null
                    // here.
                    if (targetComment != null && targetComment.getMember().getAid() != reply.getMember().getAid() && (item.getMember() == null || targetComment.getMember().getAid() != item.getMember().getAid())) {// ca回复cb
                        // 回复标识
                        SpannableString spanAnswer = new SpannableString(" 回复 ");
                        ForegroundColorSpan cAnswer = new ForegroundColorSpan(context.getResources().getColor(R.color.public_txt_color_666666));
                        // The range 0 to 4 covers all four characters of " 回复 ", the two spaces
                        // included.
                        spanAnswer.setSpan(cAnswer, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spanAnswer);
                        /**
                         * 回复人（使用目标评论对象的aid判断）
                         */
                        String commentB = targetComment.getMember().getName();
                        SpannableString spanB = new SpannableString(commentB);
                        ClickableTextSpan cb = new ClickableTextSpan(commentB);
                        cb.setListener(new ClickableTextSpan.OnSpanClickListener() {
                            @Override
                            public void onClick3(View widget) {
                            }
                        });
                        spanB.setSpan(cb, 0, spanB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spanB);
                    }

                    /**
                     * 对回复内容进行表情处理
                     */
                    if (reply.getContent() != null && !TextUtils.isEmpty(reply.getContent())) {
                        // The full-width colon alone takes the grey colour, and 0 to 1 is its
                        // whole length.
                        SpannableString spanMidmo = new SpannableString("：");
                        ForegroundColorSpan cMidmo = new ForegroundColorSpan(context.getResources().getColor(R.color.public_txt_color_666666));
                        spanMidmo.setSpan(cMidmo, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spanMidmo);

                        String content = reply.getContent();
                        SpannableString spannableStringContent = new SpannableString(content);
                        spannableStringContent = RichTextUtils.applyFaces(spannableStringContent, context, textView);
                        spannableStringContent = RichTextUtils.linkifyUrls(spannableStringContent, context);
                        // Tapping the reply text scans the reply's own content and opens the
                        // first URL match found there.
                        spannableStringContent.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // At tap time the raw reply content is scanned again, and only the
                                // first URL match is opened.
                                SpannableString spannableString = new SpannableString(reply.getContent());
                                spannableString = RichTextUtils.linkifyUrls(spannableString, context);
                                // The matched string covers only the URL itself.
                                Pattern pattern = Pattern.compile("((http)s{0,1})://([\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");//匹配模式
                                Matcher matcher = pattern.matcher(spannableString);
                                if (matcher.find()) {
                                    String urlSpan = matcher.group();
                                    if (!TextUtils.isEmpty(urlSpan)) {
                                        KeyboardUtil2.openHelpPageWithHeader(context, urlSpan, true);
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // The colour and no underline make the reply text look like plain
                                // text instead of a link.
                                ds.setColor(Color.parseColor("#222222"));
                                ds.setUnderlineText(false);
                            }
                        }, 0, spannableStringContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spannableStringContent);
                    } else {
                        // An empty reply still gets the colon, so a reply with only a picture
                        // reads as the name, the colon and "  查看图片".
                        SpannableString spanMidmo = new SpannableString("：");
                        ForegroundColorSpan cMidmo = new ForegroundColorSpan(context.getResources().getColor(R.color.public_txt_color_666666));
                        spanMidmo.setSpan(cMidmo, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spanMidmo);
                    }

                    if (reply.getMediaResource() != null) {
                        // 查看图片
                        SpannableString spanSee = new SpannableString("  查看图片");
                        ClickableTextSpan cSee = new ClickableTextSpan("  查看图片");
                        cSee.setListener(new ClickableTextSpan.OnSpanClickListener() {
                            @Override
                            public void onClick3(View widget) {
                                // The gallery gets a one-item list of this reply's media and opens
                                // at index 0 in preview mode.
                                ArrayList imgResourceList = new ArrayList();
                                imgResourceList.add(reply.getMediaResource());
                                SocialActivityLauncher.openTouchGalleryDefault(context, imgResourceList, 0, TouchGalleryActivity.TYPE_PREVIEW);
                            }
                        });
                        spanSee.setSpan(cSee, 0, spanSee.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spanSee);
                    }
                    // Each reply is wrapped in its own horizontal LinearLayout before it is added
                    // to secondaLl.
                    textView.setText(builder);
                    linearLayout.addView(textView);
                    secondaLl.addView(linearLayout);
                }//for循环结束
            } else {
                // With no replies the container is cleared and hidden, so recycled rows show none.
                secondaLl.removeAllViews();
                secondaLl.setVisibility(View.GONE);
            }//if结束
        }//item 为null判断结束
        //给图片添加点击事件
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this comment's media goes to the gallery, at index 0.
                ArrayList imgResourceList = new ArrayList();
                imgResourceList.add(item.getMediaResource());
                SocialActivityLauncher.openTouchGalleryDefault(context, imgResourceList, 0, TouchGalleryActivity.TYPE_PREVIEW);
            }
        });

        //给头像添加点击事件
        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        heartLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                }
        });

        secondaLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        contentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpannableString spannableString = new SpannableString(item.getContent());
                spannableString = RichTextUtils.linkifyUrls(spannableString, context);
                // The pattern takes http or https, a host of word characters, hyphens and
                // underscores, then an optional tail whose last character cannot be a period or
                // comma, so trailing punctuation is left out.
                Pattern pattern = Pattern.compile("((http)s{0,1})://([\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");//匹配模式
                Matcher matcher = pattern.matcher(spannableString);
                if (matcher.find()) {
                    String urlSpan = matcher.group();

                    if (!TextUtils.isEmpty(urlSpan)) {
                        KeyboardUtil2.openHelpPageWithHeader(context, urlSpan, true);
                    }
                }
            }
        });
    }

    /**
     * Only onChanged is overridden, so notifyDataSetChanged sends messages while item-range
     * notifications send none.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (!refreshing) {
                // Message 2 is held back while refreshing is set, and message 99 is sent on every
                // change.
                handler.sendEmptyMessage(2);
            }
            handler.sendEmptyMessage(99);
        }
    };

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Counts longer than five characters are scaled by 10^-4 and shown with two decimals and "万+".
     * For example, 123456 gives 12.3456, shown as "12.35万+", while 99999 stays "99999". A minus
     * sign counts toward the length.
     */
    public String formatLikeCount(int likeCount) {//进行一次格式化
        String showLikeCount = String.valueOf(likeCount);
        if (String.valueOf(likeCount).length() > 5) {
            DecimalFormat df = new DecimalFormat("###.00");
            showLikeCount = df.format(likeCount * Math.pow(10, -4)) + "万+";
        }
        return showLikeCount;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The flag stops a second registration when attach follows the constructor's own
        // registration.
        if (!observerRegistered) {
            registerAdapterDataObserver(dataObserver);
            observerRegistered = true;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The flag is cleared so a later attach registers the observer again.
        unregisterAdapterDataObserver(dataObserver);
        observerRegistered = false;
    }


    public interface CommentActionListener {
    }
}
