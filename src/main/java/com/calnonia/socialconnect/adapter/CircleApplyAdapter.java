/*
 * Lists apply candidates, each a VirtualHomeInfo, with avatar, name, a status label and a
 * checkbox. Check states live in checkedStates, keyed by position and seeded to false by
 * initCheckStates in the constructor. statusList is read by the same position and holds
 * IntValueHolder values that set the label and, for -4, a checked background. The checkbox is made
 * non-clickable, so a tap on the box itself does not toggle it.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.IntValueHolder;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleApplyAdapter extends BaseQuickAdapter<VirtualHomeInfo, BaseViewHolder> {


    private Context context;
    private Activity activity;
    private List dataList;
    private List statusList;
    //调用map集合集合 key是int类型 value是Boolean
    private Map checkedStates = new HashMap<>();//判断点击状态的集合（boolean类型）

    public CircleApplyAdapter(Context context, List dataList, List statusList) {

        super(R.layout.item_circleapply_list, dataList);

        this.context = context;
        // The cast means the constructor must be given an Activity.
        this.activity = (Activity) context;

        this.dataList = dataList;
        this.statusList = statusList;

        initCheckStates();

    }

    @Override
    protected void convert(BaseViewHolder viewHolder, VirtualHomeInfo info) {

        // This is the layout position with no header subtraction, and it keys both checkedStates
        // and statusList.
        final int position = viewHolder.getLayoutPosition();
        final CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.check_box);
        ImageView ivHead = (ImageView) viewHolder.getView(R.id.iv_head);
        TextView tvName = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tvStatus = (TextView) viewHolder.getView(R.id.tv_status);

        // 设置头像
        String path = info.getOnlyLogo();
        if (TextUtils.isEmpty(path)) {
            ivHead.setImageResource(R.color.public_bg_color_999999);
        } else {
            ImageLoader.getInstance().display(context, ivHead,
                    ImageUrlUtil.getAvatarUrl(path));
        }

        //将复用的CheckBox的状态复原
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setClickable(false);
        // The first bind saves the box's own background in a tag, and each bind restores it,
        // because status -4 replaces it and a recycled box would otherwise keep the icon.
        if (checkBox.getTag(R.id.check_box) == null) {
            checkBox.setTag(R.id.check_box, new Object[]{checkBox.getBackground()});
        }
        checkBox.setBackground((Drawable) ((Object[]) checkBox.getTag(R.id.check_box))[0]);
        // The old listener is dropped before setChecked, so restoring a state does not write into
        // the map under the previous row's position.
        checkBox.setOnCheckedChangeListener(null);
        //将集合中的CheckBox状态取出来赋值给CheckBox
        if (checkedStates.get(position) != null) {
            // A position with no entry keeps whatever checked state the reused view had.
            checkBox.setChecked((Boolean) checkedStates.get(position));//根据不同的位置，取状态
        }
        //将点击事件设置给CheckBox，但是将当前CheckBox的状态保存在集合中
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedStates.put(position, isChecked);
            }
        });

        // A position without an IntValueHolder in statusList skips the status text.
        if (position < statusList.size()) {
            // -1 clears the label, -5 shows applying, and -4 shows success with the checked icon.
            // Any other value clears the label and unchecks, and the listener set above stores
            // that false in checkedStates.
            IntValueHolder statusHolder = (IntValueHolder) statusList.get(position);
            if (statusHolder.getValue() == -1) {
                tvStatus.setText("");
            } else if (statusHolder.getValue() == -5) {
                tvStatus.setText("申请中");
            } else if (statusHolder.getValue() == -4) {
                tvStatus.setText("申请成功");
                checkBox.setClickable(false); //不可点击
                checkBox.setBackgroundResource(R.drawable.icon_check_true);
            } else {
                tvStatus.setText("");
                checkBox.setChecked(false);
            }
        }

        tvName.setText(info.getName());

        LinearLayout llDivider = (LinearLayout) viewHolder.getView(R.id.public_divider_line);
        //实现位置position不等于集合索引的方法是用布局索引减去HeaderLayout的数量
        int index = viewHolder.getAdapterPosition() - getHeaderLayoutCount();
        if (index != dataList.size() - 1) {
            llDivider.setVisibility(View.VISIBLE);
        } else {
            llDivider.setVisibility(View.GONE);
        }


    }
    /*
    *初始化集合
     */

    public void initCheckStates() {
        // Calling it again resets keys 0 to size-1 to false but leaves any higher keys. An empty
        // list adds nothing.
        if (dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                checkedStates.put(i, false);
            }
        }
    }
}
