/*
 * Decodes an image from the local file named by the Uri path, returning null when the Uri has no
 * path.
 */
package imagesource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

/**
 * file:// 图片
 */
public class FileImageSource extends ImageSource {

    public FileImageSource(Uri uri) {
        super(uri);
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // BitmapFactory.decodeFile also returns null when the file cannot be read or decoded.
        return BitmapFactory.decodeFile(path, options);
    }
}
