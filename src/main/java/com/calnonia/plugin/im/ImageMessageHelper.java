/*
 * Helps display image messages: it reads an IM's original image size from the imageSize object in
 * its extJson, turns that size into thumbnail pixel dimensions for one of three layouts, and picks
 * which path or URL to load into an ImageView. getImageSize and getThumbSize do the parsing, and
 * computeThumbSize does the arithmetic from dp values and the screen width. loadImageMessage
 * reports the thumbnail size to its listener before it starts the load, then walks a chain of
 * checks on local files, the temporary paths, fileImagePath and filePath to choose one source.
 * loadImageFromPaths and loadImageWithSize apply a shorter chain to two paths given by the caller;
 * the second also takes the image size from its arguments.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calnonia.util.BitmapUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageFileUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import org.json.JSONObject;

/**
 * 图片消息的公共工具方法。
 */
public abstract class ImageMessageHelper {

    /**
     * 预览用的视频消息：标成视频类型（5），图片浏览器按视频打开。
     */
    public static void prepareVideoMessage(Context context, IM im) {
        im.setFileType(5);
    }

    /**
     * 从 IM 的 extJson 中获取原图尺寸，返回 [width, height]。
     * 字段缺失或解析出错时返回 {0, 0}。
     */
    public static int[] getImageSize(Context context, IM im) {
        // If parseField returns null, the toString call throws, and the catch turns that into {0,
        // 0}.
        try {
            String extJson = im.getExtJson();
            if (!TextUtils.isEmpty(extJson)) {
                JSONObject imageSize = JsonReflector.parseField(extJson, "imageSize", JSONObject.class);
                // The field is turned back into text and parsed again by parseImageSize.
                return parseImageSize(imageSize.toString());
            }
        } catch (Exception e) {
            // ignore
        }
        return new int[]{0, 0};
    }

    /**
     * 解析 imageSize 字段的 JSON 结构：
     *   { "width":int, "height":int }
     * @return length=2: {width, height}，失败时全 0
     */
    public static int[] parseImageSize(String imageSizeJson) {
        // optInt gives 0 for a missing or non-numeric field, so {"width":300} yields {300, 0}, not
        // all zeros.
        try {
            if (!TextUtils.isEmpty(imageSizeJson)) {
                JSONObject imageSize = new JSONObject(imageSizeJson);
                int width = imageSize.optInt("width");
                int height = imageSize.optInt("height");
                return new int[]{width, height};
            }
        } catch (Exception exception) {
        }
        return new int[]{0, 0};
    }

    /**
     * msgType 取 0。
     */
    public static int[] computeThumbSizeDefault(Context context,
                                                int width, int height,
                                                int layoutType) {
        return computeThumbSize(context, width, height, layoutType, 0);
    }

    public static int[] computeThumbSize(Context context,
                                         int width, int height,
                                         int layoutType,
                                         int msgType) {
        // If either side is 0, the input comes back unchanged, which also keeps the divisions
        // below away from a zero width or height.
        if (width == 0 || height == 0) {
            return new int[]{width, height};
        }

        int tWidth;
        int tHeight;
        // Example with a 1080px screen and msgType 0, for a 600x900 image: tWidth is 1080 and the
        // cap is 1440. targetHeight = 900 / (600 / 1080f) = 1620, which is above the cap, so
        // tHeight stays 1440.
        if (layoutType == 1) {
            // 宽铺满，高按原图比例，限制在 100dp 与宽的 4/3 之间
            tWidth = DensityUtil.dpToPx(context, 0);
            int targetHeight;
            if (msgType == 1) {
                tWidth = DensityUtil.dpToPx(context, 110);
            }
            // The horizontal margin is 0dp, or 110dp when msgType is 1; the screen width minus
            // that margin is the thumbnail width.
            tWidth = KeyboardUtil2.getScreenWidth(context) - tWidth;

            tHeight = (int) (tWidth / 3f * 4f);
            targetHeight = (int) (height / (width / (float) tWidth));
            if (targetHeight < DensityUtil.dpToPx(context, 100)) {
                tHeight = DensityUtil.dpToPx(context, 100);

            } else if (targetHeight <= tHeight) {
                tHeight = targetHeight;
            }

        } else if (layoutType == 3) {
            // View容器的固定高，宽允许被拉伸
            tHeight = DensityUtil.dpToPx(context, 180);
            tWidth = KeyboardUtil2.getScreenWidth(context) - DensityUtil.dpToPx(context, 30);
            // This starting value is overwritten two lines down; only the clamps use the 100dp
            // figure.
            int targetWidth = DensityUtil.dpToPx(context, 100);
            // Example, assuming 180dp is 360px and 100dp is 200px: an 800x1600 image gives ratio
            // 1600 / 360 ≈ 4.44 and width 180, which is raised to 200.
            float ratio = (float) height / (float) tHeight;

            targetWidth = (int) (width / ratio);
            if (targetWidth < DensityUtil.dpToPx(context, 100)) {
                targetWidth = DensityUtil.dpToPx(context, 100);
            } else if (targetWidth > tWidth) {
                targetWidth = tWidth;
            }
            tWidth = targetWidth;

        } else {
            // 默认模式：竖图 80x140dp；横图宽 140dp，高按比例且不小于 40dp
            if (width < height) {
                tWidth = DensityUtil.dpToPx(context, 80);
                tHeight = DensityUtil.dpToPx(context, 140);

            } else {
                tWidth = DensityUtil.dpToPx(context, 140);
                float newTHeight = ((float) tWidth / width) * height;
                tHeight = Math.max((int) newTHeight, DensityUtil.dpToPx(context, 40));
            }
        }
        return new int[]{tWidth, tHeight};
    }

    /**
     * 从 IM 中计算预览缩略图的目标尺寸，返回 [width, height] 像素值。
     * 字段缺失或解析出错时返回 {0, 0}。
     */
    public static int[] getThumbSize(Context context, IM im) {
        // Active-type messages use layout 1, and all others use layout 0. getActiveMode is passed
        // as msgType, which only changes the result in layout 1.
        try {
            String extJson = im.getExtJson();
            if (!TextUtils.isEmpty(extJson)) {
                JSONObject imageSize = JsonReflector.parseField(extJson, "imageSize", JSONObject.class);
                int width = imageSize.optInt("width");
                int height = imageSize.optInt("height");
                if (width != 0 && height != 0) {
                    if (im.isActiveType()) {
                        return computeThumbSize(context, width, height, 1, im.getActiveMode());
                    } else {
                        return computeThumbSize(context, width, height, 0, im.getActiveMode());
                    }
                }
                // Reached only when a side is 0, so computeThumbSize hands the parsed size
                // straight back, for example {0, 480}.
                return computeThumbSize(context, width, height, 0, im.getActiveMode());
            }
        } catch (Exception e) {
            // extJson 缺失或格式异常，返回 {0, 0}
        }
        return new int[]{0, 0};
    }

    /**
     * 加载图片消息：listener 非空且缩略尺寸有效时先回调尺寸，再按优先级选图片源加载。
     */
    public static void loadImageMessage(Context context,
                                        ImageView imageView,
                                        IM im,
                                        DualIntListener listener) {
        // The original size is used only by the calculateSampleSize checks below, and is {0, 0}
        // when extJson has no usable size.
        int[] originalSize = getImageSize(context, im);
        // The listener is called only when both thumbnail sides are positive; a message without a
        // size gets no callback.
        if (listener != null) {
            int[] tSize = getThumbSize(context, im);
            if (tSize[0] > 0 && tSize[1] > 0) {
                listener.onPair(tSize[0], tSize[1]);
            }
        }

        // 图片源优先级：本地文件 → 缩略图 → 原图
        if (im.getFileType() == 1
                && StringUtil.isUrl(ImageUrlUtil.getDisplayUrl(im.getTempFilePathOri()))
                && ImageFileUtil.fileExists(im.getTempFilePathOri())) {
            ImageLoader.getInstance().display(
                    context,
                    imageView,
                    ImageUrlUtil.getDisplayUrl(im.getTempFilePathOri()));

        } else if (ImageFileUtil.fileExists(im.getTempFilePath())
                && im.getFileType() != 5 && im.getFileType() != 4) {
            ImageLoader.getInstance().display(
                    context,
                    imageView,
                    ImageUrlUtil.getDisplayUrl(im.getTempFilePath()));

        } else {
            // The rest of the chain tries fileImagePath first, then tempFilePath, then filePath.
            String tempImagePath = ImageUrlUtil.getDisplayUrl(im.getFileImagePath());
            if (StringUtil.isUrl(tempImagePath)) {
                if(ImageUrlUtil.isLocalPath(tempImagePath)) {
                    // When fileImagePath is a local path but no file exists there, the original
                    // URL of filePath is loaded instead.
                    if(ImageFileUtil.fileExists(im.getFileImagePath())) {
                        ImageLoader.getInstance().display(
                                context,
                                imageView,
                                ImageUrlUtil.getDisplayUrl(im.getFileImagePath()));
                    } else {
                        if (im.isActiveType()) {
                            ImageLoader.getInstance().display(
                                    context,
                                    imageView,
                                    ImageUrlUtil.getOriginalUrl(im.getFilePath()));
                        } else {
                            ImageLoader.getInstance().display(
                                    context,
                                    imageView,
                                    ImageUrlUtil.getOriginalUrl(im.getFilePath()));
                        }
                    }
                } else {
                    // 需要缩放时加载缩略地址，否则加载原地址
                    if (BitmapUtil.calculateSampleSize(context, originalSize[0], originalSize[1]) > 0) {
                        ImageLoader.getInstance().display(
                                context,
                                imageView,
                                ImageUrlUtil.getThumbnailUrl(im.getFileImagePath()));
                    } else if (im.isActiveType()) {
                        ImageLoader.getInstance().display(
                                context,
                                imageView,
                                ImageUrlUtil.getDisplayUrl(im.getFileImagePath()));
                    } else {
                        ImageLoader.getInstance().display(
                                context,
                                imageView,
                                ImageUrlUtil.getDisplayUrl(im.getFileImagePath()));
                    }
                }

            } else if (StringUtil.isUrl(ImageUrlUtil.getDisplayUrl(im.getTempFilePath()))) {
                // Both earlier branches have failed, so a temporary file that exists here belongs
                // to a message of file type 4 or 5.
                if(ImageFileUtil.fileExists(im.getTempFilePath())) {
                    ImageLoader.getInstance().display(
                            context,
                            imageView,
                            ImageUrlUtil.getDisplayUrl(im.getTempFilePath()));
                } else  {
                    // With the temporary file missing, this falls back to the original URL of
                    // filePath, as the fileImagePath branch does.
                    if (im.isActiveType()) {
                        ImageLoader.getInstance().display(
                                context,
                                imageView,
                                ImageUrlUtil.getOriginalUrl(im.getFilePath()));
                    } else {
                        ImageLoader.getInstance().display(
                                context,
                                imageView,
                                ImageUrlUtil.getOriginalUrl(im.getFilePath()));

                    }
                }

            } else if (StringUtil.isUrl(ImageUrlUtil.getDisplayUrl(im.getFilePath()))) {
                // 没有缩略图路径时使用 filePath，需要缩放时加载其缩略地址
                if (BitmapUtil.calculateSampleSize(context, originalSize[0], originalSize[1]) > 0) {
                    ImageLoader.getInstance().display(
                            context,
                            imageView,
                            ImageUrlUtil.getThumbnailUrl(im.getFilePath()));
                } else if (im.isActiveType()) {
                    ImageLoader.getInstance().display(
                            context,
                            imageView,
                            ImageUrlUtil.getOriginalUrl(im.getFilePath()));
                } else {
                    ImageLoader.getInstance().display(
                            context,
                            imageView,
                            ImageUrlUtil.getOriginalUrl(im.getFilePath()));
                }

            } else {
                // 其余情况回到 fileImagePath
                if (BitmapUtil.calculateSampleSize(context, originalSize[0], originalSize[1]) > 0) {
                    ImageLoader.getInstance().display(
                            context,
                            imageView,
                            ImageUrlUtil.getThumbnailUrl(im.getFileImagePath()));
                } else {
                    ImageLoader.getInstance().display(
                            context,
                            imageView,
                            ImageUrlUtil.getDisplayUrl(im.getFileImagePath()));
                }
            }
        }
    }

    /**
     * 从两路路径加载图片：优先缩略图路径，其次原图路径。
     */
    public static void loadImageFromPaths(Context context,
                                          ImageView imageView,
                                          String filePath, String thumbPath) {
        // Unlike loadImageMessage, there is no size, listener or sampling here, and a remote
        // thumbnail is loaded through getOriginalUrl, not getThumbnailUrl.
        String tempImagePath = ImageUrlUtil.getDisplayUrl(thumbPath);
        if (StringUtil.isUrl(tempImagePath)) {
            if(ImageUrlUtil.isLocalPath(tempImagePath)) {
                if (ImageFileUtil.fileExists(thumbPath)) {
                    ImageLoader.getInstance().display(
                            context,
                            imageView,
                            ImageUrlUtil.getDisplayUrl(thumbPath));
                } else {
                    ImageLoader.getInstance().display(
                            context,
                            imageView,
                            ImageUrlUtil.getOriginalUrl(filePath));
                }

            } else {
                ImageLoader.getInstance().display(
                        context,
                        imageView,
                        ImageUrlUtil.getOriginalUrl(thumbPath));
            }

        } else if (StringUtil.isUrl(ImageUrlUtil.getDisplayUrl(filePath))) {
            ImageLoader.getInstance().display(
                    context,
                    imageView,
                    ImageUrlUtil.getOriginalUrl(filePath));

        } else {
            // Reached when neither path passes isUrl; the display form of thumbPath is loaded
            // anyway.
            ImageLoader.getInstance().display(
                    context,
                    imageView,
                    ImageUrlUtil.getDisplayUrl(thumbPath));
        }
    }

    /**
     * 从两路路径加载图片，使用调用者提供的尺寸（绕过 extJson 解析）。
     * listener 非空且尺寸有效时，回调缩略图尺寸 [宽, 高]。
     */
    public static void loadImageWithSize(Context context,
                                         ImageView imageView,
                                         DualIntListener listener,
                                         String filePath, String thumbPath,
                                         int imageWidth, int imageHeight) {
        // The size comes from the arguments, not from extJson, so callers without an IM can still
        // get a thumbnail size.
        int[] originalSize = new int[]{imageWidth, imageHeight};
        if (listener != null) {
            // Always uses the default layout with msgType 0, so only the portrait and landscape
            // rules apply. A zero side comes back unchanged, so no callback is made.
            int[] tSize = computeThumbSizeDefault(context, originalSize[0], originalSize[1], 0);
            if (tSize[0] > 0 && tSize[1] > 0) {
                listener.onPair(tSize[0], tSize[1]);
            }
        }
        // From here on, the source is chosen exactly as in loadImageFromPaths.
        String tempImagePath = ImageUrlUtil.getDisplayUrl(thumbPath);
        if (StringUtil.isUrl(tempImagePath)) {
            if(ImageUrlUtil.isLocalPath(tempImagePath)) {
                if (ImageFileUtil.fileExists(thumbPath)) {
                    ImageLoader.getInstance().display(
                            context,
                            imageView,
                            ImageUrlUtil.getDisplayUrl(thumbPath));
                } else {
                    ImageLoader.getInstance().display(
                            context,
                            imageView,
                            ImageUrlUtil.getOriginalUrl(filePath));
                }
            } else {
                ImageLoader.getInstance().display(
                        context,
                        imageView,
                        ImageUrlUtil.getOriginalUrl(thumbPath));
            }

        } else if (StringUtil.isUrl(ImageUrlUtil.getDisplayUrl(filePath))) {
            ImageLoader.getInstance().display(
                    context,
                    imageView,
                    ImageUrlUtil.getOriginalUrl(filePath));

        } else {
            ImageLoader.getInstance().display(
                    context,
                    imageView,
                    ImageUrlUtil.getDisplayUrl(thumbPath));
        }
    }
}
