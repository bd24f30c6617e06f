/*
 * Shows MediaResource items as ViewPager pages, each an inflated layout whose PhotoView loads
 * through ImageLoader. A page loads from the original URL, a copy the TipDialog2 manager reports
 * as cached, or, for file type 5, the file image path with a video icon. A failed first load is
 * retried once from a thumbnail URL or the file image URL. setTransitionParameters arms a one-shot
 * entry animation that the next instantiateItem plays and records, and startTransitionOut runs the
 * matching exit. cachedMap, shared by instantiateItem, destroyItem and getPhotoViewByPosition,
 * lets callers reach a live page's PhotoView by position.
 */
package com.calnonia.core.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.previewphoto.view.PhotoView;
import com.calnonia.core.widget.view.SmoothImageView;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.TipDialog2;
import com.calnonia.util.StringUtil;

import zoom.ZoomHelper;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public class ImagePagerAdapter extends PagerAdapter {

    // 最大放大倍数
    private static final float MAX_SCALE = 3.0f;
    /**
     * Replaced by the constructor's list when that is non-null; the list is held as given, not
     * copied, so changes the caller makes to it show up after notifyDataSetChanged.
     */
    private List<MediaResource> mPhotos = new ArrayList<MediaResource>();
    /**
     * Keyed by page position and overwritten on each instantiateItem; destroyItem removes the entry
     * when it belongs to the destroyed page.
     */
    private HashMap<Integer, PhotoView> cachedMap = new HashMap<>();

    /**
     * 每张图片过渡动画时的起始坐标和尺寸
     */
    private int picStartX;
    private int picStartY;
    private int picWidth;
    private int picHeight;
    private int picChangeHeight;
    /**
     * 用来标识是否第一次进入
     */
    private boolean needTransition = false;
    /**
     * 标识当前页需要进行过渡动画，通过index对应一个当前页的图片地址
     */
    private int targetPhotoPosition;
    /**
     * Set together with targetPhotoPosition when the entry animation plays; startTransitionOut
     * only runs the exit when asked for this same path.
     */
    private String transitionImagePath = "";
    /**
     * Built with the no-argument constructor, so retry loads are posted to the looper of the
     * thread that created the adapter.
     */
    private Handler handler = new Handler();
    /**
     * Chooses the fallback thumbnail in onLoadFailed: 2 gives the small one, 4 the large one, and
     * any other value, including the default 3, the default one.
     */
    private int thumbnailSuffix = 3;
    private TipDialog2 pictureManager;

    private float deviceWidth = 0;    //存放设备宽度
    private float deviceHeight = 0;    //存放设备高度

    private Context context;

    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    public interface OnItemLongClickListener {
        /**
         * Returns whether the long press was consumed; that value becomes the page's onLongClick
         * result, which is false when no listener is set.
         */
        boolean onItemLongClicked(View view, int position);
    }

    private ZoomHelper.OnViewTapListener onViewTapListener;


    /**
     * Initializes the shared TipDialog2 manager with this context before any page asks it for
     * local paths in instantiateItem.
     */
    public ImagePagerAdapter(Context context, List<MediaResource> photos) {
        this.context = context;
        //初始化管理器
        pictureManager = TipDialog2.getInstance();
        pictureManager.init(context);

        deviceWidth = KeyboardUtil2.getScreenWidth(context);
        deviceHeight = KeyboardUtil2.getScreenInfo(context);

        if (photos != null)
            this.mPhotos = photos;
    }


    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The entry for this position may already hold the PhotoView of a newer page built for the
        // same position, so it is removed only when it sits inside the page being destroyed.
        if (isInPage(cachedMap.get(position), object))
            cachedMap.remove(position);
    }

    /**
     * Walks up from view through its View parents; true when page is view itself or one of its
     * ancestors, false when view is null or the walk leaves the View tree first.
     */
    private static boolean isInPage(View view, Object page) {
        while (view != null && view != page) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null;
    }

    public PhotoView getPhotoViewByPosition(int pos) {
        return cachedMap.get(pos);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes every page count as removed on notifyDataSetChanged, so ViewPager destroys and
        // re-instantiates all pages and the current data is rebound.
        return POSITION_NONE;
    }

    public int getThumbnailSuffix() {
        return thumbnailSuffix;
    }

    public void setOnViewTapListener(ZoomHelper.OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
    }

    public void setThumbnailSuffix(int thumbnailSuffix) {
        this.thumbnailSuffix = thumbnailSuffix;
    }

    //设置监听
    private SmoothImageView.OnTransformListener transformListener;

    public void setTransitionListener(SmoothImageView.OnTransformListener listener) {
        this.transformListener = listener;
    }

    /**
     * 设置过渡动画初始值
     */
    public void setTransitionParameters(int picStartX, int picStartY, int picWidth, int picHeight, int picChangeHeight) {
        // Consumed by the next instantiateItem call, so only one page plays the entry animation
        // per call to this method.
        needTransition = true;
        this.picStartX = picStartX;
        this.picStartY = picStartY;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.picChangeHeight = picChangeHeight;
    }

    /**
     * 退出页面隐藏图片时用
     */
    public boolean startTransitionOut(String imagePath) {
        // Returns false when the path is empty, differs from the one recorded at entry, or that
        // page's PhotoView is no longer cached; otherwise returns what transformOut returns.
        if (!TextUtils.isEmpty(imagePath) && imagePath.equals(transitionImagePath)) {
            SmoothImageView view = getPhotoViewByPosition(targetPhotoPosition);
            if (view == null) return false;
            view.setTargetRect(picWidth, picHeight, picStartX, picStartY, picChangeHeight);
            view.setOnTransformListener(transformListener);
            return view.transformOut();
        } else {
            return false;
        }
    }

    /**
     * 真正加载图片的地方
     */
    private void displayImg(final MediaResource mediaResource, final String showPath,
                            final PhotoView photoView, final boolean canReloadWhenException,
                            final boolean hasFileImagePath, final boolean needCheckOrientation) {
        // Any failure reading the "w,h" size, such as a null or comma-less string or a non-number,
        // leaves the image treated as small; "4000,3000" splits into w=4000 and h=3000 and counts
        // as large when getSizeLevel gives a nonzero level.
        boolean isSmallImg = true;
        try {
            String size = mediaResource.getImageSize();
            int w = Integer.parseInt(size.split(",")[0]);
            int h = Integer.parseInt(size.split(",")[1]);
            if (BitmapUtil.getSizeLevel(context, w, h) != 0) {
                isSmallImg = false;
            }
        } catch (Exception e) {
            isSmallImg = true;
        }
        ImageLoader.getInstance().displayWithCrop(context, photoView, showPath, ImageView.ScaleType.FIT_CENTER, isSmallImg, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // Only a failure of the first request retries; the retry is posted to the handler
                // so the new load starts after this callback has returned.
                if (canReloadWhenException && isFirstResource) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String defaultUrl = ImageUrlUtil.getDefaultThumbnail(showPath);
                            // With the default thumbnailSuffix of 3 neither branch matches and the
                            // default thumbnail is kept.
                            if (thumbnailSuffix == 2)
                                defaultUrl = ImageUrlUtil.getThumbnailSmall(showPath);
                            else if (thumbnailSuffix == 4)
                                defaultUrl = ImageUrlUtil.getThumbnailLarge(showPath);
                            // canReloadWhenException is false here, so a failing thumbnail cannot
                            // retry itself, but hasFileImagePath is passed on and can still lead
                            // to the file image URL.
                            displayImg(mediaResource, defaultUrl, photoView, false, hasFileImagePath, false);
                        }
                    });
                    // Returning true tells Glide the failure is handled, so the target's own
                    // failure handling is skipped while the retry is queued.
                    return true;
                } else if (hasFileImagePath && isFirstResource) {//加载本地图片不成功再试一次远程图片
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every retry flag is false, so this is the last attempt for the page.
                            displayImg(mediaResource, ImageUrlUtil.getFileImageUrl(mediaResource.getFileImagePath()), photoView, false, false, false);
                        }
                    });
                    return true;
                } else {
                    // No retry is left; returning false lets Glide apply its normal failure
                    // handling to the target.
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // 对超大图做处理
                try {
                    // GIFs are always fitted; other resources are measured, and a type that is
                    // neither BitmapDrawable nor Bitmap stays at 0 by 0.
                    if (resource instanceof GifDrawable) {
                        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        int w = 0;
                        int h = 0;
                        if (resource instanceof BitmapDrawable) {
                            BitmapDrawable bd = (BitmapDrawable) resource;
                            w = bd.getIntrinsicWidth();
                            h = bd.getIntrinsicHeight();
                        } else if (resource instanceof android.graphics.Bitmap) {
                            Bitmap bd = (Bitmap) resource;
                            w = bd.getWidth();
                            h = bd.getHeight();
                        }

                        // When the size helper would crop this image, the PhotoView gets its
                        // go-to-top flag set.
                        if (BitmapUtil.getScaleTypeForSize(context, photoView, w, h) == ImageView.ScaleType.CENTER_CROP)
                            photoView.setGotoTopFlag(true);

                    }
                } catch (Exception e) {
                    // If measuring the decoded image throws, the page falls back to a software
                    // layer.
                    KeyboardUtil2.setViewHardwareLayer(photoView, false);
                }

                // False lets Glide set the resource on the target as usual.
                return false;
            }
        });
    }


    @Override
    public View instantiateItem(final ViewGroup container, final int position) {
        View parentView = View.inflate(context, LayoutIds.item_image_gallery, null);
        final PhotoView photoView = parentView
                .findViewById(ViewIds.iv_video);
        final ImageView videoIco = parentView.findViewById(ViewIds.video_icon);

        // Both listeners capture the position this page was built for and report it on each tap or
        // long press.
        photoView.setOnPhotoTapListener(new ZoomHelper.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClicked(view, position);
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null)
                    return mOnItemLongClickListener.onItemLongClicked(v, position);
                return false;
            }
        });

        // 原图尺寸有一些图加载时必须采用
        MediaResource mediaResource = mPhotos.get(position);
        String size = mediaResource.getImageSize();

        // A blank size becomes "0,0" so the parses below yield zero dimensions and take the
        // CENTER_INSIDE branch.
        if (StringUtil.isBlank(size)) {
            size = "0,0";
        }
        String origPath = mediaResource.getFilePath();
        // File type 5 shows its file image path; for type 1, a large image switches to its
        // original URL and records that path on the resource with the original-picture check
        // turned off.
        if (mediaResource.getFileType() == 5) {
            origPath = mediaResource.getFileImagePath();
        } else {

            if (mediaResource.getFileType() == 1) {
                int w = Integer.parseInt(size.split(",")[0]);
                int h = Integer.parseInt(size.split(",")[1]);
                boolean isSmallImg = true;
                if (BitmapUtil.getSizeLevel(context, w, h) > 0) {
                    isSmallImg = false;
                }
                if (!isSmallImg) {
                    origPath = ImageUrlUtil.getOriginalUrl(origPath);
                    mediaResource.setNeedCheckOriginalPic(false);
                    mediaResource.setRealShowPicPath(origPath);
                }
            }
        }
        // 如果fileImagePath本地截图路径非空，需要加载本地的截图路径
        boolean hasFileImagePath = !TextUtils.isEmpty(mediaResource.getFileImagePath());
        // showPath stays the remote path unless the manager reports both a non-empty local path
        // and that the original is cached.
        String showPath = origPath;
        String localPath = pictureManager.getPath(origPath);
        if (!TextUtils.isEmpty(localPath)) {
            if (pictureManager.isCached(origPath)) {//判断本地是否存在原图
                showPath = pictureManager.getPath(origPath);
            }
        }
        if (mediaResource.getFileType() == 5) {
            videoIco.setVisibility(View.VISIBLE);
        } else {
            videoIco.setVisibility(View.GONE);
        }

        photoView.setOnViewTapListener(onViewTapListener);

        photoView.setTargetImgUrl(showPath);
        // Overwrites any earlier PhotoView for this position; destroyItem relies on isInPage so
        // this newer entry is not dropped.
        cachedMap.put(position, photoView);//将photoview缓存起来方便点击时使用

        // The hardware layer is on from the start; onResourceReady turns it off only when
        // measuring the loaded image throws.
        KeyboardUtil2.setViewHardwareLayer(photoView, true);

        int w = Integer.parseInt(size.split(",")[0]);
        int h = Integer.parseInt(size.split(",")[1]);
        // Example: "0,0" gives CENTER_INSIDE, and a type 5 page also gets a square real size of
        // one screen width by one screen width.
        if (w == 0 || h == 0) {
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (mediaResource.getFileType() == 5) {
                photoView.setRealWidth(DensityUtil.getScreenWidth(context));
                photoView.setRealHeight(DensityUtil.getScreenWidth(context));
            }
        } else if (BitmapUtil.getSizeLevel(context, w, h) > 0) {
            // Images that getSizeLevel rates above 0 are shown inside the view without being
            // scaled up; smaller ones are fitted to it.
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


        } else {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }

        // 用来进行进入的变换效果

        if (needTransition) {
            // Cleared first so the neighbouring pages the ViewPager builds next do not also
            // animate.
            needTransition = false;
            targetPhotoPosition = position;
            transitionImagePath = showPath;
            photoView.setTargetRect(picWidth, picHeight, picStartX, picStartY, picChangeHeight);
            // Reads transformListener at completion time, so a listener set after this page was
            // built still receives the entry result.
            photoView.setOnTransformListener(new SmoothImageView.OnTransformListener() {
                @Override
                public void onTransformComplete(int mode) {
                    if (transformListener != null) {
                        transformListener.onTransformComplete(mode);
                    }
                }
            });
            // The entry animation is started before displayImg issues the load request.
            photoView.transformIn();
        }
        displayImg(mediaResource, showPath, photoView, true, hasFileImagePath, true);
        // The page root, not the PhotoView, is added and returned, which is why isViewFromObject
        // compares identity and destroyItem removes that root.
        container.addView(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return parentView;
    }

}
