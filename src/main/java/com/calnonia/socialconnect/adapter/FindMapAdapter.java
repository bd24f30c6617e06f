/*
 * Binds FindMap posts into item_find_map rows of a quick-adapter list. convert reads the display
 * mode, keyword and map-type flag that the setters store. It applies them to each row: narrow
 * cards with a time label from the first appointment for modes 1 and 3, full-width rows otherwise.
 * It then fills in the sender, the prefixed content with an optional keyword highlight, the
 * address and the city. The setters only assign fields, so rows already bound keep their old look
 * until they are bound again. Long-pressing the avatar hands the post id, sender id and mtype to
 * the report listener, and tapping it opens the sender's home.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.socialconnect.view.CusEngagementTypeView;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import location.LocationHelper;
import touch.ItemTouchViewHolder;

import java.util.List;

public class FindMapAdapter extends BaseQuickAdapter<FindMap, FindMapAdapter.ItemViewHolder> {
    private Context context;
    /**
     * Starts at 0, which takes the full-width branch in convert; only 1 and 3 select narrow cards.
     */
    private int displayMode = 0;
    /**
     * A blank or null keyword gives plain content text; any other value is highlighted within the
     * content on each bind.
     */
    private String keyword;
    /**
     * When true, rows show the map type label in place of the go-to-detail text.
     */
    private boolean mapTypeVisible;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isMapTypeVisible() {
        return mapTypeVisible;
    }

    public void setMapTypeVisible(boolean mapTypeVisible) {
        this.mapTypeVisible = mapTypeVisible;
    }

    public interface MapItemActionListener {
        void onReportClick(long postId, long sender, int mtype);
    }

    /**
     * While this is null, a long press on the avatar is still consumed but reports nothing.
     */
    private MapItemActionListener reportListener;

    public void setOnReportClickListener(MapItemActionListener reportListener) {
        this.reportListener = reportListener;
    }

    /**
     * 1、3 为窄卡片（1 时内容只显示一行），其余为通栏
     */
    public void setShowType(int showType) {
        this.displayMode = showType;
    }

    public FindMapAdapter(Context context, List<FindMap> list) {
        super(R.layout.item_find_map, list);
        this.context = context;
    }

    @Override
    protected void convert(ItemViewHolder helper, FindMap item) {
        ConstraintLayout rlRl = helper.getView(R.id.rl_rl);
        RelativeLayout rl = helper.getView(R.id.rl);
        CircularImage ivHead = helper.getView(R.id.iv_head);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvContent = helper.getView(R.id.tv_content);
        CusEngagementTypeView mework = helper.getView(R.id.cus_engagement_type);
        TextView tvAddress = helper.getView(R.id.tv_address);
        TextView tvDistance = helper.getView(R.id.tv_distance);
        TextView tvGotoDetail = helper.getView(R.id.tv_goto_detail);
        TextView tvFindmapType = helper.getView(R.id.tv_findmap_type);
        CusPersonLogoView cus_person_logo = helper.getView(R.id.cus_person_logo);
        // The logo view is optional in the layout and the sender may be null here. The
        // getSender() calls in the click listeners do not check for null, though.
        if (item.getSender() != null) {
            if (cus_person_logo != null) {
                cus_person_logo.showContact(item.getSender());
            }
        }
        if (displayMode == 3 || displayMode == 1) {
            // The outer container gets the screen width plus 20dp minus 200 px, and the card gets
            // the screen width minus 200 px. If dpToPx gives 60 px on a 1080 px screen, that makes
            // the container 940 px and the card 880 px.
            rlRl.setLayoutParams(new FrameLayout.LayoutParams(DensityUtil.getScreenWidth(context) + DensityUtil.dpToPx(context, 20) - 200, ViewGroup.LayoutParams.WRAP_CONTENT));
            rl.setLayoutParams(new ConstraintLayout.LayoutParams(DensityUtil.getScreenWidth(context) - 200, ViewGroup.LayoutParams.WRAP_CONTENT));
            rl.setBackgroundResource(R.drawable.cus_white_white_oval);
            // Narrow cards pass false here, and full-width rows pass true in the else branch.
            mework.showAppointments(item.getAppointmentList(), false);
            // Hidden first, so it only shows when the first appointment is ongoing or upcoming.
            tvTime.setVisibility(View.GONE);
            // Only the first appointment sets the time label and the avatar border. With an empty
            // or null list the time label is hidden and the border stays as the recycled view left it.
            if (item.getAppointmentList() != null && item.getAppointmentList().size() > 0) {
                long startTime = item.getAppointmentList().get(0).getBeginTime();
                long endTime = item.getAppointmentList().get(0).getEndTime();
                long nowTime = System.currentTimeMillis();
                // The border width is set for any non-empty list, but the colour is set only in
                // the ongoing and upcoming branches.
                ivHead.setBorderWidth(ivHead.getResources().getDimensionPixelSize(R.dimen.image_border_size));
                // Both ends are inclusive, so at exactly startTime or endTime the slot counts as
                // in progress. It then shows the start and end as HH:mm (for example 14:00-16:00)
                // with a yellow border.
                if (nowTime >= startTime && nowTime <= endTime) {
                    //进行中
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(DateUtil.formatWithPattern(startTime, "HH:mm") + "-" + DateUtil.formatWithPattern(endTime, "HH:mm"));
                    ivHead.setBorderColor(Color.parseColor("#f8ce47"));
                } else if (nowTime < startTime) {
                    //未开始
                    tvTime.setVisibility(View.VISIBLE);
                    // The duration is measured up to startTime while the appointment
                    // has not yet begun.
                    tvTime.setText(DateUtil.formatDuration(startTime, nowTime) + "后");
                    ivHead.setBorderColor(context.getResources().getColor(R.color.transparent));
                } else {
                    //已经结束
                    tvTime.setVisibility(View.GONE);
                }
            }
            if (displayMode == 1) {
                tvContent.setMaxLines(1);
            }
        } else {
            // Full-width rows fill the parent and use a plain white background instead of the oval
            // drawable.
            rl.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rl.setBackgroundResource(R.color.white);
            mework.showAppointments(item.getAppointmentList(), true);
            tvTime.setVisibility(View.GONE);
        }
        if (isMapTypeVisible()) {
            // INVISIBLE rather than GONE keeps the space of the detail text in the layout while
            // the type label shows.
            tvGotoDetail.setVisibility(View.INVISIBLE);
            tvFindmapType.setVisibility(View.VISIBLE);
            // An mtype of 2 is labelled as a fixed territory, and any other value, 0 included, as
            // a temporary one.
            if (item.getMtype() == 2) {
                tvFindmapType.setText("地盘类型:固定地盘");
            } else {
                tvFindmapType.setText("地盘类型:临时地盘");
            }
        } else {
            tvFindmapType.setVisibility(View.GONE);
            tvGotoDetail.setVisibility(View.VISIBLE);
        }
        // Without a sender, the avatar image and name keep whatever the recycled row last showed.
        if (item.getSender() != null) {
            ImageLoader.getInstance().display(context, ivHead, item.getSender().getLogo());
            tvName.setText(item.getSender().getName());
        }
        String content = "";
        // The same mtype rule picks the prefix: 2 gets the territory declaration label, and
        // anything else gets the visiting label.
        if (item.getMtype() == 2) {
            content = "地盘宣言：" + item.getContent();
        } else {
            content = "造访本地：" + item.getContent();
        }
        if (!StringUtil.isBlank(keyword)) {
            // The highlight colour, the full prefixed content and the keyword all go to
            // highlightKeyword, which returns the styled text.
            CharSequence builder = ChatSearchHelper.highlightKeyword(context.getResources().getColor(R.color.public_txt_color_6a70f8), content, getKeyword());
            tvContent.setText(builder);
        } else {
            tvContent.setText(content);
        }
        tvAddress.setText(item.getAddress());
        // The leading space separates the city from the text before it; the city is looked up from
        // lat/lng on every bind.
        tvDistance.setText(" " + LocationHelper.getCityFromLatLng(context, item.getLat(), item.getLng()));
        // Listeners are replaced on each bind, so they capture the current item rather than the
        // one a recycled holder showed before.
        ivHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (reportListener != null) {
                    reportListener.onReportClick(item.getId(), item.getSender().getId(), item.getMtype());
                }
                // Returning true consumes the long press, so Android does not also fire the click
                // listener after it.
                return true;
            }
        });
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeById(context, item.getSender().getId());
            }
        });
    }

    @Override
    protected ItemViewHolder createBaseViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    /**
     * The row turns light grey while it is selected and back to white when it is cleared. Either
     * call overrides the background of the row view.
     */
    public static class ItemViewHolder extends BaseViewHolder implements ItemTouchViewHolder {
        public ItemViewHolder(View view) {
            super(view);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }
    }
}
