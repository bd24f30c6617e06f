// Stand-in for GroupAvatarsLib (cn.mtjsoft.groupavatarslib.layout.ILayoutManager), JitPack only: combines member images into one group avatar.
package cn.mtjsoft.groupavatarslib.layout;

import android.graphics.Bitmap;

public interface ILayoutManager {
    /**
     * @param width     side of the square result in pixels
     * @param itemSize  side of one member cell
     * @param gap       space between cells
     * @param gapColor  background colour
     * @param datas     one entry per member (Bitmap, or anything else for an empty cell)
     */
    Bitmap combineBitmap(int width, int itemSize, int gap, int gapColor, Object[] datas, int arg5, int arg6, int arg7);
}
