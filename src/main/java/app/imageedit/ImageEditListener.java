/*
 * Callbacks an image-editing screen receives for touches, page changes, item deletion, and a
 * bitmap that is ready or has been saved to a path.
 */
package app.imageedit;

import android.graphics.Bitmap;

public interface ImageEditListener {
    boolean onTouchAt(float x, float y);
    void onPageSelected(int position);
    boolean onItemDeleted(int position);

    void onImageReady(Bitmap bitmap, boolean hasVideo);

    void onImageSaved(Bitmap bitmap, String filePath);
}
