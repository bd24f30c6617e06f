/*
 * Binds ImageBean items into a grid of post images. An item with an empty path shows an
 * add-picture placeholder; any other item shows its image with a delete button and a GIF or
 * long-image badge. Remote paths are converted to URLs first, while local paths are used as they
 * are. GIF paths are decoded by Glide as a still bitmap, and other paths go to ImageLoader. Each
 * bind writes the item's real width and height back into the ImageBean, and the height-to-width
 * ratio decides the long-image badge. imageSize, aspectRatio and isGif are fields shared by every
 * bind, so a bind reads whatever the previous one left unless it overwrites them.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.ImageBean;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.ImageSizeUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ImageLoader;

import com.calnonia.socialconnect.adapter.WeChatMiniProgramGridDragAdapter.DragCallback;
import touch.ItemTouchViewHolder;

import java.util.List;

import com.bumptech.glide.request.transition.Transition;

public class PostGridAdapter extends BaseQuickAdapter<ImageBean, PostGridAdapter.ItemViewHolder> {

    private Context context;
    private OnDeleteListener deleteListener;
    /**
     * Shared across binds: it holds the last known width and height, which come from the measured
     * local file, from a remote GIF's decoded bitmap, or from the 500x500 default.
     */
    private int[] imageSize = new int[2];
    /**
     * Height divided by width. It keeps its previous value when a bind finds no usable size array.
     */
    private float aspectRatio = 1.0f;
    /**
     * Set on each bind before the badge check, where it stops a GIF's badge from being hidden.
     */
    private boolean isGif;
    /**
     * When true, GIF loads use Glide's ALL disk strategy and the memory cache; when false, they
     * skip both. The flag is also passed to ImageLoader.displayCached.
     */
    private boolean diskCacheAll = true;
    private boolean showDelete;
    private final DragCallback dragCallback;

    /**
     * The layout must contain views with the ids img, icImg and deleteImg, which convert looks up
     * on every bind.
     */
    public PostGridAdapter(Context context, List data, DragCallback dragCallback, boolean showDelete) {
        super(R.layout.item_grid_post, data);
        this.dragCallback = dragCallback;
        this.context = context;
        this.showDelete = showDelete;
    }

    /**
     * Makes BaseQuickAdapter create ItemViewHolder, so rows get the drag highlight hooks.
     */
    @Override
    protected ItemViewHolder createBaseViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected void convert(final ItemViewHolder holder, final ImageBean item) {
        final ImageView image = holder.getView(R.id.img);
        // The image view's img tag holds the Glide target of the last GIF load started on it. A
        // request that is still running is cleared, so a recycled view does not receive the
        // previous item's bitmap after it is rebound.
        Object pendingGif = image.getTag(R.id.img);
        if (pendingGif instanceof SimpleTarget && ((SimpleTarget<?>) pendingGif).getRequest() != null
                && !((SimpleTarget<?>) pendingGif).getRequest().isComplete()) {
            Glide.with(context).clear((SimpleTarget<?>) pendingGif);
        }
        // Reset on every bind because the placeholder branch switches a recycled view to
        // CENTER_INSIDE.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final ImageView ivGif = holder.getView(R.id.icImg);
        final ImageView deleteView = holder.getView(R.id.deleteImg);
        if (showDelete){
            deleteView.setVisibility(View.VISIBLE);
        }else {
            deleteView.setVisibility(View.GONE);
        }
        // An empty or null path marks the add-picture slot. It shows the placeholder icon
        // uncropped, with no badge and no delete button, and it skips sizing and the click
        // listener.
        if (TextUtils.isEmpty(item.getPath())) {
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader.getInstance().showResource(context, image, R.drawable.icon_add_post_pic);
            ivGif.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
            if (!ImageUrlUtil.isLocalPath(item.getPath())) {
                //处理图片链接
                String imgPath = ImageUrlUtil.toImageUrl(item.getPath());
                // A path counts as a GIF when .gif or .GIF occurs after its first character. A
                // mixed case such as .Gif is not matched and goes to ImageLoader instead.
                if (imgPath.indexOf(".gif") > 0 || imgPath.indexOf(".GIF") > 0) {
                    ivGif.setVisibility(View.VISIBLE);
                    ivGif.setImageResource(R.drawable.icon_image_gif);
                    isGif = true;
                    // The load uses the converted imgPath, the same full URL the non-GIF branch
                    // displays.
                    String gifPath = imgPath;
                    try {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.skipMemoryCache(!diskCacheAll).diskCacheStrategy(diskCacheAll ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
                        // Integer.MIN_VALUE is Glide's original-size marker, so the bitmap is
                        // decoded at full size. The returned target is stored in the img tag so
                        // that the next bind of this view can cancel it.
                        image.setTag(R.id.img, Glide.with(context)
                                .asBitmap()
                                .load(gifPath)
                                .apply(requestOptions)
                                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        // This may run after the ratio check below, so the real
                                        // size and the badge are applied here as well.
                                        imageSize = new int[]{resource.getWidth(), resource.getHeight()};
                                        // Writing the decoded size into the item replaces the size
                                        // that was stored at bind time.
                                        item.setRealWidth(imageSize[0]);
                                        item.setRealHeight(imageSize[1]);
                                        // Example: a 200x600 GIF gives 600 > 500, so the long
                                        // badge replaces the GIF badge.
                                        ivGif.setImageResource(imageSize[1] > imageSize[0] * 2.5f
                                                ? R.drawable.icon_image_long : R.drawable.icon_image_gif);
                                        image.setImageBitmap(resource);
                                    }
                                }));
                    } catch (Exception e) {
                        // A failure to start the load is only logged. The badge stays as GIF and
                        // the view keeps what it showed before.
                        e.printStackTrace();
                    }
                } else {
                    isGif = false;
                    ivGif.setVisibility(View.GONE);
                    // imageSize is not updated for remote non-GIF images. The ratio check below
                    // therefore uses the value left by an earlier bind or by a GIF callback.
                    ImageLoader.getInstance().displayCached(context, image, imgPath, diskCacheAll);
                }
            } else {
                if (item.getPath().indexOf(".gif") > 0 || item.getPath().indexOf(".GIF") > 0) {
                    ivGif.setVisibility(View.VISIBLE);
                    ivGif.setImageResource(R.drawable.icon_image_gif);
                    isGif = true;
                    try {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.skipMemoryCache(!diskCacheAll).diskCacheStrategy(diskCacheAll ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
                        image.setTag(R.id.img, Glide.with(context)
                                .asBitmap()
                                .load(item.getPath())
                                .apply(requestOptions)
                                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        image.setImageBitmap(resource);
                                    }
                                }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    isGif = false;
                    ivGif.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayCached(context, image, item.getPath(), diskCacheAll);
                }
                // Only local paths are measured synchronously. A null or one-element result falls
                // through to the 500x500 default below.
                imageSize = ImageSizeUtil.getImageSize(item.getPath());
            }

            if (imageSize != null && imageSize.length > 1) {
                // The ratio is height over width, and a zero side gives 1.0. Example: 300x900
                // gives 3.0, which is above 2.5, so the long badge shows.
                if (imageSize[1] != 0 && imageSize[0] != 0)
                    aspectRatio = imageSize[1] / (imageSize[0] * 1.0f);
                else
                    aspectRatio = 1.0f;
            } else {
                // Without a usable size array, the item records 500x500 in a fresh array.
                imageSize = new int[2];
                // aspectRatio is not recomputed in this case, so the badge check uses the value
                // from the previous bind.
                imageSize[0] = 500;
                imageSize[1] = 500;
            }
            item.setRealWidth(imageSize[0]);
            item.setRealHeight(imageSize[1]);
            // A tall ratio above 2.5 gets the long badge even for a GIF. A wide ratio below 0.25
            // gets it only for non-GIFs, so a wide GIF keeps its GIF badge. Example: a non-GIF of
            // 1000x200 gives 0.2 and shows the long badge.
            if (aspectRatio > 2.5f || (aspectRatio < 0.25f && !isGif)) {
                ivGif.setVisibility(View.VISIBLE);
                ivGif.setImageResource(R.drawable.icon_image_long);
            } else if (!isGif) {
                ivGif.setVisibility(View.GONE);
            }
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        // The position is read at click time rather than at bind time, so it
                        // follows rows moved by dragging after they were bound.
                        deleteListener.onDelete(holder.getPosition());
                    }
                }
            });
        }
    }

    /**
     * Affects only later binds; rows already on screen keep their cache choice until they are
     * rebound.
     */
    public void setDiskCacheAll(boolean diskCacheAll) {
        this.diskCacheAll = diskCacheAll;
    }

    /**
     * onItemSelected tints the row light grey and onItemClear sets it to white; both are
     * ItemTouchViewHolder hooks.
     */
    public static class ItemViewHolder extends BaseViewHolder implements ItemTouchViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Receives the adapter position of the row whose delete button was clicked.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * A null listener makes delete clicks do nothing.
     */
    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

}
