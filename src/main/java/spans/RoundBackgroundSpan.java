/*
 * Replacement span that measures and draws its text at 85% of the paint's size inside a rounded
 * rectangle, padded on both sides and centered vertically on where full-size text would sit.
 */
package spans;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/** 圆角背景色块上的文字（如评分标签），文字比正文小一号 */
public class RoundBackgroundSpan extends ReplacementSpan {

    private final int bgColor;
    private final int textColor;
    private final float padding;
    private final float radius;
    private final RectF rect = new RectF();

    public RoundBackgroundSpan(Context context, int bgColor, int textColor) {
        float density = context.getResources().getDisplayMetrics().density;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.padding = 4 * density;
        this.radius = 3 * density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the shrunken text plus padding on both sides; the shared paint's size is
        // restored, and fm is left unchanged, so the line height follows the surrounding text.
        float size = paint.getTextSize();
        paint.setTextSize(size * 0.85f);
        int width = (int) (paint.measureText(text, start, end) + 2 * padding);
        paint.setTextSize(size);
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float size = paint.getTextSize();
        paint.setTextSize(size * 0.85f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textWidth = paint.measureText(text, start, end);
        // Dividing by 0.85 recovers the full-size midpoint: with a full ascent of -20 and descent
        // of 5, the small ones are -17 and 4.25, and (-17 + 4.25) / 2 / 0.85 = -7.5, the midpoint
        // at full size.
        float centerY = y + (fm.ascent + fm.descent) / 2 / 0.85f;
        float halfH = (fm.descent - fm.ascent) / 2 + padding / 4;
        rect.set(x, centerY - halfH, x + textWidth + 2 * padding, centerY + halfH);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        // This baseline centers the smaller text on centerY; the color and size are restored
        // afterwards for the rest of the line.
        canvas.drawText(text, start, end, x + padding, centerY - (fm.ascent + fm.descent) / 2, paint);
        paint.setColor(color);
        paint.setTextSize(size);
    }
}
