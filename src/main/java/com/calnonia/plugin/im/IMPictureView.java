/*
 * Rounded image for a chat picture whose corner direction comes from XML and whose radius is fixed
 * at 5 dp. After each draw that has a bitmap, it invalidates the linked upload-complete overlay so
 * the overlay redraws along with the picture. IMPictureParentLayout sets or clears that link.
 */
package com.calnonia.plugin.im;

import com.calnonia.socialconnect.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.calnonia.core.widget.view.image.RoundRectImage;
import com.calnonia.util.DensityUtil;

public class IMPictureView extends RoundRectImage {

    private Paint markPaint;
    private IMPictureUploadCompleteAnimView uploadCompleteView;

    public IMPictureView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {
        super.initAttrs(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IMPictureView);
        // The base value stays when the attribute is absent. The radius is always set to 5 dp and
        // the circle shape is turned off, whatever the XML says.
        cornerDirection = typedArray.getInt(R.styleable.IMPictureView_cornerDirection, cornerDirection);
        cornerRadius = DensityUtil.dpToPx(getContext(), 5);
        isCircle = false;
        typedArray.recycle();
        markPaint = new Paint();
        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setAntiAlias(true);
        markPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a bitmap, the overlay is not invalidated.
        if (bitmap == null) return;
        if (uploadCompleteView != null) {
            uploadCompleteView.postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Passing null stops the redraw forwarding.
     */
    public void setImPictureUploadCompleteAnimView(IMPictureUploadCompleteAnimView view) {
        uploadCompleteView = view;
    }


    public IMPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMPictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
