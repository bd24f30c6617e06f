/*
 * Shows a ranked list of living rooms filtered by type and tag, using one row layout registered as
 * type 1300. Each row shows a rank number, with distinct colors for the top three, the name and a
 * suffix that reflects join or follow state, a logo, guest and fan counts, an industry label, and
 * up to three keyword chips. The chip matching the current tag is highlighted. setContext must be
 * called before binding, because label colors, image loading and both click handlers use the
 * stored Context. setOffset and setTag change how later binds compute the rank and which chip is
 * highlighted.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.TypeAndTagHomeListAct;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusGuestAndFanCountView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.List;

import app.unreadbadge.VirtualHomeEnter;

public class BaseTypeAndTagHomeAdapter extends BaseMultiItemQuickAdapter<VirtualHomeInfo, BaseViewHolder> {
    /**
     * Null until setContext is called. openHomeDetail casts it to AbsBaseActivity, so it must be
     * an AbsBaseActivity.
     */
    private Context context;
    /**
     * Number of adapter positions, after the headers, that do not count toward the rank.
     */
    private int offset = 0;
    /**
     * Keyword highlighted among the chips. While it is null, no chip matches and none is
     * highlighted.
     */
    private String tag;

    public BaseTypeAndTagHomeAdapter(List<VirtualHomeInfo> data) {
        super(data);
        registerItemTypes();
    }

    /**
     * Called from the constructor, so type 1300 is registered before any row binds.
     */
    public void registerItemTypes() {
        addItemType(1300, R.layout.item_watch_room_list_for_type_and_tag);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final VirtualHomeInfo info) {
        TextView rankView = holder.getView(R.id.rank);
        // rank counts only list items, not headers or the leading offset
        int currentPosition = holder.getAdapterPosition() - getHeaderLayoutCount() - offset;
        // Example: adapter position 5 with one header and an offset of 2 gives currentPosition 2,
        // which displays "3".
        rankView.setText("" + (currentPosition + 1));
        // Indexes 0, 1 and 2 each get their own color, and every later rank uses 0xFF222222.
        if (currentPosition == 0) {
            rankView.setTextColor(0xFFFFAD38);
        } else if (currentPosition == 1) {
            rankView.setTextColor(0xFF96A0BD);
        } else if (currentPosition == 2) {
            rankView.setTextColor(0xFFC49B78);
        } else {
            rankView.setTextColor(0xFF222222);
        }
        TextView nameSuffixView = holder.getView(R.id.name_suffix);
        // Both text widths are reset to wrap content and the frame to match parent on every bind,
        // and requestLayout applies them, so the widths don't depend on what a recycled holder
        // carried.
        nameSuffixView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        TextView nameView = holder.getView(R.id.name);
        nameView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        nameView.setText(info.getName());
        // joinFlag is checked first. A room with both flags at 1 gets the bold "（被围观）" suffix.
        if (info.getJoinFlag() == 1) {
            nameView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            nameSuffixView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            nameSuffixView.setText("的客厅（被围观）");
        } else if (info.getFollowFlag() == 1) {
            nameView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            nameSuffixView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            nameSuffixView.setText("的客厅（围观）");
        } else {
            nameView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            nameSuffixView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            nameSuffixView.setText("的客厅");
        }
        View nameFrame = holder.getView(R.id.name_frame);
        nameFrame.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        nameFrame.requestLayout();
        ImageView logoView = holder.getView(R.id.multi_logo);
        String onlyLogo = info.getOnlyLogo();
        // An empty or null logo shows a plain color resource instead of loading an image.
        if (TextUtils.isEmpty(onlyLogo)) {
            logoView.setImageResource(R.color.public_bg_color_999999);
        } else {
            ImageLoader.getInstance().display(this.context, logoView, ImageUrlUtil.getImageUrl(onlyLogo));
        }
        CusGuestAndFanCountView guestAndFan = (CusGuestAndFanCountView) holder.getView(R.id.fans);
        guestAndFan.setFanCount(info.getNewFollowerNum());
        guestAndFan.setGuestCount(info.getGuestNum());
        TextView totalLabel = holder.getView(R.id.label_total);
        totalLabel.setText(info.getHangyeTypeStr());
        totalLabel.setVisibility(View.VISIBLE);
        View labelLayout1 = holder.getView(R.id.label_1_frame);
        View labelLayout2 = holder.getView(R.id.label_2_frame);
        View labelLayout3 = holder.getView(R.id.label_3_frame);
        TextView label1 = holder.getView(R.id.label_1);
        TextView label2 = holder.getView(R.id.label_2);
        TextView label3 = holder.getView(R.id.label_3);
        // All three chips are hidden first, so a recycled row doesn't keep chips from its previous
        // item.
        labelLayout1.setVisibility(View.GONE);
        labelLayout2.setVisibility(View.GONE);
        labelLayout3.setVisibility(View.GONE);
        // Keywords are split on single spaces and only the first three are shown. For example, "a
        // b c d" shows chips a, b and c.
        String[] keywords = TextUtils.isEmpty(info.getKeywords()) ? null : info.getKeywords().split(" ");
        if (keywords != null) {
            if (keywords.length > 0) {
                labelLayout1.setVisibility(View.VISIBLE);
                label1.setText(keywords[0]);
                // The match is exact and case-sensitive. The matching chip turns white on the
                // darker background, and the others are grey on the lighter one.
                if (!keywords[0].equals(tag)) {
                    label1.setTextColor(context.getResources().getColor(R.color.public_txt_color_999999));
                    label1.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_5percent_1000dp);
                } else {
                    label1.setTextColor(Color.WHITE);
                    label1.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_30percent_1000dp);
                }
                labelLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the list for the room's type and this chip's keyword.
                        openTypeAndTagList(info.getType(), keywords[0]);
                    }
                });
            }
            if (keywords.length > 1) {
                labelLayout2.setVisibility(View.VISIBLE);
                label2.setText(keywords[1]);
                if (!keywords[1].equals(tag)) {
                    label2.setTextColor(context.getResources().getColor(R.color.public_txt_color_999999));
                    label2.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_5percent_1000dp);
                } else {
                    label2.setTextColor(Color.WHITE);
                    label2.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_30percent_1000dp);
                }
                labelLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTypeAndTagList(info.getType(), keywords[1]);
                    }
                });
            }
            if (keywords.length > 2) {
                labelLayout3.setVisibility(View.VISIBLE);
                label3.setText(keywords[2]);
                if (!keywords[2].equals(tag)) {
                    label3.setTextColor(context.getResources().getColor(R.color.public_txt_color_999999));
                    label3.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_5percent_1000dp);
                } else {
                    label3.setTextColor(Color.WHITE);
                    label3.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_30percent_1000dp);
                }
                labelLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTypeAndTagList(info.getType(), keywords[2]);
                    }
                });
            }
        }
        // Clicks on the content frame open the room, while clicks on a chip frame open that
        // keyword's list.
        holder.getView(R.id.content_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHomeDetail(info);
            }
        });
    }

    public void openHomeDetail(VirtualHomeInfo info) {
        // Passes the room id and null as the third argument.
        VirtualHomeEnter.enterRoomById((AbsBaseActivity) context, info.getId(), null);
    }

    public void openTypeAndTagList(int type, String tag) {
        // Starts TypeAndTagHomeListAct with the type, the tag and isAll set to true.
        ActivityLauncher.startActivityFromContext(context, new Intent(context, TypeAndTagHomeListAct.class).putExtra("type", type).putExtra("tag", tag).putExtra("isAll", true));
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Takes effect only for rows bound after this call, since ranks are computed during convert.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }
}
