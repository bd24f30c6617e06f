/*
 * Wraps the PictureSelector library so that every gallery opened through it loads its pictures
 * with the app's ImageLoader. A caller creates one wrapper per Activity, calls openGallery with a
 * choose mode, and keeps configuring the PictureSelectionModel it returns. The wrapper only fixes
 * the image engine: a single shared enum instance whose four loading paths all delegate to
 * ImageLoader.display.
 */
package com.calnonia.plugin.pictureselector;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.calnonia.util.ImageLoader;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * 图片选择器入口：PictureSelector 的选择链，相册里的图片用应用自己的 ImageLoader（Glide）加载
 */
public final class CusPictureSelector {
    private final PictureSelector selector;

    private CusPictureSelector(Activity activity) {
        selector = PictureSelector.create(activity);
    }

    public static CusPictureSelector create(Activity activity) {
        return new CusPictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        // The engine is set on the model that openGallery returns, so callers can still chain
        // further options onto it afterwards.
        return selector.openGallery(chooseMode).imageEngine(GlideLoader.INSTANCE);
    }

    /** 相册、目录和预览里的图片都交给 ImageLoader */
    private enum GlideLoader implements ImageEngine {
        /**
         * The engine holds no state, so one enum constant serves every gallery that is opened.
         */
        INSTANCE;

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            ImageLoader.getInstance().display(context, imageView, url);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                              OnImageCompleteCallback callback) {
            // The long-image view and the completion callback are not used here, so long images
            // are shown through the plain ImageView and the callback is never invoked by this
            // method.
            ImageLoader.getInstance().display(context, imageView, url);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            ImageLoader.getInstance().display(context, imageView, url);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            ImageLoader.getInstance().display(context, imageView, url);
        }
    }
}
