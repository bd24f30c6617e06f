/*
 * Shows the images of a post in a read-only grid. GIF paths are converted with toGifUrl and
 * decoded by Glide as a still bitmap under a GIF badge; other paths are converted with toImageUrl
 * and passed to ImageLoader. The long-image badge comes from the width and height already stored
 * in each ImageBean, not from the loaded image. A view-tag guard lets a late GIF result draw only
 * on the view that requested it.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ImageLoader;

import java.util.List;

import com.bumptech.glide.request.transition.Transition;

public class PostGridShowAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {
    private int columns;

    private Context context;
    private int[] imageSize = new int[2];
    private float aspectRatio = 1.0f;
    private boolean isGif;
    private boolean fixedSize;

    public PostGridShowAdapter(Context context, List data, int columns, boolean fixedSize) {
        super(R.layout.item_grid_show_post, data);
        this.context = context;
        this.columns = columns;
        this.fixedSize = fixedSize;
    }

    /**
     * Refills the existing list in place and redraws every row. The list passed in must not be the
     * adapter's own data list, because clearing that list first would leave nothing to copy.
     */
    public void refreshData(List list, int columns) {
        this.columns = columns;
        if (getData() == null) {
            setNewData(list);
            return;
        } else {
            getData().clear();
            getData().addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, final ImageBean item) {
        final ImageView image = holder.getView(R.id.img);
        final ImageView ivGif = holder.getView(R.id.icImg);
        // Clearing the tag on every bind voids any GIF target started for a previous item on this
        // view, including when this bind takes the non-GIF branch.
        image.setTag(R.id.img, null);

        // A path counts as a GIF when .gif or .GIF occurs after its first character.
        if (item.getPath().indexOf(".gif") > 0 || item.getPath().indexOf(".GIF") > 0) {
            isGif = true;
            ivGif.setVisibility(View.VISIBLE);
            ivGif.setImageResource(R.drawable.icon_image_gif);
            String gifPath = item.getPath();
            gifPath = ImageUrlUtil.toGifUrl(gifPath);
            try {
                RequestOptions requestOptions = new RequestOptions();
                // Disk caching keeps all variants, and the memory cache is left at Glide's
                // default.
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Only the target currently tagged on the view may draw; a newer
                                // bind has either replaced the tag or cleared it.
                                if (image.getTag(R.id.img) == this) {
                                    image.setImageBitmap(resource);
                                }
                            }
                        };
                // The tag is set before the load starts, so a result delivered immediately still
                // passes the check.
                image.setTag(R.id.img, target);
                Glide.with(context)
                        .asBitmap()
                        .load(gifPath)
                        .apply(requestOptions)
                        .into(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isGif = false;
            String imgPath = ImageUrlUtil.toImageUrl(item.getPath());
            ivGif.setVisibility(View.GONE);
            ImageLoader.getInstance().display(context, image, imgPath);
        }

        // Sizes come from the bean, and a zero side gives ratio 1.0, so that item gets no long
        // badge.
        imageSize[0] = item.getRealWidth();
        imageSize[1] = item.getRealHeight();
        if (imageSize != null && imageSize.length > 1) {
            if (imageSize[1] != 0 && imageSize[0] != 0)
                aspectRatio = imageSize[1] / (imageSize[0] * 1.0f);
            else
                aspectRatio = 1.0f;
        }
        // Example: 300x900 gives 3.0 and shows the long badge even on a GIF; 1000x200 gives 0.2
        // and shows it only for a non-GIF.
        if (aspectRatio > 2.5f || (aspectRatio < 0.25f && !isGif)) {
            ivGif.setVisibility(View.VISIBLE);
            ivGif.setImageResource(R.drawable.icon_image_long);
        } else if (!isGif) {
            ivGif.setVisibility(View.GONE);
        }
    }
}
