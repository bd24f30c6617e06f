// Stand-in for GroupAvatarsLib (cn.mtjsoft.groupavatarslib.layout.WechatLayoutManager): WeChat-style group avatar, up to nine members on a grid of 1, 2 or 3 columns,
// rows centred vertically and a short last row centred horizontally. The last three arguments are a border width,
// a border colour and a corner radius, none of which this layout draws.
package cn.mtjsoft.groupavatarslib.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class WechatLayoutManager implements ILayoutManager {
    @Override
    public Bitmap combineBitmap(int width, int itemSize, int gap, int gapColor, Object[] datas, int arg5, int arg6, int arg7) {
        Bitmap result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(gapColor);
        int count = Math.min(datas.length, 9);
        if (count == 0) return result;
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        int top = (width - rows * itemSize - (rows - 1) * gap) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < count; i++) {
            // the first row holds the remainder so the full rows sit at the bottom, like WeChat
            int firstRow = count - (rows - 1) * columns;
            int row, col, inRow;
            if (i < firstRow) {
                row = 0;
                col = i;
                inRow = firstRow;
            } else {
                row = 1 + (i - firstRow) / columns;
                col = (i - firstRow) % columns;
                inRow = columns;
            }
            int left = (width - inRow * itemSize - (inRow - 1) * gap) / 2 + col * (itemSize + gap);
            int y = top + row * (itemSize + gap);
            if (datas[i] instanceof Bitmap) {
                canvas.drawBitmap((Bitmap) datas[i], null, new Rect(left, y, left + itemSize, y + itemSize), paint);
            }
        }
        return result;
    }
}
