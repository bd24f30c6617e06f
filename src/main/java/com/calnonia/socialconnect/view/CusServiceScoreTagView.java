/*
 * Tag chip for a service score that shows one of the fixed LABELS with a praise count on a light
 * blue background. bindTag fills both texts and measures them to compute the width that
 * getWidgetWidth reports; the height is fixed at 28dp. Content is a separate string set through
 * setContent.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.view.AbsCustomView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class CusServiceScoreTagView extends AbsCustomView {
    /**
     * bindTag indexes this array directly, so tagIndex must be 0 to 4.
     */
    public static final String[] LABELS = {"经验丰富", "非常专业", "条理清晰", "响应及时", "性价比高"};
    private View tagLayout;
    private TextView tagView;
    private TextView praiseNumView;
    private String content = "";
    private int widgetWidth;

    public final int bgDeepBlue = R.drawable.cus_rect_81a0d0_radius25_right_area;
    public final int bgLightBlue = R.drawable.cus_rect_83bad7_radius25_right_area;
    public final int bgOrange = R.drawable.cus_rect_d7ad87_radius25_right_area;

    public CusServiceScoreTagView(Context context) {
        super(context);
        initView();
    }

    public CusServiceScoreTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusServiceScoreTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cus_service_score_tag_normal, this);
        tagLayout = findViewById(R.id.layout_tag);
        tagView = (TextView) findViewById(R.id.tag);
        praiseNumView = (TextView) findViewById(R.id.praiseNum);
    }

    /**
     * Text widths are measured after setText, and each is rounded down after adding 1; 41dp at
     * density 2 is 82 px, a 96.4 px tag gives 97 and a 14.2 px count gives 15, for 194 px.
     */
    public void bindTag(int tagIndex, int praise_num) {
        int minWidth = DensityUtil.dpToPx(getContext(), 41);
        tagLayout.setBackgroundResource(bgLightBlue);

        tagView.setText(CusServiceScoreTagView.LABELS[tagIndex]);
        praiseNumView.setText(String.valueOf(praise_num));

        int tagViewWidth = (int) (tagView.getPaint().measureText(tagView.getText().toString()) + 1);
        int praiseNumWidth = (int) (praiseNumView.getPaint().measureText(praiseNumView.getText().toString()) + 1);

        widgetWidth = minWidth + tagViewWidth + praiseNumWidth;
    }

    /**
     * Returns 0 until bindTag runs.
     */
    @Override
    public int getWidgetWidth() {
        return widgetWidth;
    }

    @Override
    public int getWidgetHeight() {
        return DensityUtil.dpToPx(getContext(), 28);
    }

    @Override
    public CharSequence getContent() {
        return content;
    }

    @Override
    public void updateSelectedState(boolean isRingOver) {

    }

    @Override
    public void bindData(Object object) {

    }

    /**
     * Stores the text form; a null argument throws NullPointerException.
     */
    @Override
    public void setContent(CharSequence content) {
        this.content = content.toString();
    }

}
