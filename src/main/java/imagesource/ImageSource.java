/*
 * Base for image sources: each subclass keeps the Uri given here and implements decode to turn it
 * into a Bitmap.
 */
package imagesource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * 待编辑图片的来源，按 options 解码（inJustDecodeBounds 时只取尺寸，返回 null）
 */
public abstract class ImageSource {
    protected final Uri uri;

    public ImageSource(Uri uri) {
        this.uri = uri;
    }

    public abstract Bitmap decode(BitmapFactory.Options options);
}
