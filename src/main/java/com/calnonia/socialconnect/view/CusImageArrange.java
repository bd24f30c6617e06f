/*
 * Layout holding one square image and a non-scrolling grid. On each measure, the single image is
 * resized so that it spans two grid columns plus one gap. The column count and spacing depend on
 * isLargeScreen. onMeasure records the content size with padding removed, and updateSingleLayout
 * turns that width into the square's side length and right margin. The click handlers for the
 * single image and the grid items are registered in initViews.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calnonia.core.widget.view.NoScrollGridView;
import com.calnonia.core.widget.view.SquareRelativeLayout;
import com.calnonia.core.widget.view.image.RoundRectImage;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;

import java.util.ArrayList;

public class CusImageArrange extends LinearLayout {

    private SquareRelativeLayout singleLayout;
    private RoundRectImage singleImage;
    private NoScrollGridView gridView;
    /**
     * Content width and height from the latest measure pass, with padding subtracted.
     */
    private int measuredWidth;
    private int measuredHeight;
    private Context context;

    public CusImageArrange(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CusImageArrange(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CusImageArrange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    private ArrayList imageList = new ArrayList<>();
    private ArrayList imageUrlList = new ArrayList<>();
    private int selectedCount = 0;

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cus_image_arrange_layout, this);
        this.singleLayout = (SquareRelativeLayout) this.findViewById(R.id.single_srl);
        this.singleImage = (RoundRectImage) this.findViewById(R.id.iv_single_image);
        this.gridView = (NoScrollGridView) this.findViewById(R.id.gridView);
        singleImage.setOnClickListener(new OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // 点击监听接口未声明回调
                                           }
                                       }
        );
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                if(imageList.size()>getColumns()) {
                                                    if(imageList.size()>getWideColumns() && isLargeScreen(context)) {
                                                    }
                                                }
                                            }
                                        }
        );
    }

    //屏幕宽度是否不小于720
    public static boolean isLargeScreen(Context context) {
        // Compares against 720 in the units returned by KeyboardUtil2.getScreenWidth. Exactly 720
        // counts as large.
        int width = KeyboardUtil2.getScreenWidth(context);
        if (width >= 720) {
            return true;
        }else{
            return false;
        }
    }

    //网格布局间距
    private int getSpacing() {
        // 5 dp for both screen sizes.
        if (isLargeScreen(context)) {
            return 5;
        } else {
            return 5;
        }
    }

    //网格布局列数
    private int getColumns() {
        // Column count used for the two-column-wide single image: 5 on large screens, 4 otherwise.
        if (isLargeScreen(context)) {
            return 5;
        } else {
            return 4;
        }
    }

    /**
     * Wider column count: 7 on large screens, 5 otherwise. It is compared only against the image
     * count in the grid's item click handler.
     */
    private int getWideColumns() {
        if (isLargeScreen(context)) {
            return 7;
        } else {
            return 5;
        }
    }

    private void updateSingleLayout() {
        // One column width is (content width minus the gaps between columns) divided by columns,
        // using integer division. Two of those plus one gap is the side length. Example at 3 px
        // per dp: width 700, 4 columns: (700 - 45) / 4 = 163, times 2 = 326, plus 15 = 341 px.
        int singleImageWidth = ((this.measuredWidth - DensityUtil.dpToPx(context, getSpacing() * (getColumns() - 1))) / getColumns()) * 2 + DensityUtil.dpToPx(context, getSpacing());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(singleImageWidth, singleImageWidth);
        // The right margin equals one grid gap, keeping the square aligned with the grid spacing.
        float rightMargin = DensityUtil.dpToPx(context, getSpacing());
        layoutParams.setMargins(0, 0, (int) rightMargin, 0);
        singleLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Taken from the incoming spec rather than from getMeasuredWidth, so the value is the size
        // offered by the parent.
        this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
        this.measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingBottom() - this.getPaddingTop();
        // New layout params are set on every measure pass, after super has measured the children.
        this.updateSingleLayout();
    }

    public OnImageClickListener getOnImageClickListener() {
        return null;
    }
    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
    }
    public interface OnImageClickListener{
    }
}
