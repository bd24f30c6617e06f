/*
 * Feeds a grid with an album's images, one square thumbnail per cell, each with an optional check
 * box and a badge for GIF or very long or wide images. getView recycles cells through ViewHolder
 * and rebinds each one to the ImageBean at its position. The check box listener enforces a cap of
 * PathConfig.pageSize using the shared counter, updates the bean's checked flag and notifies the
 * selection listener. setSelectionListener must be called before any box is toggled, because the
 * listener is called directly. setAlbum swaps the data and redraws the grid.
 */
package com.calnonia.plugin.widget.view.selectphoto.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calnonia.core.model.ImageBean;
import com.calnonia.plugin.widget.view.selectphoto.view.MyImageView;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.PathConfig;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import model.Album;

public class PhotoGridAdapter extends BaseAdapter {
  Context context;
  Album album;
  PicSelectAct.PictureSelectListener selectionListener;
  PicSelectAct.SelectCounter selectionCounter;
  /**
   * Overwritten with the most recent measured size reported by any cell.
   */
  private Point imageSize = new Point(0, 0); // 图片的尺寸
  private boolean showCheckBox = true;
  private boolean showCamera = true;

  private GridView gridView;

  public PhotoGridAdapter(Context context, GridView gridView, PicSelectAct.SelectCounter selectionCounter) {
    this.context = context;
    this.gridView = gridView;
    this.selectionCounter = selectionCounter;
  }

  /**
   * Pops the view from half size up to 1.3x and back to normal in 150 ms, scaling X and Y
   * together.
   */
  private void playScaleAnimation(View view) {
    float[] scales = {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f};
    ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", scales);
    ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", scales);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(animatorX, animatorY);
    animatorSet.setDuration(150);
    animatorSet.start();
  }


  /**
   * Reads only the file header bounds, without allocating pixels; if decoding fails, BitmapFactory
   * leaves both sizes at -1.
   */
  public int[] getImageSize(String imagePath) {
    int[] imgSize = new int[2];
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(imagePath, options);
    imgSize[0] = options.outWidth;
    imgSize[1] = options.outHeight;
    return imgSize;
  }

  public void setSelectionListener(PicSelectAct.PictureSelectListener selectionListener) {
    this.selectionListener = selectionListener;
  }

  public void setAlbum(Album album) {
    this.album = album;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // The cell count comes from album.count, not from images.size(), while getItem indexes images
    // by position, so the two must agree.
    return (album == null || album.count == 0) ? 0 : album.count;
  }

  @Override
  public Object getItem(int position) {
    return (album == null) ? null : album.images.get(position);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup viewGroup) {
    ViewHolder holder;
    final ImageBean imageBean = (ImageBean) getItem(position);
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = View.inflate(context, LayoutIds.cus_picture_selection_item, null);
      holder.imageView = (MyImageView) convertView.findViewById(ViewIds.child_image);
      holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.child_checkbox);
      holder.gifIcon = (ImageView) convertView.findViewById(ViewIds.iv_gif);
      // Registered once per inflated cell, and every cell writes into the same shared imageSize
      // point.
      holder.imageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
        @Override
        public void onMeasured(int width, int height) {
          imageSize.set(width, height);
        }
      });
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.gifIcon.setVisibility(View.GONE);
    // Cancels any pending Glide load on the recycled view, so a late result from its previous
    // position cannot overwrite this one.
    Glide.with(context).clear(holder.imageView);
    // While showCamera is true, cell 0 shows the camera drawable and has no check box.
    if (position == 0 && showCamera) {
      holder.imageView.setImageResource(DrawableIds.take_photo);
      holder.checkBox.setVisibility(View.GONE);
    } else {
      if (showCheckBox) {
        holder.checkBox.setVisibility(View.VISIBLE);
        final ViewHolder itemHolder = holder;
        // The recycled cell's state is restored with no listener attached, so binding does not
        // call this listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(imageBean.isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // With pageSize 9 and 9 already selected, checking a tenth shows the toast and resets
            // the box to false. That reset re-enters this listener with isChecked false, which
            // takes the else branch, so onSelectionChanged fires twice.
            if (selectionCounter.getSelectedCount() == PathConfig.pageSize && isChecked) {
              Toast.makeText(context, "只能选择" + PathConfig.pageSize + "张", Toast.LENGTH_SHORT).show();
              itemHolder.checkBox.setChecked(imageBean.isChecked());
            } else {
              // The animation plays only when the user changes a box from unchecked to checked,
              // not on a revert.
              if (!imageBean.isChecked() && isChecked) {
                playScaleAnimation(itemHolder.checkBox);
              }
              imageBean.setChecked(isChecked);
              selectionListener.onPictureChecked(imageBean, imageBean.isChecked());
            }
            selectionListener.onSelectionChanged();
          }
        });
        // The box already holds the bean's state from the earlier setChecked, and a CompoundButton
        // only notifies on a real change, so these calls fire no event.
        if (imageBean.isChecked()) {
          holder.checkBox.setChecked(true);
        } else {
          holder.checkBox.setChecked(false);
        }
      } else {
        holder.checkBox.setVisibility(View.GONE);
      }
      // The test uses indexOf greater than 0, so ".gif" or ".GIF" anywhere after the first
      // character matches, including in folder names. Mixed case such as ".Gif" does not match.
      if (imageBean.getPath().indexOf(".gif") > 0 || imageBean.getPath().indexOf(".GIF") > 0) {
        holder.gifIcon.setVisibility(View.VISIBLE);
        holder.gifIcon.setImageResource(DrawableIds.icon_image_gif);
        try {
          // Loaded as a still bitmap at the view's size, so the GIF does not animate in the
          // grid.
          Glide.with(context)
              .asBitmap()
              .load(imageBean.getPath())
              .into(holder.imageView);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        // This local array shadows the imageSize field.
        int[] imageSize = getImageSize(imageBean.getPath());
        if (imageSize != null && imageSize.length > 1) {
          // The ratio is height over width: 300x1000 gives 3.33, which is over 2.5, and 1000x200
          // gives 0.2, which is under 0.25, so both show the long-image badge. A failed decode
          // gives -1/-1, a ratio of 1, so no badge shows.
          float ratio = imageSize[1] / (imageSize[0] * 1.0f);
          // 1.长图 2.宽图
          if (ratio > 2.5 || ratio < 0.25) {
            holder.gifIcon.setVisibility(View.VISIBLE);
            holder.gifIcon.setImageResource(DrawableIds.icon_image_long);
          }
        }
        ImageLoader.getInstance().displaySized(context, holder.imageView, imageBean.getPath(), -1, DrawableIds.friends_sends_pictures_no);
      }
    }
    return convertView;
  }

  /**
   * Caches one cell's child views and is stored as the convertView tag.
   */
  public static class ViewHolder {
    public MyImageView imageView;
    public CheckBox checkBox;

    public ImageView gifIcon;
  }
}
