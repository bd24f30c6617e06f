/*
 * Binds a list of contacts who reacted to a post, each row showing an avatar, a name and one icon.
 * A flag fixed at construction picks the same icon for every row: the praise icon when true, the
 * pressed dislike icon when false.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;

import java.util.List;

public class RmsgDescPraiseListAdapter extends BaseMultiItemQuickAdapter<CloudContact, BaseViewHolder> {
    private Context context;
    private boolean praise;

    /**
     * Defaults the flag to praise.
     */
    public RmsgDescPraiseListAdapter(Context context, List data) {
        this(context, data, true);
    }

    public RmsgDescPraiseListAdapter(Context context, List data, boolean praise) {
        super(data);
        this.context = context;
        this.praise = praise;
        // Only view type 19 is registered, so every item must report it.
        addItemType(19, R.layout.item_rmsg_desc_list_praise);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CloudContact infoBean) {
        CusPersonLogoView avatarImageView = helper.getView(R.id.logo);
        CusAutoSizeNameAndRelationDegreeView nameView = helper.getView(R.id.name);
        ImageView attitudeButton = helper.getView(R.id.attitude);

        avatarImageView.showContact(infoBean);
        nameView.setContactWithRequest(infoBean, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, true);
        // The flag belongs to the adapter, not the contact, so a praise list and a dislike list
        // need separate adapter instances.
        if (praise) {
            attitudeButton.setImageResource(R.drawable.icon_praise_1_small);
        } else {
            attitudeButton.setImageResource(R.drawable.icon_comment_attitude_dislike_pressed);
        }
    }
}
