/*
 * Binds a multi-type list of virtual home members. Rows of view type 0 only look up their image
 * view and take no data from the item. Rows of type 1 show a member's avatar thumbnail, a gender
 * icon, the name and a title badge. The titles list maps positive title numbers to label text, and
 * fixed labels cover zero and the two negative codes.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import app.constants.AppUrls;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ImageLoader;

import java.util.ArrayList;

public class VirtualHomeMemberAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Labels for positive title numbers, read by position as number minus one.
     */
    private ArrayList titles = new ArrayList();
    private Context context;

    protected VirtualHomeMemberAdapter() {
        super(null);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        int type = helper.getItemViewType();
        // Type 0 rows take nothing from their item.
        if (type == 0) {
            ImageView ltImage = (ImageView) helper.getView(R.id.ltImg);
            // A type-0 row takes nothing from its item; its image stays as its layout shows it.
        } else if (type == 1) {

            final VirtualHomeMember member = (VirtualHomeMember) item;

            CircularImage userHead = (CircularImage) helper.getView(R.id.user_head);
            ImageView genderImg = (ImageView) helper.getView(R.id.genderImg);
            TextView nameTxt = (TextView) helper.getView(R.id.nameTxt);
            TextView titleTxt = (TextView) helper.getView(R.id.itemTitleTxt);

            // A positive title number n reads titles at index n - 1, so 2 reads the second label;
            // a number above the list size throws IndexOutOfBoundsException.
            if (member.getTitleNumber() > 0) {
                if (titles.size() > 0) {
                    titleTxt.setText((CharSequence) titles.get(member.getTitleNumber() - 1));
                    titleTxt.setVisibility(View.VISIBLE);
                } else {
                    titleTxt.setText("成员");
                    titleTxt.setVisibility(View.GONE);
                }

            } else if (member.getTitleNumber() == 0) {
                titleTxt.setText("成员");
                titleTxt.setVisibility(View.GONE);
            } else if (member.getTitleNumber() == -1) {
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText("管理员");
            } else if (member.getTitleNumber() == -2) {
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText("红人");
            }

            // Gender 1 and 2 pick their own icons, and any other value gets the neutral icon.
            genderImg.setImageResource(
                    member.getGender() == 1 ? R.drawable.icon_public_gender_boy :
                            member.getGender() == 2 ? R.drawable.icon_public_gender_girl : R.drawable.icon_public_gender_boy_or_girl);

            nameTxt.setText(member.getName());
            // The avatar is loaded as a thumbnail at the app's head-thumbnail size.
            ImageLoader.getInstance().display(userHead.getContext(), userHead, ImageUrlUtil.getThumbUrl(member.getLogo(), AppUrls.HEAD_THUMB_SIZE));


            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No member click callback is wired up, so clicks do nothing.
                }
            });
        }
    }

    public interface MemberClickCallback{
    }

}
