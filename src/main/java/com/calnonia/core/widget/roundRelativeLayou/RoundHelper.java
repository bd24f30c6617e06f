/*
 * Holds the path that RCRelativeLayout clips to, plus two ways of applying it. drawClip erases
 * everything outside the path from a layer that is already drawn. drawShape paints the path opaque
 * so that later content can be composited onto it. updatePath must run whenever the size, the
 * radii or circle mode change.
 */
package com.calnonia.core.widget.roundRelativeLayou;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * RCRelativeLayout 的形状：默认是圆角矩形（或圆形）。子类可以换成任意形状（例如用一张遮罩图）。
 */
public class RoundHelper {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundHelper() {
        // Opaque white, so SRC_IN keeps content at full alpha inside the shape.
        paint.setColor(0xffffffff);
    }

    /** 尺寸或圆角变化时重建路径，radii 依次为左上、右上、右下、左下的 x/y 半径 */
    void updatePath(int w, int h, float[] radii, boolean circle) {
        path.reset();
        rect.set(0, 0, w, h);
        if (circle) {
            // e.g. a 200 by 100 view gives a circle of radius 50 centred at 100, 50.
            path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }
    }

    /** 在已画好内容的图层上擦掉形状以外的部分 */
    protected void drawClip(Canvas canvas) {
        // The inverse fill covers everything outside the path and DST_OUT removes it; the fill
        // type is set back afterwards so drawShape fills the inside.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawPath(path, paint);
        path.setFillType(Path.FillType.WINDING);
    }

    /** 画出不透明的形状本身，之后的内容以 SRC_IN 画在它上面 */
    protected void drawShape(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
