/*
 * Shows the images of a post in a read-only list. GIF paths are converted with toGifUrl and
 * decoded by Glide straight into the ImageView as a still bitmap at original size, with a GIF
 * badge. Other paths are converted with toImageUrl and go to ImageLoader. The long-image badge is
 * decided from the width and height stored in each ImageBean. imageSize, aspectRatio and isGif are
 * fields reused by every bind.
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

public class PostLinearShowAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {
    private int columns;
    private Context context;
    private int[] imageSize = new int[2];
    private float aspectRatio = 1.0f;
    private boolean isGif;
    private boolean fixedSize;

    public PostLinearShowAdapter(Context context, List data, int columns, boolean fixedSize) {
        super(R.layout.item_linear_show_post, data);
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

        // A path counts as a GIF when .gif or .GIF occurs after its first character; a mixed case
        // such as .Gif goes to ImageLoader.
        if (item.getPath().indexOf(".gif") > 0 || item.getPath().indexOf(".GIF") > 0) {
            isGif = true;
            ivGif.setVisibility(View.VISIBLE);
            ivGif.setImageResource(R.drawable.icon_image_gif);
            String gifPath = item.getPath();
            gifPath = ImageUrlUtil.toGifUrl(gifPath);
            try {
                RequestOptions requestOptions = new RequestOptions();
                // override with Integer.MIN_VALUE asks Glide for the image's original size instead
                // of the view's size.
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE);
                // Loading into the ImageView itself lets Glide replace this view's earlier request
                // when the row is rebound.
                Glide.with(context)
                        .asBitmap()
                        .load(gifPath)
                        .apply(requestOptions)
                        .into(image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isGif = false;
            String imgPath = ImageUrlUtil.toImageUrl(item.getPath());
            ivGif.setVisibility(View.GONE);
            // Clears any Glide GIF request still bound to this recycled view, so it cannot
            // overwrite the image that ImageLoader shows.
            Glide.with(context).clear(image);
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
