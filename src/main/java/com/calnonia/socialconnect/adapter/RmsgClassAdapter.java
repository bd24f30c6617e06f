package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.MultiLogoLikeWechat;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.RmsgClass;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.util.MessageTextUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.DateUtil;

public class RmsgClassAdapter extends BaseQuickAdapter<RmsgClass, BaseViewHolder> {
    //第一条自定义分割线的位置
    public int topLinePosition;

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, final RmsgClass item) {
        TextView typeView = helper.getView(R.id.type_view);
        TextView tag = helper.getView(R.id.title);
        TextView date = helper.getView(R.id.time_view);
        TextView content = helper.getView(R.id.content);
        MultiLogoLikeWechat multiLogo = helper.getView(R.id.multi_logo);
        CusRedPointView red_point = helper.getView(R.id.red_point);
        View itemView = helper.getView(R.id.item_root);
        View topLine = helper.getView(R.id.top_line);

        String type = "";
        int typeBackgroundId = 0;
        int typeColor = 0;
        // Type 1 shows the red "人脉" badge. Every other type shows the blue "话题" badge.
        if (item.getType() == 1) {
            type = "人脉";
            typeBackgroundId = R.drawable.bg_main_circle;
            typeColor = Color.parseColor("#DC2626");
        } else {
            type = "话题";
            typeBackgroundId = R.drawable.bg_vise_circle;
            typeColor = Color.parseColor("#2563EB");
        }
        typeView.setBackgroundResource(typeBackgroundId);
        typeView.setText(type);
        typeView.setTextColor(typeColor);

        tag.setText(item.getName());

        String contentText;
        Rmsg lastRmsg = item.getLastRmsg();
        if (lastRmsg == null) {
            contentText = "";
            date.setText("");
        } else {
            // Shows the preview as "sender:message". An empty message uses a placeholder text
            // built from the message.
            String senderName = lastRmsg.getSender().getName();
            String msg = lastRmsg.getContent();
            if (TextUtils.isEmpty(msg)) {
                msg = MessageTextUtil.getRmsgPlaceholder(lastRmsg);
            }
            contentText = senderName + ":" + msg;
            date.setText(DateUtil.formatRecentTime(lastRmsg.getCreateTime()));
        }
        content.setText(contentText);

        // Builds one avatar URL per member stat for the grid of up to nine pictures.
        String[] headImgArray = new String[item.getAccountRmsgClassStatArrayList().size()];
        for (int i = 0, len = item.getAccountRmsgClassStatArrayList().size(); i < len; i++) {
            headImgArray[i] = ImageUrlUtil.getThumbnailUrl(ImageUrlUtil.getFullUrl(item.getAccountRmsgClassStatArrayList().get(i).getPerson().getLogo()));
        }
        multiLogo.setImage(headImgArray);

        // 优先显示关注未读数，否则标记最后一条消息是否未读
        int unReadNumFollow = item.getUnReadRmsgNum_follow();
        if (lastRmsg == null) {
            red_point.setCurrentCount(0);
        } else {
            // 1 when the last message is newer than the last one read. It is used only when there
            // is no follow unread count.
            int manyToManyHint = lastRmsg.getId() > item.getLastReadRmsgId() ? 1 : 0;
            if (unReadNumFollow > 0) {
                red_point.updateCount(unReadNumFollow, 0);
            } else {
                red_point.updateCount(manyToManyHint, 1);
            }
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetUtil.openRmsgCircleDefault(context, item.getId(), item.getName(),
                        item.getShowTag(), false);
            }
        });

        // 在指定位置显示自定义的分割线
        topLine.setVisibility(View.GONE);
        // Position 0 never shows the divider, since 0 means none is set.
        if (topLinePosition > 0 && helper.getAdapterPosition() == topLinePosition) {
            topLine.setVisibility(View.VISIBLE);
        }
    }

    protected RmsgClassAdapter() {
        super(0);
    }
}
