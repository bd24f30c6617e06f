/*
 * Binds chat-room rows, each a VirtualHomeInfo, to the item_chat_room layout. convert hands every
 * row to the static bindItem, which takes all its state as arguments, so other lists can call it
 * with their own keyword, position and flags. openDetail is fixed at construction and picks where
 * a row tap leads. showRedPoint changes through its setter, which does not notify the adapter.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.CusMeasureSizeFromTailLayout;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.core.widget.view.MultiLogoLikeWechat;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.OrganizePublishMomentAct;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;

import java.util.List;

public class ChatRoomAdapter extends BaseMultiItemQuickAdapter<VirtualHomeInfo, BaseViewHolder> {


    private Context context;
    private boolean showRedPoint;
    private boolean openDetail;

    public ChatRoomAdapter(Context context, List data,boolean openDetail) {
        super(data);
        this.context = context;
        this.openDetail = openDetail;
        // Only view type 1400 has a layout here, so every row this adapter shows must report that
        // item type.
        addItemType(1400, R.layout.item_chat_room);
    }

    /**
     * position and dataSize only decide the divider, and keyWord only feeds the name highlight.
     */
    public static void bindItem(BaseViewHolder holder, final VirtualHomeInfo info, String keyWord, int position, int dataSize, ChatRoomItemListener chatRoomItemListener,boolean openDetail, boolean showRedPoint) {

        final Context context = holder.itemView.getContext();
        final MultiLogoLikeWechat logoView = (MultiLogoView) holder.getView(R.id.logo);
        String logoUrl = info.getLogo();

        if (TextUtils.isEmpty(logoUrl)) {
            info.getGuestNumFirstCheckListSize();
        }
        logoView.setImage(info.getChatGroupLogosArr());
        View measureFrame = holder.getView(R.id.measure_frame);
        // The frame is cleared and laid out again on every bind, so its size follows this row
        // rather than an earlier row bound to the same holder.
        if (measureFrame instanceof CusMeasureSizeFromTailLayout) {
            ((CusMeasureSizeFromTailLayout) measureFrame).clearAndRelayout(true);
        }

        TextView circleName = (TextView) holder.getView(R.id.organization_name);

        // 名称高亮
        CharSequence ss = WidgetUtil.highlightKeyword(info.getName(), keyWord, -223700);
        circleName.setText(ss);

        ImageView ivManagerFlag = (ImageView) holder.getView(R.id.organization_manager_flag);

        int resId2Type;
        // The creator test comes first, so a creator who also passes isAboveManager gets the
        // crown. Zero means no flag, and the view is then hidden instead of given an image.
        if (info.isCreator()) {
            resId2Type = R.drawable.icon_small_crown;
        } else if (info.isAboveManager()) {
            resId2Type = R.drawable.chat_group_setting_icon_manage;
        } else {
            resId2Type = 0;
        }

        if (resId2Type == 0) {
            ivManagerFlag.setVisibility(View.GONE);
        } else {
            ivManagerFlag.setVisibility(View.VISIBLE);
            ivManagerFlag.setImageResource(resId2Type);
        }

        HighLightKeyWordMultiLinesTextView circleDescription = (HighLightKeyWordMultiLinesTextView)
                holder.getView(R.id.organization_des);
        circleDescription.setMaxLines(1);

        // The last message is cut to 100 characters and shown on one line.
        circleDescription.setText(StringUtil.truncateTo(info.getLastImMsg(info.getLastChatRecord()), 100));


        holder.getView(R.id.organization_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In detail mode the host is finished after the launch, so context must be an
                // Activity for this branch.
                if(openDetail){
                    Intent intent=new Intent(context, OrganizePublishMomentAct.class);
                    intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", info.getId());
                    ActivityLauncher.startActivityFromContext(context, intent);
                    ((Activity)context).finish();
                }else{
                    WidgetUtil.openHome(context, info);
                }

            }
        });

        View divider = holder.getView(R.id.divider_line);
        // With dataSize 5, position 4 hides the divider and positions 0 to 3 show it.
        divider.setVisibility(position == dataSize - 1 ? View.GONE : View.VISIBLE);

        // 未读数量显示
        CusRedPointView rpView = holder.getView(R.id.red_point);
        // Hiding first stops a recycled holder from keeping an earlier row's badge while
        // showRedPoint is false.
        rpView.setVisibility(View.GONE);
        if (showRedPoint) {
            rpView.setVisibility(View.VISIBLE);
            int unReadCount = info.getUnreadImCountForChatRoom();
            // A negative count takes the dot form via updateCount(1, 1). Zero or more is passed as
            // the number with mode 0.
            if (unReadCount < 0) {
                // 显示红点
                rpView.updateCount(1, 1);
            } else {
                // 显示数字
                rpView.updateCount(unReadCount, 0);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, VirtualHomeInfo info) {
        // Subtracting the header count gives the first data row position 0, matching
        // getData().size() in the divider check.
        bindItem(helper, info, null, helper.getLayoutPosition() - getHeaderLayoutCount(),
                getData().size(), null,openDetail, showRedPoint);
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public interface ChatRoomItemListener {

    }
}
