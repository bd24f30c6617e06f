/*
 * Grid adapter for picking photos from an album folder. setFolder supplies the images and
 * refreshes the grid. bindItem marks an image checked when its path is in the selected list, shows
 * a camera tile at position 0 when that option is on, and fills the check box, a GIF or long-image
 * badge and the thumbnail. Toggling a check box updates the image, enforces the
 * PathConfig.pageSize limit through the select counter and reports to the select listener. Taps on
 * tiles go to the optional item click listener.
 */
package adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.ImageBean;
import com.calnonia.plugin.widget.view.selectphoto.view.MyImageView;
import com.calnonia.plugin.widget.view.selectphoto.widget.PicSelectAct;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.PathConfig;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;

import model.Album;

/**
 * 选图
 */
public class PictureSelectAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList selectedImages;
    Album folder;
    PicSelectAct.SelectCounter selectCounter;
    /**
     * Must be set through setSelectListener before any check box is toggled, because the check-box
     * listener calls it without a null check.
     */
    PicSelectAct.PictureSelectListener selectListener;

    private LayoutInflater inflater;
    /**
     * Holds the last size reported by any tile's measure listener; every tile writes to this one
     * point.
     */
    private Point measuredSize = new Point(0, 0);
    /**
     * multiSelect and showCamera are read only at bind time; their setters do not refresh the
     * grid.
     */
    private boolean multiSelect = true;
    private boolean showCamera = true;
    private int itemSize;

    private ItemClickListener itemClickListener;
    private FrameLayout.LayoutParams itemLayoutParams;

    public PictureSelectAdapter(Context context, PicSelectAct.SelectCounter selectCounter, ArrayList selectedImages) {
        new ArrayList();
        this.context = context;
        this.selectedImages = selectedImages;
        this.inflater = LayoutInflater.from(context);
        this.selectCounter = selectCounter;
        // Four columns across the screen width less 12.5dp. For example, a 1080-pixel screen where
        // 12.5dp comes to 37 pixels gives (1080 − 37) / 4 = 260 pixels per side by integer
        // division.
        itemSize = (ViewHelper.getScreenWidth((Activity) context) - DensityUtil.dpToPx(context, 12.5f)) / 4;
        itemLayoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
    }

    //选中时动画
    private void animateBounce(View checkBox) {
        // The scale keys rise from half size past full size to 1.3 and settle back at 1, on both
        // axes together over 150 ms.
        float[] values = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f};
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(checkBox, "scaleX", values);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(checkBox, "scaleY", values);
        set.playTogether(animatorX, animatorY);
        set.setDuration(150);
        set.start();
    }

    @Override
    public int getItemCount() {
        // The count comes from folder.count, not from the image list, so bindItem needs
        // folder.images to hold at least that many entries.
        return folder != null && folder.count != 0 ? folder.count : 0;
    }

    public Album getFolder() {
        return folder;
    }

    public int[] getImageSize(String uri) {
        int[] imageSize = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; the result is returned as
        // {width, height}.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, options);
        imageSize[0] = options.outWidth;
        imageSize[1] = options.outHeight;
        return imageSize;
    }

    /**
     * 多选模式
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void bindItem(final PictureHolder holder, final int position) {
        final ImageBean image = (ImageBean) folder.images.get(position);
        if (selectedImages != null) {
            // A match only ever sets the flag to true; an image whose path is not in the list
            // keeps whatever flag it already had.
            for (final ImageBean selected : (ArrayList<ImageBean>) selectedImages) {
                if (selected.getPath().equals(image.getPath())) {
                    image.setChecked(true);
                }
            }
        }
        // With the camera tile on, position 0 shows the camera drawable with no badge or check
        // box, whatever image sits at index 0.
        if (position == 0 && showCamera) {
            holder.image.setImageResource(R.drawable.take_photo);
            holder.gifIcon.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            if (multiSelect) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The old listener is removed first because a recycled holder still carries the
                // previous image's listener, which setChecked would otherwise run.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(image.isChecked());
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // At the limit, a new check is refused and the box is reset to the image's
                        // state. That reset calls this listener again with isChecked false, which
                        // takes the other branch. onSelectionChanged runs after either branch.
                        if (selectCounter.getSelectedCount() == PathConfig.pageSize && isChecked) {
                            Toast.makeText(context, "只能选择" + PathConfig.pageSize + "张", Toast.LENGTH_SHORT).show();
                            holder.checkBox.setChecked(image.isChecked());
                        } else {
                            // The bounce plays only on a change from unchecked to checked.
                            if (!image.isChecked() && isChecked)
                                animateBounce(holder.checkBox);
                            image.setChecked(isChecked);
                            selectListener.onPictureChecked(image, image.isChecked());
                        }
                        selectListener.onSelectionChanged();
                    }
                });
                // The state was already set before the listener was attached, so this call does
                // not change it and does not run the listener.
                if (image.isChecked())
                    holder.checkBox.setChecked(true);
                else
                    holder.checkBox.setChecked(false);
            } else
                holder.checkBox.setVisibility(View.GONE);

            // A GIF is recognized by ".gif" or ".GIF" anywhere after the first character of the
            // path; for example, "a.gif" has it at index 1. Mixed-case extensions do not match.
            if (image.getPath().indexOf(".gif") > 0 || image.getPath().indexOf(".GIF") > 0) {
                holder.gifIcon.setVisibility(View.VISIBLE);
                holder.gifIcon.setImageResource(R.drawable.icon_image_gif);
                ImageLoader.getInstance().displayThumbnail(context, holder.image, image.getPath());
            } else {
                holder.gifIcon.setVisibility(View.GONE);
                int[] widthArray = getImageSize(image.getPath());
                if (widthArray != null && widthArray.length > 1) {
                    // A height-to-width ratio above 2.5 or below 0.25 gets the long-image badge: a
                    // 1000×3000 image gives 3.0 and a 4000×800 image gives 0.2, so both are
                    // marked.
                    if ((float) widthArray[1] / (widthArray[0] * 1.0f) > 2.5f || (float) widthArray[1] / (widthArray[0] * 1.0f) < 0.25f) {
                        holder.gifIcon.setVisibility(View.VISIBLE);
                        holder.gifIcon.setImageResource(R.drawable.icon_image_long);
                    }
                }
                ImageLoader.getInstance().displaySized(context, holder.image, image.getPath(), -1, R.drawable.friends_sends_pictures_no);
            }
        }

        // The click listener is attached only when one is set at bind time, and it reports the
        // position captured at that bind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cus_picture_selection_item, parent, false);
        PictureHolder holder = new PictureHolder(view);
        holder.image = view.findViewById(R.id.child_image);
        holder.checkBox = view.findViewById(R.id.child_checkbox);
        holder.gifIcon = view.findViewById(R.id.iv_gif);
        // Every tile shares one square layout-params instance of itemSize.
        holder.image.setLayoutParams(itemLayoutParams);
        holder.image.setOnMeasureListener(new MyImageView.OnMeasureListener() {
            @Override
            public void onMeasured(int width, int height) {
                measuredSize.set(width, height);
            }
        });

        return holder;
    }

    public void setSelectListener(PicSelectAct.PictureSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PictureHolder) holder, position);
    }

    public void setFolder(Album folder) {
        this.folder = folder;
        notifyDataSetChanged();
    }

    public static class PictureHolder extends RecyclerView.ViewHolder {
        public PictureHolder(View itemView) {
            super(itemView);
        }

        MyImageView image;
        CheckBox checkBox;
        ImageView gifIcon;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


}
