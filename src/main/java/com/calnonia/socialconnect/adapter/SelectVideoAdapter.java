/*
 * Shows local videos in a three-column grid of square cells. A tap flips the item's checked flag;
 * checking a new item first unchecks the one at selectedPosition through a partial update carrying
 * a Bundle payload, so one item stays checked at a time. It then records the new position, plays a
 * bounce on the checkbox and reports the change to the listener. The payload branch of
 * onBindViewHolder only resets the checkbox, so clearing the old selection does not reload its
 * thumbnail.
 */
package com.calnonia.socialconnect.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.plugin.widget.view.selectphoto.entity.VideoBean;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

import java.io.File;
import java.util.List;

public class SelectVideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    private Context context;
    /**
     * -1 means nothing is checked; otherwise this is the adapter position of the checked item,
     * used to find and clear it on the next check.
     */
    private int selectedPosition = -1;//当前选的视频位置

    public SelectVideoAdapter(Context context, List<VideoBean> imageList) {
        super(R.layout.item_video_grid, imageList);
        this.context = context;
    }

    /**
     * 选择回调
     */
    public interface OnItemCheckListener {
        /**
         * Called after every tap with the item and its new checked state.
         */
        void onItemChecked(VideoBean video, boolean selected);
    }

    private OnItemCheckListener listener;

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * The keyframes grow from half size past 1.3 and settle back at 1.0, on both axes together,
     * within 150 ms.
     */
    private void animateScale(View view) {
        float[] keyframes = {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", keyframes);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", keyframes);

        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(scaleX, scaleY);
        scaleSet.setDuration(150);
        scaleSet.start();
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoBean item) {
        RelativeLayout rl = holder.getView(R.id.rl);
        CheckBox checkBox = holder.getView(R.id.checkBox);
        // The cell side is a third of the screen width after 10 dp of spacing, e.g. 1080 px at
        // density 3 gives (1080 - 30) / 3 = 350 px.
        int w = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 10.0f)) / 3;
        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        // Both dimensions go through the same LayoutParams object, which keeps each cell square.
        rl.getLayoutParams().height = w;
        layoutParams.width = w;
        // The disabled checkbox only mirrors item.isChecked(); the state changes through the item
        // view's click listener.
        checkBox.setEnabled(false);
        checkBox.setChecked(item.isChecked());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = !item.isChecked();
                // 如果已经有选中的项且当前操作是选中
                if (selectedPosition >= 0 && isChecked) {
                    // The previous item is unchecked in the data and refreshed with a payload,
                    // which takes the light branch of onBindViewHolder.
                    VideoBean myAlbumModel = getData().get(selectedPosition);
                    myAlbumModel.setChecked(false);
                    Bundle payload = new Bundle();
                    payload.putSerializable("item", myAlbumModel);
                    notifyItemChanged(selectedPosition, payload);
                }

                // 更新当前项的选中状态
                if (!item.isChecked() && isChecked) {
                    // 从未选中到选中
                    selectedPosition = holder.getPosition();
                }

                // 如果取消选中当前项，则重置选中位置
                if (item.isChecked() && !isChecked) {
                    // 从选中到未选中
                    selectedPosition = -1;
                }

                // The model, checkbox and listener are updated only after selectedPosition
                // changes, because the two checks above compare the old flag with the new one.
                item.setChecked(isChecked);
                checkBox.setChecked(isChecked);
                animateScale(checkBox);

                // 通知外部选择状态变化
                if (listener != null) {
                    listener.onItemChecked(item, item.isChecked());
                }
            }
        });
        ImageView iv_video = holder.getView(R.id.iv_video);
        BaseRequestOptions<?> requestOptions = new RequestOptions().placeholder(R.drawable.default_image_load);
        // Thumbnails load from the local file path, with a placeholder shown until Glide finishes.
        Glide.with(context).load(Uri.fromFile(new File(item.getPath()))).apply(requestOptions).into(iv_video);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder,position,payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle payload = (Bundle) payloads.get(0);
            VideoBean myAlbumModel=(VideoBean)payload.getSerializable("item");
            if(myAlbumModel!=null) {
                CheckBox checkBox = holder.getView(R.id.checkBox);
                checkBox.setChecked(myAlbumModel.isChecked());
            }
        }
    }
}
