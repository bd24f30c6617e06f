// Stand-in for GroupAvatarsLib (cn.mtjsoft.groupavatarslib.layout.DingLayoutManager): DingTalk-style group avatar, up to four members in the quarters (or halves) of
// a circle.
package cn.mtjsoft.groupavatarslib.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class DingLayoutManager implements ILayoutManager {
    @Override
    public Bitmap combineBitmap(int width, int itemSize, int gap, int gapColor, Object[] datas, int arg5, int arg6, int arg7) {
        Bitmap result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Path circle = new Path();
        circle.addCircle(width / 2f, width / 2f, width / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        canvas.drawColor(gapColor);
        int count = Math.min(datas.length, 4);
        int half = width / 2;
        Rect[] cells;
        if (count <= 1) {
            cells = new Rect[]{new Rect(0, 0, width, width)};
        } else if (count == 2) {
            cells = new Rect[]{new Rect(0, 0, half - gap / 2, width), new Rect(half + gap / 2, 0, width, width)};
        } else if (count == 3) {
            cells = new Rect[]{new Rect(0, 0, half - gap / 2, width), new Rect(half + gap / 2, 0, width, half - gap / 2),
                    new Rect(half + gap / 2, half + gap / 2, width, width)};
        } else {
            cells = new Rect[]{new Rect(0, 0, half - gap / 2, half - gap / 2), new Rect(half + gap / 2, 0, width, half - gap / 2),
                    new Rect(0, half + gap / 2, half - gap / 2, width), new Rect(half + gap / 2, half + gap / 2, width, width)};
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < count && i < cells.length; i++) {
            if (datas[i] instanceof Bitmap) {
                Bitmap b = (Bitmap) datas[i];
                Rect dst = cells[i];
                // centre-crop the member image into its cell
                float scale = Math.max(dst.width() / (float) b.getWidth(), dst.height() / (float) b.getHeight());
                int sw = Math.round(dst.width() / scale), sh = Math.round(dst.height() / scale);
                int sx = (b.getWidth() - sw) / 2, sy = (b.getHeight() - sh) / 2;
                canvas.drawBitmap(b, new Rect(sx, sy, sx + sw, sy + sh), dst, paint);
            }
        }
        return result;
    }
}
