/*
 * Builds each thumbnail in code, a 72dp square with a 4dp right margin and a hidden "+N" overlay
 * on top. Each bind clears the image and registers a scroll listener, and posts one check that
 * runs after layout. tryLoad loads the image only when the thumbnail overlaps [topBound,
 * bottomBound] on screen, then removes the listener, so each bind loads at most once. The
 * attach-state listener keeps the listener registered with the window only while the thumbnail is
 * attached. With the default bounds, 0 and Integer.MAX_VALUE, any thumbnail whose bottom is at or
 * below the screen top loads.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.MediaResource;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.List;

/**
 * 主页动态里的一排小缩略图。总数多于显示数时，最后一张盖上"+剩余数"。
 * 图片只在缩略图位于屏幕纵向 [topBound, bottomBound] 内时才加载，滚进范围后再加载。
 */
public class HomePageThumbnailAdapter extends RecyclerView.Adapter<HomePageThumbnailAdapter.ThumbHolder> {
    private final Context context;
    private final List<MediaResource> mediaList;
    /**
     * The number of media items the post has; it can be larger than mediaList, and the difference
     * is shown on the last thumbnail.
     */
    private final int totalCount;
    /**
     * Screen y coordinates, compared with getLocationOnScreen in tryLoad; these bounds should be
     * set before binding to have an effect on the first check.
     */
    private int topBound;
    private int bottomBound = Integer.MAX_VALUE;

    public HomePageThumbnailAdapter(Context context, List<MediaResource> mediaList, int totalCount) {
        this.context = context;
        this.mediaList = mediaList;
        this.totalCount = totalCount;
    }

    public void setTopBound(int topBound) {
        this.topBound = topBound;
    }

    public void setBottomBound(int bottomBound) {
        this.bottomBound = bottomBound;
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView moreView;
        /**
         * Non-null while the image of the current bind is not yet loaded; tryLoad sets it to null
         * after loading.
         */
        ViewTreeObserver.OnScrollChangedListener pendingLoad;

        ThumbHolder(FrameLayout itemView, ImageView imageView, TextView moreView) {
            super(itemView);
            this.imageView = imageView;
            this.moreView = moreView;
        }
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        // Pixels from dp: at a density of 3.0 this gives 216 px, with a margin of 12 px.
        int size = (int) (72 * density);
        FrameLayout frame = new FrameLayout(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.rightMargin = (int) (4 * density);
        frame.setLayoutParams(lp);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(0xFFF0F0F0);
        frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView moreView = new TextView(context);
        moreView.setTextColor(0xFFFFFFFF);
        moreView.setTextSize(16);
        moreView.setGravity(Gravity.CENTER);
        moreView.setBackgroundColor(0x66000000);
        frame.addView(moreView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ThumbHolder holder = new ThumbHolder(frame, imageView, moreView);
        // The window's observer holds the listener only while the thumbnail is attached, also when
        // its whole row is detached or discarded.
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (holder.pendingLoad != null) {
                    // Removing first makes sure the listener is never registered twice when the
                    // view is attached again.
                    v.getViewTreeObserver().removeOnScrollChangedListener(holder.pendingLoad);
                    v.getViewTreeObserver().addOnScrollChangedListener(holder.pendingLoad);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (holder.pendingLoad != null) {
                    v.getViewTreeObserver().removeOnScrollChangedListener(holder.pendingLoad);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        MediaResource media = mediaList.get(position);
        // Types 1 and 2 load from getFilePath; every other type loads from getFileImagePath.
        final String path = media.getFileType() == 1 || media.getFileType() == 2 ? media.getFilePath() : media.getFileImagePath();
        // Example: totalCount 9 with 3 items in mediaList gives remain 6, so position 2 shows
        // "+6"; with remain 0 or less, no overlay is shown.
        int remain = totalCount - mediaList.size();
        if (position == mediaList.size() - 1 && remain > 0) {
            holder.moreView.setVisibility(View.VISIBLE);
            holder.moreView.setText("+" + remain);
        } else {
            holder.moreView.setVisibility(View.GONE);
        }
        // A reused holder must not show the previous item's image while the new one waits to load.
        holder.imageView.setImageDrawable(null);
        final View itemView = holder.itemView;
        if (holder.pendingLoad != null) {
            // A reused holder may still carry the listener of its previous bind, which would
            // otherwise load the old path.
            itemView.getViewTreeObserver().removeOnScrollChangedListener(holder.pendingLoad);
        }
        holder.pendingLoad = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                tryLoad(holder, path);
            }
        };
        itemView.getViewTreeObserver().addOnScrollChangedListener(holder.pendingLoad);
        // The listener of this bind is captured so that the posted check can tell whether the
        // holder was bound again or already loaded.
        final ViewTreeObserver.OnScrollChangedListener listener = holder.pendingLoad;
        itemView.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when a newer bind replaced the listener or when a scroll already loaded
                // the image and cleared it.
                if (holder.pendingLoad == listener) {
                    tryLoad(holder, path);
                }
            }
        });
    }

    private void tryLoad(ThumbHolder holder, String path) {
        // Guards against a scroll callback that arrives after the image was already loaded.
        if (holder.pendingLoad == null) {
            return;
        }
        int[] loc = new int[2];
        holder.itemView.getLocationOnScreen(loc);
        int top = loc[1];
        int bottom = top + holder.itemView.getHeight();
        // Loads on any overlap: with top 1500 and height 216 the bottom is 1716, so a bottomBound
        // of 1400 skips the load until a scroll brings the top to 1400 or less.
        if (bottom < topBound || top > bottomBound) {
            return;
        }
        // The listener is removed and cleared before loading so that later scrolls cannot start
        // the same load again.
        holder.itemView.getViewTreeObserver().removeOnScrollChangedListener(holder.pendingLoad);
        holder.pendingLoad = null;
        ImageLoader.getInstance().display(context, holder.imageView, ImageUrlUtil.getAbsoluteUrl(path));
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }
}
