/*
 * Binds virtual homes into rows showing a combined logo built from the home's chat group logos and
 * getGuestNumFirstCheckListSize, plus the home's name.
 */
package com.calnonia.socialconnect.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import java.util.List;

public class FriendDetailsPersonHomeAdapter extends BaseQuickAdapter<VirtualHomeInfo, BaseViewHolder> {

    public FriendDetailsPersonHomeAdapter(List<VirtualHomeInfo> data) {
        super(R.layout.item_frienddetails_personhome, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VirtualHomeInfo info) {
        MultiLogoView im_img = helper.getView(R.id.item_friend_home_img);
        TextView tv_name = helper.getView(R.id.item_friend_home_name);
        // Views are looked up before this check, but nothing is changed for a null entry, so its
        // row keeps recycled content.
        if (info == null)
            return;
        im_img.setImages(info.getChatGroupLogos(), info.getGuestNumFirstCheckListSize());
        tv_name.setText(info.getName());
    }

}
