package app.ids;

import com.calnonia.socialconnect.R;

/**
 * 自定义属性（styleable）资源ID，取自 R
 */
public final class StyleableIds {

    private StyleableIds() {
    }

    public static final int[] MemberScaleView = R.styleable.MemberScaleView;
    public static final int MemberScaleView_centerStr = R.styleable.MemberScaleView_centerStr;
    public static final int MemberScaleView_centerStrColor = R.styleable.MemberScaleView_centerStrColor;
    public static final int MemberScaleView_centerStrSize = R.styleable.MemberScaleView_centerStrSize;
    public static final int MemberScaleView_circleWidth = R.styleable.MemberScaleView_circleWidth;
    public static final int MemberScaleView_endAngle = R.styleable.MemberScaleView_endAngle;
    public static final int MemberScaleView_firstColor = R.styleable.MemberScaleView_firstColor;
    public static final int MemberScaleView_secondColor = R.styleable.MemberScaleView_secondColor;
    public static final int MemberScaleView_startAngle = R.styleable.MemberScaleView_startAngle;
    public static final int MemberScaleView_viewBitmap = R.styleable.MemberScaleView_viewBitmap;
    public static final int MemberScaleView_viewBitmapHight = R.styleable.MemberScaleView_viewBitmapHight;
    public static final int MemberScaleView_viewBitmapWidht = R.styleable.MemberScaleView_viewBitmapWidht;
}
