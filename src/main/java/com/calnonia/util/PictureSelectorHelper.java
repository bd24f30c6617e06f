package com.calnonia.util;

import android.app.Activity;

import com.calnonia.plugin.pictureselector.CusPictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import app.resources.ThemeResources;

import java.util.List;

/**
 * 图片选择器封装
 */
public class PictureSelectorHelper {
    /**
     * volatile together with the double-checked lock makes every thread see one fully built
     * instance.
     */
    private static volatile PictureSelectorHelper instance;
    /**
     * The 1:1 crop ratio is used only by openImageSelector.
     */
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    public static int pageIndex = 0;

    private PictureSelectorHelper() {
    }

    public static PictureSelectorHelper getInstance() {
        if (instance == null) {
            synchronized (PictureSelectorHelper.class) {
                if (instance == null) {
                    instance = new PictureSelectorHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Multi-select of any media type, up to 9 items, starting from the given preselected list. The
     * result returns to the activity under CHOOSE_REQUEST.
     */
    public void openSelectorWithList(Activity context, List selectList1) {
        CusPictureSelector.create(context)
                .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(ThemeResources.picture_selector)// 主题样式
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪框 true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .cropCompressQuality(90)// 裁剪压缩质量 int
                .minimumCompressSize(2000)// 最小压缩大小
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(false)// 裁剪是否可放大缩小图片 true or false
                .isDragFrame(false)// 是否可拖动裁剪框(固定) true or false
                .selectionMedia(selectList1)// 传入已选图片
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Multi-select of any media type, up to num items, with no preselection. The result is
     * delivered through forResult with CHOOSE_REQUEST.
     */
    public void openSelectorMax(Activity context, int num) {
        CusPictureSelector.create(context)
                .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(ThemeResources.picture_selector)// 主题样式
                .maxSelectNum(num)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪框 true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .cropCompressQuality(90)// 裁剪压缩质量 int
                .minimumCompressSize(2000)// 最小压缩大小
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(false)// 裁剪是否可放大缩小图片 true or false
                .isDragFrame(false)// 是否可拖动裁剪框(固定) true or false
                .selectionMedia(null)// 不传入已选图片
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Single image pick followed by a crop at aspectRatioX:aspectRatioY. isGif decides whether
     * GIFs are listed.
     */
    public void openImageSelector(Activity context, boolean isGif) {
        CusPictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(ThemeResources.picture_selector)// 主题样式
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false)// 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .enableCrop(true)// 是否裁剪
                .withAspectRatio(aspectRatioX, aspectRatioY)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .compress(false)// 是否压缩
                .isGif(isGif)// 是否显示gif图片
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 打开相册
     *
     * @param context
     * @param isVideoOK
     */
    public void openGallery2(Activity context, boolean isVideoOK) {
        // Picks one item with cropping turned off.
        openGalleryWithOptions(context, isVideoOK, false);
    }

    /**
     * 选择图片或视频
     *
     * @param activity
     * @param isMixed    true: 图片或视频； false: 图片
     * @param isCircular 是否需要进行图片裁剪
     */
    public void openGalleryWithOptions(Activity activity, boolean isMixed, boolean isCircular) {
        // isMixed chooses all media or images only. Cropping runs only when isCircular is true,
        // and then uses a square 1:1 frame.
        int viewMode = isMixed ? PictureMimeType.ofAll() : PictureMimeType.ofImage();

        CusPictureSelector.create(activity).openGallery(viewMode)
                .theme(ThemeResources.picture_selector)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .previewVideo(isMixed)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .enableCrop(isCircular)// 是否裁剪
                .compress(false)// 是否压缩
                .isGif(false)// 是否显示gif图片
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .withAspectRatio(1, 1)// 裁剪比例
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(5000)// 最小压缩大小
                .synOrAsy(true)//同步true或异步false 压缩
                // 是否可旋转图片 true or false
                .rotateEnabled(false) // 裁剪是否可旋转图片
                // 裁剪是否可放大缩小图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                // 是否可拖动裁剪框(固定) true or false
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 单选
     * 单选多种类型 ofALL
     */
    public void openSingleSelect(Activity activity) {
        // Single pick of any media type, through the same route as openSelectorMax.
        openSelectorMax(activity, 1);
    }
}
