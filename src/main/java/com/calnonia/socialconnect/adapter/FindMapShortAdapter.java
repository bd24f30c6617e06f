/*
 * Binds FindMap posts into the same item_find_map layout as FindMapAdapter, with no width or
 * map-type options. convert always puts the appointment view in compact mode and derives a time
 * label and avatar border from the first appointment. It then sets the sender, the prefixed
 * content, the address and the city. Unlike FindMapAdapter, an ongoing appointment shows the time
 * left until it ends, and an upcoming one shows its start-end range with the yellow border. A long
 * press on the avatar reports the post id, sender id and mtype to the listener, and there is no
 * tap handler.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.socialconnect.view.CusEngagementTypeView;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;

import java.util.List;

import location.LocationHelper;
import touch.ItemTouchViewHolder;

public class FindMapShortAdapter extends BaseQuickAdapter<FindMap, FindMapShortAdapter.ItemViewHolder> {
    private Context context;
    /**
     * Only the value 1 has an effect: it limits the content to one line.
     */
    private int displayMode;

    public interface MapShortItemActionListener {
        void onReportClick(long postId, long sender, int mtype);
    }

    /**
     * While this is null, a long press on the avatar is consumed but reports nothing.
     */
    private MapShortItemActionListener reportListener;

    /**
     * Passes layout id 0 and leaves context null, while convert reads context for colours and
     * image loading.
     */
    protected FindMapShortAdapter() {
        super(0);
    }

    public FindMapShortAdapter(Context context, List<FindMap> list) {
        super(R.layout.item_find_map, list);
        this.context = context;
    }

    public void setOnReportClickListener(MapShortItemActionListener reportListener) {
        this.reportListener = reportListener;
    }

    /**
     * 1 时内容只显示一行
     */
    public void setShowType(int showType) {
        this.displayMode = showType;
    }

    @Override
    protected void convert(ItemViewHolder helper, FindMap item) {
        ConstraintLayout rlRl = helper.getView(R.id.rl_rl);
        // The card root here is cv_root rather than the rl id that FindMapAdapter uses.
        RelativeLayout rl = helper.getView(R.id.cv_root);
        CircularImage ivHead = helper.getView(R.id.iv_head);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvContent = helper.getView(R.id.tv_content);
        CusEngagementTypeView mework = helper.getView(R.id.cus_engagement_type);
        TextView tvAddress = helper.getView(R.id.tv_address);
        TextView tvDistance = helper.getView(R.id.tv_distance);
        // Always compact (false), whatever the display mode.
        mework.showAppointments(item.getAppointmentList(), false);
        CusPersonLogoView cus_person_logo = helper.getView(R.id.cus_person_logo);
        if (item.getSender() != null) {
            if (cus_person_logo != null) {
                cus_person_logo.showContact(item.getSender());
            }
        }
        // With an empty or null list, the time label and border are left as the layout or a
        // recycled row set them.
        if (item.getAppointmentList() != null && item.getAppointmentList().size() > 0) {
            long startTime = item.getAppointmentList().get(0).getBeginTime();
            long endTime = item.getAppointmentList().get(0).getEndTime();
            long nowTime = System.currentTimeMillis();
            ivHead.setBorderWidth(ivHead.getResources().getDimensionPixelSize(R.dimen.image_border_size));
            // Inclusive at both ends. At 15:30 with an end at 16:00, the 30 minutes left are
            // formatted and followed by the ending suffix, with a transparent border.
            if (nowTime >= startTime && nowTime <= endTime) {
                //进行中
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(DateUtil.formatDuration(endTime, nowTime) + "后结束");
                ivHead.setBorderColor(context.getResources().getColor(R.color.transparent));
            } else if (nowTime < startTime) {
                //未开始
                tvTime.setVisibility(View.VISIBLE);
                // An upcoming slot shows its range, for example 18:00-19:30, and gets the yellow
                // border.
                tvTime.setText(DateUtil.formatWithPattern(startTime, "HH:mm") + "-" + DateUtil.formatWithPattern(endTime, "HH:mm"));
                ivHead.setBorderColor(Color.parseColor("#f8ce47"));
            } else {
                //已经结束
                tvTime.setVisibility(View.GONE);
            }
        }
        if (displayMode == 1) {
            tvContent.setMaxLines(1);
        }
        if (item.getSender() != null) {
            ImageLoader.getInstance().display(context, ivHead, item.getSender().getLogo());
            tvName.setText(item.getSender().getName());
        }
        tvContent.setText("地盘宣言：" + item.getContent());
        String content = "";
        // An mtype of 2 gets the declaration prefix and other values the visiting prefix; no
        // keyword highlight is applied here.
        if (item.getMtype() == 2) {
            content = "地盘宣言：" + item.getContent();
        } else {
            content = "造访本地：" + item.getContent();
        }
        tvContent.setText(content);
        tvAddress.setText(item.getAddress());
        tvDistance.setText(" " + LocationHelper.getCityFromLatLng(context, item.getLat(), item.getLng()));
        // Replaced on each bind, so the listener captures the current item.
        ivHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (reportListener != null) {
                    reportListener.onReportClick(item.getId(), item.getSender().getId(), item.getMtype());
                }
                return true;
            }
        });

    }

    @Override
    protected ItemViewHolder createBaseViewHolder(View view) {
        return new ItemViewHolder(view);
    }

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
