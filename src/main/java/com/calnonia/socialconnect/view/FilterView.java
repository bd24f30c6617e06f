/*
 * Provides a clickable filter tab with a title and an arrow, which opens a dimmed full-screen
 * popup below itself. The owner supplies the popup content through setPopupView and changes the
 * label through setFilterText. Opening the popup switches the arrow to its expanded look. The
 * PopupWindow's dismiss callback, which fires however the popup closes, puts it back.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.res.StyleableAttrs;

import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class FilterView extends LinearLayout implements PopupWindow.OnDismissListener {

    private Context context;

    /**
     * Initial label, read from the styled attributes. The one-argument constructor never sets it.
     */
    private String title;
    private FrameLayout frameLayout;
    private ImageView arrowView;
    private TextView titleView;
    /**
     * Created lazily on the first click and then reused for every later opening.
     */
    private PopupWindow popupWindow;

    public interface OnFilterViewListener {
    }

    public void setListener(OnFilterViewListener onFilterViewListener) {
    }

    public FilterView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The title must be read before init, because initView puts it on the text view.
        readAttributes(context, attrs);
        init();
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context, attrs);
        init();
    }

    /**
     * @param textView
     * @param isShow   true 上箭头 false 下箭头
     */
    private void updateArrow(TextView textView, boolean isShow) {
        if (textView != null) {
            if (isShow) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.filter_up_arrow), null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.filter_down_arrow), null);
            }
        }
    }

    private void init() {
        initView();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.filterView);
        // Only index 0 of the attribute array is read, and the array is recycled right after.
        title = a.getString(0);
        a.recycle();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_filter, this);
        frameLayout = (FrameLayout) findViewById(R.id.fl_filter);
        arrowView = (ImageView) findViewById(R.id.iv_filter);
        titleView = (TextView) findViewById(R.id.tv_filter);
        titleView.setText(title);

        resetState();
    }

    /**
     * The collapsed look: the text arrow points down and the separate arrow image is hidden but
     * still takes up space.
     */
    private void resetState() {
        updateArrow(titleView, false);
        arrowView.setVisibility(View.INVISIBLE);
    }

    private void expandArrow() {
        updateArrow(titleView, true);
        arrowView.setVisibility(View.VISIBLE);
    }

    /**
     * Safe to call when the popup was never built or is already hidden.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        resetState();
    }

    public void setFilterText(String text) {
        titleView.setText(text);
    }

    /**
     * Installs the tab's click handler. The first click wraps popupView in a full-screen layout
     * dimmed at alpha 60 of 255, with the content sized to 45% of the screen height. For example,
     * a 2000 px screen gives 900 px of content. Once the window exists, later calls to this method
     * still reuse the window built from the first view.
     */
    public void setPopupView(final View popupView) {

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DensityUtil.getScreenHeight(context) * 0.45));
                    popupView.setLayoutParams(params);
                    linearLayout.addView(popupView);
                    linearLayout.setBackgroundColor(Color.argb(60, 0, 0, 0));
                    popupWindow = new PopupWindow(linearLayout, DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context));
                    popupWindow.setFocusable(true);
                    // Outside touches only dismiss a PopupWindow when it has a background drawable
                    // set.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setOnDismissListener(FilterView.this);

                    // Tapping the dimmed area below the content closes the popup, which in turn
                    // resets the arrow through onDismiss.
                    linearLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                }
                expandArrow();
                // The popup is shown 1 dp below the tab.
                popupWindow.showAsDropDown(FilterView.this, 0, DensityUtil.dpToPx(context, 1.0F));
            }
        });

    }
}
