/*
 * Decodes an image stored in the app's assets, taking the asset path from the Uri path and
 * applying the caller's BitmapFactory options.
 */
package imagesource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * asset:///xxx 图片，从 assets 目录读取
 */
public class AssetImageSource extends ImageSource {
    private final Context context;

    public AssetImageSource(Context context, Uri uri) {
        super(uri);
        this.context = context;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // assets 内的路径不带开头的 /
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            return BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path that opened it; a failure while closing is
            // ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
