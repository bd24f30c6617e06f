/*
 * Binds home-circle search results into a shared search row: the name with the keyword tinted, the
 * description rendered as rich text and highlighted through AppRouter, a smart-formatted creation
 * date and a group logo built from the home's chat group logos. A blank keyword leaves the name
 * untinted.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.LXContactLogo;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.util.AppRouter;
import com.calnonia.util.DateUtil;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;

import java.util.List;

/**
 * 搜索-家庭圈
 */
public class SearchVirtualHomeListAdapter extends BaseQuickAdapter<VirtualHomeInfo, BaseViewHolder> {
    private Context context;
    private String keyword = "";

    public SearchVirtualHomeListAdapter(Context context, List<VirtualHomeInfo> data) {
        super(R.layout.item_search_global_for_imcover_list, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, VirtualHomeInfo item) {
        LXContactLogo logoView = holder.getView(R.id.logoView);
        MultiLogoView groupLogo = holder.getView(R.id.groupLogo);
        TextView nameView = holder.getView(R.id.nameView);
        TextView contentView = holder.getView(R.id.contentView);
        TextView dateView = holder.getView(R.id.dateView);
        View imConverShadow = holder.getView(R.id.im_conver_shadow);

        logoView.setVisibility(View.VISIBLE);
        logoView.setSourceType("3");
        nameView.setText(item.getName());
        // Overrides the plain name set just above; a blank keyword shows the name as is.
        nameView.setText(StringUtil.isBlank(keyword) ? item.getName() : ChatSearchHelper.highlightKeyword(context.getResources().getColor(R.color.public_txt_color_6a70f8), item.getName(), keyword));
        // The description is rendered as rich text, then flattened back to a plain string before
        // AppRouter highlights the keyword in it.
        AppRouter.highlightText(context, RichTextUtils.buildText(item.getDes(), context, false, contentView).toString(), contentView, keyword);
        dateView.setText(DateUtil.formatSmartDateMillis(item.getCreateTime()));

        // The single-contact logo is configured and then hidden, so the row ends up showing the
        // multi-logo group view.
        logoView.setVisibility(View.GONE);
        groupLogo.setVisibility(View.VISIBLE);
        groupLogo.setImages(item.getChatGroupLogos(), item.getGuestNumFirstCheckListSize());
    }


    /**
     * Takes effect only on the next bind.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
