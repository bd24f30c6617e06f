/*
 * Binds each face entry of a grid to a row holding an image and a checkbox, and reports checkbox
 * changes to a listener. AbsViewHolderAdapter calls convert for each item, which casts it to
 * FaceObject and hands it to bindFaceItem. showCheckBox and faceListener are shared by every row
 * and read only at bind time or on a click, so changing them affects rows once they are bound
 * again. A face whose id is -1 is drawn as a fixed add tile with its checkbox hidden and disabled.
 */
package com.calnonia.plugin.im;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calnonia.core.model.FaceObject;
import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import app.constants.AppUrls;
import app.ids.ColorRes;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

public class ImCustomFaceAdapter extends AbsViewHolderAdapter {

    /**
     * Read only inside bindFaceItem, so after setShowCheckBox the visible rows keep their old
     * checkbox visibility until they are bound again.
     */
    private boolean showCheckBox = false;
    private OnFaceCheckListener faceListener;

    public interface OnFaceCheckListener {
        void onFaceChecked(FaceObject faceObj, boolean isChecked);

        void onSelectionChanged();
    }

    public ImCustomFaceAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        // item文件
        return LayoutIds.item_im_custom_face;
    }

    @Override
    public void convert(BaseViewHodler holder, Object item) {
        bindFaceItem(holder, (FaceObject) item);
    }

    /**
     * Recycled holders reuse their views, so every property set in one branch (scale type,
     * visibility, enabled, checked state) is also set in the other or on each pass, to clear what
     * the previous item left behind.
     */
    public void bindFaceItem(BaseViewHodler holder, final FaceObject face) {
        ImageView imageview = (ImageView) holder.getView(ViewIds.iv_image);
        final CheckBox checkBox = (CheckBox) holder.getView(ViewIds.checkBox);

        // An id of -1 marks the add tile, which shows a local drawable instead of a remote image.
        if (face.getId() != -1) {
            imageview.setScaleType(ScaleType.CENTER_CROP);
            checkBox.setEnabled(true);
            if (showCheckBox) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            String url = ImageUrlUtil.getImageUrl(face.getFilePath());

            // For file type 2 the default URL is replaced by one built with the current domain,
            // and the image is fitted inside the view instead of cropped.
            if (face.getFileType() == 2) {
                url = ImageUrlUtil.getImageUrlWithDomain(face.getFilePath(), AppUrls.currentDomain);
                imageview.setScaleType(ScaleType.CENTER_INSIDE);
            }
            RequestOptions myOptions = new RequestOptions();
            myOptions.placeholder(DrawableIds.app_default_search_logo).error(DrawableIds.app_default_search_logo_false);
            Glide.with(context).load(url).apply(myOptions).into(imageview);

            // The old listener is detached first; otherwise setChecked below would fire it for a
            // recycled view and report the previous item's face with the new state.
            checkBox.setOnCheckedChangeListener(null);
            if (face.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
            checkBox.setEnabled(false);
            imageview.setScaleType(ScaleType.FIT_CENTER);
            imageview.setBackgroundResource(ColorRes.transparent);
            ImageLoader.getInstance().showResource(context, imageview, DrawableIds.icon_face_add_custom);
        }


        // The listener is attached after the initial state is set, so it fires only for later
        // changes, and it captures this bind's face.
        checkBox.setOnCheckedChangeListener( new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // face.isChecked() is not updated here, so it still holds the state from bind
                // time; the pop plays only when an unchecked face becomes checked, not on
                // unchecking.
                if (!face.isChecked() && isChecked){
                    playScaleAnimation(checkBox);
                }

                if (null != faceListener) {
                    faceListener.onFaceChecked(face, isChecked);
                    faceListener.onSelectionChanged();
                }
            }
        });
    }

    public void setShowCheckBox(boolean isShow) {
        showCheckBox = isShow;
    }

    public void setFaceListener(OnFaceCheckListener listener) {
        faceListener = listener;
    }

    /**
     * 大小改变动画
     *
     * @param imageView
     */
    private void playScaleAnimation(View imageView) {
        // The 14 keyframes are spread evenly over 150 ms, about 11.5 ms each: the view grows from
        // half size to 1.3, then eases back to its normal size of 1.0.
        float[] scaleNum = new float[] { 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F, 1.1F, 1.2F, 1.3F, 1.25F, 1.2F,
                        1.15F, 1.1F, 1.0F };
        // 按比例缩放动画在水平和垂直两个方向同时实时并且150毫秒
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet
                .playTogether(ObjectAnimator.ofFloat(imageView, "scaleX", scaleNum),
                        ObjectAnimator.ofFloat(imageView, "scaleY", scaleNum));
        animatorSet.setDuration(150);
        animatorSet.start();
    }

}
