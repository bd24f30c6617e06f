/*
 * Builds one combined group avatar from a list of entries and shows it in an ImageView. load()
 * first looks up an MD5 key of the settings and entries in the memory cache and then the disk
 * cache. On a miss it trims the list to the layout's limit and sizes each tile. It then fetches
 * URL entries through Glide and turns every other entry into short text. Every result arrives as a
 * message on the main-thread handler, which fills the slot array; once all slots are in, it
 * combines them on a worker thread and posts the result back for display and caching. Setters run
 * before load, and setImageView is needed because the handler and display code dereference the
 * view reference.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.mtjsoft.groupavatarslib.cache.DiskLruCacheHelper;
import cn.mtjsoft.groupavatarslib.cache.LruCacheHelper;
import cn.mtjsoft.groupavatarslib.layout.DingLayoutManager;
import cn.mtjsoft.groupavatarslib.layout.ILayoutManager;
import cn.mtjsoft.groupavatarslib.layout.WechatLayoutManager;
import cn.mtjsoft.groupavatarslib.utils.DisplayUtils;
import cn.mtjsoft.groupavatarslib.utils.MD5Util;
import cn.mtjsoft.groupavatarslib.utils.thread.ThreadPoolUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calnonia.core.model.GroupAvatarLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroupAvatarBuilder {
    private final WeakReference<Context> contextRef;
    /**
     * Runs on the main looper, so slot writes and the counter change happen on one thread. Every
     * sender in this class uses message code 9: arg1 is the slot index, arg2 is 1 when the slot
     * holds the placeholder, and obj is a Bitmap or a String.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the context or view is gone are dropped without being
            // counted, so the combine step does not run for that load.
            if (msg.what == 9 && contextRef.get() != null && imageViewRef.get() != null) {
                bitmaps[msg.arg1] = msg.obj;
                if (msg.arg2 == 1) {
                    placeholderUsed = true;
                }

                // With three entries, the third message makes loadedCount equal imageCount, and
                // only that message starts the combine; arrival order does not matter because each
                // slot is addressed by index.
                ++loadedCount;
                // 都更新过的话直接合并
                if (loadedCount == imageCount) {
                    // Combining runs on the pool rather than the main thread; displayBitmap then
                    // posts the result back to the main handler.
                    ThreadPoolUtils.execute(()->{
                        combineBitmaps();
                    });
                }
            }
        }

        private void combineBitmaps() {
            // A cornerRadius of 0 or less falls back to a quarter of the tile size; for example,
            // itemSize 67 gives 16 through integer division.
            Bitmap bitmap = layoutManager.combineBitmap(imageWidth, itemSize,
                    gap, backgroundColor, bitmaps, borderWidth, borderColor, cornerRadius > 0 ? cornerRadius : itemSize / 4);
            displayBitmap(bitmap, false);
        }
    };

    /**
     * Set by setImageView; the handler and the display runnable call get() on it, so it must be
     * set before load.
     */
    private WeakReference<ImageView> imageViewRef;
    // 每个位置加载到的bitmap或文字
    private Object[] bitmaps;
    /**
     * MD5 of the settings and entries, built by buildCacheKey and shared by the lookup in load and
     * the store in displayBitmap.
     */
    private String cacheKey = "";
    private String emptyKey = "";
    /**
     * Raw list whose entries are cast to String; load may replace it with a sublist view when
     * trimming.
     */
    private List datas;
    private int gap;
    /**
     * Drawable resource id shown while a tile loads, and decoded as the tile when a load fails.
     */
    private int placeholderRes;
    private ILayoutManager layoutManager;
    private int backgroundColor;
    private int imageWidth;
    // item宽高
    private int itemSize;
    /**
     * In px; the rounded-corner radius for the final avatar, where 0 or less becomes a 1 px
     * radius.
     */
    private int roundedRadius = 0;
    /**
     * In px; outside the Ding layout it is also the corner radius applied to each fetched tile.
     */
    private int borderWidth = 0;
    private int borderColor;
    private int cornerRadius = 0;
    /**
     * imageCount is the number of slots after trimming, and loadedCount counts handled messages;
     * load resets loadedCount.
     */
    private int imageCount;
    private int loadedCount = 0;
    /**
     * Set when any slot received the placeholder, which keeps that combined result out of both
     * caches so a later load fetches again.
     */
    private volatile boolean placeholderUsed = false;

    /**
     * Holds the context only weakly and points the shared disk cache at the application context
     * before any lookup.
     */
    public GroupAvatarBuilder(Context context) {
        this.contextRef = new WeakReference<>(context);
        // 初始化磁盘缓存路径
        DiskLruCacheHelper.init().setDiskLruCachePath(context.getApplicationContext());
    }

    /**
     * Cache hits run at once on the calling thread and are not stored again; fresh combinations
     * are stored unless a slot holds the placeholder, then posted to the main thread for Glide.
     */
    private synchronized void displayBitmap(Bitmap bitmap, boolean bcache) {
        // Checks the bitmap and both references again inside the runnable, because a posted run
        // may happen after the view or context has been collected.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (bitmap != null && contextRef.get() != null && imageViewRef.get() != null) {
                    // 1.缓存合成bitmap
                    if (!bcache && !placeholderUsed) {
                        LruCacheHelper.init().addBitmapToMemoryCache(cacheKey, bitmap);
                        DiskLruCacheHelper.init().addBitmapToDiskCache(cacheKey, bitmap);
                    }
                    // The combined bitmap is loaded straight from memory, with Glide's own disk
                    // cache turned off.
                    RequestBuilder<Drawable> builder = Glide.with(contextRef.get()).load(bitmap)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false);
                    // The final shape depends on the layout: circle crop for Ding, rounded corners
                    // for the other two, and no transform for any other manager.
                    if (layoutManager instanceof DingLayoutManager) {
                        builder.apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()));
                    } else if (layoutManager instanceof WechatLayoutManager) {
                        builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(roundedRadius > 0 ? roundedRadius : 1)));
                    } else if (layoutManager instanceof GroupAvatarLayout) {
                        builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(roundedRadius > 0 ? roundedRadius : 1)));
                    }
                    builder.into(imageViewRef.get());
                }
            }
        };
        // A cache hit runs on the thread that called load, which must be the main thread for
        // Glide's into().
        if (bcache) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The key covers the fixed 2, gap and imageWidth in px, the layout, colours, border and radii,
     * and every entry in order, before MD5.
     */
    private void buildCacheKey() {
        // A change to any of these settings or to the entries yields a different key, so a cached
        // avatar is reused only for an identical request.
        StringBuilder sb = new StringBuilder();
        sb.append(2).append("_");
        sb.append(gap).append("_");
        sb.append(imageWidth).append("_");
        // A null manager is written as the Wechat class name, matching the default that load
        // assigns later, so the key is the same whether or not a manager was set.
        sb.append(layoutManager == null ? WechatLayoutManager.class.getName() : layoutManager.getClass().getName()).append("_");
        sb.append(backgroundColor).append("_");
        sb.append(borderWidth).append("_");
        sb.append(borderColor).append("_");
        sb.append(cornerRadius).append("_");
        sb.append(roundedRadius).append("_");
        // Runs before load trims the list, so every entry, including those past the layout's
        // limit, affects the key.
        for (String s : (List<String>) datas) {
            sb.append(s).append("_");
        }
        cacheKey = MD5Util.stringMD5(sb.toString());
    }

    /**
     * Text entries become their last two characters: "Alice" gives "ce", "Li" stays "Li", and null
     * or empty gives an empty string.
     */
    private static String lastTwoChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        if (str.length() <= 2) {
            return str;
        }

        return str.substring(str.length() - 2);
    }

    /**
     * Returns the tile edge in px. With imageWidth 150 and gap 5, a Wechat group of 3 gives
     * (150-15)/2 = 67, a group of 5 or more gives (150-20)/3 = 43, and a single entry keeps 150.
     * Ding and any other manager keep the full width, while GroupAvatarLayout always uses the
     * three-column value.
     */
    private int computeItemSize(int imageWidth, int gap, ILayoutManager layoutManager, int size) {
        int itemSize = imageWidth;
        if (layoutManager instanceof DingLayoutManager) {
            // 钉钉布局使用整个宽度
        } else if (layoutManager instanceof WechatLayoutManager) {
            if (size >= 2) {
                if (size < 5) {
                    itemSize = (imageWidth - gap * 3) / 2;
                } else {
                    itemSize = (imageWidth - gap * 4) / 3;
                }
            }
        } else if (layoutManager instanceof GroupAvatarLayout) {
            itemSize = (imageWidth - gap * 4) / 3;
        }
        return itemSize;
    }

    /**
     * Fetches one URL entry as a bitmap at tile size, center-cropped and bypassing Glide's caches,
     * and reports it to the main handler under its slot index.
     */
    private void loadImage(boolean bDing, final int index) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(contextRef.get()).asBitmap()
                .load(((String) datas.get(index))).override(itemSize, itemSize)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(placeholderRes);

        RequestBuilder<?> fullRequest = requestBuilder;
        fullRequest = fullRequest.listener(new RequestListener() {

            // Helper called from onResourceReady; arg2 0 marks a real image.
            public boolean handleBitmap(Bitmap bitmap, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Message message = mainHandler.obtainMessage(9, index, 0, bitmap);
                mainHandler.sendMessage(message);
                // Returning false lets Glide finish its own handling of the result.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // A failure still fills the slot, using the placeholder drawable decoded as a
                // bitmap with arg2 1, so the count can still reach imageCount.
                Message message = mainHandler.obtainMessage(9, index, 1, BitmapFactory.decodeResource(contextRef.get().getResources(), placeholderRes));
                mainHandler.sendMessage(message);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return handleBitmap((Bitmap) resource, model, target, dataSource, isFirstResource);
            }
        });
        // Outside the Ding layout, a positive border width also rounds each tile, using the border
        // width as the radius.
        if (!bDing && borderWidth > 0) {
            fullRequest.apply(RequestOptions.bitmapTransform(new RoundedCorners(borderWidth)));
        }
        // submit targets no view, so the bitmap reaches the avatar only through the listener.
        fullRequest.submit(itemSize, itemSize);
    }

    /**
     * Recycles the Bitmap slots of the previous load before the array is replaced; String slots
     * are skipped.
     */
    private synchronized void recycleBitmaps() {
        if (bitmaps != null && bitmaps.length > 0) {
            for (Object obj : bitmaps) {
                if (obj instanceof Bitmap) {
                    ((Bitmap) obj).recycle();
                }
            }
        }
    }

    /**
     * A null list leaves imageCount unchanged, and load then throws.
     */
    public GroupAvatarBuilder setDatas(List datas) {
        this.datas = datas;
        if (datas != null) {
            imageCount = datas.size();
        }
        return this;
    }

    /**
     * This and the other size setters take dp and store px, so the context must still be alive
     * when they run.
     */
    public GroupAvatarBuilder setGap(int gap) {
        this.gap = DisplayUtils.dp2px(contextRef.get(), gap);
        return this;
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    public GroupAvatarBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = ContextCompat.getColor(contextRef.get(), backgroundColor);
        return this;
    }

    public GroupAvatarBuilder setImageView(ImageView imageView) {
        this.imageViewRef = new WeakReference<>(imageView);
        return this;
    }

    public GroupAvatarBuilder setLayoutManager(ILayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public GroupAvatarBuilder setPlaceholder(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public GroupAvatarBuilder setRoundedRadius(int roundedRadius) {
        this.roundedRadius = DisplayUtils.dp2px(contextRef.get(), roundedRadius);
        return this;
    }

    public GroupAvatarBuilder setImageWidth(int imageWidth) {
        this.imageWidth = DisplayUtils.dp2px(contextRef.get(), imageWidth);
        return this;
    }

    public void load() {
        if (datas == null) {
            throw new RuntimeException("datas cant not is null");
        } else {
            // The memory cache is checked first, then the disk cache; a disk hit is also copied
            // into memory for the next request.
            buildCacheKey();
            Bitmap bitmap = LruCacheHelper.init().getBitmapFromMemCache(cacheKey);
            if (bitmap != null) {
                displayBitmap(bitmap, true);
                return;
            }

            bitmap = DiskLruCacheHelper.init().getBitmapFromDiskCache(cacheKey);
            if (bitmap != null) {
                displayBitmap(bitmap, true);
                LruCacheHelper.init().addBitmapToMemoryCache(cacheKey, bitmap);
                return;
            }
        }


        // Default manager, matching the class name used in the cache key.
        if (layoutManager == null) {
            layoutManager = new WechatLayoutManager();
        }

        // 当图片数量大于当前布局规则限制时，自动裁剪
        if (layoutManager instanceof DingLayoutManager && imageCount > 4) {
            // For example, 12 entries under Ding keep the first 4, while Wechat and
            // GroupAvatarLayout keep the first 9.
            datas = datas.subList(0, 4);
            this.imageCount = 4;
        } else if (layoutManager instanceof WechatLayoutManager && imageCount > 9) {
            datas = datas.subList(0, 9);
            this.imageCount = 9;
        } else if (layoutManager instanceof GroupAvatarLayout && imageCount > 9) {
            datas = datas.subList(0, 9);
            this.imageCount = 9;
        }

        itemSize = computeItemSize(imageWidth, gap, layoutManager, imageCount);
        // The counter and the placeholder flag start fresh before any message of this load is
        // sent.
        loadedCount = 0;
        placeholderUsed = false;
        recycleBitmaps();
        // One slot per entry, filled by index in the handler.
        bitmaps = new Object[imageCount];
        boolean bDing = layoutManager instanceof DingLayoutManager;
        for (int i = 0; i < imageCount; i++) {
            if (((String) datas.get(i)).startsWith("http://") || ((String) datas.get(i)).startsWith("https://")) {
                loadImage(bDing, i);
            } else {
                Message message = mainHandler.obtainMessage(9, i, 0, lastTwoChars((String) datas.get(i)));
                mainHandler.sendMessage(message);
            }
        }
    }

    public GroupAvatarBuilder setBorderWidth(int borderWidth) {
        this.borderWidth = DisplayUtils.dp2px(contextRef.get(), borderWidth);
        return this;
    }
}
