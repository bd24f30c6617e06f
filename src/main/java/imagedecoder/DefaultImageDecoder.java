/*
 * Decodes an image stream into a Bitmap by handing it straight to BitmapFactory with the caller's
 * options; ImageLoaderConfig holds one as its decoder.
 */
package imagedecoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 图片加载默认用的解码器：按系统 BitmapFactory 解码
 */
public class DefaultImageDecoder {

    public DefaultImageDecoder() {
    }

    public Bitmap decode(InputStream in, BitmapFactory.Options options) {
        return BitmapFactory.decodeStream(in, null, options);
    }
}
