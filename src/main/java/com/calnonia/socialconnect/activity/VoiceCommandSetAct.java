/*
 * Shows three fixed groups of voice command words, each in its own CustomLabelLayout under a
 * topbar whose back button finishes the activity. initViews gives all three layouts the same cell
 * width, colours, background, spacing, text size and padding, then fills each one with its own
 * three words. Only the setLabels text differs between the groups.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class VoiceCommandSetAct extends AbsBaseActivity {


    private Topbar topbar;
    /**
     * All three are found by id in initViews and styled alike.
     */
    private CustomLabelLayout chatLabel;
    private CustomLabelLayout recordLabel;
    private CustomLabelLayout agendaLabel;

    private void initTopbar(){
        topbar = findViewById(R.id.topbar);
        topbar.setTitle("指令集");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }
    @Override
    protected int getLayoutId2() {
        return R.layout.act_voice_command_set;
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        chatLabel=findViewById(R.id.label_chat);
        recordLabel=findViewById(R.id.label_record);
        agendaLabel=findViewById(R.id.label_agenda);
        // 设置单个cell的统一宽度
        chatLabel.setStandardWidgetWidth(DensityUtil.dpToPx(activity, 65));

        // Both colour arguments get the same colour and both drawable arguments get the same
        // drawable, so every cell has one look.
        chatLabel.setCellStyle(getResources().getColor(R.color.public_txt_color_555555), getResources().getColor(R.color.public_txt_color_555555), R.drawable.label_normal, R.drawable.label_normal);
        chatLabel.setCellExtWidthForPoint9Theme(8);
        chatLabel.setSingleCellHorizontalSpacingDp(8);//设置相邻元素间距
        // Text size is a plain sp number; unlike the cell width and padding, it does not go
        // through DensityUtil.dpToPx.
        chatLabel.setBodyTextSizeSp(13);
        //设置每个元素的内边距
        chatLabel.setCellPadding(DensityUtil.dpToPx(activity, 4), DensityUtil.dpToPx(activity, 4));
        // Changing a group's command words means editing only its setLabels call.
        chatLabel.setLabels("找","查找","搜索");
        // 设置单个cell的统一宽度
        recordLabel.setStandardWidgetWidth(DensityUtil.dpToPx(activity, 65));

        recordLabel.setCellStyle(getResources().getColor(R.color.public_txt_color_555555), getResources().getColor(R.color.public_txt_color_555555), R.drawable.label_normal, R.drawable.label_normal);
        recordLabel.setCellExtWidthForPoint9Theme(8);
        recordLabel.setSingleCellHorizontalSpacingDp(8);//设置相邻元素间距
        recordLabel.setBodyTextSizeSp(13);
        //设置每个元素的内边距
        recordLabel.setCellPadding(DensityUtil.dpToPx(activity, 4), DensityUtil.dpToPx(activity, 4));
        recordLabel.setLabels("记录","添加记录","创建记录");
        // This group has no width comment but gets the same 65 dp cell width as the other two.
        agendaLabel.setStandardWidgetWidth(DensityUtil.dpToPx(activity, 65));

        agendaLabel.setCellStyle(getResources().getColor(R.color.public_txt_color_555555), getResources().getColor(R.color.public_txt_color_555555), R.drawable.label_normal, R.drawable.label_normal);
        agendaLabel.setCellExtWidthForPoint9Theme(8);
        agendaLabel.setSingleCellHorizontalSpacingDp(8);//设置相邻元素间距
        agendaLabel.setBodyTextSizeSp(13);
        //设置每个元素的内边距
        agendaLabel.setCellPadding(DensityUtil.dpToPx(activity, 4), DensityUtil.dpToPx(activity, 4));
        agendaLabel.setLabels("日程","添加日程","创建日程");
    }
}
