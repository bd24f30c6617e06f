/*
 * Binds comment rows for a post: avatar, name and gender, rich text with faces and links, an
 * optional image, a like count, and up to two inline replies with a total-replies footer. Every
 * click is reported to one CommentActionListener as an event code plus the row's index in the
 * data. That index is found at click time by subtracting the header rows from the layout position.
 * The adapter itself only opens links and image previews. A data observer registered in the
 * constructor posts messages to the caller's Handler on each full data change, and it is removed
 * when the adapter detaches from its RecyclerView.
 */
package com.calnonia.socialconnect.adapter;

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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppUrls;
import account.AccountManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.ClickableTextSpan;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.TouchGalleryActivity;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.view.CircularLogoImage;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostCommentAdapter extends BaseQuickAdapter<PostComment, BaseViewHolder> {
    private Context context;
    private Handler handler;
    private boolean rankMode;
    private CommentActionListener listener;
    /**
     * When true, full data changes skip message 2 to the handler; message 99 is still sent.
     */
    private boolean suppressEmptyRefresh = false;
    /**
     * Fires on whole-data changes and sends empty messages, so the handler receives only the what
     * code.
     */
    private final RecyclerView.AdapterDataObserver observerr = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (!suppressEmptyRefresh) {
                // The flag is read at the moment onChanged runs, so its value during the change
                // decides whether message 2 is sent.
                handler.sendEmptyMessage(2);
            }
            handler.sendEmptyMessage(99);
        }
    };

    public PostCommentAdapter(Context context, List<PostComment> data, boolean rankMode, Handler handler) {
        super(R.layout.item_list_post_comment, data);
        this.context = context;
        this.handler = handler;
        this.rankMode = rankMode;
        // Paired with the unregister in onDetachedFromRecyclerView.
        registerAdapterDataObserver(observerr);
    }

    /**
     * Reports the flag that decides whether data changes post message 2.
     */
    public boolean isSuppressEmptyRefresh() {
        return suppressEmptyRefresh;
    }

    /**
     * The observer reads this flag when onChanged runs.
     */
    public void setSuppressEmptyRefresh(boolean suppressEmptyRefresh) {
        this.suppressEmptyRefresh = suppressEmptyRefresh;
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public interface CommentActionListener {
        /**
         * Event codes used below: 1 comes from the reply area, a reply's text or the replies
         * footer; 2 from the comment text; 3 from the like area; and 4 from the avatar. The index
         * is the row's position in the data list.
         */
        void onCommentAction(int event, int index);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final PostComment item) {
        final CircularLogoImage headImg = viewHolder.getView(R.id.user_head);
        TextView tvUsername = viewHolder.getView(R.id.tv_username);
        ImageView genderImg = viewHolder.getView(R.id.genderImg);
        TextView contentStr = viewHolder.getView(R.id.contentTxt);
        TextView timeStr = viewHolder.getView(R.id.timeTxt);
        RelativeLayout imgRL = viewHolder.getView(R.id.imgRl);
        ImageView img = viewHolder.getView(R.id.img);
        ImageView icImg = viewHolder.getView(R.id.icImg);
        LinearLayout secondaLL = viewHolder.getView(R.id.secondaLl);
        ImageView heartImg = viewHolder.getView(R.id.heartImg);
        LinearLayout heartLL = viewHolder.getView(R.id.heartLl);
        TextView numberTxt = viewHolder.getView(R.id.numberTxt);
        // All content binding is skipped for a null item, but the click listeners below are still
        // attached.
        if (item != null) {
            heartImg.setImageResource(item.isLikeFlag() ? R.drawable.ic_heart_pressed : R.drawable.ic_heart_normal);
            // Likes go through formatLikeCount, so 250000 shows as 25.00万+.
            numberTxt.setText(formatLikeCount(item.getLikeCount()));

            // Rows flagged as changed get the highlight background; all others are reset to white,
            // because holders are reused.
            if (item.isChanged()) {
                viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.public_bg_color_ffffe7));
            } else {
                viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // Gender 1 and 2 pick the boy or girl icon; any other value, or a missing member,
            // leaves the neutral icon.
            int genderImgResID = R.drawable.icon_public_gender_boy_or_girl;
            VirtualHomeMember vm = item.getMember();
            if (vm != null) {
                if (vm.getGender() == 1) {
                    genderImgResID = R.drawable.icon_public_gender_boy;
                } else if (vm.getGender() == 2) {
                    genderImgResID = R.drawable.icon_public_gender_girl;
                }
                // Outside rank mode every avatar uses style 4. In rank mode the checks run in
                // order: title "1" gives 0, title "3" gives 1, follow flag 2 gives 2, and anything
                // else gives 3.
                if (rankMode == false) {
                    headImg.loadLogoByPath(context, ImageUrlUtil.getSizedUrl(vm.getLogo(), AppUrls.AVATAR_THUMB), 4);
                } else if ("1".equals(vm.getTitle())) {
                    headImg.loadLogoByPath(context, ImageUrlUtil.getSizedUrl(vm.getLogo(), AppUrls.AVATAR_THUMB), 0);
                } else if ("3".equals(vm.getTitle())) {
                    headImg.loadLogoByPath(context, ImageUrlUtil.getSizedUrl(vm.getLogo(), AppUrls.AVATAR_THUMB), 1);
                } else if (vm.getFollowFlag() == 2) {
                    headImg.loadLogoByPath(context, ImageUrlUtil.getSizedUrl(vm.getLogo(), AppUrls.AVATAR_THUMB), 2);
                } else {
                    headImg.loadLogoByPath(context, ImageUrlUtil.getSizedUrl(vm.getLogo(), AppUrls.AVATAR_THUMB), 3);
                }
                tvUsername.setText(vm.getName());
            }
            genderImg.setImageResource(genderImgResID);

            if (!TextUtils.isEmpty(item.getContent())) {
                contentStr.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(item.getContent());
                // Faces are applied before links, and each step returns the string that the next
                // step works on.
                spannableString = RichTextUtils.applyFaces(spannableString, context, contentStr);
                spannableString = RichTextUtils.linkifyUrls(spannableString, context);
                contentStr.setText(spannableString);
            } else {
                contentStr.setVisibility(View.GONE);
            }

            timeStr.setText(DateUtil.formatSmartDateMillis(item.getCtime()));
            if (item.getMediaResource() != null) {
                imgRL.setVisibility(View.VISIBLE);
                // The media path decides both the loader and the URL rewrite: GIFs go through
                // getGifUrl and loadGif, all others through getImageUrl and loadImage.
                String url = item.getMediaResource().getFilePath();
                // 判断url是否为gif
                if (url.indexOf(".gif") > 0 || url.indexOf(".GIF") > 0) {
                    url = ImageUrlUtil.getGifUrl(url);
                    // The GIF badge is shown only for GIFs and hidden otherwise, because the
                    // holder may have shown it before.
                    icImg.setVisibility(View.VISIBLE);
                    icImg.setImageResource(R.drawable.icon_image_gif);
                    ImageLoader.getInstance().loadGif(context, img, url);
                } else {
                    icImg.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadImage(context, img, ImageUrlUtil.getImageUrl(url));
                }
            } else {
                imgRL.setVisibility(View.GONE);
            }

            final ArrayList<PostComment> postComments = item.getComments();
            // Child views are removed in both branches, because the layout is recycled and its old
            // replies would otherwise remain.
            if (postComments == null || postComments.size() <= 0) {
                secondaLL.removeAllViews();
                secondaLL.setVisibility(View.GONE);
            } else {
                secondaLL.setVisibility(View.VISIBLE);
                secondaLL.removeAllViews();
                // At most two replies are inlined: 5 replies give size 2, and one reply gives 1.
                int size = postComments.size() > 2 ? 2 : postComments.size();
                for (int index = 0; index < size; index++) {
                    final PostComment comment = postComments.get(index);
                    // With no target comment, only the reply's own name is shown before the text.
                    final PostComment targetComment = comment.getTargetComment();
                    LinearLayout itemLl = new LinearLayout(context);
                    itemLl.setOrientation(LinearLayout.HORIZONTAL);

                    TextView author = new TextView(context);
                    // LinkMovementMethod is what lets the ClickableSpans in this TextView receive
                    // taps.
                    author.setMovementMethod(LinkMovementMethod.getInstance());
                    author.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.public_text_size_24px));
                    // Each inlined reply needs a non-null member. When a target exists, the
                    // target's member and the parent item's member are read too.
                    String username = comment.getMember().getName();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                    SpannableString spusername = new SpannableString(username);
                    ClickableTextSpan spanContentUsername = new ClickableTextSpan(username);
                    // The username span's listener is empty, so tapping a name does nothing.
                    spanContentUsername.setListener(new ClickableTextSpan.OnSpanClickListener() {
                        @Override
                        public void onClick3(View view) {
                        }
                    });
                    spusername.setSpan(spanContentUsername, 0, spusername.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spusername);

                    // The reply label and target name are added only when the target's author is
                    // neither the reply's author nor the top comment's author. A reply aimed at
                    // the top comment's author reads as just name and text.
                    if (targetComment != null && targetComment.getMember().getAid() != comment.getMember().getAid() && targetComment.getMember().getAid() != item.getMember().getAid()) {
                        SpannableString sp = new SpannableString(" 回复 ");
                        // The gray span covers all four characters of the label, spaces included.
                        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_txt_color_666666)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(sp);

                        String targetUsername = targetComment.getMember().getName();
                        SpannableString sptargetUsername = new SpannableString(targetUsername);
                        ClickableTextSpan spanContentTargetUsername = new ClickableTextSpan(targetUsername);
                        spanContentTargetUsername.setListener(new ClickableTextSpan.OnSpanClickListener() {
                            @Override
                            public void onClick3(View view) {
                            }
                        });
                        sptargetUsername.setSpan(spanContentTargetUsername, 0, sptargetUsername.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(sptargetUsername);
                    }

                    if (comment.getContent() != null && !TextUtils.isEmpty(comment.getContent())) {
                        // The full-width colon uses the same gray as the reply label.
                        SpannableString sp = new SpannableString("：");
                        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_txt_color_666666)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(sp);
                        String content = comment.getContent();

                        SpannableString contentSS = new SpannableString(content);
                        // Faces are sized against this reply's TextView, not the main content
                        // view.
                        contentSS = RichTextUtils.applyFaces(contentSS, context, author);
                        contentSS = RichTextUtils.linkifyUrls(contentSS, context);
                        // The span covers the whole reply text, so a tap anywhere in it opens any
                        // URL found there, or else reports event 1.
                        contentSS.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                // This scans the reply's own text.
                                SpannableString spannableString = new SpannableString(comment.getContent());
                                spannableString = RichTextUtils.linkifyUrls(spannableString, context);
                                // Matches an http or https URL.
                                Pattern p = Pattern.compile("((http)s{0,1})://([\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");
                                Matcher matcher = p.matcher(spannableString);
                                while (matcher.find()) {
                                    String iaf = matcher.group();
                                    if (!TextUtils.isEmpty(iaf)) {
                                        // Each URL found is opened in turn, so a reply with two
                                        // links opens two pages.
                                        KeyboardUtil2.openHelpPageWithHeader(context, "" + iaf, true);
                                    } else if (listener != null) {
                                        listener.onCommentAction(1, viewHolder.getLayoutPosition() - getHeaderLayoutCount());
                                    }
                                }
                                // Resetting the matcher makes this find() true whenever the text
                                // holds a URL, so the replies action fires only for text without one.
                                if (!matcher.reset().find() && listener != null) {
                                    listener.onCommentAction(1, viewHolder.getLayoutPosition() - getHeaderLayoutCount());
                                }

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {// 改变颜色
                                // Keeps the reply text dark and without underline, so the
                                // whole-text span does not look like a link.
                                ds.setColor(Color.parseColor("#222222"));
                                ds.setUnderlineText(false);
                            }

                        }, 0, contentSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(contentSS);
                    } else {
                        SpannableString sp = new SpannableString("：");
                        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_txt_color_666666)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(sp);
                    }

                    if (comment.getMediaResource() != null) {
                        // The two leading spaces separate the image link from the text before it.
                        SpannableString spimg = new SpannableString("  查看图片");
                        ClickableTextSpan spanimg = new ClickableTextSpan("  查看图片");
                        spanimg.setListener(new ClickableTextSpan.OnSpanClickListener() {
                            @Override
                            public void onClick3(View view) {
                                ArrayList mediaResources = new ArrayList<>();
                                // The preview gets a one-item list holding only this reply's
                                // media, opened at index 0.
                                mediaResources.add(comment.getMediaResource());

                                SocialActivityLauncher.openTouchGalleryDefault(context, mediaResources, 0,
                                        TouchGalleryActivity.TYPE_PREVIEW);
                            }
                        });
                        spimg.setSpan(spanimg, 0, spimg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(spimg);
                    }

                    author.setText(spannableStringBuilder);
                    itemLl.addView(author);
                    secondaLL.addView(itemLl);
                }

                // The footer depends on getNum() rather than on the inlined list; with a num of 7
                // it appears after the two inlined replies and shows 7.
                if(item.getNum() > 2) {
                    TextView support = new TextView(context);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    support.setLayoutParams(layoutParams);
                    support.setGravity(Gravity.RIGHT);
                    support.setText("共" + item.getNum() +"条回复》");
                    // The footer fills the row width with right gravity, so the count sits at the
                    // right edge.
                    support.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.public_text_size_20px));
                    support.setTextColor(context.getResources().getColor(R.color.public_txt_color_007aff));
                    support.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCommentAction(1, viewHolder.getLayoutPosition() - getHeaderLayoutCount());
                            }
                        }
                    });
                    secondaLL.addView(support);
                }
            }
        }

        // Listeners are attached on every bind and capture this item, so a reused holder acts on
        // its current comment.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList mediaResources = new ArrayList<>();
                // Opens the preview with a one-item list holding this comment's media, at index 0.
                mediaResources.add(item.getMediaResource());

                SocialActivityLauncher.openTouchGalleryDefault(context, mediaResources, 0,
                        TouchGalleryActivity.TYPE_PREVIEW);
            }
        });

        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCommentAction(4,viewHolder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });

        heartLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The like tap only reports event 3; the heart and count change when the item
                    // is bound again.
                    listener.onCommentAction(3,viewHolder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });

        // Taps on the reply container itself report event 1, the same as the footer.
        secondaLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCommentAction(1,viewHolder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });

        contentStr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpannableString spannableString = new SpannableString(item.getContent());
                spannableString = RichTextUtils.linkifyUrls(spannableString, context);
                // Uses the same URL pattern as the reply handler; each URL found is passed to
                // openHelpPageWithHeader.
                Pattern p = Pattern.compile("((http)s{0,1})://([\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");
                Matcher matcher = p.matcher(spannableString);
                while (matcher.find()) {
                    String iaf = matcher.group();
                    if (!TextUtils.isEmpty(iaf)) {
                        KeyboardUtil2.openHelpPageWithHeader(context, "" + iaf, true);
                    } else {
                        if (listener != null) {
                            if (AccountManager.getInstance().checkNeedLogin(context)) {
                                return;
                            }
                            listener.onCommentAction(2,viewHolder.getLayoutPosition() - getHeaderLayoutCount());
                        }
                    }
                }
                // Resetting the matcher makes this find() true whenever the text holds a URL, so
                // replying is gated by that, by the listener and by the login check.
                if (!matcher.reset().find() && listener != null && !AccountManager.getInstance().checkNeedLogin(context)) {
                    listener.onCommentAction(2,viewHolder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
    }

    /**
     * Formats a like count for display and keeps counts of up to five digits exact.
     */
    public String formatLikeCount(int count) {
        String num = String.valueOf(count);

        if (String.valueOf(num).length() > 5) {
            // Six or more digits are divided by 10,000 and shown with two decimals plus 万+. For
            // example, 123456 gives 12.3456, which prints as 12.35万+, while 99999 stays 99999.
            num = new DecimalFormat("###.00").format(count * (Math.pow(10, -4))) + "万+";
        }

        return num;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Removes the observer so that later data changes stop posting messages to the handler.
        unregisterAdapterDataObserver(observerr);
    }
}
