/*
 * Binds contacts from a people search into a single row layout: avatar, a name with the keyword
 * highlighted, and a follow label whose text and style depend on the contact's relation flag.
 * setKeyword switches the name between plain and highlighted on later binds.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ImageLoader;

import java.util.List;

public class SearchPeopleListAdapter extends BaseQuickAdapter<CloudContact, BaseViewHolder> {
    private Context context;
    /**
     * Starts empty so the blank check shows the plain name until setKeyword is called.
     */
    private String keyword = "";

    public SearchPeopleListAdapter(Context context, List data) {
        super(R.layout.item_find_qc_figure_list, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CloudContact item) {
        ImageView ivHead = helper.getView(R.id.iv_head);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvNeedCheequeNum = helper.getView(R.id.tv_des);
        TextView tvAttention = helper.getView(R.id.tv_attention);

        // A null item leaves the holder's views as they were last bound.
        if (item != null) {
            CusPersonLogoView cusPersonLogoView = (CusPersonLogoView) helper.getView(R.id.cus_person_logo);
            // getView returns null when the layout lacks this id, so the logo view is optional.
            if (cusPersonLogoView != null) {
                cusPersonLogoView.showContact(item);
            }
            ImageLoader.getInstance().display(context, ivHead, item.getLogo());
            // A blank keyword shows the raw name; otherwise the matches are coloured with
            // public_txt_color_6a70f8.
            tvName.setText(StringUtil.isBlank(keyword) ? item.getName() : ChatSearchHelper.highlightKeyword(context.getResources().getColor(R.color.public_txt_color_6a70f8), item.getName(), keyword));
            tvNeedCheequeNum.setVisibility(View.GONE);
            // Both labels are hidden, but the follow label's text and style are still set below.
            tvAttention.setVisibility(View.GONE);
            // Relation flags 2 and 4 show the followed style; every other value shows the "+关注"
            // prompt.
            if (item.getRelationFlag() == 2 || item.getRelationFlag() == 4) {
                tvAttention.setText("已关注");
                tvAttention.setBackgroundResource(R.drawable.bg_btn_find_figure_already_attention);
                tvAttention.setTextColor(context.getResources().getColor(R.color.public_txt_color_666666));
            } else {
                tvAttention.setText("+关注");
                tvAttention.setBackgroundResource(R.drawable.bg_btn_find_figure_attention);
                tvAttention.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
