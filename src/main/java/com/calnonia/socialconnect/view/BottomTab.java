/*
 * Builds one bottom-bar tab by inflating a layout into this FrameLayout and exposing its icon,
 * label, badge and frame views. The two-argument constructor inflates whatever getInfalteLayoutId
 * returns and then finds each child by id, so a subclass picks its layout only by overriding that
 * method. The setters change icon, text or colour afterwards, and setIndexForSettingMargin adds an
 * outer margin for the first or third tab.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class BottomTab extends FrameLayout {

    private ImageView iconView;
    private CheckedTextView textView;
    private CusRedPointView redPointView;
    private View clickableView;
    private View longClickableView;
    private View tabRightFrame;
    private ImageView tabRightImgView;

    /**
     * Delegates to the two-argument constructor, so inflation and view lookup happen on every
     * construction path.
     */
    public BottomTab(Context context) {
        this(context, null);
    }

    public View getClickableView() {
        return clickableView;
    }

    public View getLongClickableView() {
        return longClickableView;
    }

    public CusRedPointView getRedPointView() {
        return redPointView;
    }

    public View getTabRightFrame() {
        return tabRightFrame;
    }

    public ImageView getTabRightImgView() {
        return tabRightImgView;
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This runs before any subclass constructor body, so an override of getInfalteLayoutId
        // must return a constant and not read subclass fields.
        inflater.inflate(getInfalteLayoutId(), this);
        // Lets child views draw past this tab's bounds instead of being cut off at its edges.
        setClipChildren(false);
        iconView = (ImageView) findViewById(R.id.imageview);
        textView = (CheckedTextView) findViewById(R.id.textview);
        textView.setTextColor(getResources().getColor(R.color.bottom_tab_check));
        redPointView = (CusRedPointView) findViewById(R.id.tab_new_num);
        clickableView = findViewById(R.id.tab_content_frame);
        longClickableView = findViewById(R.id.tab_whole_frame);
        tabRightFrame = findViewById(R.id.imageview_right);
        tabRightImgView = (ImageView) findViewById(R.id.imageview_mood);
    }


    protected int getInfalteLayoutId(){
        return R.layout.bottom_tab;
    }

    public void setIcon(int iconResId) {
        // findViewById returns null when the inflated layout lacks that id, so each setter checks
        // before use.
        if (iconView != null) {
            iconView.setImageResource(iconResId);
        }
    }

    public void setIcon(Drawable iconDrawable) {
        if (iconView != null) {
            // Sets the drawable as the background, not the image, so it sits behind any resource
            // given to setIcon(int).
            iconView.setBackgroundDrawable(iconDrawable);

        }
    }

    /**
     * Index 0 gets a 15dp left margin and index 2 a 15dp right margin; any other index leaves the
     * margins as they are, and the layout params must be MarginLayoutParams for the cast to
     * succeed.
     */
    public void setIndexForSettingMargin(int index) {
        MarginLayoutParams p = (MarginLayoutParams) clickableView.getLayoutParams();
        if (index == 0) {
            p.leftMargin = DensityUtil.dpToPx(getContext(), 15.0F);
        } else if (index == 2) {
            p.rightMargin = DensityUtil.dpToPx(getContext(), 15.0F);
        }
        clickableView.requestLayout();
    }

    public void setText(int textResId) {
        if (textView != null) {
            textView.setText(getResources().getText(textResId));
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

}
