/*
 * Shows one pill-shaped label chip that can be measured before layout. setContent takes either
 * plain text or a value of the form "TYPE!#@@@@@#!text", shows the matching icon and text, and
 * caches a pixel width; getWidgetWidth returns that width and getWidgetHeight a fixed 28dp.
 * updateSelectedState switches between the blue and grey background, but isSelectable keeps a chip
 * whose type is "SET" always drawn as unselected.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.view.AbsCustomView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class SelectBatchIMToWhomLabelView extends AbsCustomView {
    private View root;
    private ImageView icon;
    private TextView label;
    private int width;
    private String content = "";

    /**
     * Returns false only when the content contains the separator and the part before it is exactly
     * "SET". Plain text, "ALL" or any other type is selectable, e.g. "SET!#@@@@@#!x" gives false
     * and "x" gives true.
     */
    public static boolean isSelectable(SelectBatchIMToWhomLabelView labelView) {
        String content = labelView.getContent().toString();
        if (!content.contains("!#@@@@@#!")) return true;
        else {
            String type = content.split("!#@@@@@#!")[0];
            if ("ALL".equals(type)) return true;
            else if ("SET".equals(type)) return false;
            else return true;
        }
    }

    public SelectBatchIMToWhomLabelView(Context context) {
        super(context);
        initViews();
    }

    public SelectBatchIMToWhomLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelectBatchIMToWhomLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cus_select_batch_im_to_whom_label_item_view,
                this);
        icon = findViewById(R.id.left_icon);
        label = findViewById(R.id.label_content);
        root = findViewById(R.id.label_root);
    }

    @Override
    public void bindData(Object data) {

    }

    @Override
    public void updateSelectedState(boolean selected) {
        // The request is masked here, so a "SET" chip keeps the grey background and dark text even
        // when the caller passes true.
        selected = selected && isSelectable(this);
        root.setBackgroundResource(selected ? R.drawable.round_rect_radius_1000dp_main_blue : R.drawable.cus_radius_1000dp_eeeeee);
        int color = ContextCompat.getColor(getContext(), selected ? R.color.white : R.color.blackzi);
        label.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public CharSequence getContent() {
        return content;
    }

    @Override
    public int getWidgetHeight() {
        return DensityUtil.dpToPx(getContext(), 28);
    }

    @Override
    public int getWidgetWidth() {
        return width;
    }

    @Override
    public void setContent(CharSequence content) {
        // The whole value is stored, prefix included, so getContent and isSelectable still see the
        // type after the label shows only the text part.
        this.content = content.toString();
        // The base horizontal padding is 20dp; an icon adds another 18dp below.
        int padding = DensityUtil.dpToPx(getContext(), 20);
        // typed content has the form "TYPE!#@@@@@#!text"
        if (content.toString().contains("!#@@@@@#!")) {
            icon.setVisibility(VISIBLE);
            String type = content.toString().split("!#@@@@@#!", -1)[0];
            // A value ending with the separator keeps an empty text part, so index 1 always exists.
            String target = content.toString().split("!#@@@@@#!", -1)[1];
            label.setText(target);
            if ("ALL".equals(type)) {
                icon.setImageResource(R.drawable.icon_select_batch_im_to_whom_all);
            } else if ("SET".equals(type)) {
                icon.setImageResource(R.drawable.icon_select_batch_im_to_whom_setting);
            }
            padding += DensityUtil.dpToPx(getContext(), 18);
        } else {
            icon.setVisibility(GONE);
            label.setText(content);
        }
        // The width is the padding plus the measured text width plus one pixel, then truncated to
        // int. For example, text measuring 50.4px with no icon at density 2 gives 40 + 51.4, so
        // 91. The measurement uses the label's paint as it is at this call.
        width = (int) (padding + (1 + label.getPaint().measureText(label.getText().toString())));
    }

}
