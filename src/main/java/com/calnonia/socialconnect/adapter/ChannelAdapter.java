/*
 * Binds a mixed list of Channel and VirtualHomeInfo entities to per-type row layouts on top of
 * BaseMultiItemQuickAdapter. The constructor maps each item-type code to a layout, and the
 * recommend flag decides which layout code 1204 gets. convert then sends Channel items to the
 * static bindChannel dispatcher and VirtualHomeInfo items to bindVirtualHome. Most channel binders
 * follow one pattern: load the logo or a default drawable, set the name, fill counters, and
 * install a row click. That click goes to the OnChannelClickListener when one is set and to
 * WidgetUtil.openChannel otherwise. convert passes the same recommend field that chose the 1204
 * layout, so a 1204 item reaches the recommend binder only when the recommend layout was inflated.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.widget.view.CusMeasureSizeFromTailLayout;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.core.widget.view.MultiLogoLikeWechat;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.AllChannelListAct;
import com.calnonia.socialconnect.activity.CreateCategoryChannelAct;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusDirRmsgChainView;
import com.calnonia.socialconnect.view.CusFollowStateButton;
import com.calnonia.socialconnect.view.CusTopicHeadMultiStyleView;
import com.calnonia.socialconnect.view.LinearMultiLogoView;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.DensityUtil;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private Context context;
    /**
     * Optional listener. When it is null, rows open the channel through WidgetUtil.openChannel.
     * Each bind captures the value current at that moment, so a listener set later reaches only
     * rows bound after it is set.
     */
    private OnChannelClickListener clickListener;
    // 区分仅推荐的标签
    private boolean recommend;

    /**
     * Defaults recommend to false, so code 1204 inflates item_channel and is bound by the final
     * fallback branch of bindChannel.
     */
    public ChannelAdapter(Context context, List data) {
        this(context, data, false);
    }

    /**
     * Picks a binder from the entity's item type and takes its context from the holder's view, not
     * from the adapter. keyword is used only by the share-account binder and the fallback branch,
     * and position and size are passed only to bindShareAccount. Code 1200, code 1204 when
     * recommend is false, and any code not matched below all fall to the last branch. That branch
     * looks up the logo, channel_name, channel_des, channel_root and divider_line views.
     */
    public static void bindChannel(BaseViewHolder holder, Channel entity, String keyword, int position, int size, boolean recommend, OnChannelClickListener clickListener) {
        final Context context = holder.itemView.getContext();
        if (entity.getItemType() == 1202) {
            // 暂无最近发布标签的提示，无需绑定
        } else if (entity.getItemType() == 1203) {
            //标签类型title
            bindListTitle(holder, entity);
        } else if (entity.getItemType() == 1204 && recommend) {
            bindRecommendChannel(holder, entity, keyword, clickListener);
        } else if (entity.getItemType() == 1201) {
            bindShareAccount(holder, entity, keyword, position, size, clickListener);
        } else if (entity.getItemType() == 1205) {
            bindSimpleChannel(holder, entity, clickListener);
        } else if (entity.getItemType() == 1207) {
            // The summary must run first: it writes the plain name into channel_name, and the next
            // lines overwrite it with the '#'-prefixed name.
            bindChannelSummary(holder, entity, clickListener);
            String title = "#" + entity.getName();
            // The name gets a '#' prefix and goes through highlightKeyword with no keyword, unlike
            // the fallback branch, which passes the search keyword.
            CharSequence htContentSS = WidgetUtil.highlightKeyword(title, null, -223700);
            TextView nameTV = holder.getView(R.id.channel_name);
            nameTV.setText(htContentSS);
            String parentFatherChanel = "";
            try {
                // The parent label is the name field of the last object in the parent-channel JSON
                // array. For example, [{"name":"A"},{"name":"B"}] shows B. An empty array, or a
                // JSONException while parsing, leaves the label as the empty string.
                JSONArray jsonArray = new JSONArray(entity.getParentChannelJar());
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(jsonArray.length() - 1);
                    parentFatherChanel = jsonObject.optString("name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TextView parentNameTV = holder.getView(R.id.sub_channel_name);
            parentNameTV.setText(parentFatherChanel);
        } else if (entity.getItemType() == 1208) {
            // The create row opens the channel-creation screen directly and ignores clickListener.
            holder.getView(R.id.root).setOnClickListener(v -> {
                onCreateChannelClick(context, v);
            });
        } else if (entity.getItemType() == 1206) {
            bindChannelSummary(holder, entity, clickListener);
            // A new Random on every bind picks index 0 to 5 of the six-entry array, which lists
            // each of the three styles twice. The same card can therefore get a different
            // background each time it is rebound.
            Random r = new Random();
            View root = holder.getView(R.id.channel_root);
            int[] bgResBgArr = new int[]{R.drawable.colorful_rect_topic_multi_style_1, R.drawable.colorful_rect_topic_multi_style_2, R.drawable.colorful_rect_topic_multi_style_3,
                    R.drawable.colorful_rect_topic_multi_style_3, R.drawable.colorful_rect_topic_multi_style_2, R.drawable.colorful_rect_topic_multi_style_1};
            int random = r.nextInt(6);
            Logger.log(BaseQuickAdapter.TAG, "convertChannel: random--->" + random);
            root.setBackgroundResource(bgResBgArr[random]);

            String title = "#" + entity.getName();
            CharSequence htContentSS = WidgetUtil.highlightKeyword(title, null, -223700);
            TextView nameTV = holder.getView(R.id.channel_name);
            nameTV.setText(htContentSS);

            String parentFatherChanel = "";
            try {
                JSONArray jsonArray = new JSONArray(entity.getParentChannelJar());
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(jsonArray.length() - 1);
                    parentFatherChanel = jsonObject.optString("name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TextView parentNameTV = holder.getView(R.id.sub_channel_name);
            parentNameTV.setText(parentFatherChanel);

            CusTopicHeadMultiStyleView topicHeadMultiStyleView = holder.getView(R.id.headMultiStyle);
            ArrayList<Rmsg> rmsgArrayList = entity.getSubRmsgList();
            // Visibility is set on both paths because holders are reused. A row without
            // sub-messages must hide a header that a previous item may have shown.
            if (rmsgArrayList != null && rmsgArrayList.size() > 0) {
                topicHeadMultiStyleView.setData(rmsgArrayList);
                topicHeadMultiStyleView.setVisibility(View.VISIBLE);
            } else {
                topicHeadMultiStyleView.setVisibility(View.GONE);
            }
        } else {
            ImageView logoIV = holder.getView(R.id.logo);
            // An empty or null logo shows the bundled default drawable. Otherwise the stored logo
            // path goes through ImageUrlUtil.toFullUrl before it is loaded.
            if (TextUtils.isEmpty(entity.getLogo())) {
                ImageLoader.getInstance().showResource(context, logoIV, R.drawable.dir_default);
            } else {
                ImageLoader.getInstance().display(context, logoIV, ImageUrlUtil.toFullUrl(entity.getLogo()));
            }
            TextView nameTV = holder.getView(R.id.channel_name);
            CharSequence highLightKeywordSS = WidgetUtil.highlightKeyword(entity.getName(), keyword, -223700);
            nameTV.setText(highLightKeywordSS);
            if (entity.getPlatformFlag() == 1) {
                //官方标签
                Drawable officialDra = ContextCompat.getDrawable(context, R.drawable.icon_official_channel_flag);
                officialDra.setBounds(0, 0, officialDra.getIntrinsicWidth(), officialDra.getIntrinsicHeight());
                nameTV.setCompoundDrawables(null, null, officialDra, null);
                nameTV.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5.0F));
            } else
                nameTV.setCompoundDrawables(null, null, null, null);

            HighLightKeyWordMultiLinesTextView desTV = holder.getView(R.id.channel_des);
            // This layout limits the description to one line, while the share-account binder
            // allows two.
            desTV.setMaxLines(1);
            desTV.setKeyWordText(entity.getDes(), keyword);
            // The anonymous listener captures the clickListener parameter, not the adapter field.
            // A row therefore keeps the listener it was bound with until it is rebound.
            holder.getView(R.id.channel_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onChannelClick(entity);
                    else
                        WidgetUtil.openChannel(context, entity);
                }
            });
            holder.getView(R.id.divider_line).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the 1204 recommend layout: the stat-bar alignment, five counters, the name with an
     * official flag, the description, the creator, and a message chain limited to one entry. The
     * creator lines dereference entity.getSender() without a check, so a recommend item must carry
     * a sender.
     */
    private static void bindRecommendChannel(BaseViewHolder holder, Channel entity, String keyword, OnChannelClickListener clickListener) {
        final Context context = holder.itemView.getContext();
        holder.getView(R.id.channel_creator_frame).setVisibility(View.GONE);
        View channelStatFrame = holder.getView(R.id.channel_stat_frame);
        RelativeLayout.LayoutParams statFrameLp = (RelativeLayout.LayoutParams) channelStatFrame.getLayoutParams();
        // Both alignment rules are removed before one is added, because a recycled holder may
        // still carry the other rule. RelativeLayout would keep both rules otherwise.
        statFrameLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        statFrameLp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (entity.getPlatformFlag() == 1) {
            //官方标签，统计栏靠左
            statFrameLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            //否则，统计栏靠右
            statFrameLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // The layout params were changed in place, so a relayout has to be requested for the new
        // alignment to take effect.
        channelStatFrame.requestLayout();
        ImageView logoIV = holder.getView(R.id.logo);
        if (TextUtils.isEmpty(entity.getLogo())) {
            ImageLoader.getInstance().showResource(context, logoIV, R.drawable.dir_default);
        } else {
            ImageLoader.getInstance().display(context, logoIV, ImageUrlUtil.toFullUrl(entity.getLogo()));
        }
        ImageView collectIM = holder.getView(R.id.collect_img);
        ImageView dirsubIM = holder.getView(R.id.dir_sub_img);
        ImageView dirRmsgIM = holder.getView(R.id.dir_rmsg_img);
        ImageView dirQaIM = holder.getView(R.id.dir_qa_img);
        ImageView dirHomeIM = holder.getView(R.id.dir_home_img);
        TextView collectConutTV = holder.getView(R.id.collect_conut);
        TextView subConutTV = holder.getView(R.id.sub_conut);
        TextView totalRmsgConutTV = holder.getView(R.id.total_rmsg_conut);
        TextView qaConutTV = holder.getView(R.id.qa_conut);
        TextView homeConutTV = holder.getView(R.id.home_conut);
        // For each counter, a zero value shows the "_n" icon and grey 999999 text, and a positive
        // value shows the normal icon and dark 222222 text. For example, a follower count of 0
        // shows dir_follow_n with a grey "0", and 12 shows dir_follow_h with a dark "12".
        collectIM.setImageResource(entity.getFollowerNum() == 0 ? R.drawable.dir_follow_n : R.drawable.dir_follow_h);
        dirsubIM.setImageResource(entity.getChildrenNum() == 0 ? R.drawable.dir_sub_n : R.drawable.dir_sub);

        dirRmsgIM.setImageResource(entity.getTotalRmsgCount() == 0 ? R.drawable.dir_rmsg_n : R.drawable.dir_rmsg);
        dirQaIM.setImageResource(entity.getRmsgT5Count() == 0 ? R.drawable.dir_qa_n : R.drawable.dir_qa);
        dirHomeIM.setImageResource(entity.getHomeNumInChannel() == 0 ? R.drawable.dir_home_n : R.drawable.dir_home);
        collectConutTV.setText(entity.getFollowerNum() + "");
        collectConutTV.setTextColor(ContextCompat.getColor(context, entity.getFollowerNum() > 0 ? R.color.public_txt_color_222222 : R.color.public_txt_color_999999));
        subConutTV.setText(entity.getChildrenNum() + "");
        subConutTV.setTextColor(ContextCompat.getColor(context, entity.getChildrenNum() > 0 ? R.color.public_txt_color_222222 : R.color.public_txt_color_999999));
        totalRmsgConutTV.setText(entity.getTotalRmsgCount() + "");
        totalRmsgConutTV.setTextColor(ContextCompat.getColor(context, entity.getTotalRmsgCount() > 0 ? R.color.public_txt_color_222222 : R.color.public_txt_color_999999));
        qaConutTV.setText(entity.getRmsgT5Count() + "");
        qaConutTV.setTextColor(ContextCompat.getColor(context, entity.getRmsgT5Count() > 0 ? R.color.public_txt_color_222222 : R.color.public_txt_color_999999));
        homeConutTV.setText(entity.getHomeNumInChannel() + "");
        homeConutTV.setTextColor(ContextCompat.getColor(context, entity.getHomeNumInChannel() > 0 ? R.color.public_txt_color_222222 : R.color.public_txt_color_999999));

        View measureFrame = holder.getView(R.id.measure_frame);
        // clearAndRelayout is called only when the view really is a CusMeasureSizeFromTailLayout,
        // so other views with this id are left untouched.
        if (measureFrame instanceof CusMeasureSizeFromTailLayout){
            ((CusMeasureSizeFromTailLayout)measureFrame).clearAndRelayout(true);
        }

        TextView channelNameTV = holder.getView(R.id.channel_name);
        channelNameTV.setText(entity.getName());
        if (entity.getPlatformFlag() == 1){
            //官方标签
            Drawable officialDra = ContextCompat.getDrawable(context, R.drawable.icon_official_channel_flag);
            officialDra.setBounds(0,0, officialDra.getIntrinsicWidth(), officialDra.getIntrinsicHeight());
            channelNameTV.setCompoundDrawables(null,null,officialDra,null);
            channelNameTV.setCompoundDrawablePadding(DensityUtil.dip2px(context,5.0F));
        }else
            channelNameTV.setCompoundDrawables(null,null,null,null);

        TextView channelDesTV = holder.getView(R.id.channel_des);
        channelDesTV.setText(entity.getDes());

        holder.getView(R.id.channel_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onChannelClick(entity);
                else
                    WidgetUtil.openChannel(context, entity);
            }
        });
        CusPersonLogoView creatorLogoPLV = holder.getView(R.id.channel_creator_logo);
        creatorLogoPLV.showContact(entity.getSender());
        TextView creatorNameTV = holder.getView(R.id.channel_creator_name);
        creatorNameTV.setText(entity.getSender().getName());
        TextView rmsgConutTV = holder.getView(R.id.rmsg_count);
        rmsgConutTV.setText(entity.getRmsgCount() + "");
        TextView followConut = holder.getView(R.id.follow_count);
        followConut.setText(entity.getFollowerNum() + "");
        // Both fixed preview frames are always hidden in this binder, whatever the entity holds.
        holder.getView(R.id.rmsg_1_frame).setVisibility(View.GONE);
        holder.getView(R.id.rmsg_2_frame).setVisibility(View.GONE);

        CusPersonLogoView rmsg1PLV = holder.getView(R.id.rmsg_1_sender_logo);
        CusPersonLogoView rmsg2PLV = holder.getView(R.id.rmsg_2_sender_logo);
        TextView rmsg1TV = holder.getView(R.id.rmsg_1_content);
        TextView rmsg2TV = holder.getView(R.id.rmsg_2_content);

        CusDirRmsgChainView chainView = holder.getView(R.id.dir_rmsg_chain);
        // The chain is hidden first so that a recycled row without sub-messages stays hidden. A
        // list longer than one is copied into a new one-element list, so the entity's own list is
        // not changed. For example, three sub-messages give the chain a list holding only the
        // first.
        chainView.setVisibility(View.GONE);
        chainView.setWhiteBackground();
        ArrayList<Rmsg> subList = entity.getSubRmsgList();
        if (subList != null && subList.isEmpty() == false) {
            chainView.setVisibility(View.VISIBLE);
            if (subList.size() > 1) {
                ArrayList<Rmsg> subListT1 = new ArrayList<>();
                subListT1.add(subList.get(0));
                chainView.setData(subListT1);
            } else {
                chainView.setData(subList);
            }
        }
        holder.getView(R.id.line).setVisibility(View.GONE);
    }

    /**
     * Binds the 1201 layout. The name and a description of up to two lines both highlight the
     * search keyword, and a follow summary combines the relation-follower count with the total
     * follower count.
     */
    private static void bindShareAccount(BaseViewHolder holder, Channel entity, String keyword, int position, int size, OnChannelClickListener clickListener) {
        final Context context = holder.itemView.getContext();
        ImageView logoIV = holder.getView(R.id.logo);
        if (TextUtils.isEmpty(entity.getLogo())) {
            ImageLoader.getInstance().showResource(context, logoIV, R.drawable.dir_default);
        } else {
            ImageLoader.getInstance().display(context, logoIV, ImageUrlUtil.toFullUrl(entity.getLogo()));
        }

        TextView name = holder.getView(R.id.channel_name);
        CharSequence highLightKeywordSS = WidgetUtil.highlightKeyword(entity.getName(), keyword, -223700);
        name.setText(highLightKeywordSS);

        HighLightKeyWordMultiLinesTextView desTV = holder.getView(R.id.channel_des);
        desTV.setMaxLines(2);
        desTV.setKeyWordText(entity.getDes(), keyword);

        TextView followDesTV = holder.getView(R.id.channel_follow_des);
        LinearMultiLogoView followLogoLoyout = holder.getView(R.id.follow_person_logos);
        // The relation-follower count builds the prefix. 0 hides the logo row and leaves the
        // prefix empty. 3 gives "有3个人脉朋友关注 · ", and 7 gives "等7个人脉朋友关注 · ". The total is then
        // appended as "共" + formatWan(total) + "人关注".
        int count = entity.getRelationFollowerNum();
        String text2 = "";
        if (count == 0) {
            followLogoLoyout.setVisibility(View.GONE);
        } else {
            followLogoLoyout.setVisibility(View.VISIBLE);
            text2 = count + "个人脉朋友关注 · ";
            followLogoLoyout.setLogos(entity.getRelationFollowerList(), 3);
            if (count <= 4)
                text2 = "有" + text2;
            else
                text2 = "等" + text2;
        }

        followDesTV.setText(text2 + "共" + StringUtil.formatWan(entity.getFollowerNum()) + "人关注");

        holder.getView(R.id.channel_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onChannelClick(entity);
                else
                    WidgetUtil.openChannel(context, entity);
            }
        });

        holder.getView(R.id.divider_line).setVisibility(View.GONE);
    }

    /**
     * Used for code 1205: the shared summary plus a message chain trimmed to at most one entry,
     * following the same hide-first rule as the recommend binder.
     */
    private static void bindSimpleChannel(BaseViewHolder holder, Channel entity, OnChannelClickListener clickListener) {
        bindChannelSummary(holder, entity, clickListener);

        CusDirRmsgChainView chainView = holder.getView(R.id.dir_rmsg_chain);
        chainView.setVisibility(View.GONE);
        chainView.setWhiteBackground();
        ArrayList<Rmsg> subList = entity.getSubRmsgList();
        if (subList != null && subList.isEmpty() == false) {
            chainView.setVisibility(View.VISIBLE);
            if (subList.size() > 1) {
                ArrayList<Rmsg> subListT1 = new ArrayList<>();
                subListT1.add(subList.get(0));
                chainView.setData(subListT1);
            } else {
                chainView.setData(subList);
            }
        }
    }

    /**
     * Shared by codes 1205, 1206 and 1207. It sets the logo, the name with no keyword, the
     * total-message counter (icon and colour switch at zero), and the row click. The context comes
     * from the logo view.
     */
    private static void bindChannelSummary(BaseViewHolder holder, Channel entity, OnChannelClickListener clickListener) {

        ImageView logoIV = holder.getView(R.id.logo);
        final Context context = logoIV.getContext();
        if (TextUtils.isEmpty(entity.getLogo())) {
            ImageLoader.getInstance().showResource(context, logoIV, R.drawable.dir_default);
        } else {
            ImageLoader.getInstance().display(context, logoIV, ImageUrlUtil.toFullUrl(entity.getLogo()));
        }

        TextView name = holder.getView(R.id.channel_name);
        CharSequence highLightKeywordSS = WidgetUtil.highlightKeyword(entity.getName(), null, -223700);
        name.setText(highLightKeywordSS);

        ImageView rightImage = holder.getView(R.id.right_img);
        TextView rightNumTV = holder.getView(R.id.right_number);
        rightImage.setImageResource(entity.getTotalRmsgCount() == 0 ? R.drawable.dir_rmsg_n : R.drawable.dir_rmsg);
        rightNumTV.setText(entity.getTotalRmsgCount() + "");
        rightNumTV.setTextColor(ContextCompat.getColor(context, entity.getTotalRmsgCount() > 0 ? R.color.public_txt_color_222222 : R.color.public_txt_color_999999));

        holder.getView(R.id.channel_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onChannelClick(entity);
                else
                    WidgetUtil.openChannel(context, entity);
            }
        });
    }

    /**
     * Binds a section title row, and the title text itself decides the behaviour. "大家都在看" is not
     * clickable and hides the count and the arrow. Any other title shows the count, shows the
     * arrow only when isNeedRightArrow is true, and becomes clickable.
     */
    private static void bindListTitle(BaseViewHolder holder, Channel entity) {
        final Context context = holder.itemView.getContext();
        View root = holder.getView(R.id.root);
        TextView titleTv = holder.getView(R.id.title_name);
        TextView countTV = holder.getView(R.id.count);
        ImageView rightArrowIV = holder.getView(R.id.right_arrow);
        titleTv.setText(entity.getName());
        countTV.setText(entity.getRmsgCount() + "");
        if ("大家都在看".equals(entity.getName())) {
            // The listener and clickability are cleared explicitly because the holder may have
            // been bound to a clickable title before. setOnClickListener in the other branch makes
            // the view clickable again.
            root.setOnClickListener(null);
            root.setClickable(false);
            countTV.setVisibility(View.GONE);
            rightArrowIV.setVisibility(View.GONE);
        } else {
            countTV.setVisibility(View.VISIBLE);
            rightArrowIV.setVisibility(entity.isNeedRightArrow() ? View.VISIBLE : View.GONE);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "关注" opens the full channel list with type 1, and "自建" opens it with type 2.
                    // Any other title gets a listener that does nothing.
                    if ("关注".equals(entity.getName())) {
                        Intent intent = new Intent(context, AllChannelListAct.class);
                        intent.putExtra("BUNDLE_KEY_CHANNEL_TYPE", 1);
                        ActivityLauncher.startActivityFromContext(context, intent);
                    } else if ("自建".equals(entity.getName())) {
                        Intent intent = new Intent(context, AllChannelListAct.class);
                        intent.putExtra("BUNDLE_KEY_CHANNEL_TYPE", 2);
                        ActivityLauncher.startActivityFromContext(context, intent);
                    }
                }
            });
        }

    }

    /**
     * Binds the 1700 room layout: group logos drawn as circles, the name, the description, an
     * optional channel label, member and fan counts, a follow button, and a row click that opens
     * the chat for this entity's id.
     */
    private static void bindVirtualHome(BaseViewHolder holder, VirtualHomeInfo entity, String keyword, OnChannelClickListener clickListener) {
        final Context context = holder.itemView.getContext();
        MultiLogoLikeWechat valraLiaLogoView = (MultiLogoView) holder.getView(R.id.watch_room_logo);
        valraLiaLogoView.setImage(entity.getChatGroupLogosArr());
        valraLiaLogoView.setRoundAsCircle(true);
        TextView homeNameTV = holder.getView(R.id.home_name);
        homeNameTV.setText(entity.getName());

        TextView homeDesTV = holder.getView(R.id.home_des);
        homeDesTV.setText(entity.getDesDisplay());

        String suffix = "";
        TextView categoryTV = holder.getView(R.id.channel_name);
        // With no channel, the label is hidden and the counts start the line. With a channel, the
        // " · " prefix separates the counts from the channel name shown beside them. For example,
        // 5 guests and 12 new followers give "5位成员 · 12位粉丝".
        if (entity.getChannel() == null) {
            categoryTV.setVisibility(View.GONE);
            suffix = "%d位成员 · %d位粉丝";
        } else {
            suffix = " · %d位成员 · %d位粉丝";
            categoryTV.setVisibility(View.VISIBLE);
            categoryTV.setText(entity.getChannel().getName());
        }
        categoryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel is checked again at click time, so tapping a hidden or stale label
                // without a channel does nothing.
                if (entity.getChannel() != null)
                    WidgetUtil.openChannel(context, entity.getChannel());

            }
        });
        TextView inHomeNumberTV = holder.getView(R.id.member_in_home);
        inHomeNumberTV.setText(String.format(suffix, entity.getGuestNum(), entity.getNewFollowerNum()));

        CusFollowStateButton followStateButton = holder.getView(R.id.follow_btn);
        // Only a flag of 1 shows the followed state. A new FollowClickListener is built on every
        // bind, so it always holds this row's current entity and button.
        followStateButton.setFollow(entity.getFollowFlag() == 1);
        followStateButton.setOnClickListener(new FollowClickListener(entity,followStateButton));

        holder.getView(R.id.channel_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatLauncher.startChatTalk(context, entity.getId(), 0);
            }
        });
    }

    /**
     * 创建一个新标签
     */
    private static void onCreateChannelClick(Context context, View v) {
        Intent intent = new Intent(context, CreateCategoryChannelAct.class);
        ActivityLauncher.startActivityFromContext(context, intent);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity entity) {
        // The position excludes header views, and size counts every data item. Entities that are
        // neither Channel nor VirtualHomeInfo are not bound at all. convert always passes a null
        // keyword.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        int size = getData().size();
        if (entity instanceof Channel) {
            Channel channel = (Channel) entity;
            bindChannel(holder, channel, null, position, size, recommend, clickListener);
        } else if (entity instanceof VirtualHomeInfo) {
            VirtualHomeInfo info = (VirtualHomeInfo) entity;
            bindVirtualHome(holder, info, null, clickListener);
        }

    }

    /**
     * The listener takes effect only for rows bound after this call, because each bind captures
     * the value it sees.
     */
    public void setOnChannelClickListener(OnChannelClickListener listener) {
        clickListener = listener;
    }

    /**
     * When set, this callback receives the tapped Channel in place of the default
     * WidgetUtil.openChannel navigation.
     */
    public interface OnChannelClickListener {
        void onChannelClick(Channel dd);
    }

    /**
     * The adapter holds the caller's own list, so the caller's changes to it show once notified.
     */
    public ChannelAdapter(Context context, List data, boolean recommend) {
        super(data);
        this.context = context;
        this.recommend = recommend;
        // Each call maps an entity's item-type code to the layout inflated for it. The bind
        // branches in bindChannel look up views by id inside these layouts.
        addItemType(1200, R.layout.item_channel);
        addItemType(1201, R.layout.item_share_account);
        addItemType(1202, R.layout.item_no_recent_publish_channel_tips);
        addItemType(1203, R.layout.item_channel_list_type_title);
        addItemType(1205, R.layout.item_channel_simple);
        addItemType(1206, R.layout.item_channel_card_style);
        addItemType(1207, R.layout.item_channel_simple_favorite);
        addItemType(1208, R.layout.item_channel_type_create);
        addItemType(1700, R.layout.item_watch_room);
        // The layout for 1204 depends on the same flag that bindChannel later checks for 1204, so
        // the recommend binder and the recommend layout are always chosen together.
        if (recommend)
            addItemType(1204, R.layout.item_recommend_channel);
        else
            addItemType(1204, R.layout.item_channel);
    }
}
