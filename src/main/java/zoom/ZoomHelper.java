package zoom;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import photo.PhotoTapListener;

/**
 * 给 ImageView 加上双指缩放、拖动、双击缩放和单击回调。
 * 显示矩阵 = 基础矩阵（按 scaleType 把图片放进控件）× 手势矩阵（缩放和平移）。
 */
public class ZoomHelper implements View.OnTouchListener, View.OnLayoutChangeListener,
        ViewTreeObserver.OnPreDrawListener {

    private static final int ZOOM_DURATION = 200;

    private final ImageView imageView;

    private float minScale = 1.0f;
    private float midScale = 1.75f;
    private float maxScale = 3.0f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private OnPhotoTapListener onPhotoTapListener;
    private OnViewTapListener onViewTapListener;
    private View.OnLongClickListener onLongClickListener;

    /**
     * 长图从顶部开始显示（宽度铺满）
     */
    private boolean gotoTop;
    /**
     * 大于 0 时图片放进控件中央这样大小的框里，而不是整个控件
     */
    private int realWidth;
    private int realHeight;

    private ValueAnimator zoomAnimator;
    private Drawable lastDrawable;

    private float lastTouchX, lastTouchY;
    private boolean dragging;
    private int lastPointerCount;

    public ZoomHelper(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.getViewTreeObserver().addOnPreDrawListener(this);
        imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ViewTreeObserver observer = v.getViewTreeObserver();
                observer.removeOnPreDrawListener(ZoomHelper.this);
                observer.addOnPreDrawListener(ZoomHelper.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnPreDrawListener(ZoomHelper.this);
            }
        });

        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        float scale = getScale();
                        // 超出最大后只允许缩小，低于最小后只允许放大
                        if ((scale < maxScale || factor < 1f) && (scale > minScale * 0.5f || factor > 1f)) {
                            suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                            checkAndDisplayMatrix();
                        }
                        return true;
                    }
                });

        gestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (onLongClickListener != null) {
                            onLongClickListener.onLongClick(ZoomHelper.this.imageView);
                        }
                    }
                });
        gestureDetector.setOnDoubleTapListener(new PhotoTapListener(this));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMediumScale() {
        return midScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    /**
     * 当前手势缩放倍数，1 为基础大小
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    public void setScale(float scale) {
        setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f, false);
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        if (scale < minScale || scale > maxScale) {
            return;
        }
        stopZoomAnimation();
        if (animate) {
            zoomAnimator = ValueAnimator.ofFloat(getScale(), scale);
            zoomAnimator.setDuration(ZOOM_DURATION);
            zoomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            final float fx = focalX, fy = focalY;
            zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float delta = (Float) animation.getAnimatedValue() / getScale();
                    suppMatrix.postScale(delta, delta, fx, fy);
                    checkAndDisplayMatrix();
                }
            });
            zoomAnimator.start();
        } else {
            suppMatrix.setScale(scale, scale, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    public void stopZoomAnimation() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX 由本类自己占用，不能作为显示方式
        if (scaleType == null || scaleType == ImageView.ScaleType.MATRIX || scaleType == this.scaleType) {
            return;
        }
        this.scaleType = scaleType;
        update();
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setGotoTop(boolean gotoTop) {
        this.gotoTop = gotoTop;
        update();
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
        update();
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
        update();
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return onPhotoTapListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return onViewTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.onLongClickListener = listener;
    }

    /**
     * 图片在控件中的当前显示区域，没有图片时为 null
     */
    public RectF getDisplayRect() {
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    /**
     * 图片、大小或显示方式变了以后重算基础矩阵并清掉手势缩放
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        lastDrawable = drawable;
        if (drawable == null) {
            return;
        }
        updateBaseMatrix(drawable);
    }

    @Override
    public boolean onPreDraw() {
        // 直接调用 ImageView.setImageXxx 换图时在这里发现
        if (imageView.getDrawable() != lastDrawable) {
            update();
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 先拦下父控件（如 ViewPager），拖到图片边缘时再放行
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                stopZoomAnimation();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 缩得比最小还小时弹回最小
                if (getScale() < minScale) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        setScale(minScale, rect.centerX(), rect.centerY(), true);
                    }
                }
                break;
        }

        scaleDetector.onTouchEvent(ev);
        handleDrag(ev, parent);
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    private void handleDrag(MotionEvent ev, ViewParent parent) {
        int count = ev.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += ev.getX(i);
            y += ev.getY(i);
        }
        x /= count;
        y /= count;
        // 手指数变了以后以新的中心点重新开始
        if (count != lastPointerCount) {
            lastTouchX = x;
            lastTouchY = y;
            lastPointerCount = count;
            dragging = false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float dx = x - lastTouchX, dy = y - lastTouchY;
                if (!dragging) {
                    int slop = android.view.ViewConfiguration.get(imageView.getContext()).getScaledTouchSlop();
                    dragging = Math.sqrt(dx * dx + dy * dy) >= slop;
                }
                if (dragging) {
                    suppMatrix.postTranslate(dx, dy);
                    checkAndDisplayMatrix();
                    lastTouchX = x;
                    lastTouchY = y;
                    // 单指横向拖到边缘时把事件还给父控件翻页
                    if (parent != null && !scaleDetector.isInProgress() && count == 1) {
                        RectF rect = getDisplayRect(getDrawMatrix());
                        if (rect != null) {
                            boolean atLeft = rect.left >= -1f && dx > 0;
                            boolean atRight = rect.right <= imageView.getWidth() + 1f && dx < 0;
                            if (Math.abs(dx) > Math.abs(dy) && (atLeft || atRight)) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                dragging = false;
                break;
        }
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            imageView.setImageMatrix(getDrawMatrix());
        }
    }

    /**
     * 不让图片拖出空白：比控件小的方向居中（长图置顶时靠上），比控件大的方向贴边
     */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height(), width = rect.width();
        int viewHeight = getViewHeight();
        int viewWidth = getViewWidth();
        float deltaX = 0, deltaY = 0;

        if (height <= viewHeight) {
            if (gotoTop || scaleType == ImageView.ScaleType.FIT_START) {
                deltaY = -rect.top;
            } else if (scaleType == ImageView.ScaleType.FIT_END) {
                deltaY = viewHeight - height - rect.top;
            } else {
                deltaY = (viewHeight - height) / 2 - rect.top;
            }
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        if (width <= viewWidth) {
            if (scaleType == ImageView.ScaleType.FIT_START) {
                deltaX = -rect.left;
            } else if (scaleType == ImageView.ScaleType.FIT_END) {
                deltaX = viewWidth - width - rect.left;
            } else {
                deltaX = (viewWidth - width) / 2 - rect.left;
            }
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }

        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private void updateBaseMatrix(Drawable d) {
        float viewWidth = getViewWidth();
        float viewHeight = getViewHeight();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        baseMatrix.reset();
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            resetMatrix();
            return;
        }

        // 图片放进的框：默认整个控件，设了真实大小时是控件中央的框
        float boxLeft = 0, boxTop = 0, boxWidth = viewWidth, boxHeight = viewHeight;
        if (realWidth > 0 && realHeight > 0) {
            boxWidth = realWidth;
            boxHeight = realHeight;
            boxLeft = (viewWidth - boxWidth) / 2;
            boxTop = (viewHeight - boxHeight) / 2;
        }
        float widthScale = boxWidth / drawableWidth;
        float heightScale = boxHeight / drawableHeight;

        if (gotoTop) {
            // 宽度铺满，从图片顶部开始
            baseMatrix.postScale(widthScale, widthScale);
            baseMatrix.postTranslate(boxLeft, boxTop);
        } else if (scaleType == ImageView.ScaleType.CENTER) {
            baseMatrix.postTranslate(boxLeft + (boxWidth - drawableWidth) / 2F,
                    boxTop + (boxHeight - drawableHeight) / 2F);
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            float scale = Math.max(widthScale, heightScale);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(boxLeft + (boxWidth - drawableWidth * scale) / 2F,
                    boxTop + (boxHeight - drawableHeight * scale) / 2F);
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(boxLeft + (boxWidth - drawableWidth * scale) / 2F,
                    boxTop + (boxHeight - drawableHeight * scale) / 2F);
        } else {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(boxLeft, boxTop, boxLeft + boxWidth, boxTop + boxHeight);
            Matrix.ScaleToFit fit;
            if (scaleType == ImageView.ScaleType.FIT_START) {
                fit = Matrix.ScaleToFit.START;
            } else if (scaleType == ImageView.ScaleType.FIT_END) {
                fit = Matrix.ScaleToFit.END;
            } else if (scaleType == ImageView.ScaleType.FIT_XY) {
                fit = Matrix.ScaleToFit.FILL;
            } else {
                fit = Matrix.ScaleToFit.CENTER;
            }
            baseMatrix.setRectToRect(src, dst, fit);
        }
        resetMatrix();
    }

    private void resetMatrix() {
        suppMatrix.reset();
        imageView.setImageMatrix(getDrawMatrix());
        checkAndDisplayMatrix();
    }

    private int getViewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int getViewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    /**
     * 点中图片时回调，x、y 是点击处在图片上的比例（0~1）
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * 点中控件时回调（没有设置图片点击监听或点在图片外），x、y 是控件坐标
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
