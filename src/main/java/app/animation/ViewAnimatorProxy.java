/*
 * Emulates View property transforms (translation, scale, rotation, alpha) by attaching a
 * zero-duration, fill-after Animation to a View and supplying a matrix and alpha on every frame.
 * `of` keeps one proxy per view in a weak map and replaces it when the view's current animation is
 * no longer that proxy. Each translation setter records the drawn bounds before the change,
 * updates the field, and then asks the parent to redraw the union of the old and new bounds.
 * applyMatrix builds the single transform used both for drawing and for computing those bounds.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewAnimatorProxy extends Animation {

    /**
     * True when the SDK level, parsed from the Build.VERSION.SDK string, is below 11.
     */
    public static final boolean isLegacyDevice = Integer.valueOf(Build.VERSION.SDK) < 11;
    /**
     * Views are held as weak keys, so an entry goes away once its view is collected; proxies reach
     * the view only through viewRef, so they do not keep their key alive.
     */
    private static final WeakHashMap animatorCache = new WeakHashMap();
    private final Camera camera = new Camera();
    private final RectF currentRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final RectF tempRect = new RectF();
    private final WeakReference viewRef;
    private float alpha = 1.0F;
    /**
     * When false, applyMatrix ignores pivotX and pivotY and pivots around the view's center.
     */
    private boolean pivotAbsolute;
    private float pivotX;
    private float pivotY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float translationX;
    private float translationY;

    /**
     * Zero duration with fill-after keeps the last transformation in effect indefinitely, so
     * whatever applyTransformation produces stays on screen; setAnimation attaches this proxy to
     * the view.
     */
    private ViewAnimatorProxy(View view) {
        this.setDuration(0L);
        this.setFillAfter(true);
        view.setAnimation(this);
        this.viewRef = new WeakReference(view);
    }

    /**
     * Maps the view's own rectangle through the current transform into parent coordinates.
     * Example: a 100x50 view at left 10, top 20 with only translationX 30 gives (40, 20, 140, 70).
     * It reuses the shared matrix field, which it resets first.
     */
    private void computeBounds(RectF rectF, View view) {
        rectF.set(0.0F, 0.0F, (float) view.getWidth(), (float) view.getHeight());
        Matrix matrix = this.matrix;
        matrix.reset();
        this.applyMatrix(matrix, view);
        matrix.mapRect(rectF);
        rectF.offset((float) view.getLeft(), (float) view.getTop());
        // 保证边界顺序正确
        float edge = rectF.right;
        float otherEdge = rectF.left;
        if (edge < otherEdge) {
            rectF.right = otherEdge;
            rectF.left = edge;
        }

        otherEdge = rectF.bottom;
        edge = rectF.top;
        if (otherEdge < edge) {
            rectF.top = otherEdge;
            rectF.bottom = edge;
        }

    }

    /**
     * Repaints the area the view covered before the change (currentRect) together with the area it
     * covers now. Floor and ceil round outward so partly covered pixels are included. It does
     * nothing if the view has been collected or has no parent, and it casts the parent to View.
     */
    private void invalidateBounds() {
        View view = (View) viewRef.get();
        if (view != null) {
            if (view.getParent() != null) {
                RectF rectF = this.tempRect;
                this.computeBounds(rectF, view);
                rectF.union(this.currentRect);
                ((View) view.getParent())
                        .invalidate((int) Math.floor((double) rectF.left), (int) Math.floor((double) rectF.top),
                                (int) Math.ceil((double) rectF.right), (int) Math.ceil((double) rectF.bottom));
            }
        }
    }

    /**
     * Must run before a field changes, so that currentRect holds the old bounds for
     * invalidateBounds to union with.
     */
    private void updateBounds() {
        View view = (View) viewRef.get();
        if (view != null) {
            this.computeBounds(this.currentRect, view);
        }
    }

    /**
     * Steps run in a fixed order: rotation around the pivot, then scale, then translation. The
     * camera matrix replaces the contents of the passed matrix. The pre/post translations move the
     * pivot to the origin and back.
     */
    private void applyMatrix(Matrix matrix, View view) {
        float width = (float) view.getWidth();
        float height = (float) view.getHeight();
        float pivotX;
        if (this.pivotAbsolute) {
            pivotX = this.pivotX;
        } else {
            pivotX = width / 2.0F;
        }

        float pivotY;
        if (this.pivotAbsolute) {
            pivotY = this.pivotY;
        } else {
            pivotY = height / 2.0F;
        }

        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotationZ = this.rotationZ;
        if ((rotationX != 0.0F) || (rotationY != 0.0F) || (rotationZ != 0.0F)) {
            Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        // postScale scales about the origin, so the following translate puts the pivot back.
        // Example: width 100, pivotX 50, scaleX 2 gives a shift of -(0.5)*(200-100) = -50, so
        // point 50 maps to 100 and then back to 50.
        if ((scaleX != 1.0F) || (scaleY != 1.0F)) {
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(-(pivotX / width) * (width * scaleX - width), -(pivotY / height) * (height * scaleY - height));
        }

        matrix.postTranslate(this.translationX, this.translationY);
    }

    /**
     * A cached proxy is reused only while it is still the view's animation. If something else has
     * replaced it, a fresh proxy is attached and the earlier property values are lost.
     */
    public static ViewAnimatorProxy of(View view) {
        WeakHashMap animatorCache = ViewAnimatorProxy.animatorCache;
        ViewAnimatorProxy viewAnimatorProxy = (ViewAnimatorProxy) animatorCache.get(view);
        if (viewAnimatorProxy == null || viewAnimatorProxy != view.getAnimation()) {
            viewAnimatorProxy = new ViewAnimatorProxy(view);
            animatorCache.put(view, viewAnimatorProxy);
        }
        return viewAnimatorProxy;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            transformation.setAlpha(this.alpha);
            applyMatrix(transformation.getMatrix(), view);
        }

    }

    public float getTranslationX() {
        return this.translationX;
    }

    public float getTranslationY() {
        return this.translationY;
    }

    /**
     * Equal values return early with no redraw. The order updateBounds, assign, invalidateBounds
     * makes both the old and new areas repaint.
     */
    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            this.updateBounds();
            this.translationX = translationX;
            this.invalidateBounds();
        }

    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            this.updateBounds();
            this.translationY = translationY;
            this.invalidateBounds();
        }
    }
}
