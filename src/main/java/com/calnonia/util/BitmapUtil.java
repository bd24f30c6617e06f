/*
 * Size and decoding helpers for images and videos. They read bounds without decoding, classify
 * images against the screen size from DensityUtil, pick power-of-two sample sizes, grab and size
 * video frames, and rotate, compress and save bitmaps. Most checks take plain width and height, so
 * callers can judge an image from getImageSize before decoding it.
 */
package com.calnonia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：尺寸判断、解码、视频帧、旋转和保存
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** 图片的宽高 */
    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * 只读取图片文件的宽高，不解码像素；读不出来时宽高为 0
     */
    public static ImageSize getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read; decodeFile then returns null and fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A failed read leaves the sizes at -1, which are clamped to 0 so callers see an empty
        // size.
        return new ImageSize(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * 长图判断：图片的高宽比大于屏幕的高宽比时返回 1，否则返回 0
     */
    public static int getLongImageType(Context context, int width, int height) {
        if (width <= 0 || height <= 0) {
            return 0;
        }
        int screenWidth = DensityUtil.getScreenWidth(context);
        int screenHeight = DensityUtil.getScreenHeight(context);
        // Compares height/width with screenHeight/screenWidth by cross-multiplying in long, which
        // avoids overflow and division. Example: a 1000x2000 image on a 1080x1920 screen gives
        // 2,160,000 > 1,920,000, so the result is 1.
        return (long) height * screenWidth > (long) width * screenHeight ? 1 : 0;
    }

    /**
     * 图片比屏幕大时返回缩到屏幕以内需要的采样倍数（2 的幂），不需要缩放时返回 0
     */
    public static int calculateSampleSize(Context context, int width, int height) {
        int screenWidth = DensityUtil.getScreenWidth(context);
        int screenHeight = DensityUtil.getScreenHeight(context);
        if (width <= screenWidth && height <= screenHeight) {
            return 0;
        }
        // Reached only when a side exceeds the screen, so the result is at least 2. Example:
        // 4000x3000 on 1080x1920 tries 1, then 2 (2000 > 1080), then 4, which gives 1000x750 and
        // fits, so the result is 4.
        return inSampleSize(width, height, screenWidth, screenHeight);
    }

    /**
     * 图片大小等级：0 在屏幕以内，1 比屏幕大，2 长图
     */
    public static int getSizeLevel(Context context, int width, int height) {
        // The long-image test comes first, so a long image is level 2 even when it is also larger
        // than the screen.
        if (getLongImageType(context, width, height) > 0) {
            return 2;
        }
        return calculateSampleSize(context, width, height) > 0 ? 1 : 0;
    }

    /**
     * 长图用 CENTER_CROP（从顶部开始看），其他用 FIT_CENTER；设置到 view 上并返回
     */
    public static ImageView.ScaleType getFitScaleType(Context context, ImageView view, int width, int height) {
        ImageView.ScaleType scaleType = getLongImageType(context, width, height) > 0
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER;
        view.setScaleType(scaleType);
        return scaleType;
    }

    public static ImageView.ScaleType getScaleTypeForSize(Context context, ImageView view, int width, int height) {
        return getFitScaleType(context, view, width, height);
    }

    /**
     * 把 realWidth x realHeight 的图片等比放进 maxWidth x maxHeight 所用的缩放比例
     */
    public static float getScaleRatio(int maxWidth, int maxHeight, int realWidth, int realHeight) {
        if (realWidth <= 0 || realHeight <= 0) {
            return 1f;
        }
        // The smaller ratio makes both sides fit. Example: 400x100 into 200x200 gives min(0.5,
        // 2.0) = 0.5. Non-positive real sizes return 1 instead of dividing by zero.
        return Math.min((float) maxWidth / realWidth, (float) maxHeight / realHeight);
    }

    /**
     * 按图片宽高比设置 view 的大小：宽为屏幕宽度，高按比例计算
     */
    public static void resizeView(Context context, ImageView view, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        int screenWidth = DensityUtil.getScreenWidth(context);
        lp.width = screenWidth;
        // The height keeps the aspect ratio at screen width and is computed in long before
        // dividing. Example: a 1080 screen and an 800x600 image give 810.
        lp.height = (int) ((long) screenWidth * height / width);
        view.setLayoutParams(lp);
    }

    /** 压成 PNG 字节 */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * 解码图片字节；没有字节时从 path 读取
     */
    public static Bitmap decodeBitmap(String path, byte[] data) {
        // Bytes win when both are given, and path is then not read.
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeBytes(String path, byte[] data) {
        return decodeBitmap(path, data);
    }

    /**
     * 按目标宽高采样解码图片文件，省内存
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        ImageSize size = getImageSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An unreadable file has size 0x0, and non-positive request sizes return 1, so the sample
        // is never below 1.
        options.inSampleSize = Math.max(1, inSampleSize(size.width, size.height, reqWidth, reqHeight));
        return BitmapFactory.decodeFile(path, options);
    }

    /** 视频第一帧 */
    public static Bitmap getVideoFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // getFrameAtTime picks a frame at or near the start; a bad path or format throws a
            // RuntimeException, which becomes null.
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The retriever is released on every path, and release failures are ignored so they
            // cannot replace the result.
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignore) {
            }
        }
    }

    /** 视频画面的宽高 {宽, 高}（已按旋转角度交换），读不出来时为 {0, 0} */
    public static int[] getVideoSize(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A 90 or 270 degree rotation swaps the sides. Example: 1920x1080 stored with rotation
            // 90 returns {1080, 1920}.
            return rotation % 180 == 0 ? new int[]{width, height} : new int[]{height, width};
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignore) {
            }
        }
    }

    private static int parseInt(String s) {
        try {
            // Missing or non-numeric metadata counts as 0.
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Bitmap getVideoThumbnail(String videoPath) {
        return getVideoFrame(videoPath);
    }

    /** 视频第一帧，缩放裁剪到 width x height */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height) {
        Bitmap frame = getVideoFrame(videoPath);
        if (frame == null) {
            return null;
        }
        // OPTIONS_RECYCLE_INPUT recycles the full frame, which never leaves this method.
        return ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** 顺时针旋转 degrees 度 */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Any multiple of 360, negative ones included, returns the same instance instead of a
        // copy.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The last argument turns on filtering for the rotated pixels; the result is a new bitmap,
        // and the input bitmap is not changed.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 以 JPEG 保存到 path（目录不存在时创建），成功返回 true
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The mkdirs result is not checked; if the directory still does not exist, opening the
            // stream throws and false is returned.
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns the result of compress itself; try-with-resources closes the stream.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** 不小于 ratio 的 2 的幂，作为 inSampleSize（ratio 小于 1 时为 1） */
    public static int getSampleSize(int ratio) {
        int sample = 1;
        // Example: ratio 5 goes 1, 2, 4, 8 and returns 8, while ratio 4 returns 4.
        while (sample < ratio) {
            sample *= 2;
        }
        return sample;
    }

    /** 宽高都缩到 reqWidth x reqHeight 以内所需的 2 的幂采样倍数 */
    private static int inSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        // Each side is compared by integer division, and the sample doubles until both sides fit;
        // a width of 0 never triggers the width test.
        while (width / sample > reqWidth || height / sample > reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
