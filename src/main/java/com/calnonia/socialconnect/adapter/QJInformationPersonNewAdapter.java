/*
 * Binds VirtualHomeMember cells in which ids -1, -2 and -3 mark special cells and any other id is
 * a real member shown with avatar and name. A cover role is added to a member's avatar only when
 * homeInfo is set. Item clicks go to OnItemClickListener with the view and its adapter position.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;

import java.util.ArrayList;

public class QJInformationPersonNewAdapter extends BaseQuickAdapter<VirtualHomeMember, BaseViewHolder> {

    private Context context;

    private VirtualHomeInfo homeInfo;


    private OnItemClickListener itemClickListener;

    public QJInformationPersonNewAdapter(Context context, ArrayList mData) {
        super(R.layout.item_qj_information_person, mData);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder holder, VirtualHomeMember item) {
        CusPersonLogoView logo = holder.getView(R.id.logo);
        ImageView ivTitle = holder.getView(R.id.iv_title);
        TextView tv_name = holder.getView(R.id.tv_name);
        // The name is cleared first, so special cells and recycled rows never keep an earlier
        // name.
        tv_name.setText("");
        // Ids -1 and -2 show fixed placeholder images with the title icon hidden. Id -3 leaves the
        // logo and title icon as they were, so only the blank name applies.
        if (item.getId() == -1) {
            logo.loadPlaceholderLogo(R.drawable.icon_qj_info_invent);
            ivTitle.setVisibility(View.GONE);
        } else if (item.getId() == -2) {
            logo.loadPlaceholderLogo(R.drawable.icon_qj_info_remove);
            ivTitle.setVisibility(View.GONE);
        } else if (item.getId() == -3) {
        } else {
            logo.showContact(item);
            // The cover type comes from the home's privacy and its creator's aid, passed into the
            // member's own calculation.
            if (homeInfo != null) {
                logo.setCoverRole(item.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
            tv_name.setTextColor(context.getResources().getColor(R.color.public_txt_color_333333));
            tv_name.setText(item.getNameConcernBackupConcernQuanNick(item.getHomeId()));
        }

        // The listener is read at bind time, so setting it after rows are bound affects only rows
        // bound later. The position is read at click time.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });

        }
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
