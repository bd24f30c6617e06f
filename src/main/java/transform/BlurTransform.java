/*
 * Glide bitmap transformation that draws the source at 1/sampling scale into a pooled ARGB bitmap,
 * then runs three rounds of a separable box blur. Each round is a horizontal pass into a scratch
 * buffer and a vertical pass back, so the result ends in the pixel array. equals, hashCode and the
 * disk cache key all depend on radius and sampling, so Glide can tell blurs with different
 * settings apart.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the image: it is first scaled down by sampling (2 = half size)
 * and then box-blurred with the given radius in pixels (three passes, close to a gaussian blur).
 */
public class BlurTransform extends BitmapTransformation {
    private static final String ID = "transform.BlurTransform";

    private final int radius;
    private final int sampling;

    public BlurTransform(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The result size depends only on the source size and sampling, with a minimum of 1x1; for
        // example, 400x300 with sampling 2 gives 200x150.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas shrinks the whole source into the smaller bitmap, and the filter flag
        // smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            // The channels are summed separately; alpha uses an unsigned shift because it occupies
            // the sign bit.
            int a = 0, red = 0, green = 0, blue = 0;
            // window [i - r, i + r], clamped at the edges
            for (int k = -r; k <= r; k++) {
                // Seeds the window for i = 0: indices below 0 clamp to the first pixel, so with r
                // = 2 the sum covers pixels 0, 0, 0, 1 and 2.
                int c = src[index(line, clamp(k, length), width, horizontal)];
                a += c >>> 24; red += (c >> 16) & 0xff; green += (c >> 8) & 0xff; blue += c & 0xff;
            }
            int n = 2 * r + 1;
            for (int i = 0; i < length; i++) {
                // Each channel is the average over the window of n = 2r + 1 samples, with the
                // remainder dropped.
                dst[index(line, i, width, horizontal)] = ((a / n) << 24) | ((red / n) << 16) | ((green / n) << 8) | (blue / n);
                // Slides the window one step: the sample at i - r leaves and the one at i + r + 1
                // enters, both clamped, so each pixel costs the same work whatever the radius.
                int out = src[index(line, clamp(i - r, length), width, horizontal)];
                int in = src[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Row-major index; in column mode, line is the column x and i is the row y.
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransform && ((BlurTransform) o).radius == radius
                && ((BlurTransform) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text is the id followed by radius and then sampling; radius 25 with sampling 2,
        // for example, gives transform.BlurTransform252.
        messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
