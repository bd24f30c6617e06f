/*
 * Binds second-level post comments into rows that show avatar, name, gender, time, like state, an
 * optional image and a rich-text body that may start with a reply prefix. Taps on the body and on
 * the heart icon reach OnCommentActionListener as an action type plus the item's position minus
 * the header rows: 1 for a body tap when the content has no URL, and 2 for the heart.
 * cacheMemberNames fills the aid-to-name map that convert reads for reply prefixes, so it should
 * run after the data is set. A data observer posts message 2 to the supplied Handler on each
 * whole-data change unless the adapter is flagged, and it is unregistered when the adapter leaves
 * its RecyclerView.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.ClickableTextSpan;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.view.CircularLogoImage;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.DateUtil;
import app.constants.AppUrls;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostSecondCommentAdapter extends BaseQuickAdapter<PostComment, BaseViewHolder> {
    private Handler handler;
    private Context context;
    private long selfAid;
    private boolean titleMode;
    private boolean flagged;
    /**
     * Maps a member aid to that member's name. It starts empty, only cacheMemberNames fills it,
     * and convert reads it only when a comment has no target comment object.
     */
    private Map aidNameMap;
    private OnCommentActionListener commentListener;

    public interface OnCommentActionListener {
        void onAction(int type, int position);
    }

    /**
     * The context must be an Activity, because convert casts it to one when loading avatars.
     * selfAid is the viewer's aid, and replies aimed at that member get no prefix.
     */
    public PostSecondCommentAdapter(Context context, List data, long selfAid, boolean titleMode, Handler handler) {
        super(R.layout.item_list_second_comment, data);
        this.context = context;
        this.selfAid = selfAid;
        this.handler = handler;
        this.titleMode = titleMode;
        // dataObserver is a field initializer, which runs before this constructor body, so it is
        // already non-null when it is registered here.
        registerAdapterDataObserver(dataObserver);
        // The field has no initializer, so it is still null at this point and a fresh map is
        // always created.
        if (aidNameMap == null || aidNameMap.size() == 0) {
            aidNameMap = new HashMap();
        }
    }

    /**
     * Builds " 回复 " + name + "：" before the body. The label and the colon get the fixed dark text
     * color, and the name between them gets a ClickableTextSpan.
     */
    private void appendReplyPrefix(SpannableStringBuilder stringBuilder, String name) {
        SpannableString tag = new SpannableString(" 回复 ");
        tag.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_txt_color_222222)), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(tag);

        SpannableString target = new SpannableString(name);
        target.setSpan(new ClickableTextSpan(name), 0, target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(target);

        SpannableString colon = new SpannableString("：");
        colon.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_txt_color_222222)), 0, colon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(colon);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final PostComment item) {
        final CircularLogoImage userHead = holder.getView(R.id.user_head);
        final TextView nameTxt = holder.getView(R.id.nameTxt);
        TextView timeTxt = holder.getView(R.id.timeTxt);
        ImageView genderImg = holder.getView(R.id.genderImg);
        RelativeLayout imgRl = holder.getView(R.id.imgRl);
        final ImageView imgView = holder.getView(R.id.img);
        final ImageView icImg = holder.getView(R.id.icImg);
        final TextView contentTxt = holder.getView(R.id.contentTxt);
        final ImageView heartImg = holder.getView(R.id.heartImg);
        final TextView numberTxt = holder.getView(R.id.numberTxt);
        // Only the heart click listener is attached when the item is null; every other binding
        // needs a non-null item.
        if (item != null) {
            heartImg.setImageResource(item.isLikeFlag() ? R.drawable.ic_heart_pressed : R.drawable.ic_heart_normal);
            numberTxt.setText(formatLikeCount(item.getLikeCount()));
            // Changed comments get a highlighted background. The else branch restores white so
            // that a recycled row does not keep the highlight.
            if (item.isChanged()) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.public_bg_color_ffffe7));
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            if (item.getMediaResource() != null) {
                imgRl.setVisibility(View.VISIBLE);
                String filePath = item.getMediaResource().getFilePath();
                // A path counts as a GIF only when ".gif" or ".GIF" appears after the first
                // character. Mixed case such as ".Gif" goes to the plain-image branch.
                boolean isGif = filePath.indexOf(".gif") > 0 || filePath.indexOf(".GIF") > 0;
                if (isGif) {
                    icImg.setVisibility(View.VISIBLE);
                    icImg.setImageResource(R.drawable.icon_image_gif);
                    final String gifImageUrl = ImageUrlUtil.getGifUrl(filePath);
                    // The tag records which URL this ImageView is waiting for, so a late Glide
                    // callback from an earlier binding of a recycled row can be detected.
                    imgView.setTag(R.id.img, gifImageUrl);
                    try {
                        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                        // Loading as a bitmap gives a still frame. Integer.MIN_VALUE for both
                        // sizes is Glide's original-size value, so no downscaling is requested.
                        Glide.with(context).asBitmap().load(gifImageUrl).apply(options).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                            @Override
                            public void onResourceReady(
                                    @NonNull Bitmap resource,
                                    @Nullable Transition<? super Bitmap> dataSource) {
                                // Drops the bitmap if the view has since been rebound to another
                                // URL or to a non-GIF image.
                                if (gifImageUrl.equals(imgView.getTag(R.id.img))) {
                                    imgView.setImageBitmap(resource);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    icImg.setVisibility(View.GONE);
                    // Clearing the tag makes any pending GIF callback for this view fail the URL
                    // check in onResourceReady.
                    imgView.setTag(R.id.img, null);
                    ImageLoader.getInstance().display(context, imgView, ImageUrlUtil.getImageUrl(filePath));
                }
            } else {
                imgRl.setVisibility(View.GONE);
            }
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            PostComment target = item.getTargetComment();
            // With a target comment object, the prefix names that comment's author unless the
            // author is the viewer. Without one, the prefix is added only when targetId differs
            // from sourceId and a name is cached for the target aid.
            if (target != null) {
                if (target.getMember().getAid() != selfAid) {
                    appendReplyPrefix(stringBuilder, target.getMember().getName());
                }
            } else {
                if(item.getTargetId()!=item.getSourceId() && aidNameMap.get(item.getTargetAid()) != null) {
                    appendReplyPrefix(stringBuilder, (String) aidNameMap.get(item.getTargetAid()));
                }
            }
            String content = item.getContent();
            SpannableString text = new SpannableString(content);
            text = RichTextUtils.applyFaces(
                    text,
                    context, contentTxt);
            // Faces are applied first, and then URLs are turned into links on that result.
            text = RichTextUtils.linkifyUrls(text, context);
            // This span covers the whole body, so a tap anywhere on it either opens the URLs found
            // in the raw content or reports action 1.
            text.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    // URL matching runs on a freshly linkified copy of the raw content, not on the
                    // displayed text that carries face spans.
                    SpannableString urlContent = new SpannableString(item.getContent());
                    SpannableString linkifyUrls = RichTextUtils.linkifyUrls(urlContent, context);
                    String pattern = "((http)s{0,1})://([\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
                    Pattern url = Pattern.compile(pattern);
                    Matcher matcher = url.matcher(linkifyUrls);
                    // Every URL match is opened in turn. Action 1 goes to the listener only when
                    // the text holds no match at all.
                    while (matcher.find()) {
                        String group = matcher.group();
                        if (!TextUtils.isEmpty(group)) {
                            com.calnonia.util.KeyboardUtil2.openHelpPageWithHeader(context, group, true);
                        } else {
                            if (commentListener != null) {
                                commentListener.onAction(1, holder.getLayoutPosition() - getHeaderLayoutCount());
                            }
                        }
                    }
                    // reset() rewinds the matcher, so this find checks from the start whether the
                    // content held any URL at all.
                    if (!matcher.reset().find()) {
                        if (commentListener != null) {
                            commentListener.onAction(1, holder.getLayoutPosition() - getHeaderLayoutCount());
                        }
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#222222"));
                    ds.setUnderlineText(false);
                }
            }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(text);
            // An empty body hides the TextView entirely, including any reply prefix already built.
            if (!TextUtils.isEmpty(content)) {
                contentTxt.setVisibility(View.VISIBLE);
                contentTxt.setText(stringBuilder);
            } else {
                contentTxt.setVisibility(View.GONE);
            }
            VirtualHomeMember sender = item.getMember();
            if (sender != null) {
                // Gender 1 and gender 2 each get their own icon, and every other value uses the
                // neutral icon.
                if (sender.getGender() == 1) {
                    genderImg.setImageResource(R.drawable.icon_public_gender_boy);
                } else if (sender.getGender() == 2) {
                    genderImg.setImageResource(R.drawable.icon_public_gender_girl);
                } else {
                    genderImg.setImageResource(R.drawable.icon_public_gender_boy_or_girl);
                }
                // Outside title mode every avatar uses style 4. In title mode, title "1" gives 0
                // and title "3" gives 1. Only after those is followFlag checked: 2 gives style 2
                // and any other value gives 3.
                if (!titleMode) {
                    userHead.loadLogo((Activity) context, ImageUrlUtil.getLogoUrl(sender.getLogo(), AppUrls.currentDomain), 4);
                } else {
                    if ("1".equals(sender.getTitle())) {
                        userHead.loadLogo((Activity) context, ImageUrlUtil.getLogoUrl(sender.getLogo(), AppUrls.currentDomain), 0);
                    } else if ("3".equals(sender.getTitle())) {
                        userHead.loadLogo((Activity) context, ImageUrlUtil.getLogoUrl(sender.getLogo(), AppUrls.currentDomain), 1);
                    } else if (sender.getFollowFlag() == 2) {
                        userHead.loadLogo((Activity) context, ImageUrlUtil.getLogoUrl(sender.getLogo(), AppUrls.currentDomain), 2);
                    } else {
                        userHead.loadLogo((Activity) context, ImageUrlUtil.getLogoUrl(sender.getLogo(), AppUrls.currentDomain), 3);
                    }
                }
                nameTxt.setText(sender.getName());
            }
            timeTxt.setText(DateUtil.formatSmartDateMillis(item.getCtime()));
        }
        // This listener is set on every bind, even for a null item. It reads the position at click
        // time, so the position stays correct after rows move.
        heartImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.onAction(2, holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
    }


    /**
     * When true, flagged stops the data observer from sending its Handler message on whole-data
     * changes.
     */
    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setCommentListener(OnCommentActionListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Every comment must have a non-null member. A later comment with the same aid overwrites the
     * earlier name. Calling this after new data lets reply prefixes resolve targets that have no
     * target comment object.
     */
    public void cacheMemberNames() {
        List<PostComment> data = getData();
        for (PostComment comment : data) {
            aidNameMap.put(comment.getMember().getAid(), comment.getMember().getName());
        }
    }

    /**
     * A count whose decimal string is longer than five characters (for positive counts, 100000 and
     * up) is shown in units of ten thousand with two decimals and a 万+ suffix. For example, 123456
     * becomes 12.3456 and is shown as "12.35万+", while 99999 stays "99999".
     */
    public String formatLikeCount(int count) {
        String countStr = String.valueOf(count);
        if (String.valueOf(count).length() > 5) {
            countStr = new DecimalFormat("###.00").format(count * Math.pow(10, -4)) + "万+";
        }
        return countStr;
    }

    /**
     * Reacts only to onChanged, that is, whole-data notifications. Item-range notifications do not
     * post the message.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (!flagged) {
                handler.sendEmptyMessage(2);
            }
        }
    };

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Pairs with the registration in the constructor, so the Handler stops getting messages
        // once the adapter is detached.
        unregisterAdapterDataObserver(dataObserver);
    }
}
