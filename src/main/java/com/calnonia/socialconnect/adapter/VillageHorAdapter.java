/*
 * Binds a home to a rounded logo and an optional name: a non-blank logo loads through its
 * thumbnail URL, otherwise the home's default drawable is shown, and the name appears only while
 * showTitle is true.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.image.RoundedImageView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ImageLoader;

public class VillageHorAdapter extends BaseQuickAdapter<VirtualHomeInfo, BaseViewHolder> {

    private boolean showTitle;
    private Context context;

    protected VillageHorAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, VirtualHomeInfo virtualHomeInfo) {
        RoundedImageView roundedImageView = helper.getView(R.id.img);
        TextView title = helper.getView(R.id.titleTxt);
        // Taken from the image view on each bind because the constructor receives no context.
        context = roundedImageView.getContext();
        if (StringUtil.isNotBlank(virtualHomeInfo.getLogo())) {
            ImageLoader.getInstance().display(context, roundedImageView, ImageUrlUtil.getThumbUrl(virtualHomeInfo.getLogo()));
        } else {
            ImageLoader.getInstance().showResource(context, roundedImageView, virtualHomeInfo.getLogoDefaultResId());
        }
        if (showTitle) {
            title.setVisibility(View.VISIBLE);
            title.setText(virtualHomeInfo.getNameAddSuffix());
        } else {
            title.setVisibility(View.GONE);
        }
    }
}
