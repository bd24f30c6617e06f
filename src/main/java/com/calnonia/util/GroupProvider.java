/*
 * Loads images into ImageView targets through Glide, routing Glide's URL fetches through an OkHttp
 * client whose interceptor reports per-URL download progress to ProgressManager. setDefaultConfig
 * must precede the wrappers that build an ImageOptions and hand it to the private loadImage.
 * loadImage assembles a primary request, an optional variant-URL thumbnail and a failure chain
 * that retries a rewritten URL and then a fallback resource. It then applies size, cache and
 * animation options and binds the result to the view. The view's first scale type is kept in a
 * view tag, so fallback changes are undone on later loads.
 */
package com.calnonia.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calnonia.core.controller.ProgressManager;
import com.calnonia.core.widget.view.SleepableImageView;

import account.AccountManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import logging.Logger;
import network.AppHolder;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import progress.ProgressBodyHelper;
import progress.ProgressListener;
import app.resources.ColorRes;
import app.resources.ViewIds;
import com.bumptech.glide.signature.ObjectKey;
import sleepable.SleepableViewManager;
import transform.BlurTransform;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基于 Glide 的图片加载
 */
public class GroupProvider {
    /**
     * Created eagerly when the class loads, so the constructor's Glide registration runs on first
     * use of GroupProvider and needs AccountManager's app context to be available by then.
     */
    private static GroupProvider INSTANCE = new GroupProvider();
    private static final List<String> excludedActivities = Arrays.asList(
            "com.calnonia.calendar.activity.CalendarPersonalAct"
    );
    /**
     * View-tag key under which loadImage stores the view's scale type from its first load.
     */
    private static final int glideTagKey = ViewIds.glide_tag_key;
    /**
     * Required by loadImage, which logs and returns null while it is unset; its size is the
     * fallback model for failed loads.
     */
    private DefaultConfig config;
    private ArrayList<Activity> requests = new ArrayList<Activity>();

    /**
     * Copies the shared app client, adds a progress interceptor and swaps it into Glide's registry
     * for GlideUrl to InputStream, so Glide's URL loads go through it. Memory use is set to the
     * normal category.
     */
    private GroupProvider() {

        // 拦截图片下载，上报下载进度
        OkHttpClient client = AppHolder.getInstance()
                .getClient()
                .newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        Request request = chain.request();
                        // Called on each response, before this URL's progress entry is started.
                        ProgressManager.getInstance().removeFinished();
                        // Progress is keyed by the full request URL string, so a lookup must use
                        // the exact URL Glide fetched, which can be the rewritten fallback URL.
                        final String tag = request.url().toString();
                        return response.newBuilder().body(ProgressBodyHelper.wrap(response.body(), new ProgressListener() {
                            @Override
                            public void onProgress(long bytesWritten, long contentLength, float progress, float speed) {
                                // Stored as an integer percent: a progress of 0.375 becomes 37.
                                ProgressManager.getInstance().setProgressByName(tag, (int) (progress * 100));
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                ProgressManager.getInstance().markCompleteByName(tag);

                            }

                            @Override
                            public void onStart(long contentLength) {
                                super.onStart(contentLength);
                                ProgressManager.getInstance().startByName(tag);
                            }
                        })).build();
                    }
                })
                .build();
        // replace drops Glide's existing GlideUrl loaders for this data type, so the OkHttp
        // factory is the one used for these loads.
        Glide.get(AccountManager.getAppContext()).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(client));
        Glide.get(AccountManager.getAppContext()).setMemoryCategory(MemoryCategory.NORMAL);

    }

    public static GroupProvider getInstance() {
        return INSTANCE;
    }


    /**
     * Leaves external and local URLs untouched and rewrites every other URL with
     * ImageUrlUtil.toFallbackUrl; used for the retry request in loadImage.
     */
    private String wrapUrl(String url) {
        boolean noflag = ImageUrlUtil.isExternalUrl(url);
        if (noflag) {
            return url;
        } else if (!ImageUrlUtil.isLocalUrl((url))) {
            return ImageUrlUtil.toFallbackUrl(url);
        }
        return url;
    }




    /**
     * Builds up to three chained Glide requests, each tried on the previous one's failure: rb for
     * the normalized URL, glideUrl for the rewritten URL (remote URLs only) and thumb for the
     * fallback model. Returns the target Glide binds to the view, or null when config is unset or
     * building the request throws.
     */
    private Target loadImage(final Context context, final ImageView view, String url, final ImageOptions options) {
        if(config == null){
            Logger.logTagged("Glide", "config不能为空,检查是否调用过initDefaultConfig");
            return null;

        }
        // Normalized before any checks, so suffix detection and the local and external tests all
        // see the normalized form.
        url = ImageUrlUtil.normalizeUrl(url);
        try {
            final RequestManager rm = Glide.with(context);
            BaseRequestOptions op;
            // gifOnly starts the options from a BlurTransform bitmap transformation; otherwise
            // they start empty.
            if (options.isGifOnly()) {
                op = RequestOptions.bitmapTransform(new BlurTransform(15, 2));
            } else {
                op = new RequestOptions();
            }
            boolean isGif = url.toLowerCase().endsWith(".gif");
            // Thumbnail mode 1 forces a static load even for GIF URLs: "a.GIF" becomes a bitmap
            // request.
            if (options.getThumbnailMode() == 1) {
                isGif = false;
            }
            if (isGif) {
                SleepableImageView im;
                // GIF views of the sleepable type are registered with SleepableViewManager before
                // loading; other view types are loaded unregistered.
                if (view instanceof SleepableImageView) {
                    im = (SleepableImageView) view;
                    SleepableViewManager.getInstance().register(im);
                }
            }
            RequestBuilder rb;
            if (isGif) {
                rb = rm.asGif().load(url);
                op.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            } else {
                // Mode 0 loads Glide's default drawable, mode 1 a bitmap, and any other value a
                // GIF.
                if (options.getThumbnailMode() == 0) {
                    rb = rm.load(url);
                } else if (options.getThumbnailMode() == 1) {
                    rb = rm.asBitmap().load(url);
                } else {
                    rb = rm.asGif().load(url);
                }
                // Passes true for every non-local URL and false for local ones.
                KeyboardUtil2.setViewHardwareLayer(view, !ImageUrlUtil.isLocalUrl(url));
            }
            // When circle is set, remote URLs (neither external nor local) get a thumbnail request
            // for a variant URL, shown until the full image arrives. Without circle, the
            // placeholder colour resource is used instead.
            if (options.isCircle()) {
                final BaseRequestOptions trans = new RequestOptions();
                if (!ImageUrlUtil.isExternalUrl(url)) {
                    if (!ImageUrlUtil.isLocalUrl((url))) {
                        String small = ImageUrlUtil.toSmallUrl(url);
                        // retryCount picks the variant: 2 uses toSmallerUrl, 4 uses toLargerUrl,
                        // and the default 3 or any other value uses toSmallUrl.
                        if (options.getRetryCount() == 2) {
                            small = ImageUrlUtil.toSmallerUrl(url);
                        } else if (options.getRetryCount() == 4) {
                            small = ImageUrlUtil.toLargerUrl(url);
                        }
                        RequestBuilder src;
                        if (options.getThumbnailMode() == 0) {
                            src = rm.load(small);
                        } else if (options.getThumbnailMode() == 1) {
                            src = rm.asBitmap().load(small);
                        } else {
                            src = rm.asGif().load(small);
                        }
                        // Only an explicit CENTER_CROP scale type crops the thumbnail; null or any
                        // other type fits it centred.
                        if (options.getScaleType() != null && options.getScaleType() == ScaleType.CENTER_CROP) {
                            trans.centerCrop();
                        } else {
                            trans.fitCenter();
                        }
                        // The thumbnail's transition is turned off when cropping is disabled,
                        // unless the main request is a GIF.
                        if ((!options.isCropEnabled() || ImageUrlUtil.isLocalUrl(url)) && !isGif) {
                            trans.dontAnimate();
                        }

                        src.apply(trans);
                        rb.thumbnail(src);
                    }
                }
            } else {
                rb.placeholder(ColorRes.public_txt_color_ECECEC);
            }

            // The first load stores the view's scale type. Later loads restore it, undoing the
            // CENTER_INSIDE or placeholder type that thumb's listener sets when a load falls back.
            if (view.getTag(glideTagKey) == null) {
                view.setTag(glideTagKey, view.getScaleType());
            } else {
                view.setScaleType((ScaleType) view.getTag(glideTagKey));
            }

            final RequestManager rmf = Glide.with(context);
            // Cloned before op and rb's own listener are attached. The retry therefore keeps the
            // thumbnail or placeholder but not the override size, cache rules, signature or caller
            // listener.
            final RequestBuilder glideUrl = rb.clone();
            glideUrl.load(wrapUrl(url));
            glideUrl.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    Logger.log("图片重新加载 -- " + (String) model);
                    // Once the retry succeeds, GIFs play a single loop unless circle is set;
                    // returning false lets Glide still set the resource on the view.
                    if (resource != null && resource instanceof GifDrawable && !options.isCircle()) {
                        GifDrawable img = (GifDrawable) resource;
                        img.setLoopCount(1);
                    }
                    return false;
                }

            });

            // A positive overrideSize replaces the configured value, and the int is passed to
            // Glide's load(Integer), which treats it as a drawable resource id.
            int size = config.size;
            if (options.getOverrideSize() > 0) {
                size = options.getOverrideSize();
            }
            final RequestBuilder thumb = ((RequestBuilder) rmf.asDrawable().centerInside()).load(size);
            thumb.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // When the fallback resource shows, the view switches to CENTER_INSIDE or the
                    // caller's placeholder scale type and gets the placeholder background colour;
                    // the tag step above reverses the scale type on the next load.
                    if (options.getPlaceholderScaleType() == null) {
                        view.setScaleType(ScaleType.CENTER_INSIDE);
                    } else {
                        view.setScaleType(options.getPlaceholderScaleType());
                    }
                    view.setBackgroundColor(context.getResources().getColor(ColorRes.public_txt_color_ECECEC));
                    return false;
                }

            });

            // External and local URLs have nothing to rewrite, so their failure goes straight to
            // the fallback resource. Remote URLs first retry via glideUrl and only then fall back.
            // A negative size or disabled thumbnails ends the chain with no fallback.
            if (ImageUrlUtil.isLocalUrl((url)) || ImageUrlUtil.isExternalUrl(url)) {
                if (options.isThumbnailEnabled() && size >= 0) {
                    rb.error(thumb);
                }
            } else {
                rb.error(glideUrl);
                if (options.isThumbnailEnabled() && size >= 0) {
                    glideUrl.error(thumb);
                }
            }

            // Width and height are overridden only when both are positive; a single positive
            // dimension is ignored.
            if (options.getWidth() > 0
                    && options.getHeight() > 0) {
                op.override(options.getWidth(), options.getHeight());
            }

            // GIFs keep the AUTOMATIC disk strategy set earlier. Static images cache everything
            // when disk caching is on, and bypass both the memory and disk caches when it is off.
            if (!isGif) {
                if (options.isDiskCacheEnabled() && url.startsWith("file://")) {
                    op.diskCacheStrategy(DiskCacheStrategy.ALL);
                } else if (options.isDiskCacheEnabled()) {
                    op.diskCacheStrategy(DiskCacheStrategy.ALL);
                } else {
                    op.skipMemoryCache(true);
                    op.diskCacheStrategy(DiskCacheStrategy.NONE);
                }
            }

            // Crossfades are skipped for non-GIF requests when cropping is disabled.
            if (!options.isCropEnabled() && !isGif) {
                op.dontAnimate();
            }
            // A constant signature is mixed into every cache key built from op; changing the
            // string makes entries cached under the old one unreachable.
            op.signature(new ObjectKey("1"));
            rb.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    // The caller's listener decides the result; returning true from it stops Glide
                    // from delivering the failure or resource to the view.
                    if (options.getListener() != null) {
                        return options.getListener().onLoadFailed(e, model, target, isFirstResource);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    if (resource != null && resource instanceof GifDrawable) {
                        options.isCircle();
                    }
                    if (options.getListener() != null) {
                        return options.getListener().onResourceReady(resource, model, target, dataSource, isFirstResource);
                    }
                    return false;
                }

            });
            // op is applied last, after every setting above, and only to rb. The returned view
            // target can be passed to clear to cancel the load.
            return rb.apply(op).into(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    public void resumeRequests(Activity activity) {
    }

    public void pauseRequests(Activity activity) {
    }

    /**
     * A null target, such as one returned by a failed loadImage, is ignored.
     */
    public void clear(Context context, Target target) {
        if (target == null) {
            return;
        }
        RequestManager rm = Glide.with(context);
        rm.clear(target);
    }

    public void clearDiskCache(Context context) {
        TipDialog2.getInstance().uncheckAll();
        // Glide refuses to clear the disk cache on the main thread, so clearing runs on a new
        // thread and this method returns before it finishes.
        new Thread() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }.start();

    }


    /**
     * Glide requires this call on the main thread.
     */
    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Downloads the raw file for url into target, without normalizing the URL or applying any
     * options that loadImage would build.
     */
    public void loadInto(Context context, String url, com.bumptech.glide.request.target.SimpleTarget target) {
        try {
            Glide.with(context).download(url).into(target);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void preload(Context context, String url, int width, int height, RequestListener listener) {
        try {
            // Decodes a bitmap at the given size into Glide's caches without a view; listener
            // receives the outcome.
            url = ImageUrlUtil.normalizeUrl(url);
            Glide.with(context).asBitmap().load(url).listener(listener).preload(width, height);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Holds the value that loadImage uses as the fallback model, set through setDefaultConfig.
     */
    public static class DefaultConfig {
        private int size;

        public DefaultConfig setSize(int size) {
            this.size = size;
            return this;
        }
    }

    /**
     * Per-request settings read by loadImage, built fluently from create(). Defaults are thumbnail
     * mode 0, thumbnails and disk cache on, retry count 3, cropping on and no size override.
     */
    public static class ImageOptions {
        int overrideSize;
        int thumbnailMode = 0;

        boolean animate = true;

        boolean thumbnailEnabled = true;

        boolean circle = false;
        ScaleType scaleType = null;
        ScaleType placeholderScaleType = null;
        int width = 0;

        int height = 0;

        boolean diskCacheEnabled = true;

        int retryCount = 3;

        RequestListener listener = null;

        boolean gifOnly = false;

        boolean cropEnabled = true;

        public static ImageOptions create() {
            return new ImageOptions();
        }

        public int getOverrideSize() {
            return overrideSize;
        }

        public RequestListener getListener() {
            return listener;
        }
        public ScaleType getScaleType() {
            return scaleType;
        }
        public ScaleType getPlaceholderScaleType() {
            return placeholderScaleType;
        }
        public int getHeight() {
            return height;
        }
        public int getWidth() {
            return width;
        }
        public int getRetryCount() {
            return retryCount;
        }
        public int getThumbnailMode() {
            return thumbnailMode;
        }
        public boolean isGifOnly() {
            return gifOnly;
        }
        public boolean isThumbnailEnabled() {
            return thumbnailEnabled;
        }
        public boolean isDiskCacheEnabled() {
            return diskCacheEnabled;
        }
        public boolean isCircle() {
            return circle;
        }
        public boolean isCropEnabled() {
            return cropEnabled;
        }
        public ImageOptions setOverrideSize(int overrideSize) {
            this.overrideSize = overrideSize;
            return this;
        }
        public ImageOptions setListener(RequestListener listener) {
            this.listener = listener;
            return this;
        }
        public ImageOptions setGifOnly(boolean gifOnly) {
            this.gifOnly = gifOnly;
            return this;
        }
        public ImageOptions setDiskCacheEnabled(boolean diskCacheEnabled) {
            this.diskCacheEnabled = diskCacheEnabled;
            return this;
        }
        public ImageOptions setCircle(boolean circle) {
            this.circle = circle;
            return this;
        }
        public ImageOptions setCropEnabled(boolean cropEnabled) {
            this.cropEnabled = cropEnabled;
            return this;
        }
        public ImageOptions setScaleType(ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }
        public ImageOptions setPlaceholderScaleType(ScaleType placeholderScaleType) {
            this.placeholderScaleType = placeholderScaleType;
            return this;
        }
        public ImageOptions setHeight(int height) {
            this.height = height;
            return this;
        }
        public ImageOptions setWidth(int width) {
            this.width = width;
            return this;
        }
        public ImageOptions setThumbnailMode(int thumbnailMode) {
            this.thumbnailMode = thumbnailMode;
            return this;
        }
    }

    /**
     * Must be called before any method that goes through loadImage; until then those loads return
     * null.
     */
    public void setDefaultConfig(DefaultConfig config) {
        this.config = config;
    }

    /**
     * Default load with disk caching on and every other option at its default.
     */
    public Target display(Context context, ImageView view, String url) {
        return displayCached(context, view, url, true);
    }

    /**
     * h becomes the override value that loadImage uses in place of config.size for the fallback
     * request.
     */
    public Target displaySized(Context context, ImageView view, String url, int w, int h) {
        ImageOptions options = ImageOptions.create()
                .setOverrideSize(h)
                ;
        return loadImage(context, view, url, options);
    }

    /**
     * As displaySized, plus the scale type applied to the view when the fallback resource shows.
     */
    public Target displayScaled(Context context, ImageView view, String url, int w, int h, ScaleType phType) {
        ImageOptions options = ImageOptions.create()
                .setOverrideSize(h)
                .setPlaceholderScaleType(phType)
                ;
        return loadImage(context, view, url, options);
    }

    /**
     * smallImageMode becomes the thumbnail mode: 0 for the default drawable, 1 for a bitmap, any
     * other value for a GIF.
     */
    public Target displayWithPlaceholder(Context context, ImageView view, String url, int smallImageMode, DefaultConfig config, RequestListener listener) {
        ImageOptions options = ImageOptions.create()
                .setThumbnailMode(smallImageMode)
                .setListener(listener)
                ;
        return loadImage(context, view, url, options);
    }

    public Target displayWithListener(Context context, ImageView view, String url, RequestListener listener) {
        ImageOptions options = ImageOptions.create()
                .setListener(listener)
                ;
        return loadImage(context, view, url, options);
    }

    /**
     * Delegates with thumbnail mode 0.
     */
    public Target displayWithPlaceholderAndListener(Context context, ImageView view, String url, DefaultConfig config, RequestListener listener) {
        return displayWithPlaceholder(context, view, url, 0, config, listener);
    }

    /**
     * Passing false skips the memory and disk caches for static images; GIFs still use AUTOMATIC
     * disk caching.
     */
    public Target displayCached(Context context, ImageView view, String url, boolean diskCacheEnabled) {
        ImageOptions options = ImageOptions.create()
                .setDiskCacheEnabled(diskCacheEnabled)
                ;
        return loadImage(context, view, url, options);
    }

    /**
     * The transparent resource is set directly. Other ids go through setImageResource, and only if
     * that throws does Glide try to load the id, with a second failure ignored.
     */
    public void showResource(Context context, ImageView view, int id) {
        if (id == ColorRes.transparent) {
            view.setImageResource(id);
            return;
        }
        try {
            view.setImageResource(id);
        } catch (Exception ex) {
            try {
                Glide.with(context).load(id).into(view);
            } catch (Exception ex2) {

            }
        }
    }

    /**
     * Mode 1 forces a static bitmap, even for a GIF URL.
     */
    public Target displayThumbnail(Context context, ImageView view, String url) {
        ImageOptions options = ImageOptions.create()
                .setThumbnailMode(1)
                ;
        return loadImage(context, view, url, options);
    }

    public Target displayWithOverride(Context context, ImageView view, String url, int w, int h) {
        ImageOptions options = ImageOptions.create()
                .setWidth(w)
                .setHeight(h)
                ;
        return loadImage(context, view, url, options);
    }

    /**
     * Setting gifOnly makes loadImage start from a BlurTransform bitmap transformation.
     */
    public Target displayWithFade(Context context, ImageView view, String url, boolean gifOnly) {
        ImageOptions options = ImageOptions.create()
                .setGifOnly(gifOnly)
                ;
        return loadImage(context, view, url, options);
    }

    /**
     * Enables the circle branch, so remote URLs get a variant-URL thumbnail, cropped only for
     * CENTER_CROP.
     */
    public Target displayWithScaleType(Context context, ImageView view, String url, ScaleType scaleType, RequestListener listener) {
        ImageOptions options = ImageOptions.create()
                .setScaleType(scaleType)
                .setCircle(true)
                .setListener(listener)
                ;
        return loadImage(context, view, url, options);
    }

    /**
     * Like displayWithScaleType, but cropEnabled false also turns off transitions for static
     * images; the target is not returned.
     */
    public void displayWithCrop(Context context, ImageView view, String url, ScaleType scaleType, boolean cropEnabled, RequestListener listener) {
        ImageOptions options = ImageOptions.create()
                .setScaleType(scaleType)
                .setCircle(true)
                .setCropEnabled(cropEnabled)
                .setListener(listener)
                ;
        loadImage(context, view, url, options);
    }

    /**
     * Same as displayWithCrop, plus the caller's disk cache choice.
     */
    public void displayWithRoundCorner(Context context, ImageView view, String url, ScaleType scaleType, boolean cropEnabled, boolean diskCacheEnabled, RequestListener listener) {
        ImageOptions options = ImageOptions.create()
                .setScaleType(scaleType)
                .setCircle(true)
                .setCropEnabled(cropEnabled)
                .setDiskCacheEnabled(diskCacheEnabled)
                .setListener(listener)
                ;
        loadImage(context, view, url, options);
    }

    /**
     * This alias and the next three all route to display's default options.
     */
    public Target displayImage(Context context, ImageView view, String url) {
        return display(context, view, url);
    }

    public Target showImage(Context context, ImageView view, String url) {
        return display(context, view, url);
    }

    public Target load(Context context, ImageView view, String url) {
        return display(context, view, url);
    }

    public Target loadImage(Context context, ImageView view, String url) {
        return display(context, view, url);
    }

    /** gif 由地址后缀识别，按动图加载 */
    public Target loadGif(Context context, ImageView view, String url) {
        // Same path as display: loadImage switches to asGif itself, since thumbnailMode stays 0
        // here.
        return display(context, view, url);
    }

    /**
     * Delegates to displayWithOverride, so both w and h must be positive for the size to apply.
     */
    public Target loadImageWithSize(Context context, ImageView view, String url, int w, int h) {
        return displayWithOverride(context, view, url, w, h);
    }

    public Target loadWithListener(Context context, ImageView view, String url, RequestListener listener) {
        return displayWithListener(context, view, url, listener);
    }

    public void displayResource(Context context, ImageView view, int id) {
        showResource(context, view, id);
    }
}
