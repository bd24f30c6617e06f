/*
 * Binds ImageBean items into a draggable grid of post images. An empty path shows an add-picture
 * slot; other paths show the image with a GIF, long-image or video-play badge. Remote paths are
 * converted to URLs before loading. GIFs are decoded by Glide as still bitmaps, and other images
 * go to ImageLoader. Each image bind writes the item's real size back into it. getItemId returns
 * -1 for the add slot, and the long-press handler reads that value so that it starts a drag
 * through the inherited mItemTouchHelper only for image rows. imageSize, aspectRatio and isGif are
 * fields shared across binds. Taps go to an OnItemClickListener.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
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

public class PostGridDragToDeleteAdapter extends BaseItemDraggableAdapter<ImageBean, PostGridDragToDeleteAdapter.ItemViewHolder> {

    private Context context;
    private OnItemDeleteListener deleteListener;
    private OnItemClickListener clickListener;
    /**
     * Shared across binds: it holds the last known width and height, taken from the measured local
     * file, from a remote GIF's decoded bitmap, or from the 500x500 default.
     */
    private int[] imageSize = new int[2];
    /**
     * Height divided by width. It keeps its previous value when a bind finds no usable size array.
     */
    private float aspectRatio = 1.0f;
    private boolean isGif;
    /**
     * When true, GIF loads use Glide's ALL disk strategy and the memory cache; when false, they
     * skip both. The flag is also passed to ImageLoader.displayCached.
     */
    private boolean diskCacheAll = true;
    private boolean showDelete;
    private final DragCallback dragCallback;

    public PostGridDragToDeleteAdapter(Context context, List data, DragCallback dragCallback, boolean showDelete) {
        super(R.layout.item_grid_post, data);
        this.dragCallback = dragCallback;
        this.context = context;
        this.showDelete = showDelete;
    }

    @Override
    protected ItemViewHolder createBaseViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    /**
     * Marks the add slot with -1 and every image with 0, so the ids are not unique. The long-press
     * handler below reads only whether the value is negative.
     */
    @Override
    public long getItemId(int position) {
        if (TextUtils.isEmpty(getItem(position).getPath())) {
            return -1L;
        } else {
            return 0L;
        }
    }

    @Override
    protected void convert(final ItemViewHolder holder, final ImageBean item) {
        // The row is made visible and tagged with its current item on every bind. The remote GIF
        // callback compares this tag to drop results that belong to an item the row no longer
        // shows.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.itemView.setTag(R.id.img, item);
        final View playIcon = holder.getView(R.id.play_icon);
        // The play icon starts hidden on every bind and is shown only for local non-GIF items
        // whose mime type is 2.
        playIcon.setVisibility(View.GONE);
        final ImageView image = holder.getView(R.id.img);
        final ImageView ivGif = holder.getView(R.id.icImg);
        final ImageView deleteView = holder.getView(R.id.deleteImg);
        if (showDelete) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        // An empty or null path is the add-picture slot. It gets the placeholder icon, no badge
        // and no delete button, and it skips sizing and the delete listener.
        if (TextUtils.isEmpty(item.getPath())) {
            ImageLoader.getInstance().showResource(context, image, R.drawable.icon_add_post_pic);
            ivGif.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
            if (!ImageUrlUtil.isLocalPath(item.getPath())) {
                //处理图片链接
                String imgPath = ImageUrlUtil.toImageUrl(item.getPath());
                // A path counts as a GIF when .gif or .GIF occurs after its first character; a
                // mixed case such as .Gif goes to ImageLoader.
                if (imgPath.indexOf(".gif") > 0 || imgPath.indexOf(".GIF") > 0) {
                    ivGif.setVisibility(View.VISIBLE);
                    ivGif.setImageResource(R.drawable.icon_image_gif);
                    isGif = true;
                    // The GIF is requested by the converted URL.
                    String gifPath = imgPath;
                    try {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.skipMemoryCache(!diskCacheAll).diskCacheStrategy(diskCacheAll ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
                        // Integer.MIN_VALUE is Glide's original-size marker. The target is not
                        // stored anywhere, so the item-tag check inside the callback is what keeps
                        // a late result off a rebound row.
                        Glide.with(context)
                                .asBitmap()
                                .load(gifPath)
                                .apply(requestOptions)
                                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        // A row rebound to another ImageBean carries a different
                                        // tag, so the result is dropped before it touches the
                                        // shared size fields.
                                        if (holder.itemView.getTag(R.id.img) != item) {
                                            return;
                                        }
                                        // This may run after the ratio check below, so the real
                                        // size and the badge are applied here as well.
                                        imageSize = new int[]{resource.getWidth(), resource.getHeight()};
                                        item.setRealWidth(imageSize[0]);
                                        item.setRealHeight(imageSize[1]);
                                        // Example: a 200x600 GIF gives 600 > 500, so the long
                                        // badge replaces the GIF badge.
                                        ivGif.setImageResource(imageSize[1] > imageSize[0] * 2.5f
                                                ? R.drawable.icon_image_long : R.drawable.icon_image_gif);
                                        image.setImageBitmap(resource);
                                    }
                                });
                    } catch (Exception e) {
                        // A failure to start the load is only logged, and the GIF badge stays in
                        // place.
                        e.printStackTrace();
                    }
                } else {
                    isGif = false;
                    ivGif.setVisibility(View.GONE);
                    // imageSize is not updated for remote non-GIF images, so the ratio check below
                    // uses the value left by an earlier bind or by a GIF callback.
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
                        Glide.with(context)
                                .asBitmap()
                                .load(item.getPath())
                                .apply(requestOptions)
                                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        // Local GIFs are sized from the file below, so this
                                        // callback only sets the bitmap.
                                        image.setImageBitmap(resource);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Mime type 2 adds the play overlay. Apart from that overlay, both branches
                    // load the file the same way.
                    if (item.getMimeType() == 2) {
                        isGif = false;
                        ivGif.setVisibility(View.GONE);
                        playIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayCached(context, image, item.getPath(), diskCacheAll);
                    } else {
                        isGif = false;
                        ivGif.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayCached(context, image, item.getPath(), diskCacheAll);
                    }
                }
                // Only local paths are measured synchronously. A null or one-element result falls
                // to the 500x500 default below.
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
                // aspectRatio is not recomputed here, so the badge check uses the value from the
                // previous bind.
                imageSize = new int[]{500, 500};
            }
            item.setRealWidth(imageSize[0]);
            item.setRealHeight(imageSize[1]);
            // A tall ratio above 2.5 always gets the long badge. A wide ratio below 0.25 gets it
            // only for non-GIFs. Example: a non-GIF of 1000x200 gives 0.2 and shows the long
            // badge.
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
                        // The position is read at click time, so it follows rows moved by dragging
                        // after they were bound.
                        deleteListener.onDelete(holder.getPosition());
                    }
                }
            });
            // Image rows end the bind with the delete button hidden, while the click listener set
            // above stays attached.
            deleteView.setVisibility(View.GONE);
        }
        // img_root takes taps and long presses for every row, including the add slot.
        final View imgRoot = holder.getView(R.id.img_root);
        imgRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position read at click time. clickListener is called without a null
                // check, so it must be set before the first tap.
                clickListener.onItemClick(holder.getPosition());
            }
        });

        imgRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The add slot's id is -1, so it is never dragged. Returning true consumes the
                // long press either way, so no ordinary click follows it.
                long id = getItemId(holder.getPosition());
                if (id < 0) {
                    return true;
                } else {
                    // mItemTouchHelper is the drag helper inherited from BaseItemDraggableAdapter;
                    // the drag starts from the long-pressed holder.
                    mItemTouchHelper.startDrag(holder);
                }
                return true;
            }
        });
    }

    /**
     * onItemSelected sets a gray background and onItemClear makes it transparent; both are
     * ItemTouchViewHolder hooks.
     */
    public static class ItemViewHolder extends BaseViewHolder implements ItemTouchViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundResource(R.color.gray);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Receives the adapter position of the row whose delete button was clicked.
     */
    public interface OnItemDeleteListener {
        void onDelete(int position);
    }

    /**
     * Receives the adapter position of the tapped row, including the add slot.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * A null listener makes delete clicks do nothing.
     */
    public void setDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
