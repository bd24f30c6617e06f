/*
 * Binds members of a praise list, with each row showing an avatar, a name and a gender icon; a
 * null item leaves the row untouched. The titleMode flag, set once in the constructor, decides how
 * the avatar style is chosen. The stored context must be an Activity because it is cast to one
 * when avatars are loaded.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.AppUrls;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.view.CircularLogoImage;
import com.calnonia.util.ImageUrlUtil;

import java.util.List;

public class PraiseListAdapter extends BaseQuickAdapter<VirtualHomeMember,BaseViewHolder> {
    private Context context;

    private boolean titleMode;
    public PraiseListAdapter(Context context, List data, boolean titleMode) {
        super(R.layout.item_list_praise,data);
        this.context = context;
        this.titleMode=titleMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, VirtualHomeMember item) {
        CircularLogoImage userHead = helper.getView(R.id.user_head);
        TextView tv_username = helper.getView(R.id.tv_username);
        ImageView genderImg = helper.getView(R.id.genderImg);
        if(item!=null) {
            // Outside title mode the style is always 4. In title mode, title "1" gives 0 and title
            // "3" gives 1, and only after that does followFlag decide: 2 gives style 2 and
            // anything else gives 3.
            if(!titleMode) {
                userHead.loadLogo((Activity) context, ImageUrlUtil.getLogoUrl(item.getLogo(),AppUrls.currentDomain),4);
            }else {
                if("1".equals(item.getTitle())){
                    userHead.loadLogo((Activity) context, ImageUrlUtil.getLogoUrl(item.getLogo(),AppUrls.currentDomain),0);
                }else if("3".equals(item.getTitle())){
                    userHead.loadLogo((Activity) context, ImageUrlUtil.getLogoUrl(item.getLogo(),AppUrls.currentDomain),1);
                }else {
                    if(item.getFollowFlag()==2) {
                        userHead.loadLogo((Activity) context, ImageUrlUtil.getLogoUrl(item.getLogo(),AppUrls.currentDomain),2);
                    }else {
                        userHead.loadLogo((Activity) context, ImageUrlUtil.getLogoUrl(item.getLogo(),AppUrls.currentDomain),3);
                    }
                }
            }
           tv_username.setText(item.getName());
           // Gender 1 and gender 2 have their own icons, and other values fall back to the neutral
           // icon.
           if(item.getGender()==1) {
               genderImg.setImageResource(R.drawable.icon_public_gender_boy);
           }else if(item.getGender()==2) {
               genderImg.setImageResource(R.drawable.icon_public_gender_girl);
           }else {
               genderImg.setImageResource(R.drawable.icon_public_gender_boy_or_girl);
           }
        }
    }

}
