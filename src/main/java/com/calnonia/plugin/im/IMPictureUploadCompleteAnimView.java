/*
 * Overlay drawn above a chat picture that reacts to the base class's progress drawing. While
 * progress shows, it records that an upload was in progress. On the first frame after the progress
 * disappears, it hides the progress and starts a reveal: a dark, rounded cover with a transparent
 * circle whose radius grows by a fixed step every frame. When the radius reaches its maximum, the
 * state is reset and the view stops drawing the cover. A change of uid also resets the animation.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.calnonia.core.widget.view.image.RoundRectImage;
import com.calnonia.util.DensityUtil;

/**
 * 图片上传完成的动画效果
 * 实现以图片中心为圆点，不断向外扩散的圆环，并在圆环区 显示原图片
 */
public class IMPictureUploadCompleteAnimView extends RoundRectImage {

    /**
     * Black cover with alpha 160, taken from getCoverAlpha.
     */
    protected Paint coverPaint = new Paint();//覆盖颜色

    private Paint maskPaint;//未被圆环覆盖的部分 用来遮罩原图像，使得动画区域 四个角为圆角效果
    private float maxRadius;//圆环的最大半径
    private Paint holePaint;
    /**
     * Growth per frame is 15 px. Against a maximum of 225 px, the reveal takes 15 frames.
     */
    private float currentRadius = 0;//当前圆环的半径大小
    private float radiusStep = 15;//每一帧 圆环半径的增量

    /**
     * animating means progress has been seen since the last reset; started means the reveal is
     * running.
     */
    protected boolean animating = false;
    protected boolean started = false;

    public IMPictureUploadCompleteAnimView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        // Runs from the constructor, so an override of getCoverAlpha in a subclass runs before
        // that subclass's fields are initialized.
        coverPaint.setARGB(getCoverAlpha(), 0, 0, 0);

        holePaint = new Paint();
        holePaint.setStyle(Paint.Style.FILL);
        holePaint.setAntiAlias(true);
        holePaint.setColor(Color.WHITE);// 不重要 反正有setXfermode

        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.RED);// 不重要 反正有setXfermode
    }

    protected int getCoverAlpha() {
        return 160;
    }

    protected int getRadius() {
        return DensityUtil.dpToPx(getContext(), 5);
    }

    @Override
    protected boolean drawProgress(Canvas canvas, boolean forceHide) {
        // The base progress is always drawn with false, whatever forceHide is.
        boolean progressVisible = super.drawProgress(canvas, false);
        if (progressVisible) {
            animating = true;
        } else {
            // Only the switch from visible to hidden starts the reveal. Returning true makes
            // onDraw post another frame and skip this one.
            if (animating) {
                super.drawProgress(canvas, true);//强制隐藏
                animating = false;
                resetAnimation();
                startAnimation();
                return true;
            } else {
                return progressVisible;
            }
        }
        return progressVisible;
    }

    /**
     * Uses the same layer steps as the reveal (the rounded mask, then the cover kept inside it
     * with SRC_IN) but cuts no hole, so the cover stays fully dark.
     */
    @Override
    protected void drawMask(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getRadius(), getRadius(), maskPaint);
        coverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), coverPaint);
        coverPaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }


    public void resetAnimation() {
        //--------------------确定底图出现动画的初始状态-------------------------------------------
        maxRadius = (Math.max(getWidth(), getHeight()) / 2) * 1.5f;
        currentRadius = 0;
        started = false;
        animating = false;
    }


    public void startAnimation() {
        started = true;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While progress shows, or on the frame that starts the reveal, another frame is always
        // requested.
        if (drawProgress(canvas, false)) {
            postInvalidate();
            return;
        }

        // Before the first reset both values are 0, so this branch runs and sets maxRadius from
        // the current size. A view of size 0 ends any reveal at once.
        if (currentRadius >= maxRadius) {
            resetAnimation();
            return;
        }

        if (started) {
            // Inside the layer, the rounded mask limits the cover to the rounded rectangle, and
            // the DST_OUT circle then clears the cover inside the circle. Whatever lies beneath
            // this view shows through the hole.
            int savedLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            //用maskPaint 遮罩住界面,使最终显示界面为圆角举行
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getRadius(), getRadius(), maskPaint);
            coverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            //-----------------添加黑色覆盖层 遮罩住同样大小的底图(非圆角)----------------
            canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), coverPaint);
            coverPaint.setXfermode(null);
            //-----------------------画一个圆，定义透明区域的大小--------------------------------
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, currentRadius, holePaint);
            holePaint.setXfermode(null);
            //-----------------还原设置----------------------------------------------------------
            canvas.restoreToCount(savedLayer);
            // Growing the radius after drawing means the first frame shows no hole.
            currentRadius = currentRadius + radiusStep;
            postInvalidate();
        }
    }


    @Override
    public void setUid(long uid) {
        // A different uid drops any running or pending reveal; setting the same uid again leaves
        // it running.
        long saved = this.uid;
        super.setUid(uid);
        if (saved != uid) {
            resetAnimation();
            postInvalidate();
        }
    }

    public IMPictureUploadCompleteAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public IMPictureUploadCompleteAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }
}
