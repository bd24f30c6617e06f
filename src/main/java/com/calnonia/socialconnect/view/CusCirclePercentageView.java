/*
 * A ring view that splits a circle between two values: the first is drawn in red from the top and
 * the second fills the rest in blue. onDraw turns valueA and valueB into a sweep angle and clamps
 * it so each side keeps at least a fifth of the ring. measureSize gives a default diameter of
 * twice the dp-based radius, unless the parent fixes or caps the size. initPaint sets up the
 * stroke paint and the reused rectangle used by every draw.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calnonia.util.DensityUtil;

public class CusCirclePercentageView extends View {
    /**
     * Replaced in initPaint by 33dp converted to pixels; it sets both the default size and the
     * ring's outer edge.
     */
    private int radius = 100;
    private Paint paint;
    /**
     * The two shares; only their ratio matters for the angle.
     */
    private int valueA = 50;
    private int valueB = 50;
    private RectF arcRect;
    private Rect textBounds;
    /**
     * Recomputed on every draw from valueA and valueB.
     */
    private int arcAngle = 0;
    private int offsetValue = 0;
    /**
     * Pixels, not dp, so the ring's thickness does not scale with screen density.
     */
    private int strokeWidth = 20;

    public CusCirclePercentageView(Context context) {
        // Delegates down to the three-argument constructor, so initPaint has already run there
        // before it runs again here.
        this(context, null);
        initPaint(context);
    }

    private void initPaint(Context context) {
        // Example: at a density of 3, 33dp is 99px, which gives a 198px default diameter.
        radius = DensityUtil.dpToPx(context, 33.0F);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);  //设置文字居中
        //Paint.Cap.BUTT   无线帽
        //Paint.Cap.ROUND  圆形线帽
        //Paint.Cap.SQUARE 方形线帽
        paint.setStrokeCap(Paint.Cap.BUTT);
        // 当画笔样式为STROKE 或 FILL_OR_STROKE时，设置笔刷的图形样式

        arcRect = new RectF();
        textBounds = new Rect();
    }

    /**
     * onMeasure调用此方法计算view宽高
     */
    private int measureSize(int measureSpec) {
        // EXACTLY takes the given size. Otherwise the result is the diameter, capped by an AT_MOST
        // limit. Example: a diameter of 198 with AT_MOST 150 gives 150, and with UNSPECIFIED it
        // gives 198.
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            // Be whatever you want
            result = size;
        } else {
            // measure the size depends on width/height :Circle
            result = radius * 2;
            if (mode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //根据百分比计算出A角度红色占比
        arcAngle = (valueA * 360 / (valueA + valueB));

        /**
         * 做偏差处理：比例过小时要最小占容器的1/5长度
         */
        if (arcAngle > 288) {
            // 288 and 72 are four fifths and one fifth of 360, so neither colour falls below a
            // fifth of the ring.
            arcAngle = 288;
        }
        if (arcAngle < 72) {
            arcAngle = 72;
        }

        //arcRect圆形的宽高:strokeWidth/2是为了把笔触的宽度也考虑进去
        arcRect.set(getWidth() / 2 - radius + strokeWidth / 2,
                getHeight() / 2 - radius + strokeWidth / 2,
                getWidth() / 2 + radius - strokeWidth / 2,
                getHeight() / 2 + radius - strokeWidth / 2);
        //A人
        paint.setColor(Color.parseColor("#FF6060"));
        // -90 degrees is the top of the circle, so the red arc starts one degree before it and
        // sweeps clockwise.
        canvas.drawArc(arcRect, -91, arcAngle, false, paint);//弧
        //B人
        paint.setColor(Color.parseColor("#2B8CE5"));
        // Starts where the red arc ends and sweeps the remainder, so the two arcs always add up to
        // 360 degrees.
        canvas.drawArc(arcRect, arcAngle - 91, 360 - arcAngle, false, paint);//弧
    }

    /**
     * 测量宽高：
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes from super are overwritten right after by setMeasuredDimension with
        // measureSize's results.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = measureSize(widthMeasureSpec);
        int measuredHeight = measureSize(heightMeasureSpec);
        //保存测量结果的函数
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public CusCirclePercentageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint(context);
    }

    public CusCirclePercentageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }
}
