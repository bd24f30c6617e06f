/*
 * Binds each ImageBean of a search post into a rounded thumbnail and a corner badge. convert picks
 * the loader from the path: a path containing ".gif" or ".GIF" after its first character gets a
 * GIF URL loaded through Glide as a bitmap and shows the GIF badge, while any other path goes
 * through ImageLoader with the badge hidden. It then works out height over width from the item's
 * real size and shows the long-image badge for very tall or very wide pictures. The size array,
 * ratio and gifFound fields are scratch state that each bind overwrites before reading.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.widget.view.image.RoundedImageView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.List;

public class SearchPostImageShowAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {

    private Context context;
    private int mode;
    private boolean compact;
    /**
     * Holds the current item's real width and height while the ratio is computed; each bind
     * overwrites it.
     */
    private int[] size = new int[2];
    private float ratio=1;
    public SearchPostImageShowAdapter(Context context, List<ImageBean> datas, int mode, boolean compact) {
        super(R.layout.item_search_post_image_show_post, datas);
        this.context=context;
        this.mode=mode;
        this.compact=compact;
    }
    /**
     * Records the new mode and replaces the shown images in place; when the adapter has no list
     * yet, the new list is installed instead of copied.
     */
    public void updateList(List<ImageBean> datas, int mode){
        this.mode=mode;
        if(getData()==null){
            setNewData(datas);
        }else{
            getData().clear();
            getData().addAll(datas);
            notifyDataSetChanged();
        }
    }
    private boolean gifFound;
    @Override
    protected void convert(BaseViewHolder viewHolder, ImageBean item) {
        gifFound=false;
        final RoundedImageView showImgView;
        showImgView = viewHolder.getView(R.id.img);
        final ImageView icImg = viewHolder.getView(R.id.icImg);

        String picpath = item.getPath();
        int type = picpath.indexOf(".gif");
        if (type > 0 || picpath.indexOf(".GIF") > 0) {
            gifFound=true;
            icImg.setVisibility(View.VISIBLE);
            icImg.setImageResource(R.drawable.icon_image_gif);
            String netPath = ImageUrlUtil.getGifUrl(item.getPath());
            try {
                BaseRequestOptions<?> options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                // asBitmap with SIZE_ORIGINAL decodes a still bitmap at full size, and
                // DiskCacheStrategy.ALL keeps both source and decoded data on disk.
                Glide.with(context).asBitmap().load(netPath)
                        .apply(options).override(Target.SIZE_ORIGINAL)
                        .into(new BitmapImageViewTarget(showImgView));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            String netPath = ImageUrlUtil.getImageUrl(item.getPath());
            icImg.setVisibility(View.GONE);
            ImageLoader.getInstance().display(context,showImgView, netPath);
        }
        size[0]=item.getRealWidth();
        size[1]=item.getRealHeight();
        // Ratio is height divided by width, and a zero height or width falls back to 1, so a
        // missing size never shows the long badge. Example: 300 wide by 900 high gives 3.0.
        if (size != null && size.length > 1 && size[1] != 0) {
            if (size[0] != 0) {
                ratio = size[1] / (size[0] * 1.0f);
            } else {
                ratio = 1;
            }
        }else{
            ratio = 1;
        }
        // Above 2.5 the long badge replaces even the GIF badge, while below 0.25 it appears only
        // for non-GIF images, so a wide GIF keeps its GIF badge. Example: 3.0 shows the long
        // badge, and 0.2 on a GIF leaves the GIF badge.
        if (ratio > 2.5f || (ratio < 0.25f&&!gifFound)) {//如果gif找到了,不再显示长长长图
            icImg.setVisibility(View.VISIBLE);
            icImg.setImageResource(R.drawable.icon_image_long);
        }else if(!gifFound){
            icImg.setVisibility(View.GONE);
        }

    }
}
