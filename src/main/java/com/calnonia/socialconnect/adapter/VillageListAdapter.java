/*
 * Lists homes with a logo, name, role badge and selection marker. A full bind in convert sets
 * every view. onBindViewHolder with a payload redraws only the selection marker from a
 * VirtualHomeInfo stored in a Bundle under "item", so a caller can toggle selection without
 * rebinding the whole row.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.image.RoundedImageView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ImageLoader;

import java.util.List;

public class VillageListAdapter extends BaseQuickAdapter<VirtualHomeInfo, BaseViewHolder> {
    private Context context;

    public VillageListAdapter(Context context, List data) {
        super(R.layout.item_list_village, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VirtualHomeInfo virtualHomeInfo) {
        RoundedImageView roundedImageView = helper.getView(R.id.img);
        ImageView title_img = helper.getView(R.id.icon_home_title);//圈子等级图标
        ImageView tagImg = helper.getView(R.id.tagImg);
        TextView title = helper.getView(R.id.titleTxt);
        // When the member is missing or not in status 1 the role icon is hidden.
        if (virtualHomeInfo.getHomePerson() != null && virtualHomeInfo.getHomePerson().getStatus() == 1) {//正常状态
            if (virtualHomeInfo.getHomePerson().getTitle().equals("1")) {//圈子创始人
                title_img.setVisibility(View.VISIBLE);
                title_img.setImageResource(R.drawable.home_list_quan_creator_icon);
            } else if (virtualHomeInfo.getHomePerson().getTitle().equals("2")) {//圈子管理员
                title_img.setVisibility(View.VISIBLE);
                title_img.setImageResource(R.drawable.quan_manager_lt_icon);
            } else if (virtualHomeInfo.getHomePerson().getTitle().equals("3")) {//观察员
                title_img.setVisibility(View.VISIBLE);
                title_img.setImageResource(R.drawable.quan_guest_icon);
            } else if (virtualHomeInfo.getHomePerson().getTitle().equals("5")) {
                title_img.setVisibility(View.VISIBLE);
                title_img.setImageResource(R.drawable.quan_fan_icon);
            } else {
                title_img.setVisibility(View.GONE);
            }
        } else {
            title_img.setVisibility(View.GONE);
        }
        // A blank logo falls back to the home's default drawable resource.
        if (StringUtil.isNotBlank(virtualHomeInfo.getLogo())) {
            ImageLoader.getInstance().display(context, roundedImageView, ImageUrlUtil.getThumbUrl(virtualHomeInfo.getLogo()));
        } else {
            ImageLoader.getInstance().showResource(context, roundedImageView, virtualHomeInfo.getLogoDefaultResId());
        }
        title.setText(virtualHomeInfo.getNameAddSuffix());

        // isChange picks the pressed or normal marker; the payload path below applies the same
        // rule.
        if (virtualHomeInfo.isChange()) {//选中状态
            tagImg.setBackgroundResource(R.drawable.ic_item_home_prssed);
        } else {
            tagImg.setBackgroundResource(R.drawable.ic_item_home_nor);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list means a full rebind, which goes through convert.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read; a missing "item" entry shows the normal marker.
            Bundle bundle = (Bundle) payloads.get(0);
            VirtualHomeInfo virtualHomeInfo = (VirtualHomeInfo) bundle.getSerializable("item");
            ImageView tagImg = holder.getView(R.id.tagImg);
            if (virtualHomeInfo != null && virtualHomeInfo.isChange()) {//选中状态
                tagImg.setBackgroundResource(R.drawable.ic_item_home_prssed);
            } else {
                tagImg.setBackgroundResource(R.drawable.ic_item_home_nor);
            }
        }
    }


}
