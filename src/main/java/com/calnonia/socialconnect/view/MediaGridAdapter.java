/*
 * Supplies the views and the cell size for a nine-image grid of media resources. The constructor
 * copies the given list once. Every cell's width and height comes from the first item's
 * orientation, scaled from a third of the screen width. getView recycles or creates a rounded
 * image view and passes loading to a MediaImageBinder that the adapter holds for its whole life.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.normal.MyRoundedImageViewApi21;
import com.calnonia.core.widget.view.SleepableImageView;
import com.calnonia.socialconnect.util.MediaImageBinder;

import java.util.ArrayList;

public class MediaGridAdapter implements NineGridView.NineGridAdapter {
    private Context context;
    private ArrayList mediaList = new ArrayList();
    private MediaImageBinder imageLoader;

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * are not seen. Every element must be a MediaResource, because the other methods cast it.
     */
    public MediaGridAdapter(Context context, ArrayList mediaList) {
        this.context = context;
        this.mediaList.clear();
        this.mediaList.addAll(mediaList);
        this.imageLoader = new MediaImageBinder();
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    /**
     * Only the first item sets the size for every cell. With an empty list the size is 0.
     */
    @Override
    public int getItemWidth(int _screenWidth) {
        if (!mediaList.isEmpty()) {
            int columnCount = 3;
            return computeItemSize((MediaResource) mediaList.get(0), _screenWidth / columnCount, _screenWidth)[0];
        }
        return 0;
    }

    @Override
    public int getItemHeight(int _screenWidth) {
        if (!mediaList.isEmpty()) {
            int columnCount = 3;
            return computeItemSize((MediaResource) mediaList.get(0), _screenWidth / columnCount, _screenWidth)[1];
        }
        return 0;
    }

    /**
     * A landscape or square first image gives a wide cell, and a portrait one gives a tall cell.
     * For example, on a 1080px screen the column width is 360, so landscape gives 540x432 and
     * portrait gives 432x540.
     */
    private int[] computeItemSize(MediaResource mediaResource, int columnWidth, int _screenWidth) {
        int maxW;
        int maxH;
        int itemW = 0, itemH = 0;
        int[] sizeArr = mediaResource.getImageSizeArr();
        if (sizeArr[0] >= sizeArr[1]) {
            maxW = (int) (columnWidth * 1.5f);
            maxH = (int) (columnWidth * 1.2f);
        } else {
            maxW = (int) (columnWidth * 1.2f);
            maxH = (int) (columnWidth * 1.5f);
        }
        itemW = maxW;
        itemH = maxH;
        return new int[]{itemW, itemH};
    }

    @Override
    public View getView(int position, View convertView) {
        SleepableImageView imageView;
        // A recycled convertView is assumed to be one this method made earlier, so the cast holds.
        if (convertView == null) {
            imageView = new MyRoundedImageViewApi21(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            imageView = (SleepableImageView) convertView;
        }

        // A single item is bound on its own. With more items, the whole list is passed as an array
        // next to the current item.
        if (mediaList.size() <= 1)
            imageLoader.bindMedia(context, (MediaResource) mediaList.get(position), imageView);
        else
            imageLoader.bindMedia(context, (MediaResource) mediaList.get(position), imageView, (MediaResource[]) mediaList.toArray(new MediaResource[]{}));
        return imageView;
    }

    public void pauseLoading(int scrollState) {
        imageLoader.setDisplayWidth(scrollState);
    }

    public void resumeLoading(int scrollState) {
        imageLoader.setSourceType(scrollState);
    }
}
